package com.qualerix.mobile.lib.entity.bean.media.cloud.template;

import com.qualerix.mobile.lib.entity.bean.media.cloud.ButtonsBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaPlayControlInfo;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;

import java.util.List;

public class MediaEventTemplate extends RCBaseBean {

    private String style;
    /**
     * The list reference is stored and returned as given, so later changes the caller makes to
     * that list appear in this template.
     */
    private List<ButtonsBean> titleButtons;
    private MediaItem item;
    private MediaPlayControlInfo controlInfo;
    private MediaHomeCopyrightTemplate copyright;

    public void setControlInfo(MediaPlayControlInfo controlInfo) {
        this.controlInfo = controlInfo;
    }

    public void setCopyright(MediaHomeCopyrightTemplate copyright) {
        this.copyright = copyright;
    }

    public void setItem(MediaItem item) {
        this.item = item;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTitleButtons(List<ButtonsBean> titleButtons) {
        this.titleButtons = titleButtons;
    }

    public String getStyle() {
        return style;
    }

    public List<ButtonsBean> getTitleButtons() {
        return titleButtons;
    }

    public MediaItem getItem() {
        return item;
    }

    public MediaPlayControlInfo getControlInfo() {
        return controlInfo;
    }

    public MediaHomeCopyrightTemplate getCopyright() {
        return copyright;
    }

    /**
     * Holds one instance made in the constructor; each method writes into it and returns this, so
     * calls can be chained.
     */
    public static class Builder {

        private MediaEventTemplate mediaPlayV3Data;

        public Builder() {
            mediaPlayV3Data = new MediaEventTemplate();
        }

        public Builder style(String style) {
            mediaPlayV3Data.style = style;
            return this;
        }

        public Builder titleButtons(List<ButtonsBean> titleButtons) {
            mediaPlayV3Data.titleButtons = titleButtons;
            return this;
        }

        public Builder mediaItem(MediaItem item) {
            mediaPlayV3Data.item = item;
            return this;
        }

        public Builder mediaPlayControl(MediaPlayControlInfo control) {
            mediaPlayV3Data.controlInfo = control;
            return this;
        }

        /**
         * Returns that same instance, not a copy. Calling build twice yields one object, and
         * builder calls made afterwards still change the object already handed out.
         */
        public MediaEventTemplate build() {
            return mediaPlayV3Data;
        }

    }
}
