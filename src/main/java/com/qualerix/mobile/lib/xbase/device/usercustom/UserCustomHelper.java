/*
 * Keeps a device's wake-up customization in step between the server and the RKDevice object held
 * by RKDeviceCenter. getUserCustomConfigByUser returns the CustomConfigV2 already on the device
 * or, failing that, POSTs to the gateway, fills its wakeup from the wakeupStr JSON and stores it
 * on the device. The public write methods call WakeupConfigManager first. Only on its success do
 * the private helpers change the cached wake-up sounds, action or type, and the type and action
 * changes are then announced through notifyWakeupInfoChange. checkCustomConfig guards every cache
 * access, so switchWakeup and setWakeupType fail until a config with a wakeup has been loaded.
 */
package com.qualerix.mobile.lib.xbase.device.usercustom;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigResponseV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeUpSoundBeanV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeupSoundEffects;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetUserCustomConfig;
import com.qualerix.mobile.lib.xbase.device.callback.IOperationUserCustomCallBack;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveWakeUpInfoCallBack;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 该类主要实现个性化的逻辑管理
 * 并且该类也实现向上提供的个性化数据接口实现
 */
public class UserCustomHelper {

    /**
     * All server calls for wake-up changes go through this one manager instance.
     */
    private WakeupConfigManager mWakeupApi = new WakeupConfigManager();

    /**
     * 根据deviceId从缓存或者网络中获取CustomConfig数据
     *
     *
     * @param deviceId
     * @param callback
     */
    public void getUserCustomConfigByUser(final String deviceId, final IGetUserCustomConfig callback) {
        // For an unknown device this reports failure through the callback.
        final RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);

        if (device == null) {
            Logger.e("getUserCustomConfigByUser device is null");
            if (callback != null) {
                callback.onFailed("ERROR_CUSTOM_CONFIG_EMPTY", "device not found");
            }
            return;
        }

        // A device that already holds a config with a non-null wakeup is answered from memory.
        // After one successful load, repeat calls make no request.
        if (checkCustomConfig(deviceId)) {
            callback.onSuccess(device.getCustomConfigV2());
            return;
        }

