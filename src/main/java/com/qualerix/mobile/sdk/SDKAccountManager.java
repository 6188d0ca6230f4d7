/*
 * Account API of the SDK. It forwards verification codes, registration, logins, password changes,
 * logout and user-info calls to RKAccountCenter. Where needed it adds the access key, or a signed
 * third-party bean built from the keys in QualerixMobileSDK. After successful logins and after
 * logout it records a UT event and uploads a log entry. A shared flag allows only one phone or
 * token login to run at a time. fetchUserInfo maps the library's UserInfoBean into an SDKUserInfo.
 */
package com.qualerix.mobile.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.entity.bean.account.ThirdLoginBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.bean.UserInfoBean;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.sdk.bean.SDKUserInfo;
import com.qualerix.mobile.sdk.callback.SDKFetchUserInfoCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 账号相关的 API
 */

public final class SDKAccountManager {

    /**
     * Set when login or thirdpartyLogin starts and cleared in both of their result callbacks.
     * While it is set, a further call to either method fails at once with ERROR_LOGIN_FAILED and
     * never reaches RKAccountCenter.
     */
    private AtomicBoolean isLogin = new AtomicBoolean(false);
    /**
     * QualerixMobileSDK creates this only after verification succeeds. When a token is already
     * stored, the channel service starts at once without a new login.
     */
    SDKAccountManager(){
        String token = getToken();
        if (!TextUtils.isEmpty(token)){
            ChannelCenter.getInstance().startService();
        }
    }

    /**
     * 获取手机验证码(大陆手机)
     *
     * @deprecated please use {@link #getScodeWithRegionCode}
     * @param phoneNum 手机号码
     * @param callback {@link IGetScodeResultCallback}
     */
    @Deprecated
    public void getScode(@NonNull String phoneNum, @NonNull IGetScodeResultCallback callback) {
        // Same request as getScodeWithRegionCode, with the region code fixed to "+86".
        RKAccountCenter.getInstance().getScode("+86", phoneNum, callback);
    }

    /**
     * 获取手机验证码(大陆 海外)
     *
     * @param phoneNum 手机号码
     * @param callback {@link IGetScodeResultCallback}
     */
    public void getScodeWithRegionCode(@NonNull String phoneNum,
                         @NonNull String regionCode,
                         @NonNull IGetScodeResultCallback callback) {
        // RKAccountCenter takes the region code before the phone number, the reverse of this
        // method's parameter order.
        RKAccountCenter.getInstance().getScode(regionCode, phoneNum, callback);
    }

    /**
     * 校验短信验证码
     *
     * @param scode    短信验证码
     * @param phoneNum 手机号
     * @param callback {@link ICheckScodeResultCallback}
     */
    public void checkScode(@NonNull String scode, @NonNull String phoneNum,
                           @NonNull ICheckScodeResultCallback callback) {
        RKAccountCenter.getInstance().checkScode(scode, phoneNum, callback);
    }


    /**
     * 注册账号
     *
     * @param phoneNum 手机号码
     * @param passwd   密码
     * @param scode    短信验证码
     * @param callback {@link IRegisterResultCallback}
     */
    public void register(@NonNull String phoneNum,@NonNull String passwd,
                         @NonNull String scode,@NonNull String areaCode,
                         @NonNull IRegisterResultCallback callback) {
        // passwd is passed through unchanged (RKAccountCenter hashes it). The access key stored by
        // init is attached.
        RKAccountCenter.getInstance().register(phoneNum, passwd, scode, areaCode, QualerixMobileSDK.mAccessKey, callback);
    }

