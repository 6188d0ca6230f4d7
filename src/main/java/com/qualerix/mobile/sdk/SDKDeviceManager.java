/*
 * Gives the app one entry point for device work: listing and mapping devices, editing device info,
 * volume messages, night mode, cloud key-value storage, and online checks. Most calls pass through
 * to RKDeviceCenter, ChannelCenter or HttpRequest, and many also record an SDKUTCenter event.
 * Pinging is the stateful part. pingDevice stores the caller's callback in pingCallbackMap and a
 * 20 second timer in futureMap, both keyed by device ID, and then sends the ping. A pong, status
 * or error event from EventBus, or the timer itself, then cancels the timer and uses and removes
 * the callback. The two maps are touched from the caller's thread, the timer's thread and EventBus
 * background threads, which is why both are synchronized maps.
 */
package com.qualerix.mobile.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.entity.bean.device.VolumeBean;
import com.qualerix.mobile.lib.entity.event.channel.EventDevicePong;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventErrorCode;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.ClientInfo;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceNightMode;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceStatusCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IPingDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateLocationCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateNickNameCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceStatusCallback;
import com.qualerix.mobile.sdk.callback.SDKServiceInfoCallback;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有和设备模块能力相关的具体实现方法
 */
public final class SDKDeviceManager {

    // 添加设备后默认名字
    public static String initDeviceNickPrefix = "";

    // 超时时间,单位: s
    private static final int TIMEOUT = 20;

    /**
     * 存放TaskCallBack的集合
     */
    private Map<String, IPingDeviceCallback> pingCallbackMap = Collections.synchronizedMap(new HashMap<String, IPingDeviceCallback>());
    /**
     * 保存对应的Future
     */
    private Map<String, Future> futureMap = Collections.synchronizedMap(new HashMap<String, Future>());

    /**
     * 设备蓝牙相关接口
     */
    private SDKDeviceBluetoothHelper bluetoothHelper;

