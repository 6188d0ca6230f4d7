/*
 * Receives a Bluetooth device call's result as text, or an error code and message.
 */
package com.qualerix.mobile.sdk.callback;

public interface SDKBluetoothDeviceCallback {
    void onSucceed(String result);

    void onFailed(String errorCode, String errorMsg);
}
