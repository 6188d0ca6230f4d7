/*
 * Reports that a custom info update worked, or its error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

public interface IUpdateCustomInfoCallback {
    void onUpdateSucceed();

    void onUpdateFailed(String errorCode, String errorMsg);
}
