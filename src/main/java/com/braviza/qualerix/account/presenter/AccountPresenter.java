/*
 * Turns account requests from an attached view into AccountModel calls and routes each result back
 * to the matching AccountViewCallback method. Each request method follows one pattern. It returns
 * silently if no view is attached, shows a loading dialog and calls the model. On either outcome
 * it closes the dialog and reports to the view only if that view is still attached. Login success
 * also rewrites the local AccountUserBean table so the phone just used is stored with its password
 * and flagged as recent. Failure messages go through parseErrorMessage, except for the
 * user-database request.
 */
package com.braviza.qualerix.account.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.qualerix.mobile.sdk.bean.SDKUserInfo;
import com.braviza.qualerix.account.model.AccountModel;
import com.braviza.qualerix.account.model.AccountModelCallback;
import com.braviza.qualerix.account.model.AccountUserBean;
import com.braviza.qualerix.account.view.interfaces.AccountViewCallback;
import com.braviza.qualerix.common.base_mvp.ProjectBasePresenter;

import java.util.List;

import org.litepal.LitePal;

/**
 * @package com.braviza.qualerix.account.presenter
 */

public class AccountPresenter extends ProjectBasePresenter<AccountViewCallback> {

    /**
     * An empty or null msg gives the fixed unknown-error text, and text that fastjson does not
     * accept as a JSON object is returned unchanged. Otherwise the message field is returned when
     * it is present and non-empty. For example, "timeout" comes back as is, {"message":"bad code"}
     * gives bad code, and {"code":1} gives the unknown-error text. A non-string message such as 5
     * makes the cast throw ClassCastException.
     */
    public String parseErrorMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "未知错误";
        } else if (!JSONObject.isValidObject(msg)) {
            return msg;
        } else {
            JSONObject msgObj = JSONObject.parseObject(msg);
            if (msgObj.get("message") != null && !msgObj.get("message").equals("")) {
                return (String) msgObj.get("message");
            } else {
                return "未知错误";
            }
        }
    }

    public void getPhoneCode(String phone, String code) {
        // Without a view there is nowhere to show the dialog or report the result, so the request
        // is not sent at all.
        if (!isViewAttached()) {
            return;
        }

        // The dialog stays open until one of the two callbacks below closes it.
        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.getPhoneCode(phone, code, new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                // closeDialog runs before the attachment check, so the dialog is closed first and
                // the result is delivered only if the view is still attached when the SDK answers.
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().onGetRegionCodeSucceed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("获取验证码失败-", "<code:" + code + "><msg:" + msg + ">");
                    // The raw code and message are logged first; the view then gets the same code
                    // with the cleaned message.
                    String message = parseErrorMessage(msg);
                    getViewCallback().onGetRegionCodeFailed(code, message);
                }
            }
        });
    }

    public void checkPhoneCode(String phone, String code) {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.checkPhoneCode(phone, code, new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().onCheckCodeSucceed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("检查验证码失败-", "<code:" + code + "><msg:" + msg + ">");
                    String message = parseErrorMessage(msg);
                    getViewCallback().onCheckCodeFailed(code, message);
                }
            }
        });
    }

    public void register(String phone, String pwd, String code, String area, String access) {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.register(phone, pwd, code, area, access, new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().onRegisterSucceed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("注册失败-", "<code:" + code + "><msg:" + msg + ">");
                    String message = parseErrorMessage(msg);
                    getViewCallback().onRegisterFailed(code, message);
                }
            }
        });
    }

    public void login(String phone, String pwd) {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.login(phone, pwd, new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                // Login is the only request that writes local data, in this order: clear every
                // recent flag, then update an existing row for the phone, or else clear the remote
                // flags and insert a new row.
                if (isViewAttached()) {
                    // Clears the recent flag on every stored row before the matching phone is
                    // marked, so earlier phones lose the flag before the current one gets it.
                    List<AccountUserBean> mRecently = LitePal.findAll(AccountUserBean.class);
                    for (AccountUserBean recently : mRecently) {
                        recently.setRecentlyLogin(false);
                        recently.save();
                    }

                    // Looks up the row for this phone; because the phone column is unique, this
                    // yields at most one row.
                    List<AccountUserBean> mData = LitePal.where("phone = ?", phone).find(AccountUserBean.class);
                    for (AccountUserBean table : mData) {
                        if (table.getPhone().equals(phone)) {
                            table.setPassword(pwd);
                            table.setRecentlyLogin(true);
                            table.setRemoteLogin(false);
                            // The view is told the login succeeded whether save() returns true or
                            // false.
                            if (table.save()) {
                                getViewCallback().onLoginSucceed();
                            } else {
                                getViewCallback().onLoginSucceed();
                            }
                            // Returning here skips the insert below, so an existing phone is
                            // updated rather than duplicated.
                            return;
                        }
                    }

                    // Reached only when no row has this phone: every row's remote flag is cleared
                    // before the new row is added.
                    List<AccountUserBean> mRemote = LitePal.findAll(AccountUserBean.class);
                    for (AccountUserBean remote : mRemote) {
                        remote.setRemoteLogin(false);
                        remote.save();
                    }

                    // Example: with stored phones A (recent) and B, logging in as C clears the
                    // recent and remote flags on A and B, then inserts C with its password, recent
                    // set and remote left false.
                    AccountUserBean userBean = new AccountUserBean();
                    userBean.setPhone(phone);
                    userBean.setPassword(pwd);
                    userBean.setRecentlyLogin(true);
                    if (userBean.save()) {
                        getViewCallback().onLoginSucceed();
                    } else {
                        getViewCallback().onLoginSucceed();
                    }
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("登录失败-", "<code:" + code + "><msg:" + msg + ">");
                    String message = parseErrorMessage(msg);
                    getViewCallback().onLoginFailed(code, message);
                }
            }
        });
    }

    public void changePassWord(String oldPwd, String newPwd) {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.changePassWord(oldPwd, newPwd, new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().onChangePasswordSucceed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("修改密码失败-", "<code:" + code + "><msg:" + msg + ">");
                    String message = parseErrorMessage(msg);
                    getViewCallback().onChangePasswordFailed(code, message);
                }
            }
        });
    }

    /**
     * Unlike login, a successful reset does not update the password stored in the local table for
     * this phone.
     */
    public void resetPassWord(String phone, String pwd, String code) {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.resetPassWord(phone, pwd, code, new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().onResetPasswordSucceed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("重置密码失败-", "<code:" + code + "><msg:" + msg + ">");
                    String message = parseErrorMessage(msg);
                    getViewCallback().onResetPasswordFailed(code, message);
                }
            }
        });
    }

    /**
     * Logging out does not touch the local AccountUserBean rows; their recent flags stay as login
     * left them.
     */
    public void outLogin() {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.outLogin(new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().onOutLoginSucceed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("退出登录失败-", "<code:" + code + "><msg:" + msg + ">");
                    String message = parseErrorMessage(msg);
                    getViewCallback().onOutLoginFailed(code, message);
                }
            }
        });
    }

    public void getUserInfo() {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.getUserInfo(new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    // The model passes the SDKUserInfo as its only element, so data[0] holds it.
                    getViewCallback().onGetUserInfoSucceed((SDKUserInfo) data[0]);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("获取用户信息失败-", "<code:" + code + "><msg:" + msg + ">");
                    String message = parseErrorMessage(msg);
                    getViewCallback().onGetUserInfoFailed(code, message);
                }
            }
        });
    }

    public void updateUserInfo(String nick, String gender, String birthday) {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        AccountModel.INSTANCE.updateUserInfo(nick, gender, birthday, new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    getViewCallback().onUpdateUserInfoSucceed();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    Log.i("更新用户信息失败-", "<code:" + code + "><msg:" + msg + ">");
                    String message = parseErrorMessage(msg);
                    getViewCallback().onUpdateUserInfoFailed(code, message);
                }
            }
        });
    }

    public void getUserDataBase() {
        if (!isViewAttached()) {
            return;
        }

        getViewCallback().showDialog("加载中", "", "");
        // The model answers synchronously, so the dialog is shown and closed again before this
        // method returns.
        AccountModel.INSTANCE.getUserDataBase(new AccountModelCallback() {
            @Override
            public void onSucceed(Object... data) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    // Unchecked cast of the list the model passes as its single element.
                    getViewCallback().onGetUserDataBaseSucceed((List<AccountUserBean>) data[0]);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                getViewCallback().closeDialog();
                if (isViewAttached()) {
                    // msg reaches the view without parseErrorMessage; AccountModel.getUserDataBase
                    // never calls onFailed, so this branch does not run with that model.
                    getViewCallback().onGetUserDataBaseFailed(code, msg);
                }
            }
        });
    }

}
