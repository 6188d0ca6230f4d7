/*
 * Reports the wakeup id after wake-up info is saved, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.device.callback;

public interface ISaveWakeUpInfoCallBack {
    void onSuccess(String wakeupId);

    void onFailed(String errorCode, String errorMsg);
}
