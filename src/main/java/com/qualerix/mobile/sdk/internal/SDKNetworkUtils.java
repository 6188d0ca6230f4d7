/*
 * Checks the SDK credentials with the server. verify wraps the app key, app secret and access key
 * in an SDKVerifyRequest and posts it as JSON to the initialize path under the current
 * environment's app service URL. It then reports the result to a VoidCallback on the UI thread.
 */
package com.qualerix.mobile.sdk.internal;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

/**
 * SDK 网络工具类
 */

public class SDKNetworkUtils {

    /**
     * Appended to RKEnvManager.app().getAPPServiceUrl(), so the full address changes with the
     * selected environment.
     */
    private static final String URL_SDK_INITIALIZE = "/sdk/v1/initialize";

    /**
     * 校验客户ID、密钥是否合法
     * @param appKey    SDK AppKey
     * @param appSecret SDK AppSecret
     * @param accessKey SDK AccessKey
     * @param callback  校验结果回调
     */
    public static void verify(@NonNull String appKey, @NonNull String appSecret, String accessKey, final VoidCallback callback) {
        SDKVerifyRequest verifyRequest = new SDKVerifyRequest()
                .setAppKey(appKey)
                .setAppSecret(appSecret)
                .setAccessKey(accessKey);
        ((PostRequest) HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + URL_SDK_INITIALIZE))
                .jsonStr(JSONHelper.toJson(verifyRequest))
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String value) {
                        // The response body is ignored; any success reply becomes a plain
                        // onSucceed with no value.
                        callback.onSucceed();
                    }

                    @Override
                    public void onFailed(@NonNull String code, @NonNull String error) {
                        // Failure code and message from the HTTP layer are passed through
                        // unchanged.
                        callback.onFailed(code, error);
                    }
                });
    }
}
