/*
 * Receives the alarm info after an alarm operation succeeds, or an error code and message.
 */
package com.qualerix.mobile.skill.lib.callback;

import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;

public interface IOperationAlarmCallback {
    void onOperationAlarmSucceed(EventAlarmBean alarmInfo);

    void onOperationAlarmFailed(String errorCode, String errorMsg);
}
