/*
 * Device-side reminder counterpart of the alarm helper. getList sends a request through
 * RKSkillManager.remindNative() and waits for an EventRemindBean on the default EventBus. The
 * incoming event, a 15-second scheduled timeout and a publish-failure path all act on the same
 * remindListCallback field. Each clears that field, the send-failure path only when the field
 * still holds that request's callback. delete records a usage event and sends a converted
 * reminder. The private converters use id, whereas the cloud reminder helper uses alarmId.
 */
package com.qualerix.mobile.sdk;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.MapUtils;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.bean.SDKRemind;
import com.qualerix.mobile.sdk.callback.SDKGetRemindListCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;
import com.qualerix.mobile.skill.lib.RKSkillManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SDKSkillRemindHelper {

    /**
     * Seconds before a pending list request is failed with ERROR_TIMEOUT.
     */
    private static final int TIMEOUT = 15;
    /**
     * Holds at most one pending request; a newer getList replaces it.
     */
    private SDKGetRemindListCallback remindListCallback;

    SDKSkillRemindHelper() {
        // This registration is what delivers EventRemindBean posts to onRemindEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取SN对应音箱的设备提醒列表 异步回调
     */
    public void getList(@NonNull String deviceId,
                        @NonNull final SDKGetRemindListCallback callback) {
        // Usage is recorded before the callback is stored and the timeout is scheduled.
        SDKUTCenter.skillRemindList(deviceId);
        this.remindListCallback = callback;
        // 15s延时处理
        ThreadPoolHelper.getInstance().startScheduleTask(new Runnable() {
            @Override
            public void run() {
                // The callback is cleared after the timeout, so a later event does not call onSucceed.
                SDKGetRemindListCallback pending = remindListCallback;
                if (pending == null) {
                    return;
                }
                remindListCallback = null;
                pending.onFailed("ERROR_TIMEOUT", "The get alarm list is timeout.");
            }
        }, TIMEOUT, TimeUnit.SECONDS);
        RKSkillManager.remindNative().requestRemindList(deviceId, new IChannelPublishCallback() {

            // A successful send reports nothing; the result still comes from onRemindEvent or the
            // timeout.
            @Override
            public void onSucceed() {

            }

            @Override
            public void onFailed() {
                // On a send failure the timeout is stopped and the failure is reported at once. It
                // goes to the callback argument, and the stored field is cleared if it still holds it.
                ThreadPoolHelper.getInstance().shutDownScheduledTask();
                // The reference comparison leaves a newer getList's pending callback in place when
                // an older request's send fails.
                if (remindListCallback == callback) {
                    remindListCallback = null;
                }
                callback.onFailed("-1", "The channel is not connect.");
            }
        });
    }

    /**
     * Any EventRemindBean arriving while a callback is pending is taken as the reply; no device id
     * is compared.
     */
    @Subscribe
    public void onRemindEvent(EventRemindBean eventRemind) {
        if (remindListCallback == null) {
            return;
        }
        ThreadPoolHelper.getInstance().shutDownScheduledTask();
        List<SDKRemind> remindList = new ArrayList<>();
        // A null or empty remind list gives onSucceed an empty list, not null as in the cloud
        // helper. Null entries become null SDKRemind elements.
        if (CollectionUtils.isNotEmpty(eventRemind.getRemindList())) {
            for (AlarmContentBean alarmContent : eventRemind.getRemindList()) {
                remindList.add(remindToSDKRemind(alarmContent));
            }
        }
        remindListCallback.onSucceed(remindList);
        // Clearing the field after delivery makes further events and the timeout return early
        // until the next getList.
        remindListCallback = null;
    }

    /**
     * 删除提醒
     */
    public void delete(
            @NonNull String deviceId,
            SDKRemind remind,
            IChannelPublishCallback callback
    ) {
        // A null remind with a non-null callback fails at once, before any usage record or send.
        if (remind == null && callback != null) {
            callback.onFailed();
            return;
        }
        SDKUTCenter.skillRemindDelete(deviceId, JSONHelper.toJson(remind));
        RKSkillManager.remindNative()
                .deleteRemind(deviceId, sdkRemindToRemind(remind), callback);
    }

    /**
     * Maps the device field id (not alarmId), the time fields, the repeat type, date as repeatText
     * and content. An ext that MapUtils reports empty is replaced by a new HashMap.
     */
    private SDKRemind remindToSDKRemind(AlarmContentBean alarmContent) {
        if (alarmContent == null) {
            return null;
        }

        return SDKRemind.builder()
                .id(alarmContent.getId())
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
     * Inverse of remindToSDKRemind, with the repeat type set on the built bean through its setter.
     */
    private AlarmContentBean sdkRemindToRemind(SDKRemind remind) {
        if (remind == null) {
            return null;
        }

        AlarmContentBean alarmContent = AlarmContentBean.builder()
                .id(remind.getId())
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
