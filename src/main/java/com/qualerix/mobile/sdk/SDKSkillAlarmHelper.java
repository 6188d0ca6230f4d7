/*
 * Wraps the device-side alarm skill for SDK callers. List requests go out through
 * RKSkillManager.alarmNative(), and the answer comes back as an EventAlarmBean on the default
 * EventBus; add, delete and update send a converted AlarmContentBean with an
 * IChannelPublishCallback. A single alarmListCallback field links getList, its scheduled timeout
 * and onAlarmEvent: whichever of the event handler and the timeout runs first takes the callback
 * and clears the field, so the other returns without reporting. Each public operation records a
 * SDKUTCenter usage event before sending, and two private converters map between SDKAlarm and
 * AlarmContentBean in both directions.
 */
package com.qualerix.mobile.sdk;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MapUtils;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.qualerix.mobile.sdk.callback.SDKGetAlarmListCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;
import com.qualerix.mobile.skill.lib.RKSkillManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 闹钟技能模块管理
 */
public class SDKSkillAlarmHelper {

    /**
     * Seconds getList waits for an alarm event before reporting ERROR_TIMEOUT.
     */
    private static final int TIMEOUT = 15;
    /**
     * Only one list request is tracked. A second getList before the first finishes overwrites this
     * field, so the earlier callback then gets no result from this helper.
     */
    private SDKGetAlarmListCallback alarmListCallback;

    SDKSkillAlarmHelper() {
        // Registering here routes EventAlarmBean posts to onAlarmEvent; without it, getList could
        // only end through its timeout.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取SN对应音箱的设备闹钟列表 异步回调
     */
    public void getList(@NonNull String deviceId, @NonNull final SDKGetAlarmListCallback callback) {
        // The usage event is recorded before the callback is stored and the request is sent.
        SDKUTCenter.skillAlarmList(deviceId);
        this.alarmListCallback = callback;
        // 15s延时处理
        ThreadPoolHelper.getInstance().startScheduleTask(
            new Runnable() {
                @Override
                public void run() {
                    // The callback is still set only if no event has been delivered yet. This
                    // branch clears it, so an event after the timeout does not also call
                    // onSucceed.
                    if (alarmListCallback == null) {
                        return;
                    }
                    SDKGetAlarmListCallback timedOut = alarmListCallback;
                    alarmListCallback = null;
                    timedOut.onFailed("ERROR_TIMEOUT", "The get alarm list is timeout.");
                }
            }, TIMEOUT, TimeUnit.SECONDS
        );
        // No publish callback is passed, so a failed send is seen by the caller only as the
        // timeout after TIMEOUT seconds.
        RKSkillManager.alarmNative().requestList(deviceId, null);
    }

    /**
     * Any EventAlarmBean posted while a callback is pending is taken as the answer; the event's
     * device is not compared with the requested deviceId.
     */
    @Subscribe
    public void onAlarmEvent(EventAlarmBean eventAlarm) {
        if (alarmListCallback == null) {
            return;
        }
        // Asks ThreadPoolHelper to shut down the scheduled timeout task for this request.
        ThreadPoolHelper.getInstance().shutDownScheduledTask();
        List<SDKAlarm> alarmList = new ArrayList<>();
        // A null or empty alarm list gives onSucceed an empty list, not null; for example, an
        // event with no alarms yields a list of size 0. Null entries in the event stay as null
        // SDKAlarm elements, because alarmToSDKAlarm returns null for them.
        if (CollectionUtils.isNotEmpty(eventAlarm.getAlarmList())) {
            for (AlarmContentBean alarmContent : eventAlarm.getAlarmList()) {
                alarmList.add(alarmToSDKAlarm(alarmContent));
            }
        }
        alarmListCallback.onSucceed(alarmList);
        // Clearing the field after onSucceed makes later events and the timeout return early until
        // getList is called again.
        alarmListCallback = null;
    }


    /**
     * 添加闹钟
     */
    public void add(
        @NonNull String deviceId,
        SDKAlarm alarm,
        IChannelPublishCallback callback
    ) {
        // A null alarm fails before anything is recorded or sent; if the callback is also null,
        // only the log line remains.
        if (alarm == null) {
            Logger.e("The alarm is null.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        SDKUTCenter.skillAlarmAdd(deviceId, JSONHelper.toJson(alarm));
        // The repeat type travels twice: inside the converted bean, where sdkAlarmToAlarm sets it,
        // and as a separate argument.
        RKSkillManager.alarmNative()
            .add(deviceId, sdkAlarmToAlarm(alarm), alarm.getRepeatType(), callback);
    }

    /**
     * 删除闹钟
     */
    public void delete(
        @NonNull String deviceId,
        SDKAlarm alarm,
        IChannelPublishCallback callback
    ) {
        if (alarm == null) {
            Logger.e("The alarm is null.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        SDKUTCenter.skillAlarmDelete(deviceId, JSONHelper.toJson(alarm));
        RKSkillManager.alarmNative()
            .delete(deviceId, sdkAlarmToAlarm(alarm), callback);
    }

    /**
     * 更新闹钟
     */
    public void update(
        @NonNull String deviceId,
        SDKAlarm oldAlarm,
        SDKAlarm newAlarm,
        IChannelPublishCallback callback
    ) {
        // If either alarm is null, the whole update fails before anything is recorded or sent.
        if (oldAlarm == null || newAlarm == null) {
            Logger.e("The alarm is null.");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        SDKUTCenter.skillAlarmUpdate(
            deviceId, JSONHelper.toJson(oldAlarm), JSONHelper.toJson(newAlarm));
        RKSkillManager.alarmNative()
            .update(deviceId, sdkAlarmToAlarm(oldAlarm), sdkAlarmToAlarm(newAlarm), callback);
    }

    /**
     * Copies the device fields, taking id rather than alarmId and mapping the bean's date to
     * repeatText; for example, hour 8, minute 30 and date "weekdays" become 8:30 with repeatText
     * "weekdays". When MapUtils reports ext empty, a new HashMap is supplied instead, so ext is
     * non-null in that case.
     */
    private SDKAlarm alarmToSDKAlarm(AlarmContentBean alarmContent) {
        if (alarmContent == null) {
            return null;
        }
        return SDKAlarm.builder()
            .id(alarmContent.getId())
            .year(alarmContent.getYear())
            .month(alarmContent.getMonth())
            .day(alarmContent.getDay())
            .hour(alarmContent.getHour())
            .minute(alarmContent.getMinute())
            .repeatType(alarmContent.getRepeatType())
            .repeatText(alarmContent.getDate())
            .ext(MapUtils.isNotEmpty(alarmContent.getExt()) ? alarmContent.getExt() : new HashMap<>())
            .build();
    }

    /**
     * Reverse of alarmToSDKAlarm, with the same id, date and ext handling. The repeat type is
     * applied with a setter on the built bean rather than through the builder.
     */
    private AlarmContentBean sdkAlarmToAlarm(SDKAlarm alarm) {
        if (alarm == null) {
            return null;
        }

        AlarmContentBean alarmContent = AlarmContentBean.builder()
            .id(alarm.getId())
            .year(alarm.getYear())
            .month(alarm.getMonth())
            .day(alarm.getDay())
            .hour(alarm.getHour())
            .minute(alarm.getMinute())
            .date(alarm.getRepeatText())
            .ext(MapUtils.isNotEmpty(alarm.getExt()) ? alarm.getExt() : new HashMap<>())
            .build();

        alarmContent.setRepeatType(alarm.getRepeatType());
        return alarmContent;
    }
}
