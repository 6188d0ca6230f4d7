/*
 * Lazily created singleton that sends a prepared JSON string by HTTP POST to the UT server path
 * taken from RKEnvManager. The request is enqueued, so upload returns at once. The outcome arrives
 * later in an internal HttpCallback, which logs it and then forwards it to the caller's callback
 * when one was given.
 */
package com.qualerix.mobile.lib.xbase.ut;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

/**
 * Description: UT 数据上报。
 */

public class UTUploader {

    private final static String UPLOAD_PATH = "/tracingUpload";
    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * partly constructed instance.
     */
    private static volatile UTUploader instance;

    public static UTUploader getInstance() {
        if (instance == null) {
            synchronized (UTUploader.class) {
                if (instance == null) {
                    instance = new UTUploader();
                }
            }
        }
        return instance;
    }


    private UTUploader() {}


    /**
     * The server URL is read again on every call, so a change of environment applies from the next
     * upload onward.
     */
    public void upload(String jsonStr, final HttpCallback callback) {

        HttpRequest.post()
                .url(RKEnvManager.app().getUtServerUrl() + UPLOAD_PATH)
                .jsonStr(jsonStr)
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("UT upload Succeed - data: " + data);
                        // A null callback is allowed; the outcome is then only logged.
                        if (callback == null) {
                            Logger.d("callback is null do nothing");
                            return;
                        }
                        callback.onSucceed(data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("UT upload Failed - errorCode: " + errorCode + " ; errorMsg: " + errorMsg);
                        if (callback == null) {
                            Logger.d("callback is null do nothing");
                            return;
                        }
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }
}
