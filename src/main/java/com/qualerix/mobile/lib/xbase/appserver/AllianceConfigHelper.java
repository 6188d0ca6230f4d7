/*
 * Fetches two server records for a client id, an app configuration and a user page, and hands each
 * outcome to a callback supplied by the caller. Both methods build the same JSON body holding only
 * clientId, POST it to a path under the app service base URL, and ask for their callbacks on the
 * UI thread. A null body on success is turned into a failure with code "-1", so a success callback
 * never receives null. Apart from its lazily created shared instance, the helper keeps no state.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.auth.AppConfigInfo;
import com.qualerix.mobile.lib.entity.bean.auth.UserPageBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IAllianceConfigCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IAllianceConnectUsCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

public class AllianceConfigHelper {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile AllianceConfigHelper mInstance;
    static AllianceConfigHelper getInstance() {
        if (mInstance == null) {
            synchronized (AllianceConfigHelper.class) {
                if (mInstance == null) {
                    mInstance = new AllianceConfigHelper();
                }
            }
        }
        return mInstance;
    }

    public void getAppConfig(String clientId, final IAllianceConfigCallback callback) {
        // The single clientId entry becomes the JSON string passed to jsonStr as the request body.
        String params = KVMapParamsUtils.buildKvMap()
                .addStringParams("clientId", clientId)
                .build();
        // The base URL is read again on every call, so if it changes, the next request uses the
        // new value.
        String url = RKEnvManager.app().getAPPServiceUrl() + "/appconfig";
        HttpRequest
                .post()
                .url(url)
                .jsonStr(params)
                .callbackOnUiThread()
                .build()
                .enqueue(AppConfigInfo.class, new HttpCallback<AppConfigInfo>() {
                    @Override
                    public void onSucceed(AppConfigInfo data) {
                        handleAppConfig(data);
                    }

                    public void handleAppConfig(AppConfigInfo data) {
                        Logger.d("appConfig success data = " + data);
                        // A successful call without a body is reported as failure code "-1", so
                        // onAllianceConfigSucceed never gets null.
                        if (data == null) {
                            callback.onAllianceConfigFailed("-1", "appConfig is null");
                            return;
                        }
                        callback.onAllianceConfigSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("appConfig failed " + "ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        // The server's error code and message are passed to the caller unchanged.
                        callback.onAllianceConfigFailed(errorCode, errorMsg);
                    }
                });
    }

    public void getUserPage(String clientId, final IAllianceConnectUsCallback callback) {
        // Same flow as getAppConfig, but against /userpage and with the connect-us callback.
        String params = KVMapParamsUtils.buildKvMap()
                .addStringParams("clientId", clientId)
                .build();
        String url = RKEnvManager.app().getAPPServiceUrl() + "/userpage";
        HttpRequest
                .post()
                .url(url)
                .jsonStr(params)
                .callbackOnUiThread()
                .build()
                .enqueue(UserPageBean.class, new HttpCallback<UserPageBean>() {
                    @Override
                    public void onSucceed(UserPageBean data) {
                        handleUserPage(data);
                    }

                    public void handleUserPage(UserPageBean data) {
                        Logger.d("userPage success data = " + data);
                        // Null data is again mapped to failure code "-1", so
                        // onAllianceConnectUsSucceed never gets null.
                        if (data == null) {
                            callback.onAllianceConnectUsFailed("-1", "appConfig is null");
                            return;
                        }
                        callback.onAllianceConnectUsSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("userPage failed " + "ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        callback.onAllianceConnectUsFailed(errorCode, errorMsg);
                    }
                });
    }
}
