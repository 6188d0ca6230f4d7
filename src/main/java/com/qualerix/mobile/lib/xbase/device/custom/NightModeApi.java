/*
 * Saves a device's night mode (action, start time and end time) into its custom_config namespace
 * on the app service and, on success, pushes the same values to the device over the channel on
 * topic custom_config. The HTTP body serializes the three fields with Gson into the nightMode
 * entry of kvMap. The channel message is built separately from a fixed JSON template and is sent
 * only when the account center has a user id.
 */
package com.qualerix.mobile.lib.xbase.device.custom;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.HashMap;

public class NightModeApi {

    /**
     * The id and the bean are both checked before any request; either one missing fails with
     * miss_argument.
     */
    void updateNightMode(final String rokiId, final NightModeBean nightModeBean, final IUpdateCustomInfoCallback callback) {
        if (TextUtils.isEmpty(rokiId)) {
            Logger.e("updateNightMode given rokiId is invalid");
            callback.onUpdateFailed("miss_argument", String.format("miss argument： %1$1s", "rokiId"));
            return;
        }
        if (nightModeBean == null) {
            Logger.e("updateNightMode nightModeBean is null");
            callback.onUpdateFailed("miss_argument", String.format("miss argument： %1$1s", "nightMode"));
            return;
        }
        // Only these three fields of the bean are saved.
        final HashMap<String, String> nightModeMap = new HashMap<>();
        nightModeMap.put("action", nightModeBean.getAction());
        nightModeMap.put("startTime", nightModeBean.getStartTime());
        nightModeMap.put("endTime", nightModeBean.getEndTime());
        KVMapParamsUtils.kvMapBuilder kvMapBuilder = KVMapParamsUtils.buildKvMap()
                .addStringParams("nightMode", new Gson().toJson(nightModeMap));
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(rokiId).getDevice_type_id())
                .param("deviceId", rokiId)
                .param("namespace", "custom_config")
                .param("kvMap", kvMapBuilder.build())
                .callbackOnUiThread()
                .build().enqueue(String.class, new HttpCallback<String>() {
            @Override
            public void onSucceed(String data) {
                handleNightModeResponse(data);
            }

            // Success is reported to the caller before the channel message is sent, so a skipped
            // publish doesn't change the result the caller sees.
            private void handleNightModeResponse(String response) {
                Logger.i("updateNightMode request rapi successful ");
                callback.onUpdateSucceed();
                sendNightModeToRc(rokiId, nightModeBean);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.i("updateNightMode request rapi failed errorMsg=" + errorMsg);
                callback.onUpdateFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Positional arguments fill startTime, endTime and action in that order; with 22:00, 07:00 and
     * open the nightMode object carries those three values, and a null field is printed by
     * String.format as the text null inside the quotes.
     */
    private static final String nightModeTemplate = "{ \"nightMode\": { \"startTime\": \"%1$s\", \"endTime\": \"%2$s\", \"action\": \"%3$s\"} }";

    private void sendNightModeToRc(@NonNull String deviceId, @NonNull NightModeBean nightModeBean) {
        String userId = RKAccountCenter.getInstance().getUserId();
        // The publish is skipped with only a log when the user id or device id is empty; the HTTP
        // save has already succeeded by then.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
            Logger.e("sendNightModeToRc userId is empty so do nothing.");
            return;
        }

        Logger.d("Start to send nightMode data to RC.");
        String contentStr = String.format(nightModeTemplate, nightModeBean.getStartTime(), nightModeBean.getEndTime(), nightModeBean.getAction());

        ChannelPublishBean publishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgText(contentStr)
                .msgTopic("custom_config")
                .build();

        // The null callback means the publish result is not observed.
        ChannelCenter.getInstance().publish(publishBean, null);
    }
}
