/*
 * Sends device setting reads and writes (LED color and brightness, screen-saver type, album photos
 * and timer) as messages published through ChannelCenter to the device named by deviceId. It also
 * makes one HTTP call that marks the screen saver as updated in the device's remote config. Each
 * channel method checks its inputs, logs and returns early on empty values, then builds a
 * ChannelPublishBean with a fixed topic and the value as message text. Getters pass a null
 * callback and return nothing. Setters that take an IChannelPublishCallback call its onFailed on
 * bad input and otherwise hand it to publish. setScreenSaver wraps the URL list in a nested
 * NLP-style JSON message instead of a plain value. The class keeps no state between calls.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.channel.NlpMsgBean;
import com.qualerix.mobile.lib.entity.bean.device.ScreenSaverSlotsBean;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.ArrayList;
import java.util.List;

public class AlienInfoHelper {

    /**
     * 获取当前led_color
     */
    public void getLedColor(String deviceId) {
        // A null or empty deviceId only logs; nothing is published.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getLedColor deviceId is null ");
            return;
        }
        // msgText is set to an empty string here, while the other getters leave it unset.
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("get_led_color")
                .msgText("")
                .build();
        // With a null callback the outcome of the publish is not reported to the caller.
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }


    /**
     * 设置led_color
     */
    public void setLedColor(String deviceId, String color) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("setLedColor deviceId is null ");
            return;
        }
        // The color string is sent as-is; its format is not checked here.
        if (TextUtils.isEmpty(color)) {
            Logger.e("setLedColor color is null ");
            return;
        }
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("set_led_color")
                .msgText(color)
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * 获取led亮度
     */
    public void getLedBrightness(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getLedBrightness deviceId is null ");
            return;
        }
        // No msgText is set for this request.
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("get_led_brightness")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * 设置led亮度
     */
    public void setLedBrightness(String deviceId, String brightness) {
        Logger.i("setLedBrightness is called");
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("setLedBrightness deviceId is null ");
            return;
        }
        // Brightness is a string sent unchanged; no range check is made here.
        if (TextUtils.isEmpty(brightness)) {
            Logger.e("setLedBrightness brightness is null ");
            return;
        }
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("set_led_brightness")
                .msgText(brightness)
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * 获取屏保属性
     */
    public void getScreenSaver(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getScreenSaver deviceId is null ");
            return;
        }
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("get_screensaver_type")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }


    /**
     * 设置系统屏保
     */
    public void setSystemScreenSaver(String deviceId, String screenSaverType, IChannelPublishCallback callback) {
        Logger.d("setSystemScreenSaver deviceId=" + deviceId + " screenSaverType=" + screenSaverType);
        // Either empty argument fails the call, and the callback may be null, so it is checked
        // before onFailed.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(screenSaverType)) {
            Logger.e("setSystemScreenSaver deviceId is null ");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("set_screensaver_type")
                .msgText(screenSaverType)
                .build();
        // The callback goes to publish, so ChannelCenter reports success or failure.
        ChannelCenter.getInstance().publish(channelPublishBean, callback);
    }


    /**
     * 设置远程配置屏保字段
     */
    public void updateScreenSaverInfo(@NonNull String deviceId) {
        // The kvMap value carries one entry, ssUpdated set to "true".
        String kvMap = KVMapParamsUtils.buildKvMap()
                .addStringParams("ssUpdated", "true").build();
        // The device must already be known to RKDeviceCenter, since its type id is read from
        // getDevice(deviceId) without a null check. The result is only logged and the caller gets
        // no callback.
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/save_device_info")
                .param("deviceTypeId", RKDeviceCenter.getInstance().getDevice(deviceId).getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "custom_config")
                .param("kvMap", kvMap)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        // Both handlers run on the UI thread because of callbackOnUiThread.
                        Logger.d("update screen saver info succeed:", data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("update screen saver info failed:", errorMsg);
                    }
                });
    }


    /**
     * 设置屏保
     */
    public void setScreenSaver(List<String> photoUrlList, String deviceId, IChannelPublishCallback callback) {
        Logger.i("setScreenSaver is called");
        // Only a null list fails; an empty list passes and is sent as an empty url array.
        if (photoUrlList == null || TextUtils.isEmpty(deviceId)) {
            Logger.e("setScreenSaver photoUrlList or deviceId is null ");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Builds the nested message: type "nlp", then message, then an nlp list with one entry,
        // whose slots hold type 101 and params.url set to the photo list.
        NlpMsgBean qualerixSystemMsgBean = new NlpMsgBean();
        qualerixSystemMsgBean.setType("nlp");
        NlpMsgBean.MessageBean messageBean = new NlpMsgBean.MessageBean();
        List<NlpMsgBean.MessageBean.NlpBean> nlpBeen = new ArrayList<>();
        NlpMsgBean.MessageBean.NlpBean<ScreenSaverSlotsBean, Object> nlpBean = new NlpMsgBean.MessageBean.NlpBean<>();

        ScreenSaverSlotsBean slotsBean = new ScreenSaverSlotsBean();
        ScreenSaverSlotsBean.ParamsBean paramsBean = new ScreenSaverSlotsBean.ParamsBean();
        paramsBean.setUrl(photoUrlList);
        slotsBean.setParams(paramsBean);
        slotsBean.setType(101);

        // Domain and intent are fixed strings; the single NLP entry carries the slots built above.
        nlpBean.setDomain("com.qualerix.system.settings");
        nlpBean.setIntent("set_idle_type");
        nlpBean.setSlots(slotsBean);

        nlpBeen.add(nlpBean);
        messageBean.setNlp(nlpBeen);

        qualerixSystemMsgBean.setMessage(messageBean);

        // The whole structure is serialized to JSON and becomes the msgText of the
        // set_album_screensaver topic.
        String contentMessageStr = JSONHelper.toJson(qualerixSystemMsgBean);

        Logger.d("The message: " + contentMessageStr);

        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("set_album_screensaver")
                .msgText(contentMessageStr)
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, callback);
    }

    /**
     * 获取屏保定时器属性
     */
    public void getScreenSaverTimer(String deviceId) {
        Logger.i("getScreenSaverTimer is called");
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("getScreenSaverTimer deviceId is null ");
            return;
        }
        // No msgText is set; the topic alone makes the request.
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("get_screensaver_timer")
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, null);
    }

    /**
     * 设置屏保定时器时间
     */
    public void setScreenSaverTimer(String deviceId, String time, IChannelPublishCallback callback) {
        Logger.i("setScreenSaverTimer is called");
        // The time string is passed unchanged; its unit and format are not checked here.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(time)) {
            Logger.e("deviceId or time is null ");
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        ChannelPublishBean channelPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .msgTopic("set_screensaver_timer")
                .msgText(time)
                .build();
        ChannelCenter.getInstance().publish(channelPublishBean, callback);
    }
}
