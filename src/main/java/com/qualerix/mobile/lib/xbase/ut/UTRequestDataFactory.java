/*
 * Hands out UTRequestData builders already filled with the fields every event shares: OS version,
 * a fresh session UUID, the current time, the IMEI-based device id, a fixed channel, the logged-in
 * user id, app version, app id and event type 2. createDeviceBuilder adds a device's id to that
 * base and, when RKDeviceCenter knows the device, its type id. Callers set the event-specific
 * fields and call build() themselves.
 */
package com.qualerix.mobile.lib.xbase.ut;

import android.os.Build;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequestData;

/**
 * Description: Creates pre-filled UT request data builders.
 */

final class UTRequestDataFactory {

    private final static int TYPE_ONE = 1;
    private final static int TYPE_TWO = 2;
    private final static int TYPE_THREE = 3;

    /**
     * Every call reads the current values again, so builders made at different times differ in
     * sessionId and timestamp and pick up any change of logged-in user.
     */
    static UTRequestData.UTRequestDataBuilder createBaseBuilder() {
        return UTRequestData
                .builder()
                .osVersion(Build.VERSION.RELEASE)
                .sessionId(UUIDUtils.generateUUID())
                .timestamp(System.currentTimeMillis())
                .deviceId(SystemUtils.getIMEI())
                .channelId("Qualerix")
                .masterId(RKAccountCenter.getInstance().getUserId())
                .appVersion(AppCenter.Companion.getInfo().getVersion())
                .appId(AppCenter.Companion.getInfo().getAppId())
                .eventType(TYPE_TWO);
    }

    /**
     * A null or empty qualerixId is sent as "". qualerixDtId is set only when the device is known and
     * has a non-empty type id. Otherwise it stays unset.
     */
    static UTRequestData.UTRequestDataBuilder createDeviceBuilder(String qualerixId) {

        // Starting from the base builder means device events carry all the common fields too.
        final UTRequestData.UTRequestDataBuilder builder = createBaseBuilder();

        // 设备 id
        builder.qualerixId(TextUtils.isEmpty(qualerixId) ? "" : qualerixId);

        // 设备类型id
        RKDevice device = RKDeviceCenter.getInstance().getDevice(qualerixId);
        // The lookup uses the id exactly as passed, null or empty included, so what RKDeviceCenter
        // returns for such ids decides this branch.
        if (device != null && !TextUtils.isEmpty(device.getDevice_type_id())) {
            String qualerixDtId = device.getDevice_type_id();
            builder.qualerixDtId(TextUtils.isEmpty(qualerixDtId) ? "" : qualerixDtId);
        }

        return builder;
    }
}
