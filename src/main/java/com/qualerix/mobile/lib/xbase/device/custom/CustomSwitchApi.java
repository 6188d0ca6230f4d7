/*
 * Saves one on/off switch into a device's custom_config namespace on the app service and, on
 * success, publishes the same change to the device over the channel on topic custom_config. The
 * value is wrapped as an action map and built twice: once through addStringParams after
 * serializing it with JSONHelper for the HTTP kvMap, and once through addObjectParams with the map
 * itself for the channel message.
 */
package com.qualerix.mobile.lib.xbase.device.custom;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.HashMap;

public class CustomSwitchApi {

    void updateSwitch(final String deviceId, String switchKey, final String switchAction, final IUpdateCustomInfoCallback callback) {
        // All three arguments must be non-empty; otherwise the callback fails with miss_argument
        // and nothing is sent.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(switchKey)||TextUtils.isEmpty(switchAction)) {
            Logger.e("updateDeviceSwitch given deviceId is invalid");
            callback.onUpdateFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        HashMap<String, String> actionMap = new HashMap<>();
        actionMap.put("action",switchAction);
        String paramsStr;
        paramsStr = KVMapParamsUtils.buildKvMap()
                .addStringParams(switchKey, JSONHelper.toJson(actionMap))
                .build();
        // Built before the request and captured as final so the success handler can publish it.
        final String notifyStr = KVMapParamsUtils.buildKvMap().addObjectParams(switchKey, actionMap).build();
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "custom_config")
                .param("kvMap", paramsStr)
                .callbackOnUiThread()
                .build().enqueue(String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String data) {
                handleSwitchResponse(data);
            }

            // The caller's success callback runs first and the change is published afterwards; the
            // publish passes a null callback, so its outcome never reaches the caller.
            private void handleSwitchResponse(String data) {
                Logger.i("updateDeviceSwitch successful ");
                callback.onUpdateSucceed();
                notifyDeviceUpdate(deviceId, notifyStr);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // On HTTP failure nothing is published.
                Logger.i("updateDeviceSwitch failed errorMsg=" + errorMsg);
                callback.onUpdateFailed(errorCode, errorMsg);
            }
        });
    }

    private static void notifyDeviceUpdate(@NonNull String deviceId, String resultStr) {
        Logger.d("notifyDeviceUpdate deviceId=" + deviceId + " ; " + resultStr);
        final ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(resultStr)
                .msgTopic("custom_config")
                .build();
        ChannelCenter.getInstance().publish(publishBean, null);
    }
}
