/*
 * Forwards per-device Bluetooth commands (switching Bluetooth on and off, connecting,
 * disconnecting, querying status and refreshing devices) to RKDeviceCenter.bluetooth(), keyed by a
 * deviceId. Each method wraps the SDK callback in an IBluetoothDeviceCallback that passes the
 * success result string, or the failure code and message, through unchanged. The class holds no
 * fields, so calls do not depend on each other or on any order. The callback is not marked
 * non-null and is only dereferenced once the library invokes the adapter, so a null callback fails
 * at that point rather than at the call.
 */
package com.qualerix.mobile.sdk;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IBluetoothDeviceCallback;
import com.qualerix.mobile.sdk.callback.SDKBluetoothDeviceCallback;

public class SDKDeviceBluetoothHelper {
    /**
     * 开启蓝牙
     *
     * @param deviceId 设备 id
     * @param callback 回调
     */
    public void openBluetooth(@NonNull String deviceId, final SDKBluetoothDeviceCallback callback) {
        // The adapter relays the library's result without inspecting or translating it.
        RKDeviceCenter.bluetooth().openBluetooth(deviceId, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String result) {
                callback.onSucceed(result);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * 关闭蓝牙
     *
     * @param deviceId 设备 id
     * @param callback 回调
     */
    public void closeBluetooth(@NonNull String deviceId, final SDKBluetoothDeviceCallback callback) {
        // Same forwarding pattern as openBluetooth, only the library method differs.
        RKDeviceCenter.bluetooth().closeBluetooth(deviceId, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String result) {
                callback.onSucceed(result);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * 蓝牙连接设备
     *
     * @param deviceId      设备 id
     * @param deviceName    设备名称
     * @param deviceAddress 设备地址
     * @param callback      回调
     */
    public void connectDevice(@NonNull String deviceId, @NonNull String deviceName, @NonNull String deviceAddress, final SDKBluetoothDeviceCallback callback) {
        // All three identifiers go to connectDevices() unvalidated; the name and address pick
        // which peer the device connects to.
        RKDeviceCenter.bluetooth().connectDevices(deviceId, deviceName, deviceAddress, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String result) {
                callback.onSucceed(result);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * 断开设备
     *
     * @param deviceId 设备 id
     * @param callback 回调
     */
    public void disconnectDevice(@NonNull String deviceId, final SDKBluetoothDeviceCallback callback) {
        // Only deviceId is sent, so the library decides which connected peer is dropped.
        RKDeviceCenter.bluetooth().disconnectDevices(deviceId, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String result) {
                callback.onSucceed(result);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * 查询蓝牙状态
     *
     * @param deviceId 设备 id
     * @param callback 回调
     */
    public void queryStatus(@NonNull String deviceId, final SDKBluetoothDeviceCallback callback) {
        // The status arrives as the raw result string in onSucceed; nothing is parsed here.
        RKDeviceCenter.bluetooth().queryBluetoothStatus(deviceId, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String result) {
                callback.onSucceed(result);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * 刷新设备
     *
     * @param deviceId 设备 id
     * @param callback 回调
     */
    public void refreshDevices(@NonNull String deviceId, final SDKBluetoothDeviceCallback callback) {
        // Any refreshed device data comes back as the raw result string forwarded to the caller.
        RKDeviceCenter.bluetooth().refreshBluetoothDevices(deviceId, new IBluetoothDeviceCallback() {
            @Override
            public void onSucceed(String result) {
                callback.onSucceed(result);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
