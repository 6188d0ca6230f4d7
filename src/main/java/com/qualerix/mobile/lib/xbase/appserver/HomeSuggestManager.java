/*
 * Requests the home-screen suggestion categories for the signed-in account and reports the outcome
 * through an IGetHomeSuggestCallback. A shared instance from getInstance issues a GET to the
 * app-service URL plus /v2/suggests. The anonymous HttpCallback then turns that response into
 * exactly one callback call: succeed with a non-empty list, or fail with the server's error or
 * with the code "-1" for an empty list. The request host is the same app-service host that
 * AppServerHttpAdapter puts in its supportList.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.home.SuggestSpeakCategories;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetHomeSuggestCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.List;

public class HomeSuggestManager {

    private static volatile HomeSuggestManager instance = null;

    /**
     * Uses double-checked locking: the unsynchronized first check keeps later calls lock-free. The
     * second check inside the lock stops two threads that both saw null from creating two
     * instances. The volatile field makes the fully built instance visible to other threads.
     */
    static HomeSuggestManager getInstance() {
        if (instance == null) {
            synchronized (HomeSuggestManager.class) {
                if (instance == null) {
                    instance = new HomeSuggestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取首页提示数据
     *
     * @param callback 获取数据的回调
     */
    public void fetchHomeSuggest(final IGetHomeSuggestCallback callback) {
        // A request is sent only when a user id exists. When the id is null or empty, the method
        // logs and returns without calling the callback at all, so the caller gets neither success
        // nor failure.
        String accountId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(accountId)) {
            Logger.e("getHomeSuggestData accountId is empty do nothing");
            return;
        }

        // callbackOnUiThread is set before build(), so the handlers below run on the UI thread.
        // SuggestSpeakCategories.class is passed as the element type, and the callback expects a
        // List of that type.
        HttpRequest.get().url(RKEnvManager.app().getAPPServiceUrl() + "/v2/suggests")
                .callbackOnUiThread()
                .build()
                .enqueue(SuggestSpeakCategories.class, new HttpCallback<List<SuggestSpeakCategories>>() {
                    @Override
                    public void onSucceed(List<SuggestSpeakCategories> data) {
                        handleSuggestData(data);
                    }

                    public void handleSuggestData(List<SuggestSpeakCategories> data) {
                        Logger.i("Get the home suggest data succeed. data = " + data);
                        // A null or empty list is reported as a failure with code "-1", so
                        // onGetHomeSuggestSucceed only ever receives a list with at least one
                        // element.
                        if (CollectionUtils.isEmpty(data)) {
                            callback.onGetHomeSuggestFailed("-1", "The request data empty.");
                        } else {
                            callback.onGetHomeSuggestSucceed(data);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMag) {
                        Logger.e("errorCode = " + errorCode + ", ErrorMag: " + errorMag);
                        callback.onGetHomeSuggestFailed(errorCode, errorMag);
                    }
                });

    }
}
