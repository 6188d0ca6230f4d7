/*
 * One event entry in a UT upload. It holds shared context (OS and app versions, session, time,
 * user, device and channel ids), event descriptors, the twenty string fields k0 to v9 and an
 * optional UTRequestExtra. Outside the package an entry can only be made through builder(): the
 * builder collects values, and build() passes them in a fixed order to the package-private
 * constructor. UTRequestDataFactory supplies builders with the shared context already set, and
 * UTRequest.Builder collects the built entries into its data list. The public setters still allow
 * changes after build().
 */
package com.qualerix.mobile.lib.xbase.ut.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * Description: The body of the ut request data list.
 */

public class UTRequestData extends BaseBean {

    /**
     * 系统版本
     */
    private String osVersion;

    /**
     * sessionId
     */
    private String sessionId;

    /**
     * 时间戳（毫秒）
     */
    private long timestamp;

    /**
     * 事件类型
     */
    private int eventType;

    /**
     * 事件子类型
     */
    private String eventSubType;

    /**
     * 事件 id
     */
    private String eventId;

    /**
     * 事件名称
     */
    private String eventName;

    /**
     * 客户端的页面路径
     */
    private String pageUri;

    /**
     * 追踪 id
     */
    private String tracingId;

    /**
     * 用户 id
     */
    private String masterId;

    /**
     * 设备 ID (IMEI)
     */
    private String deviceId;

    /**
     * 设备 id
     */
    private String qualerixId;

    /**
     * 设备类型 id
     */
    private String qualerixDtId;

    /**
     * 渠道 id
     */
    private String channelId;

    /**
     * app 的版本号
     */
    private String appVersion;

    /**
     * app id
     */
    private String appId;

    /**
     * Twenty numbered string fields, 0 to 9 for each letter; each is stored on its own, so nothing
     * requires k4 to be set when v4 is, or the other way round.
     */
    private String k0;
    private String v0;
    private String k1;
    private String v1;
    private String k2;
    private String v2;
    private String k3;
    private String v3;
    private String k4;
    private String v4;
    private String k5;
    private String v5;
    private String k6;
    private String v6;
    private String k7;
    private String v7;
    private String k8;
    private String v8;
    private String k9;
    private String v9;

    /**
     * 额外kv字段
     */
    private UTRequestExtra extraKvs;


    /**
     * The public setters let a built entry be changed after build(), for example before it is
     * added to a UTRequest; they write straight into this object with no checks.
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Plain int with no range check; the factory sets 2.
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setEventSubType(String eventSubType) {
        this.eventSubType = eventSubType;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setPageUri(String pageUri) {
        this.pageUri = pageUri;
    }

    public void setTracingId(String tracingId) {
        this.tracingId = tracingId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setQualerixId(String qualerixId) {
        this.qualerixId = qualerixId;
    }

    public void setQualerixDtId(String qualerixDtId) {
        this.qualerixDtId = qualerixDtId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The k and v setters are independent: each of the twenty fields is written alone, with no
     * link to its numbered partner.
     */
    public void setK0(String k0) {
        this.k0 = k0;
    }

    public void setV0(String v0) {
        this.v0 = v0;
    }

