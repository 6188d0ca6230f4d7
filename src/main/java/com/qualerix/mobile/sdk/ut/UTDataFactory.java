package com.qualerix.mobile.sdk.ut;

import android.os.Build;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.ut.bean.UTRequestData;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

/**
 * 埋点数据 工厂
 */

final class UTDataFactory {

    private static final int KIND_ONE = 1;
    private static final int KIND_TWO = 2;
    private static final int KIND_THREE = 3;

    /**
     * Every call creates a fresh session id and timestamp, so no two events share a session.
     * deviceId holds the phone IMEI, not the Qualerix device, and channelId holds the SDK app key.
     */
    static UTRequestData.UTRequestDataBuilder createBuilder() {
        return UTRequestData.builder()
                .osVersion(Build.VERSION.RELEASE)
                .sessionId(UUIDUtils.generateUUID())
                .timestamp(System.currentTimeMillis())
                .deviceId(SystemUtils.getIMEI())
                .channelId(QualerixMobileSDK.getAppKey())
                .masterId(RKAccountCenter.getInstance().getUserId())
                .appVersion("1.10.1")
                .appId("com.qualerix.mobile.sdk")
                .eventType(KIND_TWO);
    }

    /**
     * A null or empty deviceId returns the plain builder without qualerixId.
     */
    static UTRequestData.UTRequestDataBuilder createDeviceBuilder(String deviceId) {
        UTRequestData.UTRequestDataBuilder builder = createBuilder();
        if (TextUtils.isEmpty(deviceId)) {
            return builder;
        }
        builder.qualerixId(deviceId);
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        // qualerixDtId is set only when the device is known to RKDeviceCenter. A missing type id is
        // sent as "" rather than null.
        if (rkDevice != null) {
            String deviceTypeId = rkDevice.getDevice_type_id();
            builder.qualerixDtId(TextUtils.isEmpty(deviceTypeId) ? "" : deviceTypeId);
        }
        return builder;
    }
}
