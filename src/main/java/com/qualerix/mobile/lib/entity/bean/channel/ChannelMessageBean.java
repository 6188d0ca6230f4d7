/*
 * Carries a channel message between a source and a receiving ChannelDeviceBean, with topic, text,
 * message id, request id and expiry string, built by Lombok and read through hand-written getters.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Setter;
import lombok.ToString;

@Builder
@ToString
@Setter
public class ChannelMessageBean extends BaseBean{
    private ChannelDeviceBean reviceDevice;
    private ChannelDeviceBean sourceDevice;
    private String topic;
    private String text;
    private String messageId;
    private String reqId;
    private String expireTime;

    /**
     * With no receiver set, this returns a new empty ChannelDeviceBean on every call: its ids read
     * as "", but changes made to it are not stored in this message.
     */
    public ChannelDeviceBean getReviceDevice() {
        return reviceDevice != null ? reviceDevice  : ChannelDeviceBean.builder().build();
    }

    public ChannelDeviceBean getSourceDevice() {
        return sourceDevice != null ? sourceDevice : ChannelDeviceBean.builder().build();
    }

    public String getTopic() {
        return topic;
    }

    public String getText() {
        return text;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getReqId() {
        return reqId;
    }

    public String getExpireTime() {
        return expireTime;
    }

}
