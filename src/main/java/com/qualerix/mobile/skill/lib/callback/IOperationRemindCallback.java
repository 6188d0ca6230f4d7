/*
 * Receives the reminder info after a reminder operation succeeds, or an error code and message.
 */
package com.qualerix.mobile.skill.lib.callback;

import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;

public interface IOperationRemindCallback {
    void onOperationRemindSucceed(EventRemindBean remindBean);

    void onOperationRemindFailed(String errorCode, String errorMsg);
}
