/*
 * Sends a user's wake-word settings to the HTTP gateway and pushes wake-up changes to a device
 * over the channel. Three methods build a JSON body with HttpGWRequest, post it with HttpRequest,
 * and map the gateway reply onto the caller's callback; transport errors are forwarded with their
 * code and message unchanged. The save and set calls first look up the device in RKDeviceCenter to
 * read its type ID, so the device must already be registered there. The notify method instead
 * publishes a JSON message on a channel topic and reports no result. No state is kept between
 * calls.
 */
package com.qualerix.mobile.lib.xbase.device.usercustom;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.customv2.CustomConfigBaseResponseV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.NotifyWakeupV2Bean;
import com.qualerix.mobile.lib.entity.bean.device.customv2.SaveWakeupInfoResponseV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeUpSoundBeanV2;
import com.qualerix.mobile.lib.entity.bean.device.customv2.WakeupSoundEffects;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IOperationUserCustomCallBack;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveWakeUpInfoCallBack;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so one instance can serve calls for any device; each request gets its own
 * anonymous HttpCallback that captures the caller's callback.
 */
class WakeupConfigManager {

    /**
     * 删除用户的唤醒词配置
     *
     * @param wakeupId 唤醒词ID
     */
    public void deleteWakeupConfig(String wakeupId, final IOperationUserCustomCallBack callback) {
        // The body names no device; only the wakeupId key is sent.
        String requestJson = HttpGWRequest.newBuilder()
                .addParam("wakeupId", wakeupId)
                .build()
                .toJson();
        Logger.d("delUserWakeupConfig called requestJson =" + requestJson);
        // callbackOnUiThread is requested so the caller's callback is expected to run on the main
        // thread.
        HttpRequest.post()
                .url(HttpGWConstants.Api.DEL_WAKE_UP_CONFIG)
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(CustomConfigBaseResponseV2.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        // The cast relies on enqueue having been given
                        // CustomConfigBaseResponseV2.class as the response type.
                        handleResponse((CustomConfigBaseResponseV2) data);
                    }

                    public void handleResponse(CustomConfigBaseResponseV2 data) {
                        Logger.d("delUserWakeupConfig data=" + data);
                        // A null callback does not stop the request; the reply is then only
                        // logged.
                        if (callback == null) {
                            return;
                        }
                        // A reply that parsed but reports isSuccess false goes to onFailed with
                        // the server's code and message, the same path as a transport error, so
                        // callers handle one failure shape.
                        if (!data.isSuccess()) {
                            callback.onFailed(data.getCode(), data.getMsg());
                        } else {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("delUserWakeupConfig failed errorCode=" + errorCode + " errorMsGg=" + errorMsg);
                        if (callback == null) {
                            return;
                        }
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 保存用户的唤醒词配置到服务端
     *
     * @param deviceId      设备ID
     * @param wakeUpSoundBean 唤醒词信息
     */
    public void saveWakeupInfo(String deviceId, final WakeUpSoundBeanV2 wakeUpSoundBean, final ISaveWakeUpInfoCallBack callback) {
        // The device's type ID goes into the body, so an unknown deviceId, or a null bean, makes
        // the method return before any request is built and without calling the callback.
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null || wakeUpSoundBean == null) {
            return;
        }

        // The whole WakeUpSoundBeanV2 is added as the wakeupInfo parameter, so its serialized
        // fields form the payload.
        String requestJson = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", rkDevice.getDevice_type_id())
                .addParam("deviceId", deviceId)
                .addParam("wakeupInfo", wakeUpSoundBean)
                .build()
                .toJson();
        Logger.d("saveUserWakeupInfo called requestJson =" + requestJson);
        HttpRequest.post()
                .url(HttpGWConstants.Api.SAVE_USER_WAKEUP_INFO)
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(SaveWakeupInfoResponseV2.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleResponse((SaveWakeupInfoResponseV2) data);
                    }

                    public void handleResponse(SaveWakeupInfoResponseV2 data) {
                        Logger.d("saveUserWakeupInfo data=" + data);
                        if (callback == null) {
                            return;
                        }
                        if (!data.isSuccess()) {
                            callback.onFailed(data.getCode(), data.getMsg());
                        } else {
                            // Success alone is not enough: callers receive the new ID through
                            // onSuccess(wakeupId), so a successful reply whose wakeupId is null or
                            // zero-length is turned into onFailed with the code
                            // ERROR_WAKEUP_ID_EMPTY.
                            final String wakeupId = data.getWakeupId();
                            if (TextUtils.isEmpty(wakeupId)) {
                                callback.onFailed("ERROR_WAKEUP_ID_EMPTY", "the wake up id is empty");
                                return;
                            }
                            callback.onSuccess(wakeupId);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("saveUserWakeupInfo failed errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        if (callback == null) {
                            return;
                        }
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 设置唤醒效果和唤醒动作
     * @param deviceId 设备ID
     * @param action 唤醒动作
     * @param type   唤醒效果类型
     * @param callBack 结果回调
     */
    public void setWakeupActionAndType(String deviceId, String action, String type,final IOperationUserCustomCallBack callBack){
        // Same precondition as saveWakeupInfo: without a known device there is no type ID, so
        // nothing is sent and the callback is not called.
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            return;
        }
        // Only non-empty arguments become keys, so a null or empty action or type is left out
        // instead of being sent blank. For example, action "blink" with type null yields a value
        // holding just the action key, and both empty yield an empty object.
        Map<String, String> valueMap = new HashMap<>();
        if(!TextUtils.isEmpty(action)){
            valueMap.put("action", action);
        }
        if(!TextUtils.isEmpty(type)){
            valueMap.put("type", type);
        }

        String value = JSONHelper.toJson(valueMap);
        // The map goes to the generic custom-config endpoint as a serialized string under value,
        // tagged by the setting type wakeupSoundEffects, which is separate from the type key
        // inside the map.
        String requestJson = HttpGWRequest.newBuilder()
                .addParam("deviceTypeId", rkDevice.getDevice_type_id())
                .addParam("deviceId", deviceId)
                .addParam("type", "wakeupSoundEffects")
                .addParam("value", value)  //value 为 action 与 type 的 JSON
                .build()
                .toJson();

        Logger.d("setWakeupActionAndType called requestJson =" + requestJson);
        HttpRequest.post()
                .url(HttpGWConstants.Api.SET_USER_CUSTOM_CONFIG)
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(CustomConfigBaseResponseV2.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleResponse((CustomConfigBaseResponseV2) data);
                    }

                    public void handleResponse(CustomConfigBaseResponseV2 data) {
                        Logger.d("setWakeupActionAndType data=" + data);
                        if (callBack == null) {
                            return;
                        }
                        // Same mapping as in deleteWakeupConfig: a parsed rejection and a
                        // transport error both end in onFailed.
                        if (!data.isSuccess()) {
                            callBack.onFailed(data.getCode(), data.getMsg());
                        } else {
                            callBack.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("setWakeupActionAndType failed errorCode=" + errorCode + " errorMsGg=" + errorMsg);
                        if (callBack == null) {
                            return;
                        }
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }


    /**
     * 通过 channel 向设备发布唤醒信息的变更，
     * key 为 wakeup，
     * value 为 action、type 与 value 组成的 bean
     * 如果实体为空就不发
     * @param deviceId  设备id
     * @param wakeupSoundEffects 唤醒 实体bean
     */
    public void notifyWakeupInfoChange(final String deviceId , final WakeupSoundEffects wakeupSoundEffects) {

        if (wakeupSoundEffects == null){
            return;
        }

        Map<String, NotifyWakeupV2Bean> resultMap = new HashMap<>();
        // The entity's value field is copied into the bean's wakeupSoundEffects field; action and
        // type are copied across under their own names.
        NotifyWakeupV2Bean notifyWakeupBean = NotifyWakeupV2Bean.builder()
                .action(wakeupSoundEffects.getAction())
                .type(wakeupSoundEffects.getType())
                .wakeupSoundEffects(wakeupSoundEffects.getValue())
                .build();

        resultMap.put("wakeup", notifyWakeupBean);
        // Wrapping the bean in a one-entry map gives the message a single top-level key that names
        // the setting being changed.
        String notifyStr = JSONHelper.toJson(resultMap);
        Logger.d("notifyWakeupInfoChange notifyStr=" + notifyStr + " deviceId=" + deviceId);
        // The message is addressed by deviceId on the custom_config_v2 topic; the deviceId is not
        // looked up in RKDeviceCenter here, unlike in the HTTP methods.
        ChannelPublishBean channelPublishBean =
                ChannelPublishBean.builder().deviceId(deviceId)
                        .msgText(notifyStr)
                        .msgTopic("custom_config_v2")
                        .build();
        // Passing null as the publish callback means this method gets no result back and reports
        // none to its caller.
        ChannelCenter.getInstance().publish(channelPublishBean, null);

    }
}
