/*
 * Signs a user in and out against the account service's OAuth endpoints and keeps the locally
 * stored user in step with the result. Login and token refresh both post to the token path and
 * parse the reply into a LoginResultBean. Login then saves a new User, reloads the account
 * center's cached user and starts the channel and push services; refresh updates the stored user's
 * tokens and reloads the cache the same way. Logout first wipes local user data and releases the
 * library, then asks the server to revoke the token it read beforehand. Results reach the caller's
 * callbacks through runOnUiThread on most paths.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.xbase.account.bean.LoginResultBean;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILogoutResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.phone.PhoneCenter;
import com.qualerix.mobile.lib.xbase.push.RKPushManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;
import com.qualerix.mobile.lib.xbase.ut.RKUTCenter;

/**
 * Static-only helper with a private constructor; every entry point is package-private.
 */
class AccountAuth {

    /**
     * Shared by login (password grant) and refresh (refresh_token grant); only the grant_type and
     * credential fields differ.
     */
    private static final String tokenPath = "/oauth/token.do";

    private static final String revokePath = "/oauth/revoke.do";

    private AccountAuth() {
    }

    /**
     * User login with phone and password.
     */
    static void login(@NonNull final String phoneNum,
                      @NonNull final String password,
                      @NonNull final ILoginResultCallback callback) {
        Logger.d("Start to login.");
        // The endpoint is built from the current environment's account service URL on each call.
        PostRequest request = HttpRequest.post().url(RKEnvManager.app().getAccountServiceUrl() +
                tokenPath);

        // The password grant sends the app key and secret as client credentials, client_type 1 and
        // the device IMEI as device_id, plus the phone number and password the user typed.
        request.body("grant_type", "password")
                .body("client_id", AppCenter.Companion.getInfo().getAppKey())
                .body("client_secret", AppCenter.Companion.getInfo().getAppSecret())
                .body("client_type", 1)
                .body("device_id", SystemUtils.getIMEI())
                .body("username", phoneNum)
                .body("password", password)
                .build()
                .enqueue(new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        // The body is cast to String, so this request must be enqueued without a
                        // response class.
                        handleLoginResponse((String) data);
                    }

                    @Override
                    public void onFailed(String code, final String msg) {
                        Logger.e("The login failed, errorCode: " + code + " ,ErrorMsg: " + msg);
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The error code passed to the caller is the "error" field read
                                // from the failure message as JSON; the whole raw message goes
                                // along as the description.
                                callback.onLoginFailed(JSONHelper.getString(msg, "error"), msg);
                            }
                        });
                        RKUTCenter.accountLoginFailed(msg);
                    }

                    public void handleLoginResponse(String response) {
                        Logger.i("The login is succeed.");
                        // An empty body is reported as a login failure with the fixed code
                        // LOGIN_FAILED, just like an unparsable or invalid bean below.
                        if (TextUtils.isEmpty(response)) {
                            Logger.e("Login failed.");
                            callback.onLoginFailed("LOGIN_FAILED", "The login response is invalid.");
                            RKUTCenter.accountLoginFailed("The login response data is null");
                            return;
                        }

                        final LoginResultBean loginBean = JSONHelper.fromJson(response, LoginResultBean.class);
                        if (loginBean == null || !loginBean.isValid()) {
                            Logger.e("Login failed.");
                            callback.onLoginFailed("LOGIN_FAILED", "The login response is invalid.");
                            RKUTCenter.accountLoginFailed("The login response data is null");
                            return;
                        }

                        // The new User holds the phone number and password the caller supplied,
                        // together with the tokens returned by the server.
                        User user = new User();
                        user.setUserId(loginBean.getUser_id());
                        user.setAccessToken(loginBean.getAccess_token());
                        user.setRefreshToken(loginBean.getRefresh_token());
                        // The stored value is an absolute expiry time in epoch seconds, not the
                        // relative lifetime the server returned.
                        user.setExpiresIn(computeExpiresAt(loginBean.getExpires_in()));
                        user.setUserName(phoneNum);
                        user.setPassWord(password);

                        // save the login user to database.
                        RKStorageCenter.getInstance().save(user);

                        // refresh the cache user.
                        RKAccountCenter.getInstance().refreshCacheUser();

                        // Channel and push services start only after the user is stored, so they
                        // can read the new session.
                        startServices();

                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoginSucceed();
                            }
                        });
                        // Analytics run after the success callback is posted and receive the user
                        // as JSON plus the phone info.
                        RKUTCenter.userLogin(user.toJson(), PhoneCenter.Companion.getInfo().toString());
                    }
                });
    }

    /**
     * Refresh user's session.
     */
    static void refreshToken(@NonNull String refreshToken,
                             @NonNull final IRefreshTokenCallback callback) {
        PostRequest request = HttpRequest.post()
                .url(RKEnvManager.app().getAccountServiceUrl() + tokenPath);

        // The refresh grant carries no device id or user name, only the client credentials and the
        // refresh token.
        request.body("grant_type", "refresh_token")
                .body("client_id", AppCenter.Companion.getInfo().getAppKey())
                .body("client_secret", AppCenter.Companion.getInfo().getAppSecret())
                .body("refresh_token", refreshToken)
                .build()
                .enqueue(new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleRefreshResponse((String) data);
                    }

                    @Override
                    public void onFailed(final String errorCode, final String errorMsg) {
                        Logger.e("Refresh the token failed, errorCode: " + errorCode + " ,errorMsg: " + errorMsg);
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRefreshTokenFailed(errorCode, errorMsg);
                            }
                        });
                    }

                    public void handleRefreshResponse(String response) {
                        Logger.i("Refresh the token is succeed.");
                        if (TextUtils.isEmpty(response)) {
                            Logger.e("Refresh the token failed.");
                            callback.onRefreshTokenFailed("-1", "REFRESH_TOKEN_RESPONSE_INVALID");
                            return;
                        }

                        final LoginResultBean loginBean = JSONHelper.fromJson(response, LoginResultBean.class);
                        if (loginBean == null || !loginBean.isValid()) {
                            Logger.e("Refresh the token failed.");
                            callback.onRefreshTokenFailed("-1", "REFRESH_TOKEN_RESPONSE_INVALID");
                            return;
                        }

                        // Starts from the stored user, so the user id, name and password from
                        // login are kept and only the token fields change.
                        User user = RKStorageCenter.getInstance().getUser();
                        user.setAccessToken(loginBean.getAccess_token());
                        user.setRefreshToken(loginBean.getRefresh_token());
                        user.setExpiresIn(computeExpiresAt(loginBean.getExpires_in()));
                        // Uses update rather than save because this user row already exists from
                        // login.
                        RKStorageCenter.getInstance().update(user);
                        RKAccountCenter.getInstance().refreshCacheUser();

                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onRefreshTokenSucceed();
                            }
                        });
                    }
                });
    }

    /**
     * User logout
     */
    static void logout(@NonNull final ILogoutResultCallback callback) {
        // Wraps revokeSession and casts its Object code and message to String for the logout
        // callback.
        revokeSession(new VoidCallback() {
            @Override
            public void onSucceed() {
                callback.onLogoutSucceed();
            }

            @Override
            public void onFailed(Object code, Object message) {
                callback.onLogoutFailed((String) code, (String) message);
            }
        });
    }

    /**
     * clear the user session.
     * This will clear the current session with the same account on the server.
     */
    static void revokeSession(@NonNull final VoidCallback callback) {
        Logger.d("Start to logout the account.");

        // The token is read before local user info is cleared and the library released, so the
        // revoke request below can still send it.
        final String token = RKAccountCenter.getInstance().getUserToken();
        // Local state is wiped at this point whatever the server later answers, so even a failed
        // logout leaves the user signed out locally.
        RKStorageCenter.getInstance().clearUserInfo();
        BaseLibrary.release();

        // With no token there is nothing to revoke on the server, and the call is reported as a
        // success.
        if (TextUtils.isEmpty(token)) {
            Logger.w("The session is empty.");
            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSucceed();
                }
            });
            return;
        }

        PostRequest request = HttpRequest.post()
                .url(RKEnvManager.app().getAccountServiceUrl() + revokePath);

        request.body("client_id", AppCenter.Companion.getInfo().getAppKey())
                .body("client_secret", AppCenter.Companion.getInfo().getAppSecret())
                .body("token", token)
                .build()
                .enqueue(new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleRevokeResponse((String) data);
                    }

                    @Override
                    public void onFailed(final String code, final String msg) {
                        Logger.e("The logout is failed.");
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(code, msg);
                            }
                        });
                    }

                    public void handleRevokeResponse(final String data) {
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A successful HTTP call with an empty body is still reported as a
                                // logout failure with code "-1".
                                if (TextUtils.isEmpty(data)) {
                                    Logger.w("The response is empty.");
                                    callback.onFailed("-1", "Logout failed.");
                                    return;
                                }
                                Logger.d("The logout is succeed.");
                                callback.onSucceed();
                            }
                        });
                    }
                });
    }

    /**
     * start sdk services.
     */
    static void startServices() {
        // Runs on a worker thread: the channel service starts first, then the push channel is
        // registered.
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                // channel service
                ChannelCenter.getInstance().startService();

                // start push service
                RKPushManager.getInstance().registerPushChannel();
            }
        });
    }

    /**
     * Converts a lifetime in seconds into an absolute epoch-second deadline one hour early. For
     * example, with now at 1,000,000 s and expiresIn 7200, the result is 1,000,000 + 7200 − 3600 =
     * 1,003,600.
     */
    static long computeExpiresAt(long expiresIn) {
        return (System.currentTimeMillis() / 1000) + expiresIn - 3600;
    }
}
