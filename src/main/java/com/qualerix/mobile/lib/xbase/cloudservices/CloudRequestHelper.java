package com.qualerix.mobile.lib.xbase.cloudservices;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Module function：云服务请求体
 *
 * <p>The JSON body of a cloud-service request: the skill's domain and intent, the target device,
 * the business params of the intent and the common params (account, token, app key, device and
 * time), signed by {@link #sign()}.</p>
 */
public class CloudRequestHelper {

    private String domain;
    private String intent;
    private String version;
    private String skillId;
    private String deviceId;
    private String deviceTypeId;
    private Map<String, Object> businessParams;
    private Map<String, String> commonParams;
    private String sign;

    private CloudRequestHelper() {
    }

    /**
     * Signs the request: the MD5 of the sorted "key=value" pairs of its domain, intent, version,
     * skill, device and common params, joined by "&amp;" and ended by the app secret. The business
     * params are not signed.
     */
    public CloudRequestHelper sign() {
        Map<String, String> signed = new TreeMap<>();
        putIfNotEmpty(signed, "domain", domain);
        putIfNotEmpty(signed, "intent", intent);
        putIfNotEmpty(signed, "version", version);
        putIfNotEmpty(signed, "skillId", skillId);
        putIfNotEmpty(signed, "deviceId", deviceId);
        putIfNotEmpty(signed, "deviceTypeId", deviceTypeId);
        if (commonParams != null) {
            for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                putIfNotEmpty(signed, entry.getKey(), entry.getValue());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("secret=").append(AppCenter.Companion.getInfo().getAppSecret());
        sign = MD5Utils.getMD5String(sb.toString());
        return this;
    }

    public String toJsonStr() {
        return new Gson().toJson(this);
    }

    /**
     * The JSON body; requests without common params (no time, no token) give the same string each
     * time, so it serves as a cache key.
     */
    @Override
    public String toString() {
        return toJsonStr();
    }

    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static class Builder {

        private final CloudRequestHelper request = new CloudRequestHelper();

        public Builder setDomain(String domain) {
            request.domain = domain;
            return this;
        }

        public Builder setIntent(String intent) {
            request.intent = intent;
            return this;
        }

        public Builder setVersion(String version) {
            request.version = version;
            return this;
        }

        public Builder setSkillId(String skillId) {
            request.skillId = skillId;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            request.deviceId = deviceId;
            return this;
        }

        public Builder setDeviceType(String deviceTypeId) {
            request.deviceTypeId = deviceTypeId;
            return this;
        }

        public Builder setBusinessParams(Map<String, Object> businessParams) {
            request.businessParams = businessParams;
            return this;
        }

        public Builder addBusinessParam(String key, Object value) {
            if (request.businessParams == null) {
                request.businessParams = new HashMap<>();
            }
            request.businessParams.put(key, value);
            return this;
        }

        /**
         * The account, its token, the app key, the time, and the device: the one set on this
         * builder, else the current device.
         */
        public Builder addCommonParams() {
            Map<String, String> common = new HashMap<>();
            common.put("accountId", RKAccountCenter.getInstance().getUserId());
            common.put("token", RKAccountCenter.getInstance().getUserToken());
            common.put("appKey", AppCenter.Companion.getInfo().getAppKey());
            common.put("timestamp", String.valueOf(System.currentTimeMillis()));
            common.put("deviceId", TextUtils.isEmpty(request.deviceId)
                    ? RKDeviceCenter.getInstance().getCurrentDeviceId() : request.deviceId);
            common.put("deviceTypeId", TextUtils.isEmpty(request.deviceTypeId)
                    ? RKDeviceCenter.getInstance().getCurrentDeviceType() : request.deviceTypeId);
            request.commonParams = common;
            return this;
        }

        /**
         * The media-ware services take the same common params.
         */
        public Builder addMediaWareCommonParams() {
            return addCommonParams();
        }

        /**
         * The media middleware takes the same common params.
         */
        public Builder addMediaMiddleParams() {
            return addCommonParams();
        }

        public CloudRequestHelper build() {
            return request;
        }
    }
}
