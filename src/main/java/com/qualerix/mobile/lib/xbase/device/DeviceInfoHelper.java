/*
 * Carries out device management actions over two paths. Resetting, volume, version queries, system
 * upgrade and battery requests are published to the device through ChannelCenter. Unbinding,
 * renaming and relocating go to the app server over HTTP, at the base URL from RKEnvManager; these
 * read the device type id from RKDeviceCenter, deliver results on the UI thread, and on success
 * update the cached device held by RKDeviceCenter. On bad arguments the HTTP methods report code
 * "miss_argument", while the publish methods call onFailed when a callback exists or else just log
 * and return. Volume and battery requests publish with a null callback, so their outcome is not
 * reported here.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.entity.bean.device.VolumeBean;
import com.qualerix.mobile.lib.entity.event.device.EventUpdateDeviceNick;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateLocationCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateNickNameCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import org.greenrobot.eventbus.EventBus;

public class DeviceInfoHelper {
    
    /**
     * Fixed JSON intent sent as the content of the forward message in startSystemUpdate.
     */
    private static final String INTENT_SYSTEM_UPGRADE      = "{\"intent\":\"start_sys_upgrade\"}";
    
    /**
     * Publishes on topic reset_settings with no message text; a null callback is tolerated by the
     * empty-id branch and is otherwise passed to publish unchanged.
     */
    public void resetDevice(String deviceId, IChannelPublishCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("resetDevice deviceId is null ");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("reset_settings")
                .build();
        ChannelCenter.getInstance().publish(publishBean, callback);
    }
    
    /**
     * Sends a GET to /v2/device/unbind with the device type id and the device id; on success the
     * device leaves the cached list before the caller is notified.
     */
    public void unbindDevice(final String deviceId, @NonNull final IUnbindDeviceCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            // %1$1s has a minimum width of 1, so the argument name is printed in full, e.g. "miss
            // argument： rokiId".
            callback.onUnbindDeviceFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }

        // The type id is looked up before the request and the getDevice result is used directly,
        // so the device must already be known to RKDeviceCenter.
        HttpRequest.get().url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/unbind")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .callbackOnUiThread()
                .build().enqueue(String.class, new HttpCallback() {
            
            @Override
            public void onSucceed(Object o) {
                // enqueue was given String.class, so the response body arrives as a String and the
                // cast holds.
                handleUnbindSuccess((String) o);
            }
    
            public void handleUnbindSuccess(String data) {
                Logger.i("unbindDevice device: " + deviceId + " success");
                // Removing the device from the cache first means the caller's success handler
                // already sees the updated device list.
                RKDeviceCenter.getInstance().removeDeviceFromCachedDeviceList(deviceId);
                callback.onUnbindDeviceSucceed();
            }
            
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("unbindDevice device: " + deviceId + " failed with errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                callback.onUnbindDeviceFailed(errorCode, errorMsg);
            }
        });
    }
    
    /**
     * Validates both arguments, then POSTs deviceTypeId, deviceId and nick as a JSON body to
     * /v2.1/device/set_nick.
     */
    public void updateNick(@NonNull final String deviceId,@NonNull final String nickName,
                           @NonNull final IUpdateNickNameCallback callback){
    
        Logger.i("updateNick is called deviceId=" + deviceId + " nickName=" + nickName);
    
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onUpdateNickNameFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
    
        if (TextUtils.isEmpty(nickName)) {
            Logger.i("updateNick nickName is empty");
            callback.onUpdateNickNameFailed("miss_argument", String.format("miss argument： %1$1s", "nick"));
            return;
        }
        // KVMapParamsUtils builds the JSON body from the three string parameters, and the type id
        // again comes from the cached device.
        String kvMapStr = KVMapParamsUtils.buildKvMap()
            .addStringParams("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
            .addStringParams("deviceId", deviceId)
            .addStringParams("nick", nickName)
            .build();
    
        HttpRequest.post()
            .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/device/set_nick")
            .jsonStr(kvMapStr)
            .callbackOnUiThread()
            .build().enqueue(String.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleUpdateNickSuccess((String) data);
            }
            public void handleUpdateNickSuccess(String data) {
                Logger.i("updateNick  success ");
                // Order matters for listeners: the cache holds the new nick before
                // EventUpdateDeviceNick is posted on the default EventBus and before the caller is
                // told.
                updateNickNameForCacheDevice(deviceId, nickName);
                EventBus.getDefault().post(new EventUpdateDeviceNick(deviceId, nickName));
                callback.onUpdateNickNameSucceed(nickName);
            }
            
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.i("updateNick failed errorMsg=" + errorMsg);
                callback.onUpdateNickNameFailed(errorCode, errorMsg);
            }
        });
    
    }
    
    /**
     * POSTs to /v2/location/update_location with the location serialized as a nested JSON string.
     */
    public void updateLocation(@NonNull final String deviceId,@NonNull final RKDeviceLocation location,
                                       @NonNull final IUpdateLocationCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onUpdateLocationFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        
        if (location == null) {
            Logger.i("updateLocationSync deviceId or location is empty");
            callback.onUpdateLocationFailed("miss_argument", String.format("miss argument： %1$1s", "locationJSON"));
            return;
        }
    
        // Inner map of address parts; all seven of these fields are added unconditionally here.
        KVMapParamsUtils.kvMapBuilder kvMapBuilder = KVMapParamsUtils.buildKvMap()
            .addStringParams("country", location.getCountry())
            .addStringParams("province", location.getProvince())
            .addStringParams("city", location.getCity())
            .addStringParams("route", location.getRoute())
            .addStringParams("street", location.getStreet())
            .addStringParams("postalCode", location.getPostalCode())
            .addStringParams("district", location.getDistrict());
        // Coordinates are only added when non-empty; for example, latitude "" with longitude
        // "116.4" yields an inner map that has a longitude key but no latitude key.
        if (!TextUtils.isEmpty(location.getLongitude())) {
            kvMapBuilder.addStringParams("longitude", location.getLongitude());
        }
        if (!TextUtils.isEmpty(location.getLatitude())) {
            kvMapBuilder.addStringParams("latitude", location.getLatitude());
        }
        // The inner map is built to a string and stored as the value of locationJson, so the outer
        // body holds deviceId, deviceTypeId and the location as an embedded string.
        String kvMapStr = KVMapParamsUtils.buildKvMap()
            .addStringParams("deviceId", deviceId)
            .addStringParams("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
            .addStringParams("locationJson", kvMapBuilder.build())
            .build();
        
        HttpRequest.post()
            .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/location/update_location")
            .jsonStr(kvMapStr)
            .callbackOnUiThread()
            .build().enqueue(String.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleUpdateLocationSuccess((String) data);
            }
    
            public void handleUpdateLocationSuccess(String data) {
                Logger.i("changeTTSValue successful " + data);
                // The caller is notified first and the cached location is updated afterwards on a
                // pool thread, so code run from the callback may still read the old cached
                // location.
                callback.onUpdateLocationSucceed(location);
                ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                    @Override
                    public void run() {
                        updateLocationForCacheDevice(deviceId, location);
                    }
                });
            }
    
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.i("updateQualerixLocation failed errorMsg=" + errorMsg);
                callback.onUpdateLocationFailed(errorCode, errorMsg);
            }
        });
    }
    
    /**
     * Targets the current device from RKDeviceCenter and publishes get_volume with no callback, so
     * any reply is not handled here; an empty current id just logs and returns.
     */
    public void getVolume() {
        if(TextUtils.isEmpty(RKDeviceCenter.getInstance().getCurrentDeviceId())){
            Logger.e("getVolume deviceId is empty");
            return;
        }
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .msgTopic("get_volume")
                .build();
        ChannelCenter.getInstance().publish(publishBean, null);
    }
    
    
    /**
     * 修改音量值
     */
    public void changeVolume(int volume) {
        if (TextUtils.isEmpty(RKDeviceCenter.getInstance().getCurrentDeviceId())) {
            Logger.w("changeVolumn deviceId is empty");
            return;
        }
    
        // Only the music field of VolumeBean is set before JSONHelper serializes it as the
        // set_volume message text.
        VolumeBean volumeBean = new VolumeBean();
        volumeBean.setMusic(volume);
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(RKDeviceCenter.getInstance().getCurrentDevice().getId())
                .msgTopic("set_volume")
                .msgText(JSONHelper.toJson(volumeBean))
                .build();
        ChannelCenter.getInstance().publish(publishBean, null);
    }
    
    /**
     * 获取版本号信息
     */
    public void getVersionInfo(String deviceId, IChannelPublishCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.i("getVersionInfo deviceId is empty");
            if(callback!=null){
                callback.onFailed();
            }
            return;
        }
        
        // Publishes on topic sys_update_available with no text; the callback reports only the
        // publish outcome.
        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("sys_update_available")
                .build();
        ChannelCenter.getInstance().publish(publishBean, callback);
    }
    
    /**
     * 发送系统升级信息
     */
    public void startSystemUpdate(String deviceId, IChannelPublishCallback callback) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.i("startSystemUpdate deviceId is empty");
            if(callback!=null){
                callback.onFailed();
            }
            return;
        }
    
        // The forward message goes from the logged-in user id to the device, tagged with the
        // upgrade domain and carrying INTENT_SYSTEM_UPGRADE as content.
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(deviceId)
                .domain("com.qualerix.system.upgrade")
                .content(INTENT_SYSTEM_UPGRADE)
                .getInfos("com.qualerix.system.upgrade")
                .build();
    
        // Uses the publish overload that takes a device id, a topic and a message object, here
        // with topic "forward".
        ChannelCenter.getInstance().publish(deviceId, "forward", forwardMessage, callback);
    }
    
    /**
     * 获取设备电量
     */
    public void getBattery(String deviceId) {
        // Both the user id and the device id must be present; otherwise this only logs and
        // returns, since there is no callback to report to.
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("getBattery userId  is null");
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getBattery deviceId is null ");
            return;
        }

        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("get_battery")
                .build();
        ChannelCenter.getInstance().publish(publishBean, null);
    }

    /**
     * Runs on a ThreadPoolHelper thread started from updateLocation; a missing argument or an
     * uncached device leaves the cache unchanged.
     */
    private static void updateLocationForCacheDevice(String deviceId, RKDeviceLocation location) {
        if (TextUtils.isEmpty(deviceId) || location==null) {
            Logger.w("updateLocationForCacheDevice deviceId or location is empty do nothing");
            return;
        }
        RKDevice device = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        if (device == null) {
            Logger.w("Can't find the device by the deviceId: " + deviceId);
            return;
        }
        Logger.d("location has been updated for device: " + deviceId);
        // Mutates the cached RKDevice in place, so every holder of that instance sees the new
        // location.
        device.setLocation(location);
    }
    
    /**
     * Called from the HTTP success handler after a successful rename; a device missing from the
     * cache is skipped with a warning.
     */
    private static void updateNickNameForCacheDevice(String deviceId, String nick) {
        RKDevice device = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        if (device == null) {
            Logger.w("Can't find the device by the deviceId: " + deviceId);
            return;
        }
        // The log shows the old nick, because it is read before setNick.
        Logger.d("basic info has been updated for device: " + deviceId +" nickName="+device.getNick());
        device.setNick(nick);
    }
    
}
