/*
 * Logs a user in through a third-party company binding: the caller's ThirdLoginBean is checked,
 * then a form POST carrying app and device identifiers plus the bean's company user id, token,
 * timestamp and sign goes to the account service. A valid LoginResultBean in the response is
 * turned into a new stored User holding the tokens and an expiry computed from expires_in; the
 * account center's cached user is then refreshed and account services are started. Every outcome
 * after the request is handed to the UI thread through ThreadPoolHelper, while a failed bean check
 * is reported directly on the caller's thread.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.database.entity.User;
import com.qualerix.mobile.lib.entity.bean.account.ThirdLoginBean;
import com.qualerix.mobile.lib.xbase.account.bean.LoginResultBean;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

class ThirdLoginHelper {

    /**
     * The path is appended to the account service base URL for the bind request.
     */
    private static final String THIRD_COMPANY_BIND_PATH = "/thirdCompany/bind.do";

    private ThirdLoginHelper() {}

    static void login(@NonNull final ThirdLoginBean loginBean, @NonNull final ILoginResultCallback callback) {
        Logger.d("Start to login.");
        // An invalid bean fails at once with code "ACCOUNT_FAILED", on the caller's thread, and
        // nothing is sent.
        if (!loginBean.isValid()) {
            callback.onLoginFailed("ACCOUNT_FAILED", "The params is invalid.");
            return;
        }

        // grant_type and client_type are fixed values, the device id is read through
        // SystemUtils.getIMEI, and the client id is the app key from AppCenter.
        PostRequest request = HttpRequest.post()
                .url(RKEnvManager.app().getAccountServiceUrl() + THIRD_COMPANY_BIND_PATH)
                .body("grant_type", "password")
                .body("client_type", 1)
                .body("device_id", SystemUtils.getIMEI())
                .body("client_id", AppCenter.Companion.getInfo().getAppKey())
                .body("access_key", loginBean.getAccessKey())
                .body("company_user_id", loginBean.getCompanyUserId())
                .body("token", loginBean.getToken())
                .body("timestamp", loginBean.getTimestamp())
                .body("sign", loginBean.getSign());

        // This request is built without callbackOnUiThread; each branch below moves its callback
        // to the UI thread through ThreadPoolHelper.
        request.build().enqueue(new HttpCallback<String>() {
            @Override
            public void onSucceed(String response) {

                Logger.i("The login is succeed.");
                // An empty response body is treated as a login failure with code
                // "ACCOUNT_LOGIN_FAILED", even though the HTTP call itself succeeded.
                if (TextUtils.isEmpty(response)) {
                    Logger.e("Login failed.");
                    ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginFailed("ACCOUNT_LOGIN_FAILED", "The login response is invalid.");
                        }
                    });
                    return;
                }

                LoginResultBean resultBean = JSONHelper.fromJson(response, LoginResultBean.class);
                // A parse result that is null or fails isValid gives the same
                // "ACCOUNT_LOGIN_FAILED" outcome as an empty body.
                if (resultBean != null && resultBean.isValid()) {
                    // A fresh User is built holding only the fields set below, with the company
                    // user id stored as the user name.
                    User saveUser = new User();
                    saveUser.setUserId(resultBean.getUser_id());
                    saveUser.setAccessToken(resultBean.getAccess_token());
                    saveUser.setRefreshToken(resultBean.getRefresh_token());
                    // expires_in from the response is passed through AccountAuth.computeExpiresAt
                    // before it is stored.
                    saveUser.setExpiresIn(AccountAuth.computeExpiresAt(resultBean.getExpires_in()));
                    saveUser.setUserName(loginBean.getCompanyUserId());
                    // The order is save, refresh the account center's cached user, start services,
                    // and only then report success to the caller.
                    RKStorageCenter.getInstance().save(saveUser);
                    // refresh cache user
                    RKAccountCenter.getInstance().refreshCacheUser();

                    AccountAuth.startServices();
                    ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginSucceed();
                        }
                    });
                } else {
                    Logger.e("Login failed.");
                    ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoginFailed("ACCOUNT_LOGIN_FAILED", "The login response is invalid.");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String errorCode, final String errorMsg) {
                Logger.e("The login failed, errorCode: " + errorCode + " ,ErrorMsg: " + errorMsg);
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error code given to the caller is the "error" field read from
                        // errorMsg with JSONHelper.getString, while the whole errorMsg is passed
                        // as the message.
                        callback.onLoginFailed(JSONHelper.getString(errorMsg, "error"), errorMsg);
                    }
                });
            }
        });
    }

}
