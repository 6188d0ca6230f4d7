/*
 * Describes one navigation entry on a device card: its name, type, icon address and link address,
 * plus two flags (needOnline and showDot). Instances come from builder(), which collects values in
 * its own fields and creates a new object on each build call, or from the package-private
 * constructor. Setters allow later changes to a built action.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.mobile.lib.entity.BaseBean;

public class DeviceCardAction extends BaseBean {

    //卡片导航item名字
    private String name;

    //卡片导航类型
    private String type;

    //卡片导航icon地址
    private String iconUrl;

    //卡片导航跳转的链接地址
    private String linkedUrl;

    private boolean needOnline;

    private boolean showDot;

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedOnline(boolean needOnline) {
        this.needOnline = needOnline;
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Package-private, so code outside this package creates instances through builder().
     */
    DeviceCardAction(String name, String type, String iconUrl, String linkedUrl, boolean needOnline, boolean showDot){
        this.name = name;
        this.type = type;
        this.iconUrl = iconUrl;
        this.linkedUrl = linkedUrl;
        this.needOnline = needOnline;
        this.showDot = showDot;
    }

    public static Builder builder(){
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public boolean isNeedOnline() {
        return needOnline;
    }

    public boolean isShowDot() {
        return showDot;
    }

    /**
     * Builder fields that are never set stay null or false. Because build creates a new
     * DeviceCardAction each time, one builder can produce several independent actions, and later
     * setter calls do not affect actions already built.
     */
    public static class Builder{
        private String name;
        private String type;
        private String iconUrl;
        private String linkedUrl;
        private boolean needOnline;
        private boolean showDot;

        Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder needOnline(boolean needOnline) {
            this.needOnline = needOnline;
            return this;
        }

        public DeviceCardAction build() {
            return new DeviceCardAction(name, type, iconUrl, linkedUrl, needOnline, showDot);
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder showDot(boolean showDot) {
            this.showDot = showDot;
            return this;
        }

        public Builder iconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder linkedUrl(String linkedUrl) {
            this.linkedUrl = linkedUrl;
            return this;
        }

        /**
         * Shows the values collected so far, not a built action.
         */
        @Override
        public String toString() {
            return "DeviceCardAction.DeviceCardActionBuilder(name=" + this.name + ", type=" + this.type + ", iconUrl=" + this.iconUrl + ", linkedUrl=" + this.linkedUrl + ", needOnline=" + this.needOnline + ", showDot=" + this.showDot + ")";
        }
    }
}
