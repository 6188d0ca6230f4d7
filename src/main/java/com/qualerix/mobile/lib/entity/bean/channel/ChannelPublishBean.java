/*
 * Describes a message to publish to a device, built by Lombok; isInvalid and isValid check the
 * fields needed to send it.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.Setter;

@Builder
@Setter
public class ChannelPublishBean extends BaseBean {
    private String deviceTypeId;
    private String deviceId;
    private String msgTopic;
    private String msgText;

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMsgTopic() {
        return msgTopic;
    }

    public String getMsgText() {
        return msgText;
    }

    /**
     * Only deviceId and msgTopic are checked. For example, deviceId "d1" with an empty msgTopic is
     * invalid, while deviceTypeId and msgText may be null.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(msgTopic);
    }

    public boolean isValid() {
        return !isInvalid();
    }
}
