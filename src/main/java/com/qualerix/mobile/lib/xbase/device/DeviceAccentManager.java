/*
 * Static helpers that change a device's voice settings on the app server and keep the locally
 * cached device in step with the change. changeTTSValue, selectAccent, saveCustomAccents and
 * deleteCustomAccent each validate their input and look the device up in RKDeviceCenter to get its
 * type id. Each then POSTs a kvMap to the save_device_info endpoint under the basic_info namespace
 * and asks for its callbacks on the UI thread. Only after a success reply do they write the new
 * value into the cached RKDevice through updateCachedTts or updateCachedAccents, and then they
 * notify the caller. tryListeningTTS takes a different path: it publishes a channel message and
 * reports nothing back.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.Accent;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IChangeTTSValueCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IDeleteCustomAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveCustomAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISelectAccentCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.List;

/**
 * 设备音色选择，自定义，试听等相关信息管理
 */
class DeviceAccentManager {

    /**
     * 某设备 更换音色
     */
    static void changeTTSValue(String deviceId, Accent accent, IChangeTTSValueCallback callback) {
        // The checks run in the order deviceId, accent, device. The first one that fails goes to
        // the callback with code miss_argument, and no request is sent. A blank deviceId is
        // reported under the name rokiId, so the message reads "miss argument： rokiId". The %1$1s
        // format only sets a minimum width of one, so names are inserted unpadded.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onChangeTTSValueFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        if (accent == null) {
            Logger.e("changeTTSValue deviceId or accent is empty");
            callback.onChangeTTSValueFailed("miss_argument", String.format("miss argument： %1$1s", "accent"));
            return;
        }
        // The device must already be known to RKDeviceCenter, because its device_type_id is sent
        // as deviceTypeId. An unknown id is reported as a missing "device" argument rather than as
        // a server error.
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("changeTTSValue device not found");
            callback.onChangeTTSValueFailed("miss_argument", String.format("miss argument： %1$1s", "device"));
            return;
        }

        // The accent is serialized to JSON and stored as a string value under the key tts. The
        // kvMap parameter therefore carries JSON nested inside a string.
        String kvMapStr = KVMapParamsUtils.buildKvMap()
                .addStringParams("tts", JSONHelper.toJson(accent, Accent.class))
                .build();

        // getDevice has been checked above to return a device, because its type id is read while the
        // request is built.
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "basic_info")
                .param("kvMap", kvMapStr)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        handleAccentUpdated(response);
                    }


                    // The cached device's tts is written only here, after the server accepted the
                    // value, so a failed request leaves the cache as it was. The caller is told of
                    // success even when updateCachedTts finds no cached device and skips the
                    // write.
                    void handleAccentUpdated(String data) {
                        Logger.i("changeTTSValue successful ");
                        updateCachedTts(deviceId, accent);
                        callback.onChangeTTSValueSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("changeTTSValue failed errorMsg=" + errorMsg);
                        // Transport or server errors are forwarded unchanged, so callers can
                        // receive codes other than miss_argument from this method.
                        callback.onChangeTTSValueFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 试听 tts（发通道消息）
     */
    static void tryListeningTTS(String deviceId) {
        // There is no callback in this method, so an empty id is only logged and no message is
        // published.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("tryListeningTTS deviceId is empty");
            return;
        }

        // The message is addressed to the device by id and goes to the asr topic with a fixed
        // text. No accent is chosen here, so whatever tts the device currently has applies.
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("asr")
                .msgText("你好")
                .build();
        // Because the publish callback is null, neither success nor failure of the publish reaches
        // the caller.
        ChannelCenter.getInstance().publish(publishBean, null);
    }


    /**
     * 保存用户的自定义音色
     */
    static void saveCustomAccents(String deviceId, List<Accent> accents, ISaveCustomAccentCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onSaveCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        // A list that CollectionUtils judges empty is rejected, so this method cannot send an
        // empty ttsList. deleteCustomAccent can send one, by removing the last remaining accent.
        if (CollectionUtils.isEmpty(accents)) {
            Logger.w("changeTTSValue deviceId or accent is empty");
            callback.onSaveCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "accents"));
            return;
        }
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("saveCustomAccents device not found");
            callback.onSaveCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "device"));
            return;
        }

        // The whole given list is sent as one JSON array string under ttsList. The Gson TypeToken
        // keeps the List<Accent> element type for the serializer.
        String kvMapStr = KVMapParamsUtils.buildKvMap()
                .addStringParams("ttsList", JSONHelper.toJson(accents, new TypeToken<List<Accent>>() {
                }.getType()))
                .build();

        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "basic_info")
                .param("kvMap", kvMapStr)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        handleAccentsSaved(response);
                    }


                    void handleAccentsSaved(String data) {
                        Logger.i("saveCustomAccents successful ");
                        // On success, the cached ttsList is set to exactly the list that was sent.
                        // A missing cached device is only logged, and success is still reported.
                        updateCachedAccents(deviceId, accents);
                        callback.onSaveCustomAccentSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("saveCustomAccents failed errorMsg=" + errorMsg);
                        callback.onSaveCustomAccentFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 选中自定义的某个音色
     */
    static void selectAccent(String deviceId, Accent accent, ISelectAccentCallback callback) {
        // Apart from its callback methods, selectAccent validates and sends the same request as
        // changeTTSValue: one accent under the key tts. On success it updates the cached tts the
        // same way.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onSelectAccentFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        if (accent == null) {
            Logger.e("changeTTSValue accent is empty");
            callback.onSelectAccentFailed("miss_argument", String.format("miss argument： %1$1s", "accent"));
            return;
        }
        if (RKDeviceCenter.getInstance().getDevice(deviceId) == null) {
            Logger.e("selectAccent device not found");
            callback.onSelectAccentFailed("miss_argument", String.format("miss argument： %1$1s", "device"));
            return;
        }

        String kvMapStr = KVMapParamsUtils.buildKvMap()
                .addStringParams("tts", JSONHelper.toJson(accent, Accent.class))
                .build();

        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "basic_info")
                .param("kvMap", kvMapStr)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        handleAccentSelected(response);
                    }


                    void handleAccentSelected(String data) {
                        Logger.i("selectAccent successful ");
                        updateCachedTts(deviceId, accent);
                        callback.onCSelectAccentSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("selectAccent failed errorMsg=" + errorMsg);
                        callback.onSelectAccentFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * 更新缓存设备的音色自定义列表信息
     *
     * @param deviceId   设备id
     * @param accentList 新的自定义音色列表
     */
    private static void updateCachedAccents(String deviceId, List<Accent> accentList) {
        //获取设备
        RKDevice rkDevice = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        // A device missing from the cache only produces a warning. The callers go on to report
        // success regardless.
        if (rkDevice == null) {
            Logger.w("updateAccentsForCacheDevice Can't find the device by the deviceId: " + deviceId);
            return;
        }
        Logger.d("basic info has been updated for device: " + deviceId + " nickName="
                + rkDevice.getNick());
        //更新信息
        rkDevice.setTtsList(JSONHelper.toJsonList(accentList, Accent.class));
    }

    /**
     * 更新缓存设备的tts信息
     *
     * @param deviceId   设备id
     * @param accent     选中的tts音色
     */
    private static void updateCachedTts(String deviceId, Accent accent) {
        // Either guard only logs and returns, leaving the cached tts unchanged. The calling
        // success handler still notifies its callback afterwards.
        if (accent == null) {
            Logger.e("updateAccentsForCacheDevice accent empty ");
            return;
        }
        //获取设备
        RKDevice rkDevice = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        // The device is looked up through getCachedDevice, while the callers validated it with
        // getDevice before sending.
        if (rkDevice == null) {
            Logger.w("updateAccentsForCacheDevice Can't find the device by the deviceId: " + deviceId);
            return;
        }
        Logger.d("basic info has been updated for device: " + deviceId + " nickName="
                + rkDevice.getNick());
        //更新信息
        rkDevice.setTts(JSONHelper.toJson(accent));
    }

    /**
     * 删除自定义音色
     */
    static void deleteCustomAccent(String deviceId, Accent accent, IDeleteCustomAccentCallback callback) {
        // The new list is derived from the device's stored ttsList rather than supplied by the
        // caller. The caller passes only the accent to remove.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("deleteCustomAccent given deviceId is invalid");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        if (accent == null) {
            Logger.e("deleteCustomAccent accent is empty");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "accent"));
            return;
        }

        // These two checks report failure through the callback.
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            Logger.e("deleteCustomAccent rkDevice is null");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "device"));
            return;
        }

        if (TextUtils.isEmpty(rkDevice.getDevice_type_id())) {
            Logger.e("deleteCustomAccent deviceTypeId is null");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "deviceTypeId"));
            return;
        }

        // The stored ttsList JSON string is parsed into a list of Accent, which is edited and
        // sent. The cached device itself is not changed until the server replies.
        List<Accent> accents = JSONHelper.fromJsonList(RKDeviceCenter.getInstance().getDevice(deviceId).getTtsList(), Accent.class);

        // Emptiness is checked before the removal, so deleting the only accent still proceeds and
        // sends an empty ttsList.
        if (CollectionUtils.isEmpty(accents)) {
            Logger.w("deleteCustomAccent accent list is empty");
            callback.onDeleteCustomAccentFailed("miss_argument", String.format("miss argument： %1$1s", "accents"));
            return;
        }

        // List.remove(Object) drops the first element that Accent.equals matches. For example,
        // deleting B from [A, B, C] sends [A, C]. If nothing matches, the list stays whole and is
        // sent anyway, and the server's reply still decides success.
        accents.remove(accent);

        String kvMapStr = KVMapParamsUtils.buildKvMap()
                .addStringParams("ttsList", JSONHelper.toJson(accents, new TypeToken<List<Accent>>() {
                }.getType()))
                .build();


        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "basic_info")
                .param("kvMap", kvMapStr)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String response) {
                        handleAccentDeleted(response);
                    }


                    void handleAccentDeleted(String data) {
                        Logger.i("deleteCustomAccent successful ");
                        // The cache takes the reduced list only after success, so a failed delete
                        // leaves the cached ttsList holding the accent.
                        updateCachedAccents(deviceId, accents);
                        callback.onDeleteCustomAccentSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.i("deleteCustomAccent failed errorMsg=" + errorMsg);
                        // The error code and message from the HTTP layer reach the caller as they
                        // arrived.
                        callback.onDeleteCustomAccentFailed(errorCode, errorMsg);
                    }
                });
    }


}
