/*
 * Holds a wake-up notification payload made of an action, a type and a list of wake-up sound
 * entries. Instances are created through builder(). Its nested builder collects the three values
 * and passes them to the package-private constructor in build(). The setters can still change them
 * afterwards.
 */
package com.qualerix.mobile.lib.entity.bean.device.customv2;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

public class NotifyWakeupV2Bean extends BaseBean {
    private String action;

    private String type;

    private List<WakeUpSoundBeanV2> wakeupSoundEffects;

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWakeupSoundEffects(List<WakeUpSoundBeanV2> wakeupSoundEffects) {
        this.wakeupSoundEffects = wakeupSoundEffects;
    }

    /**
     * Package-private, so code outside this package reaches it only through the builder; the
     * arguments are stored as given, null included.
     */
    NotifyWakeupV2Bean(String action, String type, List<WakeUpSoundBeanV2> wakeupSoundEffects){
        this.action = action;
        this.type = type;
        this.wakeupSoundEffects = wakeupSoundEffects;
    }

    public static NotifyWakeupV2BeanBuilder builder() {
        return new NotifyWakeupV2BeanBuilder();
    }

    public String getAction() {
        return this.action;
    }

    public String getType() {
        return this.type;
    }

    public List<WakeUpSoundBeanV2> getWakeupSoundEffects() {
        return this.wakeupSoundEffects;
    }

    /**
     * Fields left unset stay null, and setter order does not matter. Each build() call creates a
     * new bean from the current values, so one builder can produce several beans.
     */
    public static class NotifyWakeupV2BeanBuilder {
        private String action;
        private String type;
        private List<WakeUpSoundBeanV2> wakeupSoundEffects;

        NotifyWakeupV2BeanBuilder() {
        }

        public NotifyWakeupV2BeanBuilder action(String action) {
            this.action = action;
            return this;
        }

        public NotifyWakeupV2BeanBuilder wakeupSoundEffects(List<WakeUpSoundBeanV2> wakeupSoundEffects) {
            this.wakeupSoundEffects = wakeupSoundEffects;
            return this;
        }

        public NotifyWakeupV2Bean build() {
            return new NotifyWakeupV2Bean(action, type, wakeupSoundEffects);
        }

        public NotifyWakeupV2BeanBuilder type(String type) {
            this.type = type;
            return this;
        }

        @Override
        public String toString() {
            // Shows the builder's pending values, not those of any bean already built from it.
            return "NotifyWakeupV2Bean.NotifyWakeupV2BeanBuilder(action=" + this.action + ", type=" + this.type + ", wakeupSoundEffects=" + this.wakeupSoundEffects + ")";
        }
    }
}
