/*
 * Describes a media event with a type, app id, version, event name and template. It can be filled
 * with setters or with a Builder that mutates one instance directly and also sets the inherited
 * from and to fields. A template can be held as a raw string or as a MediaEventTemplate object.
 */
package com.qualerix.mobile.lib.entity.event.media;

import com.google.gson.annotations.Expose;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;

public class EventMediaV3 extends RCBaseBean {
    /**
     * Preset to "Media", so every instance has this type unless setType changes it; the Builder
     * never changes it.
     */
    private String type = "Media";
    private String appid;
    private String version;
    private String event;
    /**
     * A raw string form of the template, separate from templateBean; the Builder sets only
     * templateBean, so this stays null unless setTemplate is called.
     */
    private String template;
    @Expose
    private MediaEventTemplate templateBean;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public MediaEventTemplate getTemplateBean() {
        return templateBean;
    }

    public void setTemplateBean(MediaEventTemplate templateBean) {
        this.templateBean = templateBean;
    }

    /**
     * The label "template" here prints templateBean, not the template string field.
     */
    @Override
    public String toString() {
        return "EventMediaV3{" +
                "type='" + type + '\'' +
                ", appid='" + appid + '\'' +
                ", version='" + version + '\'' +
                ", event='" + event + '\'' +
                ", template='" + templateBean + '\'' +
                '}';
    }

    /**
     * Writes straight into one EventMediaV3 created in the constructor, so each Builder yields
     * exactly one object.
     */
    public static class Builder {
        private EventMediaV3 mediaEventV3;

        public Builder() {
            mediaEventV3 = new EventMediaV3();
        }

        public Builder event(String event) {
            mediaEventV3.event = event;
            return this;
        }

        public Builder appid(String appid) {
            mediaEventV3.appid = appid;
            return this;
        }

        public Builder version(String version) {
            mediaEventV3.version = version;
            return this;
        }

        public Builder template(MediaEventTemplate template) {
            mediaEventV3.templateBean = template;
            return this;
        }

        /**
         * from and to are fields inherited from RCBaseBean, assigned directly without setters.
         */
        public Builder from(String from) {
            mediaEventV3.from = from;
            return this;
        }

        public Builder to(String to) {
            mediaEventV3.to = to;
            return this;
        }

        /**
         * Returns the same instance on every call, so calls made after build() still change the
         * event already handed out.
         */
        public EventMediaV3 build() {
            return mediaEventV3;
        }
    }

}
