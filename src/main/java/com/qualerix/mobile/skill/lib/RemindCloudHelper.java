/*
 * Queries and cancels reminds for a device through the cloud alarm-or-remind endpoint and keeps
 * the latest list for each device in memory. Both operations look the device up in RKDeviceCenter,
 * build a signed CloudRequestHelper JSON body with an intent in the com.qualerix.alarm domain, and
 * POST it. A fetched list is stored in remindMap, then reported to the callback and posted on
 * EventBus. A successful cancel prunes the cached list and reports what remains in the same two
 * ways. The cancel path reads the cache that getRemindList fills, so it can report a list only
 * after a fetch for that device.
 */
package com.qualerix.mobile.skill.lib;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.skill.alarm.AlarmContentBean;
import com.qualerix.mobile.lib.entity.bean.skill.cloud.AlarmAddData;
import com.qualerix.mobile.lib.entity.event.skill.EventRemindBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.skill.lib.callback.IOperationRemindCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提醒云端
 */
public class RemindCloudHelper {

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile RemindCloudHelper mInstance;
    /**
     * Holds the last remind list fetched for each device id. It is shared by all callers through
     * the singleton. getRemindList replaces the entry, and deleteCacheRemind removes items from it
     * in place.
     */
    private Map<String, EventRemindBean> remindMap = new HashMap<>();

    private RemindCloudHelper() {
    }

    static RemindCloudHelper getInstance() {
        if (mInstance == null) {
            synchronized (RemindCloudHelper.class) {
                if (mInstance == null) {
                    mInstance = new RemindCloudHelper();
                }
            }
        }
        return mInstance;
    }

    //获取提醒列表
    public void getRemindList(final String deviceId, final IOperationRemindCallback callback) {
        // An unknown deviceId ends the call with only a debug log; neither callback method is
        // called and no event is posted.
        final RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.d("device = " + deviceId + " is null");
            return;
        }
        // Uses intent _query_remind with no business params; the body is built, then signed, then
        // serialized, in that order.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_query_remind")
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setBusinessParams(null)
                .setVersion("1.0.0")
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();

        Logger.d("getRemindList requestJson = " + requestJson);
        HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl())
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()

                .enqueue(EventRemindBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleRemindList((EventRemindBean) data);
                    }

                    public void handleRemindList(EventRemindBean data) {
                        Logger.d("getRemindList onSucceed = " + data.toString());
                        // Tags the bean with its device before caching, so both the cache entry
                        // and the event carry the source id.
                        data.setFrom(deviceId);
                        // Replaces any earlier list for this device; later cancels prune this same
                        // object.
                        remindMap.put(deviceId, data);

                        if (callback != null) {
                            callback.onOperationRemindSucceed(data);
                        }

                        //重新赋值，确保eventbus通知不为同一个对象
                        EventRemindBean eventRemind = EventRemindBean.builder()
                                .from(data.getFrom())
                                .remindList(data.getRemindList())
                                .build();
                        // Posted after the callback, so the direct caller hears of the new list
                        // before EventBus subscribers do.
                        EventBus.getDefault().post(eventRemind);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("getRemindList failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        if (callback != null) {
                            callback.onOperationRemindFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    //删除提醒
    public void deleteRemind(final String deviceId, final String remindId, final IOperationRemindCallback callback) {
        // As in getRemindList, a missing device or an empty remindId only logs an error and
        // returns without calling callback.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.e("deleteRemind device is null so failed ");
            return;
        }

        if (TextUtils.isEmpty(remindId)) {
            Logger.e("deleteRemind remindId is empty so failed ");
            return;
        }
        // remindId is sent as the alarmId business param of a _cancel_remind intent.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("_cancel_remind")
                .addBusinessParam("alarmId", remindId)
                .setDeviceId(device.getId())
                .setDeviceType(device.getDevice_type_id())
                .setDomain("com.qualerix.alarm")
                .setVersion("1.0.0")
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr();

        HttpRequest.post()
                .url(RKEnvManager.app().getAlarmOrRemindUrl())
                .jsonStr(requestJson)
                .build()

                .enqueue(AlarmAddData.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        // The parsed AlarmAddData is passed on, but its fields are never read;
                        // reaching onSucceed is enough to update the cache.
                        handleDeleteResult((AlarmAddData) data);
                    }

                    public void handleDeleteResult(AlarmAddData data) {
                        // The cache is pruned before the event is built, so the callback and
                        // listeners get the list without the deleted remind. Without a cached
                        // entry for deviceId from an earlier getRemindList, no list is passed.
                        deleteCacheRemind(deviceId, remindId);
                        EventRemindBean cachedRemind = remindMap.get(deviceId);
                        EventRemindBean eventRemindBean = EventRemindBean.builder()
                                .from(deviceId)
                                .remindList(cachedRemind == null ? null : cachedRemind.getRemindList())
                                .build();

                        if (callback != null) {
                            callback.onOperationRemindSucceed(eventRemindBean);
                        }

                        // Here the same bean goes to both the callback and EventBus, while
                        // getRemindList posts a separately built object.
                        EventBus.getDefault().post(eventRemindBean);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("deleteRemind onFailed errorCode= " + errorCode + " ;errorMsg=" +
                                errorMsg);
                        if (callback != null) {
                            callback.onOperationRemindFailed(errorCode, errorMsg);
                        }
                    }
                });
    }


    /**
     * 删除本地缓存中对应的闹钟
     * @param alarmId  闹钟id
     * @param deviceId 音箱id
     */
    private void deleteCacheRemind(String deviceId, String alarmId) {
        // Empty ids leave the cache untouched. deleteRemind has already checked remindId, so there
        // this check mainly guards an empty deviceId.
        if (TextUtils.isEmpty(alarmId) || TextUtils.isEmpty(deviceId)) {
            Logger.e("deleteCacheAlarm alarmId or deviceId is empty");
            return;
        }
        // With no cached list for the device there is nothing to prune, and deleteRemind then
        // reports a null list.
        EventRemindBean eventRemindBean = remindMap.get(deviceId);
        if (eventRemindBean == null) {
            Logger.e("deleteCacheAlarm eventAlarmBean is null");
            return;
        }

        List<AlarmContentBean> remindList = eventRemindBean.getRemindList();
        if (CollectionUtils.isEmpty(remindList)) {
            return;
        }

        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // can throw ConcurrentModificationException. Every entry whose getAlarmId equals alarmId
        // is removed, not just the first: with cached ids a, b, a and alarmId a, only b remains.
        // Entries with a null alarm id are kept, since alarmId is the receiver of equals.
        Iterator<AlarmContentBean> iterator = remindList.iterator();
        while (iterator.hasNext()) {
            AlarmContentBean alarmContentBean = iterator.next();
            if (alarmId.equals(alarmContentBean.getAlarmId())) {
                Logger.d("deleteCacheRemind remindId=" + alarmId);
                iterator.remove();
            }
        }
    }
}