    /**
     * 登录终端账号(手机号码登录)
     *
     * @param phoneNum 手机号码
     * @param passwd   密码
     * @param callback {@link ILoginResultCallback}
     */
    public void login(@NonNull String phoneNum, @NonNull String passwd,
                      @NonNull final ILoginResultCallback callback) {
        // The flag is cleared only in the result callbacks below, so a phone login blocks a token
        // login, and the reverse, until RKAccountCenter reports an outcome.
        if (isLogin.get()) {
            Logger.d("请勿短时间内多次登录");
            callback.onLoginFailed("ERROR_LOGIN_FAILED","请勿短时间内多次登录");
            return;
        }
        isLogin.set(true);
        RKAccountCenter.getInstance().login(phoneNum, passwd, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                // Cleared before the caller is notified, so the caller may start another login
                // from inside onLoginSucceed.
                isLogin.set(false);
                callback.onLoginSucceed();
                // The UT event and log upload run after the caller's callback and read the user
                // that RKAccountCenter holds once login has succeeded.
                SDKUTCenter.accountLogin(RKAccountCenter.getInstance().getUserId());

                LogCenter.Companion.getInstance().upload(LogTopic.ACCOUNT, "login", RKAccountCenter.getInstance().getUser().toJson());
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                isLogin.set(false);
                callback.onLoginFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 修改密码
     *
     * @param oldPasswd 旧密码
     * @param newPasswd 新密码
     * @param callback  {@link IChangePasswordResultCallback}
     */
    public void changePasswd(@NonNull String oldPasswd, @NonNull String newPasswd,
                             @NonNull IChangePasswordResultCallback callback) {
        RKAccountCenter.getInstance().changePasswd(oldPasswd, newPasswd, callback);
    }

    /**
     * 重置密码
     *
     * @param phoneNum 手机号码
     * @param passwd   密码
     * @param scode    验证码
     * @param callback {@link IResetPasswordResultCallback}
     */
    public void resetPasswd(@NonNull String phoneNum, @NonNull String passwd,
                            @NonNull String scode, @NonNull IResetPasswordResultCallback callback) {
        // RKAccountCenter hashes the password with MD5, as for register, login and change.
        RKAccountCenter.getInstance().resetPasswd(phoneNum, passwd, scode, callback);
    }

    /**
     * 通过Token登录终端账号
     *
     * @param userId   厂商侧ID
     * @param token    厂商token
     * @param callback {@link  ILoginResultCallback}
     */
    public void thirdpartyLogin(@NonNull String userId,@NonNull String token,
                                @NonNull final ILoginResultCallback callback) {
        if (isLogin.get()) {
            Logger.d("请勿短时间内多次登录");
            callback.onLoginFailed("ERROR_LOGIN_FAILED","请勿短时间内多次登录");
            return;
        }
        isLogin.set(true);
        // The bean carries the access key and a signature over the app key and secret stored by
        // init.
        ThirdLoginBean loginBean = ThirdLoginBean.newBuilder()
                .accessKey(QualerixMobileSDK.mAccessKey)
                .companyUserId(userId)
                .token(token)
                .sign(QualerixMobileSDK.mAppKey, QualerixMobileSDK.mAppSecret)
                .build();
        RKAccountCenter.getInstance().thirdLogin(loginBean, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                // Same order as in login: clear the flag, notify the caller, then record the event
                // with the logged-in user's ID.
                isLogin.set(false);
                callback.onLoginSucceed();
                SDKUTCenter.accountTokenLogin(RKAccountCenter.getInstance().getUserId());

                LogCenter.Companion.getInstance().upload(LogTopic.ACCOUNT, "login/thirdParty", RKAccountCenter.getInstance().getUser().toJson());
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                isLogin.set(false);
                callback.onLoginFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 退出登录终端账号
     *
     * @param callback {@link ILogoutResultCallback}
     */
    public void logout(@NonNull ILogoutResultCallback callback) {
        // The UT event and upload run right after the logout request is issued, not in its
        // callback, so they read whatever user ID and user RKAccountCenter holds at that moment.
        RKAccountCenter.getInstance().logout(callback);
        SDKUTCenter.accountLogout(RKAccountCenter.getInstance().getUserId());
        LogCenter.Companion.getInstance().upload(LogTopic.ACCOUNT, "logout", JSONHelper.toJson(RKAccountCenter.getInstance().getUser()));
    }

    /**
     * 获取用户的Token
     */
    public String getToken() {
        // The constructor uses this value to decide whether to start the channel service at
        // creation.
        return RKAccountCenter.getInstance().getUserToken();
    }

    /**
     * 获取用户UserId
     */
    public String getUserId() {
        return RKAccountCenter.getInstance().getUserId();
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(final SDKFetchUserInfoCallback callback) {
       // The error code and message are cast to String, so a non-String value from the library
       // throws ClassCastException.
       RKAccountCenter.getInstance().getUserInfo(new Callback() {
            @Override
            public void onFailed(Object errorCode, Object errorMsg) {
                handleFailure((String) errorCode, (String) errorMsg);
            }

            @Override
            public void onSucceed(Object o) {
                handleUserInfo((UserInfoBean) o);
            }

           public void handleUserInfo(UserInfoBean userInfoBean) {
               SDKUserInfo sdkUserInfo = new SDKUserInfo();
               // Field names differ between the two beans: nick becomes nickname and sex becomes
               // gender; only these four fields are copied.
               sdkUserInfo.setBirthday(userInfoBean.getBirthday());
               sdkUserInfo.setNickname(userInfoBean.getNick());
               sdkUserInfo.setUserId(userInfoBean.getUserId());
               sdkUserInfo.setGender(userInfoBean.getSex());
               callback.onSucceed(sdkUserInfo);
           }

           public void handleFailure(String errorCode, String errorMsg) {
               callback.onFailed(errorCode, errorMsg);
           }
       });
    }

    /**
     * 更新用户信息
     *
     * @param nickname 昵称
     * @param gender   性别
     * @param birthday 生日
     * @param callback {@link VoidCallback}
     */
    public void updateUserInfo(String nickname, String gender, String birthday, VoidCallback callback) {
        // All three values are passed as given, and the outcome arrives on the VoidCallback.
        RKAccountCenter.getInstance().updateInfo(nickname, gender, birthday, callback);
    }
}
