/*
 * Singleton facade for account work: login, token refresh, logout, registration, verification
 * codes, passwords and profile updates. Most calls are delegated to helpers such as AccountAuth,
 * RegisterHelper, PasswordHelper and UserInfoManager. Passwords are MD5-hashed here unless the
 * caller says they already are. It caches the stored User in mUser and loads it lazily from
 * RKStorageCenter inside isUserValid, and also caches the profile in userInfo. Profile changes
 * post EventUserInfoChange on the default EventBus, and release() drops both caches so the next
 * check reloads the user from storage.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.entity.bean.account.ThirdLoginBean;
import com.qualerix.mobile.lib.entity.event.account.EventUserInfoChange;
import com.qualerix.mobile.lib.xbase.account.bean.UserInfoBean;
import com.qualerix.mobile.lib.xbase.account.callback.IChangePasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IResetPasswordResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IUserInfoResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IUserInfoUpdateCallback;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户账号管理类，登录以后缓存用户信息
 */
public class RKAccountCenter {

    /**
     * volatile makes a fully constructed instance visible to other threads once the double-checked
     * lock in getInstance has assigned it.
     */
    private volatile static RKAccountCenter mInstance;

    private RKAccountCenter() {
    }

    /**
     * Double-checked locking: the first check avoids locking once the instance exists, and the
     * second, under the class lock, stops two threads from both creating one.
     */
    public static RKAccountCenter getInstance() {
        if (mInstance == null) {
            synchronized (RKAccountCenter.class) {
                if (mInstance == null) {
                    mInstance = new RKAccountCenter();
                }
            }
        }
        return mInstance;
    }

    public static VoiceAccountHelper voiceAccount() {
        return VoiceAccountHelper.getInstance();
    }

    /**
     * Profile from the last getUserInfo success; null until then and after release().
     */
    private UserInfoBean userInfo;
    /**
     * Cached stored user; null means "not loaded yet", and isUserValid loads it on demand.
     */
    private User mUser;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * 释放缓存的用户及语音账号资源
     */
    public void release() {
        // After this, getters such as getUserId reload the user from RKStorageCenter on next use,
        // so release alone does not log the user out of storage.
        Logger.i("Start to release the device manager.");
        mUser = null;
        userInfo = null;
        voiceAccount().release();
    }

    /*************************************** 账号登录 ************************************/

    /**
     * 登录
     *
     * @param loginName 登录名
     * @param passwd    密码
     */
    public void login(@NonNull String loginName, @NonNull String passwd,
                      @NonNull ILoginResultCallback callback) {
        // Passes false, so the plain password is MD5-hashed before it is sent.
        login(loginName, passwd, false, callback);
    }

    /**
     * 登录
     *
     * @param loginName 登录名
     * @param passwd    密码
     */
    public void login(@NonNull String loginName, @NonNull String passwd, boolean isMd5,
                      @NonNull ILoginResultCallback callback) {
        // isMd5 true means the caller already hashed passwd, so it is sent as given; otherwise it
        // is hashed here, so it is never hashed twice.
        AccountAuth.login(loginName, isMd5 ? passwd : MD5Utils.getMD5String(passwd), callback);
    }

    /**
     * 第三方登录
     */
    public void thirdLogin(@NonNull ThirdLoginBean bean, @NonNull ILoginResultCallback callback) {
        ThirdLoginHelper.login(bean, callback);
    }

    /*************************************** 令牌刷新 ************************************/

    /**
     * 检查是否需要刷新令牌，如果过期则需要去刷新
     *
     * @param callback 刷新令牌结果回调接口
     */
    public void refreshTokenIfNeed(@NonNull IRefreshTokenCallback callback) {
        if (!isUserValid()) {
            Logger.e("The user is empty.");
            callback.onRefreshTokenFailed("-1", "The user is empty.");
            return;
        }
        // getExpiresIn is compared as an absolute time in seconds since the epoch. For example,
        // now = 1000 and expiresIn = 1500 keeps the token, while now = 1500 takes the refresh
        // branch.
        long nowTime = System.currentTimeMillis() / 1000;
        if (nowTime < mUser.getExpiresIn()) {
            Logger.d("The saved token is valid, so don't to refresh it.");
            // Reloads the user from storage before starting services, so the cache matches what is
            // stored even when no refresh happens.
            refreshCacheUser();
            AccountAuth.startServices();
            callback.onRefreshTokenSucceed();
        } else {
            refreshToken(callback);
        }
    }

