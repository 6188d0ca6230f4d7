/*
 * Sends Bluetooth control commands to a device by publishing small JSON intent messages on the
 * "event" topic through the ChannelCenter singleton. Each public method fills INTENT_FORMAT, or
 * SLOTS_FORMAT when a target device is named, and builds a ChannelPublishBean with the device id.
 * It publishes that bean and maps the publish result onto an IBluetoothDeviceCallback. Success is
 * reported as the string "true" and failure as code "-1" with a fixed message, and no reply from
 * the device is read here. The helper keeps no mutable state, so the methods can be called in any
 * order.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IBluetoothDeviceCallback;

public class BluetoothChannelHelper {

    /**
     * Inserted as the first argument of both templates, so every message from this helper carries
     * the same appId.
     */
    private static final String APP_ID = "YOUR_BLUETOOTH_APP_ID";
    /**
     * Positional template where %1$s is the appId and %2$s the intent name; for example,
     * openBluetooth fills it with APP_ID and "bluetooth_broadcast".
     */
    private static final String INTENT_FORMAT = "{ \"appId\":\"%1$s\",\"intent\":\"%2$s\"}";
    /**
     * Extends the intent template with a slots object whose deviceName and deviceAddress values
     * come from %3$s and %4$s, each tagged with a matching type.
     */
    private static final String SLOTS_FORMAT = "{ \"appId\":\"%1$s\",\"intent\":\"%2$s\",\"slots\":{ \"deviceName\":{\"type\":\"deviceName\",\"value\":\"%3$s\"},\"deviceAddress\":{\"type\":\"deviceAddress\",\"value\":\"%4$s\"}}}";

    /**
     * Package-private, so instances can only be created by code in this package.
     */
    BluetoothChannelHelper() {
    }

    /**
     * 开启蓝牙
     */
    public void openBluetooth(@NonNull String deviceId, final IBluetoothDeviceCallback callback) {
        Logger.d("Start to open bluetooth for MQTT.");
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(String.format(INTENT_FORMAT, APP_ID, "bluetooth_broadcast"))
                .msgTopic("event")
                .build();
        // The publish completes asynchronously, and the callback is dereferenced in both branches
        // without a null check, so callers must pass one.
        ChannelCenter.getInstance().publish(publishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send open bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send open bluetooth failed.");
                callback.onFailed("-1", "打开蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 关闭蓝牙
     */
    public void closeBluetooth(@NonNull String deviceId, final IBluetoothDeviceCallback callback) {
        // Same flow as openBluetooth with intent bluetooth_disconnect, except that nothing is
        // logged before the publish.
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(String.format(INTENT_FORMAT, APP_ID, "bluetooth_disconnect"))
                .msgTopic("event")
                .build();
        ChannelCenter.getInstance().publish(publishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 连接指定的蓝牙设备
     */
    public void connectDevices(@NonNull String deviceId, String deviceName, String deviceAddress, final IBluetoothDeviceCallback callback) {
        // TextUtils.isEmpty treats null and "" alike, so a missing name or address fails at once
        // with code "-1" and nothing is published.
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceAddress)) {
            Logger.e("parameter can't be Null.");
            callback.onFailed("-1", "parameter info can't be Null");
            return;
        }

        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(String.format(SLOTS_FORMAT, APP_ID, "connect_devices", deviceName, deviceAddress))
                .msgTopic("event")
                .build();
        ChannelCenter.getInstance().publish(publishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 断开指定的蓝牙连接
     */
    public void disconnectDevices(@NonNull String deviceId, final IBluetoothDeviceCallback callback) {
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(String.format(INTENT_FORMAT, APP_ID, "disconnect_devices"))
                .msgTopic("event")
                .build();
        ChannelCenter.getInstance().publish(publishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 查询蓝牙状态
     */
    public void queryBluetoothStatus(@NonNull String deviceId, final IBluetoothDeviceCallback callback) {
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(String.format(INTENT_FORMAT, APP_ID, "bluetooth_status"))
                .msgTopic("event")
                .build();
        // The callback only learns whether the query was published: onSucceed always passes
        // "true", so the status value itself is not read here.
        ChannelCenter.getInstance().publish(publishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }

    /**
     * 发现周边蓝牙设备信息
     */
    public void refreshBluetoothDevices(@NonNull String deviceId, final IBluetoothDeviceCallback callback) {
        Logger.d("Start to refresh bluetooth devices to MQTT.");
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(String.format(INTENT_FORMAT, APP_ID, "bluetooth_discovery"))
                .msgTopic("event")
                .build();
        ChannelCenter.getInstance().publish(publishBean, new IChannelPublishCallback() {
            @Override
            public void onSucceed() {
                Logger.d("Send close bluetooth succeed.");
                callback.onSucceed("true");
            }

            @Override
            public void onFailed() {
                Logger.w("Send close bluetooth failed.");
                callback.onFailed("-1", "关闭蓝牙失败，请稍候重试");
            }
        });
    }
}