        // The gateway body carries the device type id, the device id and an empty voiceId.
        String requestJson = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", device.getDevice_type_id())
                .addParam("deviceId", deviceId)
                .addParam("voiceId", "")
                .build()
                .toJson();
        Logger.d("getUserCustomConfigByUser called requestJson =" + requestJson);
        HttpRequest.post()
                .url(HttpGWConstants.Api.CUSTOM_CONFIG)
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(CustomConfigResponseV2.class, new HttpCallback<CustomConfigResponseV2>() {
                    @Override
                    public void onSucceed(CustomConfigResponseV2 data) {
                        handleCustomConfigResponse(data);
                    }

                    // Turns the gateway reply into the cached config. It checks the callback, then
                    // the success flag, fills defaults, and stores the config on the device before
                    // reporting it.
                    public void handleCustomConfigResponse(CustomConfigResponseV2 data) {
                        Logger.d("getUserCustomConfigByUser data" + data);
                        // With no callback the reply is dropped before caching, so the device
                        // keeps its previous config.
                        if (callback == null) {
                            return;
                        }
                        // A reply whose body marks failure is reported with the body's own code
                        // and message, and nothing is cached.
                        if (!data.isSuccess()) {
                            callback.onFailed(data.getCode(), data.getMsg());
                            return;
                        }
                        CustomConfigV2 userCustomConfig = data.getValues();
                        // When the server has no config, an empty one is used and the server is
                        // told action "open", type "0". No callback is passed, so the result of
                        // that report is not observed.
                        if (userCustomConfig == null) {
                            userCustomConfig = new CustomConfigV2();
                            //上报新的唤醒方式
                            mWakeupApi.setWakeupActionAndType(deviceId, "open", "0", null);
                        }
                        // The wakeup is always rebuilt from wakeupStr and is never null
                        // afterwards, so once the config is stored, checkCustomConfig passes for
                        // this device.
                        userCustomConfig.setWakeup(parseWakeupStr(userCustomConfig.getWakeupStr()));
                        device.setCustomConfigV2(userCustomConfig);
                        callback.onSuccess(userCustomConfig);

                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("getUserCustomConfigByUser failed errorCode=" + errorCode +
                                " errorMsGg="
                                + errorMsg);
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * Parses the wake-up JSON and falls back to defaults. An empty string, or a parse that gives
     * null, yields a new object. If the action is empty, both action and type are forced to "open"
     * and "0". For example, {"type":"1"} ends with action "open" and type "0", while a stored
     * action is kept along with its type.
     */
    private WakeupSoundEffects parseWakeupStr(String wakeupStr) {
        WakeupSoundEffects wakeupSoundEffects = null;
        if (!TextUtils.isEmpty(wakeupStr)) {
            wakeupSoundEffects = JSONHelper.fromJson(wakeupStr, WakeupSoundEffects.class);
        }
        if (wakeupSoundEffects == null) {
            wakeupSoundEffects = new WakeupSoundEffects();
        }
        String action = wakeupSoundEffects.getAction();
        if (TextUtils.isEmpty(action)) {
            wakeupSoundEffects.setAction("open");
            wakeupSoundEffects.setType("0");
        }
        return wakeupSoundEffects;
    }



    /**
     * 删除唤醒
     *
     * @param wakeupId
     * @param callback
     */
    public void delUserWakeupConfig(final String wakeupId, final String deviceId,
                                    final IOperationUserCustomCallBack callback) {
        // Deletes on the server first. On success, the caller is notified before the cached entry
        // is removed, so code in that callback still sees the entry in the device's list.
        mWakeupApi.deleteWakeupConfig(wakeupId, new IOperationUserCustomCallBack() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
                delWakeupSound(deviceId, wakeupId);

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 保存唤醒的录音数据
     *
     * @param deviceId
     * @param wakeUpSoundBean
     * @param callback
     */
    public void saveUserWakeupInfo(final String deviceId, final WakeUpSoundBeanV2 wakeUpSoundBean,
                                   final ISaveWakeUpInfoCallBack callback) {
        // Saves on the server first. Here the cache is updated before the caller is notified, and
        // the server-issued id is passed along for new recordings.
        mWakeupApi.saveWakeupInfo(deviceId, wakeUpSoundBean, new ISaveWakeUpInfoCallBack() {
            @Override
            public void onSuccess(String wakeupId) {
                addWakeupSound(deviceId, wakeUpSoundBean, wakeupId);
                callback.onSuccess(wakeupId);
            }


            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * 唤醒开、关
     *
     * @param deviceId
     * @param action
     * @param callback
     */
    public void switchWakeup(final String deviceId, final String action,
                             final IOperationUserCustomCallBack callback) {
        // Needs a loaded config with a wakeup. Otherwise it fails at once with
        // ERROR_CUSTOM_CONFIG_EMPTY and sends nothing.
        if (!checkCustomConfig(deviceId)) {
            Logger.e("setWakeupType is called but wakeUpInfo empty___________");
            callback.onFailed("ERROR_CUSTOM_CONFIG_EMPTY", "device userCustomConfig" +
                    " empty or wakeup empty");
            return;
        }
        final RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);

        // The current cached type is resent with the new action, so only the on/off state changes
        // on the server.
        String type = device.getCustomConfigV2().getWakeup().getType();
        // The cached action is changed only after the server accepts the change.
        mWakeupApi.setWakeupActionAndType(deviceId, action, type, new IOperationUserCustomCallBack() {
            @Override
            public void onSuccess() {
                updateWakeupAction(deviceId, action);
                callback.onSuccess();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 设置唤醒 打招呼
     * @param deviceId
     * @param type
     * @param callback
     */
    public void setWakeupType(final String deviceId, final String type,
                              final IOperationUserCustomCallBack callback) {
        if (!checkCustomConfig(deviceId)) {
            Logger.e("setWakeupType is called but wakeUpInfo empty___________");
            callback.onFailed("ERROR_CUSTOM_CONFIG_EMPTY", "device userCustomConfig" +
                    " empty or wakeup empty");
            return;
        }
        final RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);

        String originalType = device.getCustomConfigV2().getWakeup().getType();
        // A non-empty type equal to the cached one succeeds with no request. An empty type is
        // always sent.
        if (!TextUtils.isEmpty(type) && type.equals(originalType)) {
            Logger.w("setWakeupType is called but originalType is same=" + originalType);
            callback.onSuccess();
            return;
        }
        // The current cached action is resent with the new type, so only the greeting type
        // changes.
        String action = device.getCustomConfigV2().getWakeup().getAction();
        mWakeupApi.setWakeupActionAndType(deviceId, action, type, new IOperationUserCustomCallBack() {
            @Override
            public void onSuccess() {
                updateWakeType(deviceId, type);
                callback.onSuccess();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }



    //============================================ private methods ============================================


    /**
     * 删除缓存的某个唤醒
     * @param deviceId
     * @param wakeupId
     */
    private void delWakeupSound(String deviceId, String wakeupId) {
        // With no loaded config or an empty list, there is nothing to remove. Otherwise every
        // cached entry with a matching id is removed, including duplicates, through the iterator
        // so the list is not changed mid-loop.
        if (!checkCustomConfig(deviceId)) {
            return;
        }
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        WakeupSoundEffects wakeupBean = device.getCustomConfigV2().getWakeup();

        List<WakeUpSoundBeanV2> wakeUpSoundBeanList = wakeupBean.getValue();
        if (CollectionUtils.isEmpty(wakeUpSoundBeanList)) {
            return;
        }

        Iterator<WakeUpSoundBeanV2> iterator = wakeUpSoundBeanList.iterator();
        while (iterator.hasNext()) {
            WakeUpSoundBeanV2 wakeUpSoundBean = iterator.next();
            if (wakeupId.equals(wakeUpSoundBean.getWakeupId())) {
                Logger.d("delete from cache WakeupList wakeupId=" + wakeupId);
                iterator.remove();
            }
        }
    }


    /**
     * 保存录音文件信息到内存
     *
     * @param deviceId
     * @param wakeUpSoundBean
     * @param serverWakeupId
     */
    private void addWakeupSound(String deviceId, WakeUpSoundBeanV2 wakeUpSoundBean, String serverWakeupId) {
        if (!checkCustomConfig(deviceId)) {
            return;
        }
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        WakeupSoundEffects wakeupBean = device.getCustomConfigV2().getWakeup();
        List<WakeUpSoundBeanV2> wakeUpSoundBeanList = wakeupBean.getValue();

        // A null or empty list is replaced with a new ArrayList and set back on the wakeup, so the
        // additions below land in the cached object.
        if (CollectionUtils.isEmpty(wakeUpSoundBeanList)) {
            wakeUpSoundBeanList = new ArrayList<>();
        }
        wakeupBean.setValue(wakeUpSoundBeanList);

        // A bean that already has an id is an edit: only its URL is copied onto the first cached
        // entry with that id, and nothing is added if none matches. For a bean without an id, such
        // as one with an empty id and server id "w1", the bean is appended with id "w1".
        String originalWakeId = wakeUpSoundBean.getWakeupId();
        if (!TextUtils.isEmpty(originalWakeId)) {
            Iterator<WakeUpSoundBeanV2> iterator = wakeUpSoundBeanList.iterator();
            while (iterator.hasNext()) {
                WakeUpSoundBeanV2 temp = iterator.next();
                if (originalWakeId.equals(temp.getWakeupId())) {
                    temp.setWakeupUrl(wakeUpSoundBean.getWakeupUrl());
                    break;
                }
            }
            return;
        }

        //新增时需要设置
        wakeUpSoundBean.setWakeupId(serverWakeupId);
        wakeUpSoundBeanList.add(wakeUpSoundBean);
    }


    /**
     * 更新wakeupType到内存
     *
     * @param deviceId
     * @param type
     */
    private void updateWakeType(String deviceId, String type) {
        if (!checkCustomConfig(deviceId)) {
            return;
        }

        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        WakeupSoundEffects wakeupBean = device.getCustomConfigV2().getWakeup();

        // The cached wakeup object is changed in place, and then the full wakeup bean is passed to
        // the manager's change notification.
        wakeupBean.setType(type);
        mWakeupApi.notifyWakeupInfoChange(deviceId, wakeupBean);
    }


    /**
     * 更新唤醒开关数据到内存
     *
     * @param deviceId
     * @param action
     */
    private void updateWakeupAction(String deviceId, String action) {
        if (!checkCustomConfig(deviceId)) {
            return;
        }

        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        WakeupSoundEffects wakeupBean = device.getCustomConfigV2().getWakeup();
        // Same order as the type update: mutate the cached wakeup, then notify with it.
        wakeupBean.setAction(action);
        mWakeupApi.notifyWakeupInfoChange(deviceId, wakeupBean);
    }


    /**
     * 检查RKDevice中CustomConfig数据的有效性
     * @param deviceId
     * @return
     */
    private boolean checkCustomConfig(String deviceId) {
        // The cache counts as valid only when the device, its CustomConfigV2 and that config's
        // wakeup are all non-null. The list of wake-up sounds is not checked, so it may still be
        // null or empty.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            Logger.e("checkCustomConfig device is null");
            return false;
        }
        CustomConfigV2 userCustomConfig = device.getCustomConfigV2();
        if (userCustomConfig == null) {
            Logger.e("checkCustomConfig userCustomConfig is null");
            return false;
        }
        WakeupSoundEffects wakeupSoundEffects = userCustomConfig.getWakeup();
        if (wakeupSoundEffects == null) {
            Logger.e("checkCustomConfig wakeupSoundEffects is null");
            return false;
        }
        return true;
    }


}