    /**
     * 主动刷新令牌
     *
     * @param callback 刷新令牌结果回调接口
     */
    public void refreshToken(@NonNull IRefreshTokenCallback callback) {
        if (!isUserValid()) {
            Logger.e("The user is empty.");
            callback.onRefreshTokenFailed("-1", "The user is empty.");
            return;
        }
        // Goes through TokenRefreshManager with the cached refresh token. On success the cache is
        // reloaded from storage so it holds the token that was just saved.
        TokenRefreshManager.getInstance().enqueueRefresh(mUser.getRefreshToken(), new IRefreshTokenCallback() {
            @Override
            public void onRefreshTokenSucceed() {
                refreshCacheUser();
                callback.onRefreshTokenSucceed();
            }

            @Override
            public void onRefreshTokenFailed(String errorCode, String errorMsg) {
                // A failed refresh clears the stored user and releases the library, so later
                // isUserValid calls return false until the next login.
                RKStorageCenter.getInstance().clearUserInfo();
                BaseLibrary.release();
                callback.onRefreshTokenFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 刷新令牌，失败且不是 invalid_grant 时用保存的账号重新登录
     *
     * @param refreshToken 用于刷新令牌的 token
     * @param callback     刷新令牌的结果回调接口
     */
    void refreshToken(@NonNull String refreshToken, @NonNull IRefreshTokenCallback callback) {
        // Package-private path; it fails at once with code "-1" when no valid user is stored, so
        // the re-login below can rely on mUser.
        if (!isUserValid()) {
            Logger.e("The user is empty.");
            callback.onRefreshTokenFailed("-1", "The user is empty.");
            return;
        }
        AccountAuth.refreshToken(refreshToken, new IRefreshTokenCallback() {
            @Override
            public void onRefreshTokenSucceed() {
                callback.onRefreshTokenSucceed();
            }

            @Override
            public void onRefreshTokenFailed(String errorCode, String errorMsg) {
                // errorMsg is parsed as JSON and its "error" value checked. "invalid_grant" is
                // reported as is; any other failure, such as a network error, falls back to
                // logging in again.
                if ("invalid_grant".equals(JSONHelper.getString(errorMsg, "error"))) {
                    callback.onRefreshTokenFailed(errorCode, errorMsg);
                } else {
                    // The re-login runs on the thread pool and reads mUser at that moment, using
                    // the saved user name and the password exactly as stored, without hashing it
                    // again.
                    ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                        @Override
                        public void run() {
                            AccountAuth.login(mUser.getUserName(), mUser.getPassWord(), new ILoginResultCallback() {
                                @Override
                                public void onLoginSucceed() {
                                    callback.onRefreshTokenSucceed();
                                }

                                @Override
                                public void onLoginFailed(String loginErrorCode, String loginErrorMsg) {
                                    callback.onRefreshTokenFailed(loginErrorCode, loginErrorMsg);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /*************************************** 账号登出 ************************************/

    /**
     * 登出
     */
    public void logout(@NonNull ILogoutResultCallback callback) {
        // Wraps the typed callback as a VoidCallback. errorCode and errorMsg must be Strings (or
        // null), or the casts throw ClassCastException.
        logout(new VoidCallback() {
            @Override
            public void onFailed(Object errorCode, Object errorMsg) {
                handleLogoutFailure((String) errorCode, (String) errorMsg);
            }

            @Override
            public void onSucceed() {
                callback.onLogoutSucceed();
            }

            public void handleLogoutFailure(String errorCode, String errorMsg) {
                callback.onLogoutFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Revokes the session through AccountAuth only; the cached mUser and userInfo are left as they
     * are.
     */
    public void logout(@NonNull VoidCallback callback) {
        AccountAuth.revokeSession(callback);
    }


    /*************************************** 用户注册 ************************************/

    /**
     * 注册
     */
    public void register(@NonNull String phoneNum, @NonNull String passwd, @NonNull String scode,
                         @NonNull String areaCode, @NonNull String accessKey, @NonNull IRegisterResultCallback callback) {
        // Only the password is hashed; the phone number, code, area code and access key are sent
        // unchanged.
        RegisterHelper.register(phoneNum, MD5Utils.getMD5String(passwd), scode, areaCode, accessKey, callback);
    }

    /**
     * 获取验证码
     */
    public void getScode(@PhoneType String type, @NonNull String phoneNumber, @NonNull IGetScodeResultCallback callback) {
        RegisterHelper.getScode(type, phoneNumber, callback);
    }

    /**
     * 校验验证码
     */
    public void checkScode(@NonNull String scode, @NonNull String phoneNum, @NonNull ICheckScodeResultCallback callback) {
        RegisterHelper.checkScode(scode, phoneNum, callback);
    }

    /**
     * Source-only annotation that marks the area-code strings allowed for getScode's type
     * argument; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PhoneType {
        String AMERICA = "+01";
        String CHINA = "+86";
    }

    /*************************************** 重置密码 ************************************/
    public void resetPasswd(@NonNull String loginName, @NonNull String password, @NonNull String scode, @NonNull IResetPasswordResultCallback callback) {
        PasswordHelper.resetPassword(loginName, MD5Utils.getMD5String(password), scode, callback);
    }

    /*************************************** 修改密码 ************************************/
    public void changePasswd(@NonNull String oldPasswd, @NonNull String newPasswd, @NonNull IChangePasswordResultCallback callback) {
        // getUserName returns "" when no valid user is stored, so the request is then sent with an
        // empty login name.
        PasswordHelper.changePassword(getUserName(), MD5Utils.getMD5String(oldPasswd), MD5Utils.getMD5String(newPasswd), callback);
    }

    /*************************************** 用户信息 ************************************/

    /**
     * 更新用户信息
     *
     * @param userNick 用户昵称
     * @param gender   性别
     * @param birthday 生日
     * @param callback 回调
     */
    public void updateInfo(String userNick, @Nullable String gender, @Nullable String birthday, IUserInfoUpdateCallback callback) {
        updateInfo(userNick, gender, birthday, new VoidCallback() {
            @Override
            public void onFailed(Object errorCode, Object errorMsg) {
                handleUpdateFailure((String) errorCode, (String) errorMsg);
            }

            @Override
            public void onSucceed() {
                if (null != callback) {
                    callback.onUserInfoSucceed();
                }
            }

            public void handleUpdateFailure(String errorCode, String errorMsg) {
                if (null != callback) {
                    callback.onUserInfoFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param userNick 用户昵称
     * @param gender   性别
     * @param birthday 生日
     * @param callback 回调
     */
    public void updateInfo(String userNick, @Nullable String gender, @Nullable String birthday, VoidCallback callback) {
        // Gender and birthday may be null; the values go into the key/value string under the keys
        // "nick", "sex" and "birthday".
        String paramsStr = KVMapParamsUtils.buildKvMap().addStringParams("nick", userNick)
                .addStringParams("sex", gender).addStringParams("birthday", birthday).build();
        UserInfoManager.getInstance().updateUserInfo(paramsStr, new IUserInfoUpdateCallback() {
            @Override
            public void onUserInfoSucceed() {
                // The caller is notified before the cached profile is updated, so reading
                // getUserInfo() inside onSucceed still gives the old values.
                if (null != callback) {
                    callback.onSucceed();
                }
                // The cache is patched only if a profile was already fetched; otherwise it stays
                // null until getUserInfo(callback) runs.
                if (userInfo != null) {
                    userInfo.setBirthday(birthday);
                    userInfo.setSex(gender);
                    userInfo.setNick(userNick);
                }
                // Posted on every success, even when there is no cached profile and no callback.
                EventBus.getDefault().post(new EventUserInfoChange());
            }

            @Override
            public void onUserInfoFailed(String errorCode, String errorMsg) {
                if (null != callback) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Callback<UserInfoBean> callback) {
        UserInfoManager.getInstance().getUserInfo(new IUserInfoResultCallback() {

            @Override
            public void onUserInfoSucceed(UserInfoBean userInfo) {
                // The parameter shadows the field. A null result becomes an empty bean, so the
                // cache and the callback never get null on success.
                if (userInfo == null) {
                    userInfo = new UserInfoBean();
                }
                RKAccountCenter.this.userInfo = userInfo;
                if (null != callback) {
                    callback.onSucceed(userInfo);
                }
                EventBus.getDefault().post(new EventUserInfoChange());
            }

            @Override
            public void onUserInfoFailed(String errorCode, String errorMsg) {
                if (null != callback) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });

    }

    /*************************************** 本地用户信息 ************************************/

    public String getUserName() {
        // These getters return "" instead of null when no valid user exists, and each call may
        // load the user from storage first.
        if (!isUserValid()) {
            Logger.e("The uer is invalid.");
            return "";
        }
        Logger.d("Get the userName: " + mUser.getUserName());
        return mUser.getUserName();
    }

    /**
     * 获取已经保存的账户名
     */
    public String getSaveUserName() {
        // Reads storage directly each time and skips isUserValid, so it still returns a name when
        // the stored user fails the validity check.
        User user = RKStorageCenter.getInstance().getUser();
        if (user == null) {
            Logger.e("get Save user is null");
            return "";
        }
        return user.getUserName();
    }

    public String getUserId() {
        if (!isUserValid()) {
            Logger.e("The uer is invalid.");
            return "";
        }
        Logger.d("Get the userId: " + mUser.getUserId());
        return mUser.getUserId();
    }

    public String getUserToken() {
        if (!isUserValid()) {
            Logger.e("The uer is invalid.");
            return "";
        }
        Logger.d("Get the accessToken.");
        return mUser.getAccessToken();
    }

    /**
     * Unlike the String getters, this returns null when no valid user exists.
     */
    public User getUser() {
        if (!isUserValid()) {
            Logger.e("The uer is invalid.");
            return null;
        }
        Logger.d("Get the cached user.");
        return mUser;
    }

    public boolean isUserValid() {
        if (mUser == null) {
            Logger.w("The cache user is empty, so get user form DB.");
            // Lazily loads the user from storage the first time, or again after release() has
            // cleared it.
            mUser = RKStorageCenter.getInstance().getUser();
        }
        // A stored user is rejected when isInValid() says so, but it stays cached in mUser.
        if (mUser == null || mUser.isInValid()) {
            Logger.e("The user is empty.");
            return false;
        }
        return true;
    }

    /**
     * Overwrites the cache from storage without checks, so mUser becomes null if storage holds no
     * user.
     */
    void refreshCacheUser() {
        Logger.d("The user info is update,so refresh it.");
        mUser = RKStorageCenter.getInstance().getUser();
    }
}
