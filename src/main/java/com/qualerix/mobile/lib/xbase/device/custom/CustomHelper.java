/*
 * Reads and writes a device's custom configuration (night mode, wake words and on/off switches)
 * and keeps the copy held on the cached RKDevice in step. getCustomConfig fetches the
 * custom_config namespace from the app service, parses it into a CustomConfigBean and stores that
 * on the cached device before calling back. getNightMode and getVtWord answer first from the
 * device's stored bean, then by parsing the device's raw custom_config string, and store what they
 * parse. Writes go through NightModeApi, VtWordHelper and CustomSwitchApi; for night mode and
 * switches the cached bean is patched on success, so later reads see the new value without another
 * request.
 */
package com.qualerix.mobile.lib.xbase.device.custom;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.CustomConfigBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomInfoBean;
import com.qualerix.mobile.lib.entity.bean.device.CustomVtWordBean;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetCustomConfigCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceNightMode;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IVtWordCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IVtWordSpellCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.List;

public class CustomHelper {
    /**
     * 功能: 提供夜间模式的功能接口
     */
    private NightModeApi nightModeApi = new NightModeApi();

    /**
     * 功能: 提供唤醒词管理的 api 接口
     */
    private VtWordHelper vtWordApi = new VtWordHelper();

    /**
     * 功能: 常用开关的功能接口
     */
    private final CustomSwitchApi mCommonSwitchApi = new CustomSwitchApi();

