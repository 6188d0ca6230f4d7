/*
 * Sends alarm operations for a device to the cloud alarm service and keeps an in-memory copy of
 * each device's last fetched alarm list. Each public operation looks up the device and checks its
 * input, then builds a signed JSON request from an intent name and business parameters and posts
 * it. On success it updates the cache, reports to the optional callback, and posts an
 * EventAlarmBean on the default EventBus. Only getAlarmList stores a cache entry; add, delete and
 * update edit an entry it has already stored, so their callbacks and events carry a list only
 * after a fetch. add and update first run autoDayUp, which fills in and may move the alarm's date.
 */
package com.qualerix.mobile.skill.lib;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmTopic;
import com.qualerix.mobile.lib.entity.bean.skill.cloud.AlarmAddData;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudResponse;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.skill.lib.callback.IOperationAlarmCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Alarm cloud helper
 */

public class AlarmCloudHelper {
    /**
     * Declared volatile so that, with the double-checked locking below, no thread can see a
     * reference to a partly constructed instance.
     */
    private static volatile AlarmCloudHelper mInstance;

    /**
     * Keyed by device id. Each value is the EventAlarmBean last returned by getAlarmList for that
     * device, and the cache helpers below change its alarm list in place. A device that was never
     * fetched has no entry, and every cache edit for it is silently skipped.
     */
    private Map<String, EventAlarmBean> alarmMap;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AlarmCloudHelper() {
        alarmMap = new HashMap<>();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads that both passed the first check from each creating one.
     */
    static AlarmCloudHelper getInstance() {
        if (mInstance == null) {
            synchronized (AlarmCloudHelper.class) {
                if (mInstance == null) {
                    mInstance = new AlarmCloudHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 查询闹钟列表
     */
    public void getAlarmList(final String deviceId, final IOperationAlarmCallback callback) {
        // The device must be known locally, because its id and type id go into every request. An
        // unknown id fails straight away without any network call.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.d("device = " + deviceId + " is null");
            if (callback != null) {
                // The same constant is passed as both error code and message. The other operations
                // follow the same pattern.
                callback.onOperationAlarmFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }

        // The query intent carries no business parameters, only the device id and type, the alarm
        // domain and version, and the common params. The built request is signed, then serialised
        // as the POST body.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_query_alarm")
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();

        Logger.d("getAlarmList requestJson = " + requestJson);
        // The response body is parsed into an EventAlarmBean. The request asks for callbacks on
        // the UI thread, as add and selectAlarmTheme do; update and delete do not.
        HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl())
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(EventAlarmBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleAlarmListSucceed((EventAlarmBean) data);
                    }

                    public void handleAlarmListSucceed(EventAlarmBean eventAlarmBean) {
                        Logger.d("getAlarmList onSucceed = " + eventAlarmBean.toString());
                        // The device id is stamped on the bean before it is cached, so the cached
                        // entry and the event built from it both name their device.
                        eventAlarmBean.setFrom(deviceId);
                        // Any earlier entry for this device is replaced outright, which throws
                        // away local edits made by add, update or delete since the last fetch.
                        alarmMap.put(deviceId, eventAlarmBean);

                        if (callback != null) {
                            callback.onOperationAlarmSucceed(eventAlarmBean);
                        }

                        // A separate bean is built for the bus from the fetched bean's from,
                        // topic, topicName and alarm list. Subscribers get these four fields and
                        // nothing else.
                        EventAlarmBean eventDto = EventAlarmBean
                                .builder()
                                .from(eventAlarmBean.getFrom())
                                .topic(eventAlarmBean.getTopic())
                                .topicName(eventAlarmBean.getTopicName())
                                .alarmList(eventAlarmBean.getAlarmList())
                                .build();
                        EventBus.getDefault().post(eventDto);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // Server failures reach the callback with the server's code and message
                        // unchanged.
                        Logger.d("getAlarmList failed, errorCode = " + errorCode + ", errorMsg = " + errorMessage);
                        if (callback != null) {
                            callback.onOperationAlarmFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     *  添加闹钟
     * @param deviceId 设备id
     * @param alarmCloudBean 闹钟实体bean
     * @param callback
     */
    public void add(final String deviceId, final AlarmContentBean alarmCloudBean, final IOperationAlarmCallback callback) {
        // Same device check as getAlarmList. A missing device fails before the content is
        // examined.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            if (callback != null) {
                callback.onOperationAlarmFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }

        // A null content bean is rejected here, which is why transform and autoDayUp never receive
        // null from this path.
        if (alarmCloudBean == null) {
            Logger.e("addAlarm AlarmContentBean is null so failed ");
            if (callback != null) {
                callback.onOperationAlarmFailed("ERROR_ALARM_CONTENT_EMPTY", "ERROR_ALARM_CONTENT_EMPTY");
            }
            return;
        }

        //闹钟添加在当前时间之前若跟当前日期相同则默认添加至第二天，若跟当前日期不同默认生效
        autoDayUp(alarmCloudBean);

        // By this point autoDayUp has already changed the caller's bean. The date fields sent come
        // from it: zero fields are filled with today, and a past time today moves to tomorrow.
        // transform turns the bean into the business parameter map.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_setup_alarm")
                .setBusinessParams(transform(alarmCloudBean))
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();
        Logger.d("add alarm requestJson = " + requestJson);
        HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl())
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(AlarmAddData.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleAddSucceed((AlarmAddData) data);
                    }

                    // The add counts as done only if the response carries a non-empty alarm id.
                    // Otherwise the callback gets ERROR_ALARM_ID_EMPTY, and neither the cache nor
                    // the bus is touched.
                    public void handleAddSucceed(AlarmAddData alarmAddData) {
                        String alarmId = alarmAddData.getAlarmId();
                        Logger.d("add alarm onSucceed alarmId = " + alarmId);
                        if (TextUtils.isEmpty(alarmId)) {
                            Logger.d("alarmId is empty");
                            if (callback != null) {
                                callback.onOperationAlarmFailed("ERROR_ALARM_ID_EMPTY", "ERROR_ALARM_ID_EMPTY");
                            }
                            return;
                        }
                        // 缓存添加的alarm
                        alarmCloudBean.setAlarmId(alarmId);
                        // The caller's own bean, now holding the server's id, is appended to the
                        // cached list. If the device was never fetched, nothing is cached.
                        addCacheAlarm(deviceId, alarmCloudBean);
                        if (callback != null) {
                            // The callback gets the whole cached bean for the device, not the
                            // added alarm. That is null if the device has no cache entry.
                            callback.onOperationAlarmSucceed(alarmMap.get(deviceId));
                        }

                        // The topic is the bean's topicId parsed with Integer.valueOf, or 0 when
                        // it is null or empty; a non-numeric id would throw NumberFormatException.
                        // Unlike delete and update, this event is posted even without a cache
                        // entry, and then its alarm list is null.
                        EventAlarmBean eventDto = EventAlarmBean
                                .builder()
                                .from(deviceId)
                                .topic(!TextUtils.isEmpty(alarmCloudBean.getTopicId()) ? Integer.valueOf(alarmCloudBean.getTopicId()) : 0)
                                .topicName(alarmCloudBean.getTopicName())
                                .alarmList(alarmMap.get(deviceId) != null ? alarmMap.get(deviceId).getAlarmList() : null)
                                .build();
                        EventBus.getDefault().post(eventDto);

                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        // Failure leaves the cache unchanged, but the caller's bean keeps the date
                        // autoDayUp wrote into it.
                        Logger.d("add alarm onFailed errorCode= " + errorCode + " ;errorMsg=" + errorMessage);
                        if (callback != null) {
                            callback.onOperationAlarmFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 删除闹钟提醒
     * @param deviceId
     * @param alarmId
     * @param callback
     */
    public void deleteAlarm(final String deviceId, final String alarmId, final IOperationAlarmCallback callback) {
        // Deleting needs only the device and the alarm id; no AlarmContentBean is involved.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.e("deleteAlarm device is null so failed ");
            if (callback != null) {
                callback.onOperationAlarmFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }

        // An empty or null alarm id is rejected before any request is built.
        if (TextUtils.isEmpty(alarmId)) {
            Logger.e("deleteAlarm alarmId is empty so failed ");
            if (callback != null) {
                callback.onOperationAlarmFailed("ERROR_ALARM_ID_EMPTY", "ERROR_ALARM_ID_EMPTY");
            }
            return;
        }

        // The cancel intent's only business parameter is alarmId.
        String requestJson  =new CloudRequestHelper.Builder()
                .setIntent("_cancel_alarm")
                .addBusinessParam("alarmId", alarmId)
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();

        // The response is parsed as AlarmAddData, but the success handler below never reads it.
        HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl())
                .jsonStr(requestJson)
                .build()
                .enqueue(AlarmAddData.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleDeleteSucceed((AlarmAddData) data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.d("deleteAlarm onFailed errorCode= " + errorCode + " ;errorMsg=" + errorMessage);
                        if (callback != null) {
                            callback.onOperationAlarmFailed(errorCode, errorMessage);
                        }
                    }

                    // deleteCacheAlarm removes every cached alarm whose id matches, and does
                    // nothing if the device has no cache entry.
                    public void handleDeleteSucceed(AlarmAddData alarmDeleteData) {
                        // 删除缓存的alarm
                        deleteCacheAlarm(deviceId,alarmId);
                        // The callback fires even when there is no cache entry, and then receives
                        // null.
                        if (callback != null) {
                            callback.onOperationAlarmSucceed(alarmMap.get(deviceId));
                        }
                        // With no cached list there is nothing to publish, so no event is posted.
                        if (alarmMap.get(deviceId) == null) {
                            return;
                        }

                        // The topic and topic name come from the cached bean, which only
                        // getAlarmList sets; selectAlarmTheme does not change them.
                        EventAlarmBean eventDto = EventAlarmBean
                                .builder()
                                .from(deviceId)
                                .topic(alarmMap.get(deviceId).getTopic())
                                .topicName(alarmMap.get(deviceId).getTopicName())
                                .alarmList(alarmMap.get(deviceId).getAlarmList())
                                .build();
                        EventBus.getDefault().post(eventDto);
                    }
                });
    }

    /**
     *  修改闹钟提醒
     * @param deviceId
     * @param alarmCloudBean
     * @param callback
     */
    public void updateAlarm(final String deviceId, final AlarmContentBean alarmCloudBean, final IOperationAlarmCallback callback) {
        // Same device check as the other operations.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            if (callback != null) {
                callback.onOperationAlarmFailed("ERROR_DEVICE_NOT_FOUND", "ERROR_DEVICE_NOT_FOUND");
            }
            return;
        }

        // An update must name an existing alarm, so both a null bean and an empty alarm id fail
        // with ERROR_ALARM_IS_INVALID.
        if (alarmCloudBean == null || TextUtils.isEmpty(alarmCloudBean.getAlarmId())) {
            Logger.e("addAlarm AlarmContentBean is null or alarmId is empty so failed ");
            if (callback != null) {
                callback.onOperationAlarmFailed("ERROR_ALARM_IS_INVALID", "ERROR_ALARM_IS_INVALID");
            }
            return;
        }

        //闹钟添加在当前时间之前若跟当前日期相同则默认添加至第二天，若跟当前日期不同默认生效
        autoDayUp(alarmCloudBean);

        // Sent under the update intent with the full parameter map from transform, including the
        // date autoDayUp may have just moved.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_update_alarm")
                .setBusinessParams(transform(alarmCloudBean))
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();
        Logger.d("update alarm requestJson = " + requestJson);
        // No response class is given here; the success handler casts the data to CloudResponse and
        // does not read it.
        HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl())
                .jsonStr(requestJson)
                .build()
                .enqueue(new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleUpdateSucceed((CloudResponse) data);
                    }

                    public void handleUpdateSucceed(CloudResponse cloudResponse) {
                        Logger.d("update alarm onSucceed .....");
                        //更新缓存中alarm
                        updateCacheAlarm(deviceId, alarmCloudBean);
                        if (callback != null) {
                            callback.onOperationAlarmSucceed(alarmMap.get(deviceId));
                        }
                        // As in delete, the event is skipped when the device was never fetched,
                        // although the callback has already received null.
                        if (alarmMap.get(deviceId) == null) {
                            return;
                        }

                        EventAlarmBean eventDto = EventAlarmBean
                                .builder()
                                .from(deviceId)
                                .topic(alarmMap.get(deviceId).getTopic())
                                .topicName(alarmMap.get(deviceId).getTopicName())
                                .alarmList(alarmMap.get(deviceId).getAlarmList())
                                .build();
                        EventBus.getDefault().post(eventDto);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.d("update alarm onFailed errorCode = " + errorCode + " ;errorMsg=" + errorMessage);
                        if (callback != null) {
                            callback.onOperationAlarmFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 切换闹钟主题
     * @param themeIndex 主题号
     */
    public void selectAlarmTheme(final int themeIndex) {
        // Acts on the device RKDeviceCenter reports as current, not on a device id passed in. With
        // no current device the call just logs and returns.
        RKDevice device = RKDeviceCenter.getInstance().getCurrentDevice();
        if (device == null) {
            Logger.d("current device is null");
            return;
        }

        // The theme intent sends the index as the string topicId, so for example 3 becomes "3".
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("update_theme")
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .addBusinessParam("topicId", String.valueOf(themeIndex))
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build().sign().toJsonStr();

        Logger.d("selectAlarmTheme requestJson = " + requestJson);
        HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl())
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(AlarmTopic.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleThemeSucceed((AlarmTopic) data);
                    }

                    // The event takes its topic id and name from the server's AlarmTopic. Its
                    // alarm list comes from the cache, or is null if the current device was never
                    // fetched. The cached bean's own topic is not updated.
                    public void handleThemeSucceed(AlarmTopic alarmTopic) {
                        Logger.d("getAlarmList onSucceed =" + alarmTopic.toString());

                        EventAlarmBean eventDto = EventAlarmBean
                                .builder()
                                .from(device.getId())
                                .topic(alarmTopic.getTopicId())
                                .topicName(alarmTopic.getName())
                                .alarmList(alarmMap.get(device.getId()) != null ? alarmMap.get(device.getId()).getAlarmList() : null)
                                .build();
                        EventBus.getDefault().post(eventDto);
                    }

                    // There is no callback here, so a failed theme change is only logged and no
                    // event is posted.
                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.d("selectAlarmTheme failed, errorCode = " + errorCode + ", errorMsg = " + errorMessage);
                    }
                });
    }

    /**
     * 更新缓存的闹钟
     * @param deviceId
     * @param updateAlarm
     */
    private void updateCacheAlarm(String deviceId, AlarmContentBean updateAlarm) {
        // Called after a successful update. A null bean, empty device id, missing cache entry,
        // empty cached list or empty alarm id each end the call with no change.
        if (updateAlarm == null || TextUtils.isEmpty(deviceId)) {
            Logger.e("updateCacheAlarm updateAlarm or deviceId is null");
            return;
        }
        EventAlarmBean eventAlarmBean = alarmMap.get(deviceId);
        if (eventAlarmBean == null) {
            return;
        }

        List<AlarmContentBean> alarmList = eventAlarmBean.getAlarmList();
        if (CollectionUtils.isEmpty(alarmList)) {
            return;
        }

        String alarmId = updateAlarm.getAlarmId();
        if (TextUtils.isEmpty(alarmId)) {
            Logger.e("updateCacheAlarm alarmId is empty");
            return;
        }

        // Linear search by alarm id that stops at the first match. An id not in the cache changes
        // nothing.
        for (AlarmContentBean alarmContent : alarmList) {
            if (alarmId.equals(alarmContent.getAlarmId())) {
                alarmContent.setRepeat(updateAlarm.getRepeat());
                alarmContent.setYear(updateAlarm.getYear());
                alarmContent.setMonth(updateAlarm.getMonth());
                alarmContent.setDay(updateAlarm.getDay());
                alarmContent.setHour(updateAlarm.getHour());
                alarmContent.setMinute(updateAlarm.getMinute());
                return;
            }
        }
    }

    /**
     * 添加缓存
     * @param deviceId
     * @param alarmContentBean
     */
    private void addCacheAlarm(String deviceId, AlarmContentBean alarmContentBean) {
        // Called only after the server returned a non-empty id. The alarm is cached only if the
        // device already has an entry from getAlarmList.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        EventAlarmBean eventAlarmBean = alarmMap.get(deviceId);
        if (eventAlarmBean == null) {
            return;
        }

        // The bean is appended without checking whether the list already holds that alarm id.
        List<AlarmContentBean> alarmList = eventAlarmBean.getAlarmList();
        alarmList.add(alarmContentBean);
    }

    /**
     * 删除缓存
     * @param deviceId
     * @param alarmId
     */
    private void deleteCacheAlarm(String deviceId, String alarmId) {
        // Both ids must be non-empty. An empty one is logged and nothing is removed.
        if (TextUtils.isEmpty(alarmId) || TextUtils.isEmpty(deviceId)) {
            Logger.e("deleteCacheAlarm alarmId or deviceId is empty");
            return;
        }
        EventAlarmBean eventAlarmBean = alarmMap.get(deviceId);
        if (eventAlarmBean == null) {
            Logger.e("deleteCacheAlarm eventAlarmBean is null");
            return;
        }
        List<AlarmContentBean> alarmList = eventAlarmBean.getAlarmList();
        if (CollectionUtils.isEmpty(alarmList)) {
            return;
        }
        // Removal goes through the iterator, so the list can change during the loop without a
        // ConcurrentModificationException. The loop does not stop at the first match, so duplicate
        // ids are all removed.
        Iterator<AlarmContentBean> iterator = alarmList.iterator();
        while (iterator.hasNext()) {
            AlarmContentBean alarmContent = iterator.next();
            if (alarmId.equals(alarmContent.getAlarmId())) {
                Logger.d("deleteCacheAlarm alarmId=" + alarmId);
                iterator.remove();
            }
        }
    }

    /**
     * Flattens the bean into the eleven business parameters sent for add and update, copying each
     * getter's value as is, nulls included. A null bean yields a null map.
     */
    private Map<String, Object> transform(AlarmContentBean alarmCloudBean) {
        if (alarmCloudBean == null) {
            return null;
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("alarmId", alarmCloudBean.getAlarmId());
        paramMap.put("year", alarmCloudBean.getYear());
        paramMap.put("month", alarmCloudBean.getMonth());
        paramMap.put("day", alarmCloudBean.getDay());
        paramMap.put("hour", alarmCloudBean.getHour());
        paramMap.put("minute", alarmCloudBean.getMinute());
        paramMap.put("repeat", alarmCloudBean.getRepeat());
        paramMap.put("repeatType", alarmCloudBean.getRepeatType());
        paramMap.put("second", alarmCloudBean.getSecond());
        paramMap.put("topicId", alarmCloudBean.getTopicId());
        paramMap.put("topicName", alarmCloudBean.getTopicName());
        return paramMap;
    }

    /**
     * Fills in a missing date and moves an already past one-off alarm to tomorrow. It changes the
     * given bean in place rather than returning a copy.
     */
    private void autoDayUp(AlarmContentBean alarmCloudBean) {
        if (alarmCloudBean == null) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month stored in the
        // bean.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);

        // A zero year, month or day stands for "today's value". Each is replaced on its own, so a
        // bean with only day 0 keeps its year and month.
        if(alarmCloudBean.getYear() == 0){
            alarmCloudBean.setYear(currentYear);
        }

        if(alarmCloudBean.getMonth() == 0){
            alarmCloudBean.setMonth(currentMonth);
        }

        if(alarmCloudBean.getDay() == 0){
            alarmCloudBean.setDay(currentDay);
        }

        // Only an alarm dated today can be moved. Any other date, past or future, is returned
        // unchanged.
        if (currentDay != alarmCloudBean.getDay() || currentMonth != alarmCloudBean.getMonth() || currentYear != alarmCloudBean.getYear()) {
            return;
        }

        // These are read from the same Calendar instance as the date above, so date and time come
        // from one reading of the clock.
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        int selectedHour = alarmCloudBean.getHour();
        int selectedMinute = alarmCloudBean.getMinute();
        String repeatType = alarmCloudBean.getRepeatType();

        //设置时间分钟的总数
        int selectedTime = selectedHour * 60 + selectedMinute;
        // Both times become minutes since midnight; for example, 07:05 gives 7 * 60 + 5 = 425.
        // Only an exactly empty repeatType counts as one-off here, so a null repeatType never
        // moves the date.
        int currentTime = currentHour * 60 + currentMinute;
        //当前时间在选择时间之前需要day++(默认day++下次生效)
        if ("".equals(repeatType)) {
            //当设置的时间小于当前的时候自动将day++生效
            if(selectedTime <= currentTime){
                // The test is <=, so an alarm for the current minute also moves. For example, at
                // 14:30 an alarm set for 14:30 gives 870 <= 870.
                Logger.w("selectTime < currentTime so day ++ auto");
                // Adding a day to the Calendar carries into the month and year: the last day of a
                // month becomes day 1 of the next, and the last day of the year moves to the next
                // year. All three fields are copied back, and month is again made 1-based.
                calendar.add(Calendar.DATE, 1);
                alarmCloudBean.setYear(calendar.get(Calendar.YEAR));
                alarmCloudBean.setMonth(calendar.get(Calendar.MONTH) + 1);
                alarmCloudBean.setDay(calendar.get(Calendar.DATE));
            }
        }
    }
}