    /**
     * Registers for the pong, status and error events that finish a ping. EventBus throws if the
     * same subscriber registers twice, so the isRegistered check keeps a repeated registration
     * from failing.
     */
    SDKDeviceManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bluetoothHelper = new SDKDeviceBluetoothHelper();
    }

    /**
     * 获取用于操作蓝牙用的BluetoothHelper
     * @return BluetoothHelper
     */
    public SDKDeviceBluetoothHelper bluetooth() {
        // Rebuilds the helper if the field has been cleared, so this method returns a non-null
        // helper.
        if (bluetoothHelper == null) {
            bluetoothHelper = new SDKDeviceBluetoothHelper();
        }
        return bluetoothHelper;
    }

    /**
     * 获取当前用户绑定设备列表
     * @param callback 获取当前用户绑定设备列表的回调
     */
    public void getDeviceList(@NonNull final SDKGetDeviceListCallback callback) {
        RKDeviceCenter.getInstance().getDeviceList(new IGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<RKDevice> deviceList) {
                // A null or empty result is reported as null, not as an empty list, so callers
                // must handle a null list on success.
                if (CollectionUtils.isEmpty(deviceList)) {
                    callback.onGetDeviceListSucceed(null);
                    return;
                }
                List<SDKDevice> sdkDeviceList = new ArrayList<>();
                // Each RKDevice is mapped to one SDKDevice in the same order, so the output list
                // is the same size as the input.
                for (RKDevice rkDevice : deviceList) {
                    sdkDeviceList.add(SDKDevice.rkDeviceMappingToSDKDevice(rkDevice));
                }
                callback.onGetDeviceListSucceed(sdkDeviceList);
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                callback.onGetDeviceListFailed(errorCode, errorMsg);
            }
        });
        // The usage event is recorded whatever the outcome of the request, because this call is
        // made outside the callbacks.
        SDKUTCenter.deviceList();
    }

    /**
     * 获取设备位置信息
     * @param deviceId 需要获取设备位置信息的设备ID
     * @return 设备位置信息
     */
    public RKDeviceLocation getLocation(@NonNull String deviceId) {
        // The usage event is logged before the lookup. The result is null when RKDeviceCenter has
        // no device for this ID, and otherwise it is that device's stored location.
        SDKUTCenter.deviceLocation(deviceId);
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        return device == null ? null : device.getLocation();
    }

    /**
     * 更新设备位置信息
     * @param deviceId 需要更新位置信息的设备ID
     * @param location 需要更新的位置信息
     * @param callback 更新设备位置信息的回调
     */
    public void updateLocation(@NonNull String deviceId, @NonNull RKDeviceLocation location, @NonNull IUpdateLocationCallback callback) {
        RKDeviceCenter.deviceInfo().updateLocation(deviceId, location, callback);
    }

    /**
     * 更新设备昵称
     * @param deviceId 需要更新昵称的设备ID
     * @param nickName 需要更新的设备昵称
     * @param callback 更新设备昵称的回调
     */
    public void updateNick(@NonNull String deviceId, @NonNull String nickName, @NonNull IUpdateNickNameCallback callback) {
        // The usage event is logged right after the update is handed off, whatever the update's
        // result.
        RKDeviceCenter.deviceInfo().updateNick(deviceId, nickName, callback);
        SDKUTCenter.deviceUpdateNick(deviceId);
    }

    /**
     * 设置添加设备的初始昵称前缀
     * @param nickPrefix 设备昵称前缀
     */
    public void setInitDeviceNickPrefix(@NonNull String nickPrefix) {
        Logger.d("SDKDeviceManager setDefaultDeviceNickPrefix nickPrefix = " + nickPrefix);
        // The field is static, so the prefix is shared by every SDKDeviceManager instance and
        // stays set until it is changed again.
        initDeviceNickPrefix = nickPrefix;
    }

    /**
     * 获取设备系统相关的版本信息
     * @param deviceId 需要获取版本信息的设备ID
     * @param callback 获取设备系统相关版本信息的回调
     */
    public void getVersionInfo(@NonNull String deviceId, IChannelPublishCallback callback) {
        // Version data comes back only through the publish callback, which may be null here
        // because it has no @NonNull mark.
        SDKUTCenter.deviceVersion(deviceId);
        RKDeviceCenter.deviceInfo().getVersionInfo(deviceId, callback);
    }

    /**
     * 开始对设备进行升级
     * @param deviceId 需要升级的设备ID
     * @param callback 开始对设备进行升级的回调
     */
    public void startSystemUpdate(@NonNull String deviceId, IChannelPublishCallback callback) {
        SDKUTCenter.deviceUpdate(deviceId);
        RKDeviceCenter.deviceInfo().startSystemUpdate(deviceId, callback);
    }

    /**
     * 解绑设备
     * @param deviceId 需要解绑的设备ID
     * @param callback 解绑设备的回调
     */
    public void unbindDevice(@NonNull String deviceId, @NonNull IUnbindDeviceCallback callback) {
        SDKUTCenter.deviceUnbind(deviceId);
        RKDeviceCenter.deviceInfo().unbindDevice(deviceId, callback);
    }

    /**
     * 设置当前的设备
     * @param sdkDevice 需要设为当前设备
     */
    public void setCurrentDevice(@NonNull SDKDevice sdkDevice) {
        // The SDK bean is converted to the RKDevice type before RKDeviceCenter stores it.
        RKDeviceCenter.getInstance().setCurrentDevice(SDKDevice.sdkDeviceMappingToRKDevice(sdkDevice));
    }

    /**
     * 获取当前设备
     * @return 当前的设备
     */
    public SDKDevice getCurrentDevice() {
        // Uses the same RKDevice-to-SDKDevice mapping as getDeviceList.
        return SDKDevice.rkDeviceMappingToSDKDevice(RKDeviceCenter.getInstance().getCurrentDevice());
    }

    /**
     * 根据deviceId在本地存储中获取设备
     * @param deviceId 需要获取的设备ID
     * @return 根据deviceId获取到的设备
     */
    public SDKDevice getDevice(@NonNull String deviceId) {
        // The lookup is keyed only by deviceId. The returned SDKDevice is mapped from the RKDevice
        // that RKDeviceCenter holds.
        return SDKDevice.rkDeviceMappingToSDKDevice(RKDeviceCenter.getInstance().getDevice(deviceId));
    }

    /**
     * 重置设备
     * @param deviceId 需要重置的设备ID
     * @param callback 重置设备的回调
     */
    public void resetDevice(@NonNull String deviceId, IChannelPublishCallback callback) {
        SDKUTCenter.deviceReset(deviceId);
        RKDeviceCenter.deviceInfo().resetDevice(deviceId, callback);
    }

    /**
     * 由APP主动发起对设备在线与否的监测,通过回调的方式将设备在线结果返还给APP
     * @param device       需要进行PING操作的设备
     * @param pingCallback Ping操作的回调
     */
    public void pingDevice(SDKDevice device, IPingDeviceCallback pingCallback) {
        // With no device there is no ID to key the maps, so the call fails at once with an empty
        // device ID and code "-1", and no timer is started.
        if (device == null) {
            pingCallback.onFailed("", "-1", "SDKDevice is null");
            return;
        }
        // A second ping for the same device replaces the stored callback, so only the latest
        // caller can be notified for that ID.
        pingCallbackMap.put(device.getDeviceId(), pingCallback);
        // The callback and timer are registered before the ping is sent, so a fast pong finds them
        // already in place.
        startTimeoutTask(device.getDeviceId());
        RKDeviceCenter.channel().pingDevice(device.getDeviceId());
    }

    /**
     * 获取设备音量
     * @param deviceId 需要获取音量的设备ID
     */
    public void getVolume(final String deviceId) {
        // An empty ID is only logged, and nothing is published.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getVolume deviceId is empty");
            return;
        }
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("get_volume")
                .build();
        // The message is published with a null callback, so this method gives the caller no reply
        // and no error.
        ChannelCenter.getInstance().publish(publishBean, null);
    }

    /**
     * 更改设备的音量
     * @param deviceId 需要修改音量的设备ID
     * @param volume 需要改到的音量大小
     */
    public void changeVolume(final String deviceId, int volume) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getVolume deviceId is empty");
            return;
        }
        VolumeBean volumeBean = new VolumeBean();
        // Only the music field is set, and the value goes through unchecked. For example, volume
        // 50 becomes a VolumeBean with music 50, which JSONHelper serializes into msgText.
        volumeBean.setMusic(volume);
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("set_volume")
                .msgText(JSONHelper.toJson(volumeBean))
                .build();
        ChannelCenter.getInstance().publish(publishBean, null);
    }

    /**
     * 开始计时任务确保APP不会永远等待设备Ping的结果而不返回结果
     * @param deviceId 需要监测设定时间内是否有返回数据的设备ID
     */
    private void startTimeoutTask(String deviceId) {
        // Cancels any earlier timer for this device, so a repeated ping restarts the window. For
        // example, pings at 0 s and 15 s produce a single timeout at 35 s, not one at 20 s.
        Future previous = futureMap.remove(deviceId);
        if (previous != null) {
            ThreadPoolHelper.getInstance().shutDownScheduledTask(previous);
        }
        Future future = ThreadPoolHelper.getInstance().startScheduleTask(new Runnable() {
            @Override
            public void run() {
                // remove both reads and clears the entry. A null result means an event has already
                // delivered a result and cleared the entry, so the timeout reports nothing.
                final IPingDeviceCallback pingCallback = pingCallbackMap.remove(deviceId);
                if (pingCallback == null) {
                    return;
                }
                // The timer's own future is dropped because it has now run. The callback entry was
                // taken out of pingCallbackMap above.
                futureMap.remove(deviceId);
                // The error code string "ERROR_TIMEOUT" is what callers see when no pong, status
                // or error event cleared the entry within TIMEOUT seconds.
                pingCallback.onFailed(deviceId, "ERROR_TIMEOUT", "The ping device is timeout.");
            }
        }, TIMEOUT, TimeUnit.SECONDS);
        // The future is stored so that the event handlers and a later ping can cancel this timer.
        futureMap.put(deviceId, future);
    }

    /**
     * With BACKGROUND mode, EventBus delivers on a background thread, or on the posting thread if
     * that is not the main thread. Ping callbacks can therefore run off the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDevicePong(EventDevicePong devicePong) {
        if (devicePong == null) {
            Logger.w("The data is empty.");
            return;
        }
        // Any pong means the device answered, so the sender ID from getFrom is marked online.
        changeDeviceStatus(devicePong.getFrom(), true);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPingDeviceSuccessEvent(EventDeviceStatus deviceStatusEvent) {
        if (deviceStatusEvent == null) {
            Logger.w("The data is empty.");
            return;
        }
        // Unlike a pong, a status event can report a device as either online or offline, and that
        // flag is passed through unchanged.
        changeDeviceStatus(deviceStatusEvent.getDeviceId(), deviceStatusEvent.isOnline());
    }

    private void changeDeviceStatus(String deviceId, boolean isOnline) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.w("The deviceId is empty.");
            return;
        }
        // Cancels the pending timeout for this device, so the timer will not later report
        // ERROR_TIMEOUT for a ping that already has its answer.
        if (futureMap != null && futureMap.size() > 0) {
            ThreadPoolHelper.getInstance().shutDownScheduledTask(futureMap.get(deviceId));
            futureMap.remove(deviceId);
        }
        // Events for a device with no pending ping end here, so status updates that no ping asked
        // for reach no callback.
        final IPingDeviceCallback pingDeviceCallback = pingCallbackMap.get(deviceId);
        if (pingDeviceCallback == null) {
            return;
        }
        pingDeviceCallback.onSuccess(deviceId, isOnline);
        // The callback is removed only after onSuccess returns.
        pingCallbackMap.remove(deviceId);
    }

    /**
     * 当Ping设备出现错误时的回调
     * @param errorCodeEvent 出现的错误事件
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPingDeviceErrorEvent(EventErrorCode errorCodeEvent) {
        String deviceId = errorCodeEvent.getDeviceId();
        // An error event ends the ping like a pong does: the timer is cancelled first, and then
        // the caller gets the event's own error code and message.
        ThreadPoolHelper.getInstance().shutDownScheduledTask(futureMap.get(deviceId));
        futureMap.remove(deviceId);
        final IPingDeviceCallback pingDeviceCallback = pingCallbackMap.get(deviceId);
        if (pingDeviceCallback == null) {
            return;
        }
        pingDeviceCallback.onFailed(deviceId, errorCodeEvent.getErrorCode(), errorCodeEvent.getErrorMsg());
        pingCallbackMap.remove(deviceId);
    }

    /**
     * 获取深夜模式信息
     * @param deviceId 需要获取深夜模式信息的设备ID
     * @param callback 获取深夜模式信息的回调
     */
    public void getNightMode(String deviceId, @NonNull IGetDeviceNightMode callback) {
        RKDeviceCenter.custom().getNightMode(deviceId, callback);
        // The usage event is recorded right after the request is handed off, whatever its result.
        SDKUTCenter.getNightMode(deviceId);
    }

    /**
     * 更新深夜模式信息
     * @param deviceId 需要更新深夜模式信息的设备ID
     * @param nightModeBean 需要更新的深夜模式信息
     * @param callback 更新深夜模式信息的回调
     */
    public void updateNightMode(String deviceId, NightModeBean nightModeBean, IUpdateCustomInfoCallback callback) {
        RKDeviceCenter.custom().updateNightMode(deviceId, nightModeBean, callback);
        // nightModeBean is read here for the usage event's start and end times, so a null bean
        // would throw once the update has already been handed off.
        SDKUTCenter.updateNightMode(deviceId, nightModeBean.getStartTime(), nightModeBean.getEndTime());
    }

    /**
     * 查询存储的服务的信息
     * @param deviceId 设备ID
     * @param namespace 命名空间
     * @param key 数据存储键值
     * @param serviceInfoCallback 查询存储服务数据的回调
     */
    public void getServiceInfo(@NonNull String deviceId, @NonNull final String namespace, @NonNull final String key,
                               final SDKServiceInfoCallback serviceInfoCallback) {
        // Checks run in this order: empty ID, unknown device, empty namespace, empty key. The
        // first failure reports ERROR_PARAM_INVALID and stops. The callback is optional
        // throughout, so each report is null-guarded.
        if (TextUtils.isEmpty(deviceId)) {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFailed("ERROR_PARAM_INVALID", "The deviceId is invalid.");
            }
            return;
        }

        // The device is looked up because the request needs its device type ID, and an unknown ID
        // is treated as invalid input.
        final RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFailed("ERROR_PARAM_INVALID", "The deviceId is invalid.");
            }
            return;
        }
        if (TextUtils.isEmpty(namespace)) {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFailed("ERROR_PARAM_INVALID", "The namespace is invalid.");
            }
            return;
        }
        if (TextUtils.isEmpty(key)) {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFailed("ERROR_PARAM_INVALID", "The key is invalid.");
            }
            return;
        }

        // The key is not sent to the server. The whole namespace's data for the device is fetched,
        // and the key is applied to the response afterwards. callbackOnUiThread makes these
        // callbacks run on the UI thread, unlike the ping callbacks.
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/device_all_info")
                .param("deviceTypeId", device.getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", namespace)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {

                    @Override
                    public void onSucceed(Object o) {
                        // The body is cast to String because the request was enqueued with
                        // String.class.
                        handleCustomConfigResponse((String) o);
                    }

                    public void handleCustomConfigResponse(String result) {
                        Logger.d("getCustomConfig success, response = " + result);
                        // An empty body is reported as ERROR_RESPONSE_INVALID instead of being
                        // passed to the JSON lookup.
                        if (TextUtils.isEmpty(result)) {
                            Logger.e("The response is invalid.");
                            if (serviceInfoCallback != null) {
                                serviceInfoCallback.onFailed("ERROR_RESPONSE_INVALID", "The response data is invalid.");
                            }
                            return;
                        }
                        // Only the value JSONHelper finds under key in the response is handed
                        // back, not the whole response.
                        String customKeyStr = JSONHelper.getString(result, key);
                        if (serviceInfoCallback != null) {
                            serviceInfoCallback.onSuccess(customKeyStr);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // The HTTP layer's error code and message are logged and passed to the
                        // caller unchanged.
                        Logger.e("errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                        if (serviceInfoCallback != null) {
                            serviceInfoCallback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 保存信息到云端
     * @param deviceId 设备ID
     * @param namespace 命名空间
     * @param infoJson 需要存储的信息
     * @param serviceInfoCallback 保存信息到云端的回调
     */
    public void storeServiceInfo(@NonNull String deviceId, @NonNull String namespace, @NonNull String infoJson,
                                 final SDKServiceInfoCallback serviceInfoCallback) {
        // Uses the same validation order and error code as getServiceInfo, with infoJson checked
        // in place of key.
        if (TextUtils.isEmpty(deviceId)) {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFailed("ERROR_PARAM_INVALID", "The deviceId is invalid.");
            }
            return;
        }

        // As in getServiceInfo, the device is needed for its type ID, and an unknown ID fails as
        // invalid input.
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFailed("ERROR_PARAM_INVALID", "The deviceId is invalid.");
            }
            return;
        }
        if (TextUtils.isEmpty(namespace)) {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFailed("ERROR_PARAM_INVALID", "The namespace is invalid.");
            }
            return;
        }
        if (TextUtils.isEmpty(infoJson)) {
            if (serviceInfoCallback != null) {
                serviceInfoCallback.onFailed("ERROR_PARAM_INVALID", "The infoJson is invalid.");
            }
            return;
        }

        // infoJson is sent unchanged as the kvMap parameter. This method does not parse or check
        // it beyond being non-empty.
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", device.getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", namespace)
                .param("kvMap", infoJson)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {

                    @Override
                    public void onSucceed(Object o) {
                        // The body is cast to String because the request was enqueued with
                        // String.class.
                        handleStoreResponse((String) o);
                    }

                    public void handleStoreResponse(String result) {
                        Logger.d("Response =" + result);
                        if (serviceInfoCallback != null) {
                            // The raw response string is passed on, with no parsing or empty
                            // check, unlike getServiceInfo.
                            serviceInfoCallback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                        if (serviceInfoCallback != null) {
                            serviceInfoCallback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * APP拉取设备在线状态,结果通过获取设备状态的回调返回
     * @param sdkDeviceList 需要获取设备在线状态的设备列表
     * @param callback 获取设备在线状态后的回调
     */
    public void requestDeviceStatus(List<SDKDevice> sdkDeviceList, final SDKGetDeviceStatusCallback callback) {
        // An empty or null list fails before any network call. Here the callback is used without a
        // null check.
        if (CollectionUtils.isEmpty(sdkDeviceList)) {
            callback.onGetDeviceStatusFailed("ERROR_PARAM_INVALID", "the deviceList is invalid");
            return;
        }
        List<ChannelDeviceBean> channelDeviceBeanList = new ArrayList<>();
        for (SDKDevice sdkDevice : sdkDeviceList) {
            // Devices missing a type ID or a device ID are skipped without an error. For example,
            // three devices where one has an empty type ID send two entries. If every device is
            // skipped, an empty list is still sent.
            if (!(TextUtils.isEmpty(sdkDevice.getDevice_type_id()) || TextUtils.isEmpty(sdkDevice.getDeviceId()))) {
                // Each entry carries the current user's account ID, read again for every device.
                channelDeviceBeanList.add(ChannelDeviceBean.builder()
                        .accountId(RKAccountCenter.getInstance().getUserId())
                        .deviceTypeId(sdkDevice.getDevice_type_id())
                        .deviceId(sdkDevice.getDeviceId())
                        .build());
            }
        }
        RKDeviceCenter.channel().requestDeviceStatusFromServer(channelDeviceBeanList, new IGetDeviceStatusCallback() {
            @Override
            public void onGetDeviceStatusSucceed(List<ClientInfo> clientInfoList) {
                // The server's ClientInfo list is passed through unchanged, with no mapping back
                // to SDKDevice.
                callback.onGetDeviceStatusSucceed(clientInfoList);
            }

            @Override
            public void onGetDeviceStatusFailed(String errorCode, String errorMsg) {
                callback.onGetDeviceStatusFailed(errorCode, errorMsg);
            }
        });
    }

}