    public void setK1(String k1) {
        this.k1 = k1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public void setK2(String k2) {
        this.k2 = k2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public void setK3(String k3) {
        this.k3 = k3;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }

    public void setK4(String k4) {
        this.k4 = k4;
    }

    public void setV4(String v4) {
        this.v4 = v4;
    }

    public void setK5(String k5) {
        this.k5 = k5;
    }

    public void setV5(String v5) {
        this.v5 = v5;
    }

    public void setK6(String k6) {
        this.k6 = k6;
    }

    public void setV6(String v6) {
        this.v6 = v6;
    }

    public void setK7(String k7) {
        this.k7 = k7;
    }

    public void setV7(String v7) {
        this.v7 = v7;
    }

    public void setK8(String k8) {
        this.k8 = k8;
    }

    public void setV8(String v8) {
        this.v8 = v8;
    }

    public void setK9(String k9) {
        this.k9 = k9;
    }

    public void setV9(String v9) {
        this.v9 = v9;
    }

    /**
     * Stores the reference, so later changes made through the UTRequestExtra setters show up in
     * this entry.
     */
    public void setExtraKvs(UTRequestExtra extraKvs) {
        this.extraKvs = extraKvs;
    }

    /**
     * Getters return the stored values as they are; unset strings come back null, and an unset
     * timestamp or eventType comes back 0.
     */
    public String getOsVersion() {
        return osVersion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventSubType() {
        return eventSubType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getPageUri() {
        return pageUri;
    }

    public String getTracingId() {
        return tracingId;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getQualerixId() {
        return qualerixId;
    }

    public String getQualerixDtId() {
        return qualerixDtId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getK0() {
        return k0;
    }

    public String getV0() {
        return v0;
    }

    public String getK1() {
        return k1;
    }

    public String getV1() {
        return v1;
    }

    public String getK2() {
        return k2;
    }

    public String getV2() {
        return v2;
    }

    public String getK3() {
        return k3;
    }

    public String getV3() {
        return v3;
    }

    public String getK4() {
        return k4;
    }

    public String getV4() {
        return v4;
    }

    public String getK5() {
        return k5;
    }

    public String getV5() {
        return v5;
    }

    public String getK6() {
        return k6;
    }

    public String getV6() {
        return v6;
    }

    public String getK7() {
        return k7;
    }

    public String getV7() {
        return v7;
    }

    public String getK8() {
        return k8;
    }

    public String getV8() {
        return v8;
    }

    public String getK9() {
        return k9;
    }

    public String getV9() {
        return v9;
    }

    /**
     * Returns the same UTRequestExtra object, not a copy.
     */
    public UTRequestExtra getExtraKvs() {
        return extraKvs;
    }

    /**
     * The only constructor, and package-private, so code outside this package must go through
     * builder(). The parameters are positional and mostly String, so a swapped pair such as k3 and
     * v3 still compiles; build() must list them in exactly this order.
     */
    UTRequestData(String osVersion, String sessionId, long timestamp, int eventType, String eventSubType, String eventId, String eventName, String pageUri, String tracingId, String masterId, String deviceId, String qualerixId, String qualerixDtId, String channelId, String appVersion, String appId, String k0, String v0, String k1, String v1, String k2, String v2, String k3, String v3, String k4, String v4, String k5, String v5, String k6, String v6, String k7, String v7, String k8, String v8, String k9, String v9, UTRequestExtra extraKvs) {
        this.osVersion = osVersion;
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.eventSubType = eventSubType;
        this.eventId = eventId;
        this.eventName = eventName;
        this.pageUri = pageUri;
        this.tracingId = tracingId;
        this.masterId = masterId;
        this.deviceId = deviceId;
        this.qualerixId = qualerixId;
        this.qualerixDtId = qualerixDtId;
        this.channelId = channelId;
        this.appVersion = appVersion;
        this.appId = appId;
        this.k0 = k0;
        this.v0 = v0;
        this.k1 = k1;
        this.v1 = v1;
        this.k2 = k2;
        this.v2 = v2;
        this.k3 = k3;
        this.v3 = v3;
        this.k4 = k4;
        this.v4 = v4;
        this.k5 = k5;
        this.v5 = v5;
        this.k6 = k6;
        this.v6 = v6;
        this.k7 = k7;
        this.v7 = v7;
        this.k8 = k8;
        this.v8 = v8;
        this.k9 = k9;
        this.v9 = v9;
        this.extraKvs = extraKvs;
    }

    /**
     * Each call returns a new, empty builder; builders share no state.
     */
    public static UTRequestDataBuilder builder() {
        return new UTRequestDataBuilder();
    }


    /**
     * Mutable collector whose fields mirror the entry's. Each method stores its argument and
     * returns this for chaining, and calling the same method again overwrites the earlier value.
     */
    public static class UTRequestDataBuilder {
        private String osVersion;
        private String sessionId;
        private long timestamp;
        private int eventType;
        private String eventSubType;
        private String eventId;
        private String eventName;
        private String pageUri;
        private String tracingId;
        private String masterId;
        private String deviceId;
        private String qualerixId;
        private String qualerixDtId;
        private String channelId;
        private String appVersion;
        private String appId;
        private String k0;
        private String v0;
        private String k1;
        private String v1;
        private String k2;
        private String v2;
        private String k3;
        private String v3;
        private String k4;
        private String v4;
        private String k5;
        private String v5;
        private String k6;
        private String v6;
        private String k7;
        private String v7;
        private String k8;
        private String v8;
        private String k9;
        private String v9;
        private UTRequestExtra extraKvs;

        /**
         * Package-private, so outside code gets a builder through UTRequestData.builder().
         */
        UTRequestDataBuilder() {
        }

        public UTRequestDataBuilder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public UTRequestDataBuilder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        /**
         * The factory passes System.currentTimeMillis() when it creates the builder, so the stored
         * time is when the builder was made, not when build() runs.
         */
        public UTRequestDataBuilder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * No check on the value; the factory passes 2.
         */
        public UTRequestDataBuilder eventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public UTRequestDataBuilder eventSubType(String eventSubType) {
            this.eventSubType = eventSubType;
            return this;
        }

        public UTRequestDataBuilder eventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public UTRequestDataBuilder eventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public UTRequestDataBuilder pageUri(String pageUri) {
            this.pageUri = pageUri;
            return this;
        }

        public UTRequestDataBuilder tracingId(String tracingId) {
            this.tracingId = tracingId;
            return this;
        }

        public UTRequestDataBuilder masterId(String masterId) {
            this.masterId = masterId;
            return this;
        }

        public UTRequestDataBuilder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public UTRequestDataBuilder qualerixId(String qualerixId) {
            this.qualerixId = qualerixId;
            return this;
        }

        public UTRequestDataBuilder qualerixDtId(String qualerixDtId) {
            this.qualerixDtId = qualerixDtId;
            return this;
        }

        public UTRequestDataBuilder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public UTRequestDataBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public UTRequestDataBuilder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Setting k4 alone leaves v4 null, and the built entry carries it that way; the same holds
         * for every number.
         */
        public UTRequestDataBuilder k0(String k0) {
            this.k0 = k0;
            return this;
        }

        public UTRequestDataBuilder v0(String v0) {
            this.v0 = v0;
            return this;
        }

        public UTRequestDataBuilder k1(String k1) {
            this.k1 = k1;
            return this;
        }

        public UTRequestDataBuilder v1(String v1) {
            this.v1 = v1;
            return this;
        }

        public UTRequestDataBuilder k2(String k2) {
            this.k2 = k2;
            return this;
        }

        public UTRequestDataBuilder v2(String v2) {
            this.v2 = v2;
            return this;
        }

        public UTRequestDataBuilder k3(String k3) {
            this.k3 = k3;
            return this;
        }

        public UTRequestDataBuilder v3(String v3) {
            this.v3 = v3;
            return this;
        }

        public UTRequestDataBuilder k4(String k4) {
            this.k4 = k4;
            return this;
        }

        public UTRequestDataBuilder v4(String v4) {
            this.v4 = v4;
            return this;
        }

        public UTRequestDataBuilder k5(String k5) {
            this.k5 = k5;
            return this;
        }

        public UTRequestDataBuilder v5(String v5) {
            this.v5 = v5;
            return this;
        }

        public UTRequestDataBuilder k6(String k6) {
            this.k6 = k6;
            return this;
        }

        public UTRequestDataBuilder v6(String v6) {
            this.v6 = v6;
            return this;
        }

        public UTRequestDataBuilder k7(String k7) {
            this.k7 = k7;
            return this;
        }

        public UTRequestDataBuilder v7(String v7) {
            this.v7 = v7;
            return this;
        }

        public UTRequestDataBuilder k8(String k8) {
            this.k8 = k8;
            return this;
        }

        public UTRequestDataBuilder v8(String v8) {
            this.v8 = v8;
            return this;
        }

        public UTRequestDataBuilder k9(String k9) {
            this.k9 = k9;
            return this;
        }

        public UTRequestDataBuilder v9(String v9) {
            this.v9 = v9;
            return this;
        }

        /**
         * Takes a UTRequestExtra made separately with UTRequestExtra.builder(); the reference is
         * passed through unchanged.
         */
        public UTRequestDataBuilder extraKvs(UTRequestExtra extraKvs) {
            this.extraKvs = extraKvs;
            return this;
        }

        /**
         * Creates a new UTRequestData from the current values on each call, so one builder can
         * produce several entries; every entry built this way holds the same extraKvs object.
         */
        public UTRequestData build() {
            return new UTRequestData(osVersion, sessionId, timestamp, eventType, eventSubType, eventId, eventName, pageUri, tracingId, masterId, deviceId, qualerixId, qualerixDtId, channelId, appVersion, appId, k0, v0, k1, v1, k2, v2, k3, v3, k4, v4, k5, v5, k6, v6, k7, v7, k8, v8, k9, v9, extraKvs);
        }

        @Override
        public String toString() {
            // Lists every builder field by name in declaration order; null fields print as "null",
            // and extraKvs prints through its own toString.
            return "UTRequestData.UTRequestDataBuilder(osVersion=" + this.osVersion + ", sessionId=" + this.sessionId + ", timestamp=" + this.timestamp + ", eventType=" + this.eventType + ", eventSubType=" + this.eventSubType + ", eventId=" + this.eventId + ", eventName=" + this.eventName + ", pageUri=" + this.pageUri + ", tracingId=" + this.tracingId + ", masterId=" + this.masterId + ", deviceId=" + this.deviceId + ", qualerixId=" + this.qualerixId + ", qualerixDtId=" + this.qualerixDtId + ", channelId=" + this.channelId + ", appVersion=" + this.appVersion + ", appId=" + this.appId + ", k0=" + this.k0 + ", v0=" + this.v0 + ", k1=" + this.k1 + ", v1=" + this.v1 + ", k2=" + this.k2 + ", v2=" + this.v2 + ", k3=" + this.k3 + ", v3=" + this.v3 + ", k4=" + this.k4 + ", v4=" + this.v4 + ", k5=" + this.k5 + ", v5=" + this.v5 + ", k6=" + this.k6 + ", v6=" + this.v6 + ", k7=" + this.k7 + ", v7=" + this.v7 + ", k8=" + this.k8 + ", v8=" + this.v8 + ", k9=" + this.k9 + ", v9=" + this.v9 + ", extraKvs=" + this.extraKvs + ")";
        }
    }
}
