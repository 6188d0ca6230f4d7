/*
 * Exposes a device's cloud-stored alarms by forwarding each request to RKSkillManager.alarmCloud()
 * and adapting the IOperationAlarmCallback results to the SDK callbacks. Unlike the device helper,
 * it holds no state and uses no EventBus or timeout. Each call's result arrives only through the
 * callback created for that call. The two private converters translate between SDKAlarm and
 * AlarmContentBean using alarmId and the topic fields instead of id and ext.
 */
package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.qualerix.mobile.sdk.callback.SDKGetAlarmListCallback;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;
import com.qualerix.mobile.skill.lib.RKSkillManager;
import com.qualerix.mobile.skill.lib.callback.IOperationAlarmCallback;

import java.util.ArrayList;
import java.util.List;

public class SDKSkillCloudAlarmHelper {

    /**
     * 获取在线闹钟列表
     */
    public void getList(String deviceId, SDKGetAlarmListCallback callback){
        RKSkillManager.alarmCloud().getAlarmList(deviceId, new IOperationAlarmCallback() {
            @Override
            public void onOperationAlarmSucceed(EventAlarmBean alarmInfo) {
                // A null event or an empty list is reported as onSucceed(null) rather than an
                // empty list, so callers must check for null. A reply with one alarm gives a list
                // of size one.
                if (alarmInfo == null || CollectionUtils.isEmpty(alarmInfo.getAlarmList())){
                    callback.onSucceed(null);
                }else {
                    List<SDKAlarm> alarmList = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(alarmInfo.getAlarmList())) {
                        for (AlarmContentBean alarmContent : alarmInfo.getAlarmList()) {
                            // Null entries in the reply are kept as null elements, because
                            // alarmToSDKAlarm returns null for them.
                            alarmList.add(alarmToSDKAlarm(alarmContent));
                        }
                    }
                    callback.onSucceed(alarmList);
                }
            }

            @Override
            public void onOperationAlarmFailed(String errorCode, String errorMsg) {
                // The error code and message are passed through unchanged.
                callback.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 添加闹钟
     */
    public void addAlarm(String deviceId, SDKAlarm sdkAlarm, SDKOperateAlarmCallback callback){
        // A null sdkAlarm converts to a null bean, which is still handed to alarmCloud().add.
        AlarmContentBean alarmContentBean = sdkAlarmToAlarm(sdkAlarm);
        RKSkillManager.alarmCloud().add(deviceId, alarmContentBean, new IOperationAlarmCallback() {
            @Override
            public void onOperationAlarmSucceed(EventAlarmBean alarmInfo) {
                Logger.d("add cloud alarm success");
                // The returned EventAlarmBean is ignored, so success carries no data back to the
                // caller.
                callback.onSucceed();
            }

            @Override
            public void onOperationAlarmFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 更新闹钟
     */
    public void updateAlarm(String deviceId, SDKAlarm sdkAlarm, SDKOperateAlarmCallback callback){
        // Only the new alarm is sent; the device helper's update sends both the old and the new
        // alarm.
        AlarmContentBean alarmContentBean = sdkAlarmToAlarm(sdkAlarm);
        RKSkillManager.alarmCloud().updateAlarm(deviceId, alarmContentBean, new IOperationAlarmCallback() {
            @Override
            public void onOperationAlarmSucceed(EventAlarmBean alarmInfo) {
                callback.onSucceed();
            }

            @Override
            public void onOperationAlarmFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 删除闹钟
     */
    public void deleteAlarm(String deviceId, String alarmId, SDKOperateAlarmCallback callback) {
        // Deletion needs only the alarm's id string, not a full SDKAlarm.
        RKSkillManager.alarmCloud().deleteAlarm(deviceId, alarmId, new IOperationAlarmCallback() {
            @Override
            public void onOperationAlarmSucceed(EventAlarmBean alarmInfo) {
                callback.onSucceed();
            }

            @Override
            public void onOperationAlarmFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * Maps alarmId, the time fields, the repeat type, date as repeatText, content and both topic
     * fields; ext is not copied here.
     */
    private SDKAlarm alarmToSDKAlarm(AlarmContentBean alarmContent) {
        if (alarmContent == null) {
            return null;
        }
        return SDKAlarm.builder()
            .alarmId(alarmContent.getAlarmId())
            .year(alarmContent.getYear())
            .month(alarmContent.getMonth())
            .day(alarmContent.getDay())
            .hour(alarmContent.getHour())
            .minute(alarmContent.getMinute())
            .repeatType(alarmContent.getRepeatType())
            .repeatText(alarmContent.getDate())
            .content(alarmContent.getContent())
            .topicId(alarmContent.getTopicId())
            .topicName(alarmContent.getTopicName())
            .build();
    }

    /**
     * Reverse mapping: repeatText becomes date, and the repeat type and topic fields are set
     * through the builder.
     */
    private AlarmContentBean sdkAlarmToAlarm(SDKAlarm alarm) {
        if (alarm == null) {
            return null;
        }

        return AlarmContentBean.builder()
            .alarmId(alarm.getAlarmId())
            .year(alarm.getYear())
            .month(alarm.getMonth())
            .day(alarm.getDay())
            .hour(alarm.getHour())
            .minute(alarm.getMinute())
            .date(alarm.getRepeatText())
            .repeatType(alarm.getRepeatType())
            .topicId(alarm.getTopicId())
            .topicName(alarm.getTopicName())
            .build();
    }
}
