/*
 * Sends user feedback to the app service: the model is serialized to JSON and POSTed to the
 * feedback endpoint, and the result is passed back through the caller's callback on the UI thread.
 * getInstance lazily creates and caches a shared instance using double-checked locking on the
 * class.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.FeedbackModel;
import com.qualerix.mobile.lib.xbase.appserver.callback.IFeedbackCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

public class FeedbackHelper {

    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object, not a partly initialized one.
     */
    private static volatile FeedbackHelper instance;

    /**
     * The first null check skips the lock once the instance exists; the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    static FeedbackHelper getInstance() {
        if(instance == null) {
            synchronized(FeedbackHelper.class) {
                if(instance == null) {
                    instance = new FeedbackHelper();
                }
            }
        }

        return instance;
    }

    /**
     * The base URL is read from RKEnvManager on every call, so an environment switch applies to
     * the next request. The response body is parsed as a plain Object and dropped, so the caller
     * only learns success or failure. feedbackCallback is called without a null check and must be
     * non-null.
     */
    public void sendFeedback(FeedbackModel feedback, final IFeedbackCallback feedbackCallback) {
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/setting/feedback")
                .jsonStr(JSONHelper.toJson(feedback))
                .callbackOnUiThread()
                .build()
                .enqueue(Object.class, new HttpCallback<Object>() {
                    @Override
                    public void onSucceed(Object o) {
                        Logger.d("Feedback success.");
                        feedbackCallback.onSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("errorCode = " + errorCode + ", ErrorMag: " + errorMsg);
                        feedbackCallback.onFailed(errorCode, errorMsg);
                    }
                });
    }
}
