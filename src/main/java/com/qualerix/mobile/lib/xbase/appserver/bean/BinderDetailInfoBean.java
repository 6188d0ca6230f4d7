/*
 * Describes one third-party device type in full. It holds the same brief fields as
 * BinderBriefInfoBean, plus the supported categories, the guide steps, the ordered pairing
 * progress entries and the error handling entries. Instances outside this package come from
 * builder(), because the constructor is package-private. After building, single fields can be
 * replaced through the setters. Nested beans and lists are held by reference throughout, from
 * builder to bean to getter.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

/**
 * 三方设备详细说明文件
 * 三方支持品类、设备引导步骤、配网进度、设备配网异常处理方法
 *
 */

public class BinderDetailInfoBean extends BaseBean {
    /***绑定类型*/
    private String type;
    /***智能设备类别名称*/
    private String deviceTypeName;
    /***是否为新功能*/
    private boolean isNew;
    /***主页连接H5地址*/
    private String linkUrl;
    /***绑定设备蓝牙配网名称*/
    private String blePrefix;
    /***图标ｕｒｌ*/
    private String imageUrl;
    /***三方支持品类*/
    private SupportBean support;
    /***设备引导步骤*/
    private GuideBean guide;
    /***配网进度*/
    private List<ProgressesBean> progresses;
    /***设备配网异常处理方法*/
    private List<ErrorsBean> errors;

    /*** 构造函数 */
    BinderDetailInfoBean(String type, String deviceTypeName, boolean isNew, String linkUrl,
                         String blePrefix, String imageUrl, SupportBean support, GuideBean guide,
                         List<ProgressesBean> progresses, List<ErrorsBean> errors) {
        // Assigns every argument directly. The lists and nested beans are kept as the caller's own
        // objects, not copies, and nulls are accepted.
        this.type = type;
        this.deviceTypeName = deviceTypeName;
        this.isNew = isNew;
        this.linkUrl = linkUrl;
        this.blePrefix = blePrefix;
        this.imageUrl = imageUrl;
        this.support = support;
        this.guide = guide;
        this.progresses = progresses;
        this.errors = errors;
    }

    /*** 生成建造者实例 */
    public static BinderDetailInfoBeanBuilder builder() {
        // Returns a new builder each time, so two builders never share pending values.
        return new BinderDetailInfoBeanBuilder();
    }

    /*** Builder，用于创建BinderDetailInfoBean示例 */
    public static class BinderDetailInfoBeanBuilder {
        /**
         * Unset fields stay null, and isNew stays false. build() passes those defaults straight
         * into the bean.
         */
        private String type;
        private String deviceTypeName;
        private boolean isNew;
        private String linkUrl;
        private String blePrefix;
        private String imageUrl;
        private SupportBean support;
        private GuideBean guide;
        private List<ProgressesBean> progresses;
        private List<ErrorsBean> errors;

        /**
         * Package-private, so callers in other packages must go through
         * BinderDetailInfoBean.builder().
         */
        BinderDetailInfoBeanBuilder() {
        }

        /**
         * Every builder setter stores one value and returns this builder. Their order in the
         * source has no effect; only the last value set for each field is used.
         */
        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder guide(GuideBean guide) {
            this.guide = guide;
            return this;
        }

        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder support(SupportBean support) {
            this.support = support;
            return this;
        }

        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * Keeps the caller's list reference itself. Adding to that list later also changes every
         * bean built from this builder.
         */
        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder progresses(List<ProgressesBean> progresses) {
            this.progresses = progresses;
            return this;
        }

        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder isNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        public BinderDetailInfoBean build() {
            // The argument order must match the constructor's parameter order exactly. Several
            // parameters are Strings, so swapping two of them, such as linkUrl and imageUrl, would
            // still compile.
            return new BinderDetailInfoBean(type, deviceTypeName, isNew, linkUrl, blePrefix, imageUrl, support, guide, progresses, errors);
        }

        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder deviceTypeName(String deviceTypeName) {
            this.deviceTypeName = deviceTypeName;
            return this;
        }

        /**
         * Like progresses, this stores the list reference without copying it.
         */
        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder errors(List<ErrorsBean> errors) {
            this.errors = errors;
            return this;
        }

        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder linkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder blePrefix(String blePrefix) {
            this.blePrefix = blePrefix;
            return this;
        }

        public BinderDetailInfoBean.BinderDetailInfoBeanBuilder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public String toString() {
            // Nested values are printed through their own toString, so the output for support,
            // guide and the list elements depends on those classes.
            return "BinderDetailInfoBean.BinderDetailInfoBeanBuilder(type=" +
                    this.type +
                    ", deviceTypeName=" + this.deviceTypeName +
                    ", isNew=" + this.isNew +
                    ", linkUrl=" + this.linkUrl +
                    ", blePrefix=" + this.blePrefix +
                    ", imageUrl=" + this.imageUrl +
                    ", support=" + this.support +
                    ", guide=" + this.guide +
                    ", progresses=" + this.progresses +
                    ", errors=" + this.errors + ")";
        }
    }

    public void setBlePrefix(String blePrefix) {
        this.blePrefix = blePrefix;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    /**
     * Replaces the list reference. The bean then reflects any later changes the caller makes to
     * that list.
     */
    public void setErrors(List<ErrorsBean> errors) {
        this.errors = errors;
    }

    public void setGuide(GuideBean guide) {
        this.guide = guide;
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

    public void setProgresses(List<ProgressesBean> progresses) {
        this.progresses = progresses;
    }

    public void setSupport(SupportBean support) {
        this.support = support;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the binding type set through the builder's type() or setType, which may be null.
     */
    public String getType() {
        return type;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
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

    public SupportBean getSupport() {
        return support;
    }

    public GuideBean getGuide() {
        return guide;
    }

    /**
     * Returns the stored list itself, which may be null. Modifying the returned list modifies this
     * bean.
     */
    public List<ProgressesBean> getProgresses() {
        return progresses;
    }

    public List<ErrorsBean> getErrors() {
        return errors;
    }
}
