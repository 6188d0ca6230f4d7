/*
 * Adapts the account operations of QualerixMobileSDK to one shared callback type. Each method
 * starts an SDK request and turns that operation's own success and failure callbacks into
 * AccountModelCallback.onSucceed and onFailed. Success carries no payload except user info, which
 * is passed as the single varargs element. The local user list is the exception: it is read
 * straight from LitePal and returned synchronously, with no SDK call. AccountPresenter is the
 * caller that turns these results into view updates.
 */
package com.braviza.qualerix.account.model;

import android.util.Log;

import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKUserInfo;
import com.qualerix.mobile.sdk.callback.SDKFetchUserInfoCallback;

import java.util.List;

import org.litepal.LitePal;

/**
 * @package com.braviza.qualerix.account.model
 */

public enum AccountModel {
    /**
     * A single enum constant gives one shared instance; it keeps no fields, so calls through it
     * share no state.
     */
    INSTANCE;

    /**
     * 获取验证码
     *
     * @param phone      phone
     * @param regionCode regionCode
     * @param callback   callback
     */
    public void getPhoneCode(String phone, String regionCode, final AccountModelCallback callback) {
        QualerixMobileSDK.account.getScodeWithRegionCode(phone, regionCode, new IGetScodeResultCallback() {
            @Override
            public void onGetScodeSucceed() {
                // There is no payload, so onSucceed gets an empty varargs array and receivers must
                // not index it.
                callback.onSucceed();
            }

            @Override
            public void onGetScodeFailed(String code, String msg) {
                // The SDK's code and raw message are forwarded unchanged;
                // AccountPresenter.parseErrorMessage turns the message into readable text later.
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 检查验证码
     *
     * @param phone    phone
     * @param code     code
     * @param callback callback
     */
    public void checkPhoneCode(String phone, String code, final AccountModelCallback callback) {
        // The SDK call takes the verification code before the phone, the reverse of this method's
        // parameter order.
        QualerixMobileSDK.account.checkScode(code, phone, new ICheckScodeResultCallback() {
            @Override
            public void onCheckScodeSucceed(String s) {
                // The string the SDK passes on success is dropped, so callers only learn that the
                // check passed.
                callback.onSucceed();
            }

            @Override
            public void onCheckScodeFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 注册
     *
     * @param phone    phone
     * @param pwd      pwd
     * @param code     code
     * @param area     area
     * @param access   access
     * @param callback callback
     */
    public void register(String phone, String pwd, String code, String area, String access, final AccountModelCallback callback) {
        QualerixMobileSDK.account.register(phone, pwd, code, area, new IRegisterResultCallback() {
            @Override
            public void onRegisterSucceed() {
                callback.onSucceed();
            }

            @Override
            public void onRegisterFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 登录
     *
     * @param phone    phone
     * @param pwd      pwd
     * @param callback callback
     */
    public void login(String phone, String pwd, final AccountModelCallback callback) {
        QualerixMobileSDK.account.login(phone, pwd, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                // Only the server result is reported here; AccountPresenter.login stores the phone
                // and password locally afterwards.
                callback.onSucceed();
            }

            @Override
            public void onLoginFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 修改密码
     *
     * @param oldPwd   oldPwd
     * @param newPwd   newPwd
     * @param callback callback
     */
    public void changePassWord(String oldPwd, String newPwd, final AccountModelCallback callback) {
        // No phone or code is sent: the SDK call receives only the old and new passwords.
        QualerixMobileSDK.account.changePasswd(oldPwd, newPwd, new IChangePasswordResultCallback() {
            @Override
            public void onChangePasswordSucceed() {
                callback.onSucceed();
            }

            @Override
            public void onChangePasswordFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param phone    phone
     * @param pwd      pwd
     * @param code     code
     * @param callback callback
     */
    public void resetPassWord(String phone, String pwd, String code, final AccountModelCallback callback) {
        // Takes the phone and a verification code in place of the old password that changePassWord
        // needs.
        QualerixMobileSDK.account.resetPasswd(phone, pwd, code, new IResetPasswordResultCallback() {
            @Override
            public void onResetPasswordSucceed() {
                callback.onSucceed();
            }

            @Override
            public void onResetPasswordFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 退出登录
     *
     * @param callback callback
     */
    public void outLogin(final AccountModelCallback callback) {
        // Takes no arguments; success and failure are forwarded just like the other account calls.
        QualerixMobileSDK.account.logout(new ILogoutResultCallback() {
            @Override
            public void onLogoutSucceed() {
                callback.onSucceed();
            }

            @Override
            public void onLogoutFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param callback callback
     */
    public void getUserInfo(final AccountModelCallback callback) {
        QualerixMobileSDK.account.fetchUserInfo(new SDKFetchUserInfoCallback() {
            @Override
            public void onSucceed(SDKUserInfo sdkUserInfo) {
                // toString() is called on the result before the callback runs, so a null result
                // throws here and the caller is never notified.
                Log.i("用户信息-", "" + sdkUserInfo.toString());
                // The user info is the only varargs element; AccountPresenter.getUserInfo reads it
                // back as data[0] cast to SDKUserInfo.
                callback.onSucceed(sdkUserInfo);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param nick     nick
     * @param gender   gender
     * @param birthday birthday
     * @param callback callback
     */
    public void updateUserInfo(String nick, String gender, String birthday, final AccountModelCallback callback) {
        // The three strings go to the SDK as given, with no checks or formatting here.
        QualerixMobileSDK.account.updateUserInfo(nick, gender, birthday, new VoidCallback() {
            @Override
            public void onSucceed() {
                callback.onSucceed();
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /**
     * 获取用户数据库
     *
     * @param callback callback
     */
    public void getUserDataBase(AccountModelCallback callback) {
        // Reads every stored AccountUserBean row with no SDK call, so the callback runs on the
        // caller's thread before this method returns, and onFailed is never called.
        List<AccountUserBean> mData = LitePal.findAll(AccountUserBean.class);
        // The list is passed as one varargs element, not spread out, so the receiver reads it as
        // data[0].
        callback.onSucceed(mData);
    }
}
