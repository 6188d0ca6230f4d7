/*
 * Filters incoming channel messages by sender. checkMsg accepts a message only when it has a
 * non-empty topic and a source device whose non-empty ID equals the expected one.
 * isCurrentDeviceMsg compares a sender ID with the ID of the current device held by
 * RKDeviceCenter. Every rejection is logged with its reason and returns false.
 */
package com.qualerix.mobile.lib.xbase.util;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

public class ChannelMsgUtil {

    public static boolean checkMsg(ChannelMessageBean msg, String filterFromDevice) {
        if (msg == null) {
            return false;
        }
        String topic = msg.getTopic();
        // 瞎data 都不要
        if (TextUtils.isEmpty(topic)) {
            Logger.e("onGetAlienInfo topic is empty ");
            return false;
        }
        ChannelDeviceBean sourceDevice = msg.getSourceDevice();
        if (sourceDevice == null) {
            Logger.e("source device is null msg ignore");
            return false;
        }

        String from = sourceDevice.getDeviceId();
        if (TextUtils.isEmpty(from)) {
            Logger.e("from is empty msg ignore");
            return false;
        }

        // from is known to be non-empty here, so a null or empty filterFromDevice never matches
        // and the message is always rejected.
        if (!from.equals(filterFromDevice)) {
            Logger.e("this msg is from=" + from + " filterFromDevice=" + filterFromDevice);
            return false;
        }

        return true;
    }

    public static boolean isCurrentDeviceMsg(String from) {
        if (TextUtils.isEmpty(from)) {
            Logger.e("msg from is null ");
            return false;
        }
        // Reads the current device on every call, so the result follows whichever device
        // RKDeviceCenter holds at that moment.
        RKDevice current = RKDeviceCenter.getInstance().getCurrentDevice();
        if (current == null) {
            Logger.e("currentDevice is null");
            return false;
        }
        String currentQualerixId = current.getId();
        // Returns true only for an exact, case-sensitive match with a non-empty current device ID.
        if (!TextUtils.isEmpty(currentQualerixId) && currentQualerixId.equals(from)) {
            return true;
        }
        Logger.e("currentDeviceId=" + currentQualerixId + " msg FromId=" + from);
        return false;
    }
}
