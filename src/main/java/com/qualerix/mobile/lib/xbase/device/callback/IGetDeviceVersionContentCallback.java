/*
 * Delivers a device version's changelog text, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

public interface IGetDeviceVersionContentCallback {
    void onGetDeviceVersionContentSucceed(String changelog);

    void onGetDeviceVersionContentFailed(String errorCode, String errorMsg);
}
