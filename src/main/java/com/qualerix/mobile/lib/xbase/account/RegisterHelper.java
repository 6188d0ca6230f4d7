/*
 * Static helpers for the SMS-code account flows against the account service: getScode asks the
 * server to send a code, checkScode verifies a code for a mobile number, and register creates an
 * account using a verified code. Each method checks its required strings first, failing with code
 * "-1" before any network call, then builds and enqueues one HTTP request whose success or failure
 * is passed straight to the matching callback on the UI thread. register also uploads an account
 * log entry before sending its request.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.callback.ICheckScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

class RegisterHelper {

    /**
     * The private constructor keeps the class to static use only.
     */
    private RegisterHelper() {}

    /**
     * Validation runs phoneNum, then password, then scode, and each empty value gives its own "-1"
     * message; regionCode and accessKey are not checked and are sent as given.
     */
    static void register(String phoneNum, String password, String scode, String regionCode, String accessKey,
                         final IRegisterResultCallback callback) {
        Logger.i("do register");
        if (TextUtils.isEmpty(phoneNum)) {
            Logger.w("given phoneNum is invalid");
            callback.onRegisterFailed("-1", "The userName is empty.");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Logger.w("given password is invalid");
            callback.onRegisterFailed("-1", "The password is empty.");
            return;
        }
        if (TextUtils.isEmpty(scode)) {
            Logger.w("given scode is invalid");
            callback.onRegisterFailed("-1", "The scode is empty.");
            return;
        }
        if (callback == null) {
            Logger.e("given callback is invalid");
            return;
        }

        // The request body maps the scode to "token" and accessKey to "source", and always sends
        // agreement "1".
        String userInfo = KVMapParamsUtils.buildKvMap()
                .addStringParams("mobile", phoneNum)
                .addStringParams("regionCode", regionCode)
                .addStringParams("password", password)
                .addStringParams("token", scode)
                .addStringParams("source", accessKey)
                .addStringParams("agreement", "1")
                .build();
        // The uploaded log leaves out the password and the scode
        String logInfo = KVMapParamsUtils.buildKvMap()
                .addStringParams("mobile", phoneNum)
                .addStringParams("regionCode", regionCode)
                .addStringParams("source", accessKey)
                .addStringParams("agreement", "1")
                .build();
        // The log entry is uploaded before the request is sent, so it is recorded whether or not
        // registration later succeeds.
        LogCenter.Companion.getInstance().upload(LogTopic.ACCOUNT, "register", logInfo);
        // The body is the prebuilt JSON string from above, posted to the register path of the
        // account service.
        HttpRequest.post()
                .url(RKEnvManager.app().getAccountServiceUrl() + "/v2/register.do")
                .jsonStr(userInfo)
                .callbackOnUiThread()
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        Logger.i("register is succeed.");
                        callback.onRegisterSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("register is failed.");
                        callback.onRegisterFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Both scode and phoneNum must be non-empty; if either is missing the call fails with code
     * "-1" and no request is made.
     */
    static void checkScode(String scode, String phoneNum, final ICheckScodeResultCallback callback) {
        Logger.i("checkScode is called");

        if (TextUtils.isEmpty(scode) || TextUtils.isEmpty(phoneNum)) {
            Logger.w("given phoneNum or scode is invalid");
            callback.onCheckScodeFailed("-1", "CHECK_SCODE_RESPONSE_NULL");
            return;
        }
        if (callback == null) {
            Logger.e("given callback is null");
            return;
        }

        // Verification is a GET, with mobile and token passed as query parameters rather than in a
        // body.
        HttpRequest.get()
                .url(RKEnvManager.app().getAccountServiceUrl()
                        + "/token/verify.do")
                .param("mobile", phoneNum)
                .param("token", scode)
                .callbackOnUiThread()
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        Logger.d("check scode success");
                        // On success the same scode that was verified is handed back to the caller
                        // through the callback.
                        callback.onCheckScodeSucceed(scode);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("check scode onFail, errorCode = " + errorCode + ", errorMsg =" + errorMsg);
                        callback.onCheckScodeFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * regionCode and mobile are both required; an empty one fails with code "-1" before any
     * request is made.
     */
    static void getScode(String regionCode, String mobile, final IGetScodeResultCallback callback) {
        Logger.i("do get scode phoneNum=" + mobile + ", regionCode = " + regionCode);

        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(mobile)) {
            Logger.w("given phone number is invalid");
            callback.onGetScodeFailed("-1", "phoneNum is required");
            return;
        }

        if (callback == null) {
            Logger.e("given callback is null");
            return;
        }
        // Body fields are set one by one with ContentType "json", and the app access key and app
        // key come from AppCenter rather than from the caller; timeOut is always sent as 60.
        HttpRequest.post()
                .url(RKEnvManager.app().getAccountServiceUrl() + "/sms/token/mobile.do")
                .ContentType("json")
                .body("mobile", mobile)
                .body("regionCode", regionCode)
                .body("accessKey", AppCenter.Companion.getInfo().getAppAccessKey())
                .body("sourceId", AppCenter.Companion.getInfo().getAppKey())
                .body("timeOut", 60)
                .callbackOnUiThread()
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        Logger.d("get scode success");
                        // The response content is not read; success only signals that the server
                        // accepted the request.
                        callback.onGetScodeSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("get scode onFail, errorCode = " + errorCode + ", errorMsg =" + errorMsg);
                        callback.onGetScodeFailed(errorCode, errorMsg);
                    }
                });
    }

}
