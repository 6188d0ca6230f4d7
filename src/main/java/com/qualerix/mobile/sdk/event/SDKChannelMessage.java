/*
 * An immutable channel message built with Lombok's builder. It holds the receiving and source
 * devices, the message and request ids, a topic, the text and an expiry time kept as a string.
 */
package com.qualerix.mobile.sdk.event;

import com.qualerix.mobile.lib.entity.BaseBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SDKChannelMessage extends BaseBean {
    private ChannelDeviceBean receiveDevice;
    private ChannelDeviceBean sourceDevice;
    private String messageId;
    private String reqId;
    private String topic;
    private String text;
    private String expireTime;
}
