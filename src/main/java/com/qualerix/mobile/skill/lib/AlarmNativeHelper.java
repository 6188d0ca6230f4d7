/*
 * Builds alarm commands for a device and publishes them over the channel layer. Each channel
 * method first checks its inputs, then wraps a payload in a ForwardMessage sent from the logged-in
 * user to the device id and publishes it under the "forward" topic. For requestList the payload is
 * a service request; every other method sends an NLP bean (domain, intent, version, slots)
 * serialized to a JSON string. On a failed check, the callback's onFailed runs when a callback is
 * given, and nothing is sent. getTopicList is the one HTTP path: it fetches theme topics and
 * reports through IGetAlarmTopicCallback. One lazily created instance is shared through
 * getInstance.
 */
package com.qualerix.mobile.skill.lib;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.channel.NlpMsgBean;
import com.qualerix.mobile.lib.entity.bean.channel.ServiceRequestBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmAddSlots;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmDateTime;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmDeleteSlots;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmSelectThemeSlots;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmSpecificTime;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmTopicResult;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmUpdateSlots;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.skill.lib.callback.IGetAlarmTopicCallback;

import java.util.Calendar;
import java.util.Date;

/**
 * 闹钟帮助类
 * <p>
 * 1. 闹钟获取
 * 2. 闹钟新增
 * 3. 闹钟删除
 */
public class AlarmNativeHelper {

    /**
     * Transaction value placed in the list request's ServiceRequestBean; only requestList reads
     * it.
     */
    private static final String ALARM_TRANSACTION = "1" ;
    /**
     * Service descriptor for the device-side list request, sent alongside the domain
     * "com.qualerix.alarm1".
     */
    private static final String ALARM_GETLIST_DESCRIPTOR = "com.qualerix.alarm1.service.IGetAlarmsService";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AlarmNativeHelper mInstance;

    /**
     * Package-private, so only classes in this package obtain the helper. The unlocked first check
     * skips locking once the instance exists. The second check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    static AlarmNativeHelper getInstance() {
        if (mInstance == null) {
            synchronized (AlarmNativeHelper.class) {
                if (mInstance == null) {
                    mInstance = new AlarmNativeHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private AlarmNativeHelper() {

    }

    /**
     * 请求设备侧闹钟列表，通过 Channel 串讯，然后发消息给设备
     *
     * @param qualerixId
     * @param callback
     */
    public void requestList(String qualerixId, IChannelPublishCallback callback) {
        // An empty qualerixId fails the callback, if one is given, and sends nothing. Unlike the
        // other requests, the content here is a ServiceRequestBean object rather than a JSON
        // string.
        Logger.i("requestAlarmList is called ");
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.e("requestAlarmList qualerixId is null !");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // The sender is the account's user id, read at call time rather than cached, so it follows
        // the current login.
        String userId = RKAccountCenter.getInstance().getUserId();
        ServiceRequestBean serviceRequestBean = ServiceRequestBean.builder()
                .descriptor(ALARM_GETLIST_DESCRIPTOR)
                .transaction(ALARM_TRANSACTION)
                .domain("com.qualerix.alarm1")
                .build();

        // getInfos takes the same service domain as the message domain, while the inner request
        // bean uses the shorter domain without ".service".
        ForwardMessage<ServiceRequestBean> forwardMessage = ForwardMessage.<ServiceRequestBean>builder()
                .from(userId)
                .to(qualerixId)
                .content(serviceRequestBean)
                .domain("com.qualerix.alarm1.service")
                .getInfos("com.qualerix.alarm1.service")
                .build();
        // Published to the device id with topic "forward". The callback is passed through
        // unchanged, so a null callback means the caller gets no result.
        ChannelCenter.getInstance().publish(qualerixId, "forward", forwardMessage, callback);
    }

