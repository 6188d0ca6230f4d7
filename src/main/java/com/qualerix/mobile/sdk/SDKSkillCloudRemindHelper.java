/*
 * Lists and deletes a device's cloud reminders through RKSkillManager.remindCloud(). Each
 * IOperationRemindCallback result is turned into a call on the SDK callback passed with that
 * request, and no state is shared between calls. Reminders travel as AlarmContentBean objects,
 * which remindToSDKRemind turns into SDKRemind objects keyed by alarmId.
 */
package com.qualerix.mobile.sdk;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.MapUtils;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.sdk.bean.SDKRemind;
import com.qualerix.mobile.sdk.callback.SDKGetRemindListCallback;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;
import com.qualerix.mobile.skill.lib.RKSkillManager;
import com.qualerix.mobile.skill.lib.callback.IOperationRemindCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SDKSkillCloudRemindHelper {

    /**
     * 获取云端提醒列表信息
     */
    public void getList(String deviceId, SDKGetRemindListCallback callback){
        RKSkillManager.remindCloud().getRemindList(deviceId, new IOperationRemindCallback() {
            @Override
            public void onOperationRemindSucceed(EventRemindBean remindBean) {
                // Same convention as the cloud alarm list: a null event or an empty remind list is
                // reported as onSucceed(null), and a non-empty one as a list of converted
                // reminders in reply order.
                if (remindBean == null || CollectionUtils.isEmpty(remindBean.getRemindList())){
                    callback.onSucceed(null);
                }else {
                    List<SDKRemind> remindList = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(remindBean.getRemindList())) {
                        for (AlarmContentBean alarmContent : remindBean.getRemindList()) {
                            // A null entry in the reply stays a null element, because
                            // remindToSDKRemind returns null for it.
                            remindList.add(remindToSDKRemind(alarmContent));
                        }
                    }
                    callback.onSucceed(remindList);
                }
            }

            @Override
            public void onOperationRemindFailed(String errorCode, String errorMsg) {
                // Failures forward the error code and message unchanged.
                callback.onFailed(errorCode,errorMsg);
            }
        });
    }

    /**
     * 删除提醒
     */
    public void deleteRemind(String deviceId, String remindId, SDKOperateAlarmCallback callback) {
        // Only the reminder id is sent, and the event passed to onOperationRemindSucceed is
        // ignored.
        RKSkillManager.remindCloud().deleteRemind(deviceId, remindId, new IOperationRemindCallback() {
            @Override
            public void onOperationRemindSucceed(EventRemindBean remindBean) {
                callback.onSucceed();
            }

            @Override
            public void onOperationRemindFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode,errorMsg);
            }
        });
    }


    /**
     * Copies alarmId, the time fields, the repeat type, date as repeatText and content. When
     * MapUtils reports ext empty, a new HashMap replaces it, so that case gives a non-null ext.
     */
    private SDKRemind remindToSDKRemind(AlarmContentBean alarmContent) {
        if (alarmContent == null) {
            return null;
        }

        return SDKRemind.builder()
            .alarmId(alarmContent.getAlarmId())
            .year(alarmContent.getYear())
            .month(alarmContent.getMonth())
            .day(alarmContent.getDay())
            .hour(alarmContent.getHour())
            .minute(alarmContent.getMinute())
            .repeatType(alarmContent.getRepeatType())
            .repeatText(alarmContent.getDate())
            .content(alarmContent.getContent())
            .ext(MapUtils.isNotEmpty(alarmContent.getExt()) ? alarmContent.getExt() : new HashMap<>())
            .build();
    }

    /**
     * Reverse mapping into an AlarmContentBean with the same ext substitution; the repeat type is
     * applied with a setter after the builder.
     */
    private AlarmContentBean sdkRemindToRemind(SDKRemind remind) {
        if (remind == null) {
            return null;
        }

        AlarmContentBean alarmContent = AlarmContentBean.builder()
            .alarmId(remind.getAlarmId())
            .year(remind.getYear())
            .month(remind.getMonth())
            .day(remind.getDay())
            .hour(remind.getHour())
            .minute(remind.getMinute())
            .date(remind.getRepeatText())
            .content(remind.getContent())
            .ext(MapUtils.isNotEmpty(remind.getExt()) ? remind.getExt() : new HashMap<>())
            .build();

        alarmContent.setRepeatType(remind.getRepeatType());
        return alarmContent;
    }

}
