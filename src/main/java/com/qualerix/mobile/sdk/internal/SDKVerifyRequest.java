/*
 * Carries the three credentials that SDKNetworkUtils.verify posts: the SerializedName annotations
 * fix the JSON keys as appKey, appSecret and accessKey, @Keep stops code shrinking from removing
 * or renaming the class, and each setter returns this so calls can be chained.
 */
package com.qualerix.mobile.sdk.internal;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * 验证请求实体
 */

@Keep
public class SDKVerifyRequest extends BaseBean {

    @SerializedName("appKey")
    private String appKey;

    @SerializedName("appSecret")
    private String appSecret;

    @SerializedName("accessKey")
    private String accessKey;

    public String getAppKey() {
        return appKey;
    }

    public SDKVerifyRequest setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public SDKVerifyRequest setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public SDKVerifyRequest setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }
}