    /**
     * 删除闹钟，通过 Channel 串讯，发送 NLP 消息给设备
     *
     * @param qualerixId
     * @param alarmContentBean
     * @param callback
     */
    public void delete(String qualerixId, AlarmContentBean alarmContentBean, IChannelPublishCallback callback) {
        // The bean is checked before qualerixId, so a null bean reports failure even when the id is
        // also empty.
        if (alarmContentBean == null) {
            Logger.e("deleteAlarm alarmContentBean is null ");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        if (TextUtils.isEmpty(qualerixId)) {
            Logger.e("deleteAlarm qualerixId is null !");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // Validation is done, so from here the message is always built and published.
        String userId = RKAccountCenter.getInstance().getUserId();
        NlpMsgBean.MessageBean.NlpBean<AlarmDeleteSlots, Object> nlpBean = new NlpMsgBean.MessageBean.NlpBean<>();
        nlpBean.setDomain("com.qualerix.alarm1");
        nlpBean.setIntent("_cancel_alarm");
        nlpBean.setVersion("1.0");
        AlarmDeleteSlots slotsBean = new AlarmDeleteSlots();
        // Time fields are copied exactly as the bean holds them; no month offset or date
        // roll-forward is applied here.
        AlarmDateTime alarmDateTime = new AlarmDateTime();
        alarmDateTime.setAbsYear(alarmContentBean.getYear());
        alarmDateTime.setAbsMonth(alarmContentBean.getMonth());
        alarmDateTime.setAbsDay(alarmContentBean.getDay());
        alarmDateTime.setAbsHour(alarmContentBean.getHour());
        alarmDateTime.setAbsMinute(alarmContentBean.getMinute());
        // The repeat slot is filled from getRepeat here, while update fills the same slot from
        // getRepeatType.
        alarmDateTime.setRepeatType(alarmContentBean.getRepeat());
        // The date-time object is turned into a JSON string and stored as the slot value. When the
        // NLP bean is serialized below, the date-time therefore appears as an escaped string
        // nested inside the outer JSON.
        slotsBean.setDateTime(JSONHelper.toJson(alarmDateTime));
        nlpBean.setSlots(slotsBean);
        // The content of the ForwardMessage is this JSON text, not a bean, which is why the
        // message type is ForwardMessage<String>.
        String msgTex = JSONHelper.toJson(nlpBean);
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(userId)
                .to(qualerixId)
                .content(msgTex)
                .domain("com.qualerix.alarm1")
                .build();
        ChannelCenter.getInstance().publish(qualerixId, "forward", forwardMessage, callback);
    }

    /**
     * 增加闹钟
     *
     * @param qualerixId
     * @param hour     小时
     * @param minute   分钟
     * @param callback
     * @deprecated 增加闹钟弃用，使用下面的 {@link AlarmNativeHelper#add(String, AlarmContentBean, String, IChannelPublishCallback)}
     */
    @Deprecated
    public void add(String qualerixId, int hour, int minute, String repeatType, IChannelPublishCallback callback) {
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.e("addAlarm qualerixId is null !");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // Unlike the newer add, only the id is checked here, because hour, minute and repeatType
        // are plain arguments.
        String userId = RKAccountCenter.getInstance().getUserId();
        NlpMsgBean.MessageBean.NlpBean<AlarmAddSlots, Object> nlpBean = new NlpMsgBean.MessageBean.NlpBean<>();
        nlpBean.setDomain("com.qualerix.alarm1");
        nlpBean.setIntent("_setup_alarm");
        nlpBean.setVersion("1.0");
        AlarmAddSlots slotsBean = new AlarmAddSlots();
        // Today's date and time in the default time zone are the starting point. The year, month
        // and day read here are kept unless the alarm time has already passed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        // Both times become minutes since midnight so they compare as plain ints; for example
        // 07:30 gives 450 and 14:05 gives 845.
        int setMinute = hour * 60 + minute;
        int curMinuteInt = curHour * 60 + curMinute;
        // Only a one-off alarm, marked by an empty repeatType, whose time is at or before now
        // moves to tomorrow. For example, at 14:05 a request for 07:30 gives 450 <= 845, so the
        // date becomes the next day. Repeating alarms, and a null repeatType, keep today's date.
        // Calendar.add rolls the month and year over, so December 31 becomes January 1 of the next
        // year.
        if ("".equals(repeatType) && setMinute <= curMinuteInt) {
            Logger.w("time is illegal day auto ++");
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        AlarmDateTime datetime = new AlarmDateTime();
        datetime.setAbsYear(year);
        // Calendar.MONTH counts from zero, so adding one sends months as 1 to 12.
        datetime.setAbsMonth(month + 1);
        datetime.setAbsDay(day);
        datetime.setAbsHour(hour);
        datetime.setAbsMinute(minute);
        datetime.setRepeatType(repeatType);
        // Hours 0 to 11 give MORNING and every other value gives AFTERNOON; for example hour 12 is
        // AFTERNOON and hour 11 is MORNING.
        if (hour >= 0 && hour < 12) {
            datetime.setDayZone("MORNING");
        } else {
            datetime.setDayZone("AFTERNOON");
        }
        // Same nesting as in delete: the date-time is a JSON string inside the slots, and the
        // whole NLP bean is serialized again as the content.
        slotsBean.setDateTime(JSONHelper.toJson(datetime));
        slotsBean.setIsPhone(true);
        nlpBean.setSlots(slotsBean);

        ForwardMessage<String> addForwardMessage = ForwardMessage.<String>builder()
                .from(userId)
                .to(qualerixId)
                .domain("com.qualerix.alarm1")
                .content(JSONHelper.toJson(nlpBean))
                .build();
        ChannelCenter.getInstance().publish(qualerixId, "forward", addForwardMessage, callback);
    }

    /**
     * 新增闹钟
     *
     * @param qualerixId
     * @param absAlarmBean 绝对时间提醒的类
     * @param callback
     */
    public void add(String qualerixId, AlarmContentBean absAlarmBean, String extraTime, IChannelPublishCallback callback) {
        // A null bean fails the same way as an empty qualerixId, with the same log text.
        if (TextUtils.isEmpty(qualerixId) || absAlarmBean == null) {
            Logger.e("addAlarm qualerixId is null !");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // Both checks have passed, so a message is always published from here on.
        String userId = RKAccountCenter.getInstance().getUserId();
        NlpMsgBean.MessageBean.NlpBean<AlarmAddSlots, Object> nlpBean = new NlpMsgBean.MessageBean.NlpBean<>();
        nlpBean.setDomain("com.qualerix.alarm1");
        nlpBean.setIntent("_setup_alarm");
        nlpBean.setVersion("1.0");
        AlarmAddSlots slotsBean = new AlarmAddSlots();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        // Date and time fields come straight from the bean, with no roll-forward to tomorrow and
        // no month offset. The caller must supply the final absolute date.
        AlarmDateTime datetime = new AlarmDateTime();
        datetime.setAbsYear(absAlarmBean.getYear());
        datetime.setAbsMonth(absAlarmBean.getMonth());
        datetime.setAbsDay(absAlarmBean.getDay());
        datetime.setAbsHour(absAlarmBean.getHour());
        datetime.setAbsMinute(absAlarmBean.getMinute());
        // The repeat slot takes the extraTime argument, not a field of the bean.
        datetime.setRepeatType(extraTime);
        // Same hour split as the deprecated add: 0 to 11 is MORNING and anything else is
        // AFTERNOON.
        if (absAlarmBean.getHour() >= 0 && absAlarmBean.getHour() < 12) {
            datetime.setDayZone("MORNING");
        } else {
            datetime.setDayZone("AFTERNOON");
        }

        // The bean's ext value is carried into the date-time unchanged.
        datetime.setExt(absAlarmBean.getExt());
        slotsBean.setDateTime(JSONHelper.toJson(datetime));
        slotsBean.setIsPhone(true);
        nlpBean.setSlots(slotsBean);

        ForwardMessage<String> addForwardMessage = ForwardMessage.<String>builder()
                .from(userId)
                .to(qualerixId)
                .domain("com.qualerix.alarm1")
                .content(JSONHelper.toJson(nlpBean))
                .build();
        ChannelCenter.getInstance().publish(qualerixId, "forward", addForwardMessage, callback);
    }

    /**
     * 闹钟更新
     *
     * @param qualerixId
     * @param alarmContentBean 被更新的闹钟
     * @param updateAlarmBean  更新后的闹钟
     * @param callback
     */
    public void update(String qualerixId, AlarmContentBean alarmContentBean, AlarmContentBean updateAlarmBean, IChannelPublishCallback callback) {
        // The old alarm is checked before the device id, so a null bean fails even when the id is
        // also empty.
        if (alarmContentBean == null) {
            Logger.e("alarmContentBean is null ");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        if (TextUtils.isEmpty(qualerixId)) {
            Logger.e("qualerixId is null !");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        String userId = RKAccountCenter.getInstance().getUserId();
        NlpMsgBean.MessageBean.NlpBean<AlarmUpdateSlots, Object> nlpBean = new NlpMsgBean.MessageBean.NlpBean<>();
        nlpBean.setDomain("com.qualerix.alarm1");
        nlpBean.setIntent("_update_alarm");
        nlpBean.setVersion("1.0");
        AlarmUpdateSlots slotsBean = new AlarmUpdateSlots();
        // The dateTime slot describes the existing alarm, taken from alarmContentBean, as it is
        // before the change.
        AlarmDateTime datetime = new AlarmDateTime();
        datetime.setAbsYear(alarmContentBean.getYear());
        datetime.setAbsMonth(alarmContentBean.getMonth());
        datetime.setAbsDay(alarmContentBean.getDay());
        datetime.setAbsHour(alarmContentBean.getHour());
        datetime.setAbsMinute(alarmContentBean.getMinute());
        datetime.setRepeatType(alarmContentBean.getRepeatType());
        datetime.setExt(alarmContentBean.getExt());
        slotsBean.setDateTime(JSONHelper.toJson(datetime));

        // The specificTime slot carries the new values from updateAlarmBean. Unlike AlarmDateTime,
        // its numeric fields are stored as strings through String.valueOf, so hour 7 becomes "7".
        AlarmSpecificTime specificTime = new AlarmSpecificTime();
        specificTime.setAbsYear(String.valueOf(updateAlarmBean.getYear()));
        specificTime.setAbsMonth(String.valueOf(updateAlarmBean.getMonth()));
        specificTime.setAbsDay(String.valueOf(updateAlarmBean.getDay()));
        specificTime.setAbsHour(String.valueOf(updateAlarmBean.getHour()));
        specificTime.setAbsMinute(String.valueOf(updateAlarmBean.getMinute()));
        specificTime.setRepeatType(updateAlarmBean.getRepeatType());

        specificTime.setExt(updateAlarmBean.getExt());
        // Both slots are separate JSON strings inside one slots bean, and the NLP bean holding
        // them is serialized again as the content.
        slotsBean.setSpecificTime(JSONHelper.toJson(specificTime));
        nlpBean.setSlots(slotsBean);
        String msgTex = JSONHelper.toJson(nlpBean);
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(userId)
                .to(qualerixId)
                .domain("com.qualerix.alarm1")
                .content(msgTex)
                .build();
        ChannelCenter.getInstance().publish(qualerixId, "forward", forwardMessage, callback);
    }

    /**
     * Requests the app service URL plus "/v2.1/skill/alarm/topic" and delivers the result
     * asynchronously. The callback is called with no null check, so callers must pass one.
     */
    public void getTopicList(final IGetAlarmTopicCallback callback) {
        String url = RKEnvManager.app().getAPPServiceUrl() + "/v2.1/skill/alarm/topic";
        HttpRequest.get()
                .url(url)
                .build()
                .enqueue(AlarmTopicResult.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object result) {
                        // enqueue was told to parse the response as AlarmTopicResult, which is
                        // what makes this cast line up.
                        dispatchTopicResult((AlarmTopicResult) result);
                    }

                    public void dispatchTopicResult(AlarmTopicResult result) {
                        Logger.i("Get the Alarm Topic data succeed, alarmTopicList = " + result);

                        // A null result or an empty topic list is reported as a failure with code
                        // "-1", never as a success with an empty list.
                        if (result == null || CollectionUtils.isEmpty(result.getAlarmTopicList())) {
                            callback.onGetAlarmTopicFailed("-1", "The request data empty.");
                            return;
                        }
                        callback.onGetAlarmTopicSucceed(result.getAlarmTopicList());
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("ErrorMag: " + errorMsg);
                        // Request failures pass the server's code and message to the callback
                        // unchanged.
                        callback.onGetAlarmTopicFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * @param theme 决定要下发的消息类型
     */
    public void selectTheme(int theme, IChannelPublishCallback callback) {
        // 选择专题
        String userId = RKAccountCenter.getInstance().getUserId();
        // The target is always the current device; there is no qualerixId parameter. Either a missing
        // device or an empty id fails the callback.
        RKDevice currentDevice =RKDeviceCenter.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            Logger.e("requestAlarmList currentDevice is null !");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        String qualerixId =currentDevice.getId();
        if (TextUtils.isEmpty(qualerixId)) {
            Logger.e("requestAlarmList qualerixId is null !");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // Both checks passed, so the message goes to the current device's id.
        NlpMsgBean.MessageBean.NlpBean<AlarmSelectThemeSlots, Object> nlpBean = new NlpMsgBean.MessageBean.NlpBean<>();
        nlpBean.setDomain("com.qualerix.alarm1");
        nlpBean.setIntent("_select_theme");
        nlpBean.setVersion("1.0");
        AlarmSelectThemeSlots slotsBean = new AlarmSelectThemeSlots();
        // The theme number is sent as its decimal string in the topic slot; for example 3 becomes
        // "3".
        slotsBean.setTopic(String.valueOf(theme));
        nlpBean.setSlots(slotsBean);
        String msgTex = JSONHelper.toJson(nlpBean);
        ForwardMessage<String> forwardSelectTheme = ForwardMessage.<String>builder()
                .from(userId)
                .to(qualerixId)
                .domain("com.qualerix.alarm1")
                .content(msgTex)
                .build();
        // Published like the other commands, to the current device with the "forward" topic.
        ChannelCenter.getInstance().publish(qualerixId, "forward", forwardSelectTheme, callback);
    }
}
