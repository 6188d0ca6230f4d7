/*
 * Result of a Bluetooth device call: a result string, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

public interface IBluetoothDeviceCallback {
    void onSucceed(String result);

    void onFailed(String errorCode, String errorMsg);
}