    /**
     * 功能: 获取指定设备自定义信息
     * deviceTypeId/deviceId/namespace/custom_config
     *
     * @param deviceId 设备 Id
     * @param callback 返回获取的自定义信息
     */
    public void getCustomConfig(final String deviceId, @NonNull final IGetCustomConfigCallback callback) {
        // Two checks run before any request: an empty id fails with miss_argument, and so does an
        // id RKDeviceCenter doesn't know, because the request needs that device's type id.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
            callback.onGetCustomInfoFailed("miss_argument", "given deviceId is invalid");
            return;
        }
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            callback.onGetCustomInfoFailed("miss_argument", "given deviceId is invalid");
            return;
        }

        // The request is scoped to the custom_config namespace, and the type id comes from the
        // device found above.
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/device_all_info")
                .param("deviceTypeId", rkDevice.getDevice_type_id())
                .param("deviceId", deviceId)
                .param("namespace", "custom_config")
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        handleCustomConfigResponse(data);
                    }

                    private void handleCustomConfigResponse(String response) {
                        Logger.d("getCustomConfig success, response = " + response);
                        // An empty body still counts as success: the cached device's config is
                        // replaced by a fresh empty CustomConfigBean, and the caller receives a
                        // separate empty instance, not the cached one.
                        if (TextUtils.isEmpty(response)) {
                            updateCustomConfigForCachedDevice(deviceId, new CustomConfigBean());
                            callback.onGetCustomInfoSucceed(new CustomConfigBean());
                            return;
                        }
                        CustomConfigBean customConfig = new CustomConfigBean();

                        // vt_words is read as a nested JSON string and then parsed into a list of
                        // wake-word beans.
                        String vtWordsStr = JSONHelper.getString(response, "vt_words");
                        List<CustomVtWordBean> vtWordList = JSONHelper.fromJsonList(vtWordsStr, CustomVtWordBean.class);

                        // Each switch bean takes its action from the config key and its oldAction
                        // from the raw value under a second key (lightswitch, awakeswitch,
                        // pickupswitch); gsensor passes an empty second key, so its oldAction is
                        // never set.
                        CustomInfoBean stantbyLightInfo = getCustomInfoBean(response, "standbyLight", "lightswitch");
                        CustomInfoBean awakeInfo = getCustomInfoBean(response, "wakeupSoundEffects", "awakeswitch");
                        CustomInfoBean pickupInfo = getCustomInfoBean(response, "continuousDialog", "pickupswitch");
                        CustomInfoBean gsensor = getCustomInfoBean(response, "gsensor","");

                        String nightModeStr = JSONHelper.getString(response, "nightMode");

                        // Night mode is set only when the key is present, so a response without it
                        // leaves the new bean's night mode unset.
                        if (!TextUtils.isEmpty(nightModeStr)) {
                            NightModeBean nightModeBean = JSONHelper.fromJson(nightModeStr, NightModeBean.class);
                            customConfig.setNightMode(nightModeBean);
                        }
                        customConfig.setVt_words(vtWordList);
                        customConfig.setStandbyLight(stantbyLightInfo);
                        customConfig.setWakeupSoundEffects(awakeInfo);
                        customConfig.setContinuousDialog(pickupInfo);
                        customConfig.setGsensor(gsensor);

                        Logger.d("get custom config success for device: " + deviceId
                                + ", customConfig: " + JSONHelper.toJson(customConfig));

                        // The cache is written before the callback, so a caller reading the device
                        // inside its callback already sees the new config; the whole bean is
                        // replaced, so earlier night mode or wake words on the device are dropped.
                        updateCustomConfigForCachedDevice(deviceId, customConfig);

                        callback.onGetCustomInfoSucceed(customConfig);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        // Failures are passed through unchanged and the cached config is left as
                        // it was.
                        Logger.e("ErrorMag: " + errorMsg);
                        callback.onGetCustomInfoFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 获取夜间模式
     */
    public void getNightMode(String deviceId, IGetDeviceNightMode callback) {
        // An empty id or an unknown device fails with code -1.
        if (TextUtils.isEmpty(deviceId)) {
            Logger.d("getNightMode deviceId is empty");
            callback.onGetDeviceNightModeFailed("-1", "deviceId is empty");
            return;
        }
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            callback.onGetDeviceNightModeFailed("-1", "the device is null");
            return;
        }

        // device 已经存 nightMode
        if (device.getCustomConfig() != null && device.getCustomConfig().getNightMode() != null) {
            callback.onGetDeviceNightModeSucceed(device.getCustomConfig().getNightMode());
            return;
        }

        // device 没有 custom 配置, 直接返回空
        if (TextUtils.isEmpty(device.getCustom_config())) {
            callback.onGetDeviceNightModeSucceed(null);
            return;
        }

        // 到这里就说明 custom 存在，做更新
        String nightModeStr = JSONHelper.getString(device.getCustom_config(), "nightMode");
        if (!TextUtils.isEmpty(nightModeStr)) {
            NightModeBean nightModeBean = JSONHelper.fromJson(nightModeStr, NightModeBean.class);
            CustomConfigBean customConfigBean = device.getCustomConfig();
            customConfigBean.setNightMode(nightModeBean);
            device.setCustomConfig(customConfigBean);
            callback.onGetDeviceNightModeSucceed(nightModeBean);
        } else {
            // A custom_config without nightMode is reported as success with null, not as a
            // failure.
            callback.onGetDeviceNightModeSucceed(null);
        }

    }

    /**
     * Sends the new night mode through NightModeApi and, only on success, writes the same bean
     * into the cached device's config; the device is looked up once, before the request, and the
     * cache is only patched when it was found.
     */
    public void updateNightMode(final String deviceId, final NightModeBean nightModeBean, final IUpdateCustomInfoCallback callback) {
        final RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        nightModeApi.updateNightMode(deviceId, nightModeBean, new IUpdateCustomInfoCallback() {
            @Override
            public void onUpdateSucceed() {
                if (device != null) {
                    device.getCustomConfig().setNightMode(nightModeBean);
                }
                callback.onUpdateSucceed();
            }

            @Override
            public void onUpdateFailed(String errorCode, String errorMsg) {
                callback.onUpdateFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Only the text of the last entry in the wake-word list is returned; for a list [A, B] the
     * caller gets B's txt.
     */
    public void getVtWord(String deviceId, IVtWordCallback callback) {
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            callback.onFailed("-1", "current device is null");
            return;
        }

        // device 中有 VtWord
        if (CollectionUtils.isNotEmpty(device.getCustomConfig().getVt_words())) {
            callback.onSucceed(device.getCustomConfig().getVt_words().
                    get(device.getCustomConfig().getVt_words().size() - 1).getTxt());
            return;
        }

        // device 没有 custom 配置, 直接返回空
        if (TextUtils.isEmpty(device.getCustom_config())) {
            callback.onSucceed("");
            return;
        }

        // Same fallback as getNightMode: parse vt_words from the raw string, store it on the
        // device and return the last word; an empty or missing list gives an empty string rather
        // than a failure.
        String vtWordsStr = JSONHelper.getString(device.getCustom_config(), "vt_words");
        List<CustomVtWordBean> vtWordList = JSONHelper.fromJsonList(vtWordsStr, CustomVtWordBean.class);
        if (CollectionUtils.isNotEmpty(vtWordList)) {
            CustomConfigBean customConfigBean = device.getCustomConfig();
            customConfigBean.setVt_words(vtWordList);
            device.setCustomConfig(customConfigBean);
            callback.onSucceed(vtWordList.get(vtWordList.size() - 1).getTxt());
        } else {
            callback.onSucceed("");
        }
    }

    /**
     * Handed straight to VtWordHelper; no cached data is read or changed.
     */
    public void getVtWordsSpelling(@NonNull String word, @NonNull IVtWordSpellCallback callback) {
        vtWordApi.checkActiveWord(word, callback);
    }

    /**
     * Unlike updateNightMode and updateSwitch, the wake-word set and delete calls pass the
     * caller's callback straight to VtWordHelper, so this class doesn't update the cached vt_words
     * afterwards.
     */
    public void setVtWordByRC(@NonNull String deviceId, String word, String oldWord, String spelling, IVtWordCallback callback) {
        vtWordApi.setVtWords(deviceId, word, oldWord, spelling, callback);
    }

    public void deleteVtWords(@NonNull String deviceId, @NonNull String word, @NonNull String py, IChannelPublishCallback callback) {
        vtWordApi.deleteVtWord(deviceId, word, py, callback);
    }

    /**
     * switchKey is the config key (standbyLight, wakeupSoundEffects, continuousDialog or gsensor)
     * and switchAction the new state; the cache is patched only after the server accepts it, and
     * before the caller hears of success.
     */
    public void updateSwitch(String deviceId,String switchKey, String switchAction, final IUpdateCustomInfoCallback callback) {
        mCommonSwitchApi.updateSwitch(deviceId,switchKey, switchAction, new IUpdateCustomInfoCallback() {
            @Override
            public void onUpdateSucceed() {
                updateCacheSwitch(deviceId,switchKey, switchAction);
                callback.onUpdateSucceed();
            }

            @Override
            public void onUpdateFailed(String errorCode, String errorMsg) {
                callback.onUpdateFailed(errorCode, errorMsg);
            }
        });
    }

    private void updateCacheSwitch(String deviceId, String switchType,String switchAction) {
        RKDevice device = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (device == null) {
            return;
        }
        if (TextUtils.isEmpty(switchType)) {
            return;
        }
        // A key outside the four cases leaves this null, so nothing is written to the cache.
        CustomInfoBean customInfoBean = null;
        switch (switchType) {
            case "standbyLight":
                customInfoBean = device.getCustomConfig().getStandbyLight();
                // A missing bean is created and attached so the new state has somewhere to live.
                if (customInfoBean == null) {
                    customInfoBean = new CustomInfoBean();
                }
                device.getCustomConfig().setStandbyLight(customInfoBean);
                break;
            case "wakeupSoundEffects":
                customInfoBean = device.getCustomConfig().getWakeupSoundEffects();
                if (customInfoBean == null) {
                    customInfoBean = new CustomInfoBean();
                }
                device.getCustomConfig().setWakeupSoundEffects(customInfoBean);
                break;
            case "continuousDialog":
                customInfoBean = device.getCustomConfig().getContinuousDialog();
                if (customInfoBean == null) {
                    customInfoBean = new CustomInfoBean();
                }
                device.getCustomConfig().setContinuousDialog(customInfoBean);
                break;
            case "gsensor":
                customInfoBean = device.getCustomConfig().getGsensor();
                if (customInfoBean == null) {
                    customInfoBean = new CustomInfoBean();
                }
                device.getCustomConfig().setGsensor(customInfoBean);
                break;
            default:
                break;
        }
        // action and oldAction are both set to the new value, so after a write they agree:
        // standbyLight changed to close gives action=close and oldAction=close.
        if (customInfoBean != null) {
            customInfoBean.setAction(switchAction);
            customInfoBean.setOldAction(switchAction);
        }
    }

    /**
     * Uses getCachedDevice rather than getDevice; a device absent from that cache is only logged,
     * and the fetched config still reaches the caller.
     */
    private static void updateCustomConfigForCachedDevice(String deviceId, CustomConfigBean customConfig) {
        RKDevice device = RKDeviceCenter.getInstance().getCachedDevice(deviceId);
        if (device == null) {
            Logger.w("Can't find the device by the deviceId: " + deviceId);
            return;
        }
        Logger.d("The custom config has been updated for device: " + deviceId);
        device.setCustomConfig(customConfig);
    }

    private static CustomInfoBean getCustomInfoBean(String resultStr, String customInfoKey, String switchKey) {
        CustomInfoBean customInfoBean = new CustomInfoBean();
        String customInfoStr = JSONHelper.getString(resultStr, customInfoKey);
        if (!TextUtils.isEmpty(customInfoStr)) {
            // action comes from a substring test on the raw value with open checked first: a value
            // containing both open and close yields open, and one containing neither leaves action
            // unset.
            if (customInfoStr.contains("open")) {
                customInfoBean.setAction("open");
            } else if (customInfoStr.contains("close")) {
                customInfoBean.setAction("close");
            }
        }

        // oldAction is the raw string under switchKey, copied as is.
        if (!TextUtils.isEmpty(switchKey)) {
            String switchStatus = JSONHelper.getString(resultStr, switchKey);
            customInfoBean.setOldAction(switchStatus);
        }
        return customInfoBean;
    }
}
