/*
 * Holds a brief description of one bindable third-party device type: category name, binding type,
 * new-feature flag, H5 link, Bluetooth pairing name prefix and icon URL. The constructor is
 * package-private, so code outside this package creates instances through builder(), chains field
 * setters and calls build(). The public setters and getters then read or replace single fields
 * after construction.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * Three party device Module Information Entry
 *
 */

public class BinderBriefInfoBean extends BaseBean {
    /***智能设备类别名称*/
    private String deviceTypeName;
    /***绑定类型*/
    private String binderType;
    /***是否为新功能*/
    private boolean isNew;
    /***主页连接H5地址*/
    private String linkUrl;
    /***绑定设备蓝牙配网名称*/
    private String blePrefix;
    /***图标ｕｒｌ*/
    private String imageUrl;

    /*** 构造函数 */
    BinderBriefInfoBean(String deviceTypeName, String binderType, boolean isNew, String linkUrl, String blePrefix, String imageUrl) {
        // Stores each argument exactly as given, with no null checks, so any of the strings may be
        // null in the resulting bean.
        this.deviceTypeName = deviceTypeName;
        this.binderType = binderType;
        this.isNew = isNew;
        this.linkUrl = linkUrl;
        this.blePrefix = blePrefix;
        this.imageUrl = imageUrl;
    }

    /*** 生成建造者实例 */
    public static BinderBriefInfoBeanBuilder builder() {
        // Returns a new empty builder on every call, so separate builders never share field
        // values.
        return new BinderBriefInfoBeanBuilder();
    }

    /*** Builder，用于创建BinderBriefInfoBean示例 */
    public static class BinderBriefInfoBeanBuilder {
        /**
         * Builder fields start as null, and isNew starts as false. Any field not set before
         * build() carries that default into the bean.
         */
        private String deviceTypeName;
        private String binderType;
        private boolean isNew;
        private String linkUrl;
        private String blePrefix;
        private String imageUrl;

        /**
         * Package-private, so code in other packages can only get a builder from
         * BinderBriefInfoBean.builder().
         */
        BinderBriefInfoBeanBuilder() {
        }

        /**
         * Each builder setter stores its value and returns the same builder for chaining. Calling
         * one twice keeps the last value.
         */
        public BinderBriefInfoBean.BinderBriefInfoBeanBuilder deviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
            return this;
        }

        public BinderBriefInfoBean.BinderBriefInfoBeanBuilder binderType(String binderType) {
            this.binderType = binderType;
            return this;
        }

        public BinderBriefInfoBean.BinderBriefInfoBeanBuilder isNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        public BinderBriefInfoBean.BinderBriefInfoBeanBuilder linkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public BinderBriefInfoBean.BinderBriefInfoBeanBuilder blePrefix(String blePrefix) {
            this.blePrefix = blePrefix;
            return this;
        }

        public BinderBriefInfoBean.BinderBriefInfoBeanBuilder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public BinderBriefInfoBean build() {
            // Each call creates a separate bean from the builder's current values. One builder can
            // therefore produce several beans, and setting a field afterwards does not change
            // beans already built.
            return new BinderBriefInfoBean(deviceTypeName, binderType, isNew, linkUrl, blePrefix, imageUrl);
        }

        public String toString() {
            // Describes the builder's pending values, not a built bean, which is why the text
            // names the builder class.
            return "BinderBriefInfoBean.BinderBriefInfoBeanBuilder(deviceTypeName=" +
                    this.deviceTypeName +
                    ", binderType=" + this.binderType +
                    ", isNew=" + this.isNew +
                    ", linkUrl=" + this.linkUrl +
                    ", blePrefix=" + this.blePrefix +
                    ", imageUrl=" + this.imageUrl + ")";
        }
    }

    public void setBinderType(String binderType) {
        this.binderType = binderType;
    }

    public void setBlePrefix(String blePrefix) {
        this.blePrefix = blePrefix;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getBinderType() {
        return binderType;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getBlePrefix() {
        return blePrefix;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
