/*
 * Receives the fetched alarm topics, or an error code and message when the request fails.
 */
package com.qualerix.mobile.skill.lib.callback;

import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmTopic;
import java.util.List;

public interface IGetAlarmTopicCallback {
    void onGetAlarmTopicSucceed(List<AlarmTopic> alarmTopicList);

    void onGetAlarmTopicFailed(String errorCode, String errorMsg);
}
