/*
 * Holds one feedback submission: its type, its content, and text describing the account, device,
 * app and phone. Instances can come from the public constructors, or from builder() with chained
 * field calls ending in build(). Setters can also fill a no-arg instance one field at a time.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * 反馈的数据结构
 */

public class FeedbackModel extends BaseBean {
    /***反馈类型*/
    private String type;
    /***反馈的内容*/
    private String content;
    /***用户的信息*/
    private String accountInfo;
    /***设备信息*/
    private String deviceInfo;
    /***APP信息*/
    private String appInfo;
    /***手机信息*/
    private String phoneInfo;

    public void setAccountInfo(String accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each call returns a new builder with every field null.
     */
    public static FeedbackModelBuilder builder() {
        return new FeedbackModelBuilder();
    }

    /**
     * Leaves every field null; values are then set through the setters.
     */
    public FeedbackModel() {
    }

    /**
     * Parameter order is type, content, accountInfo, deviceInfo, appInfo, phoneInfo. All six are
     * Strings, so swapped arguments still compile, and the build() method below relies on this
     * order.
     */
    public FeedbackModel(String type, String content, String accountInfo, String deviceInfo, String appInfo, String phoneInfo) {
        this.type = type;
        this.content = content;
        this.accountInfo = accountInfo;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
        this.phoneInfo = phoneInfo;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }

    public static class FeedbackModelBuilder {
        private String type;
        private String content;
        private String accountInfo;
        private String deviceInfo;
        private String appInfo;
        private String phoneInfo;

        /**
         * Package-private, so code in other packages obtains a builder only through
         * FeedbackModel.builder().
         */
        FeedbackModelBuilder() {
        }

        /**
         * Builder setters store the value and return this builder for chaining. A field set twice
         * keeps its last value.
         */
        public FeedbackModel.FeedbackModelBuilder type(String type) {
            this.type = type;
            return this;
        }

        public FeedbackModel build() {
            // Each call creates a new FeedbackModel from the current values, so the builder can be
            // reused. Fields never set stay null.
            return new FeedbackModel(type, content, accountInfo, deviceInfo, appInfo, phoneInfo);
        }

        public FeedbackModel.FeedbackModelBuilder content(String content) {
            this.content = content;
            return this;
        }

        public FeedbackModel.FeedbackModelBuilder accountInfo(String accountInfo) {
            this.accountInfo = accountInfo;
            return this;
        }

        public FeedbackModel.FeedbackModelBuilder deviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public FeedbackModel.FeedbackModelBuilder appInfo(String appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public FeedbackModel.FeedbackModelBuilder phoneInfo(String phoneInfo) {
            this.phoneInfo = phoneInfo;
            return this;
        }

        public String toString() {
            // Lists the builder's pending values, so it can show what build() would produce before
            // calling it.
            return "FeedbackModel.FeedbackModelBuilder(type=" + this.type + ", content=" + this.content + ", accountInfo=" + this.accountInfo + ", deviceInfo=" + this.deviceInfo + ", appInfo=" + this.appInfo + ", phoneInfo=" + this.phoneInfo + ")";
        }
    }
}
