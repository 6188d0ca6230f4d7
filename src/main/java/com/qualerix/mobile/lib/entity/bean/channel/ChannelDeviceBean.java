/*
 * Identifies a device on a channel by account, device and device type ids, created through
 * Lombok's builder.
 */
package com.qualerix.mobile.lib.entity.bean.channel;

import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.BaseBean;

import lombok.Builder;
import lombok.ToString;

@Builder
@ToString
public class ChannelDeviceBean extends BaseBean {
    private String accountId;
    private String deviceId;
    private String deviceTypeId;

    /**
     * Each getter turns a null or empty field into "", so callers never get null. For example,
     * after setDeviceId(null), getDeviceId returns "", which looks the same as an id set to "".
     */
    public String getAccountId() {
        return !TextUtils.isEmpty(accountId) ? accountId : "";
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return !TextUtils.isEmpty(deviceId) ? deviceId : "";
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceTypeId() {
        return !TextUtils.isEmpty(deviceTypeId) ? deviceTypeId : "";
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }
}
