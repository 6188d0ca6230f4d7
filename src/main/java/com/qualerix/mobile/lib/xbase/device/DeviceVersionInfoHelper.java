/*
 * Fetches a device's changelog from the app server's /v2/ota/checkMobile endpoint, passing the
 * device id as qualerixId, and hands it to an IGetDeviceVersionContentCallback on the UI thread.
 * JSONHelper parses the response body into VersionInfo, and only its changelog is returned. An
 * empty body or a failed parse still counts as success, with null as the result. A single lazily
 * created instance is shared through getInstance.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.VersionInfo;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceVersionContentCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

public class DeviceVersionInfoHelper {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DeviceVersionInfoHelper mInstance;
    
    /**
     * Package-private; the second null check inside the lock stops two racing threads from each
     * creating an instance.
     */
    static DeviceVersionInfoHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceVersionInfoHelper.class) {
                if (mInstance == null) {
                    mInstance = new DeviceVersionInfoHelper();
                }
            }
        }
        return mInstance;
    }
    
    /**
     * Acquire a changelog for the device.
     *
     * @param deviceId The device id which you want to get the versionInfo.
     * @param callback The callback function
     */
    public void getDeviceVersionContent(final String deviceId, @NonNull final IGetDeviceVersionContentCallback callback) {
    
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("given deviceId is invalid");
        
            callback.onGetDeviceVersionContentFailed("miss_argument", String.format("miss argument： %1$1s", "qualerixId"));
            return;
        }
    
        HttpRequest.get().url(RKEnvManager.app().getAPPServiceUrl() + "/v2/ota/checkMobile")
                .param("qualerixId", deviceId)
                .callbackOnUiThread()
                .build().enqueue(String.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleVersionContentSuccess((String) data);
            }
        
            public void handleVersionContentSuccess(String data) {
                Logger.d("getDeviceVersionContent success, data = " + data);
                // An empty body and an unparseable body both yield
                // onGetDeviceVersionContentSucceed(null), so callers must treat null as "no
                // changelog" rather than as an error.
                if (TextUtils.isEmpty(data)) {
                    Logger.i("get Device versionInfo success with empty result");
                    callback.onGetDeviceVersionContentSucceed(null);
                    return;
                }
                VersionInfo versionInfo = JSONHelper.fromJson(data, VersionInfo.class);
                if (versionInfo == null) {
                    callback.onGetDeviceVersionContentSucceed(null);
                    return;
                }
                callback.onGetDeviceVersionContentSucceed(versionInfo.getChangelog());
            }
        
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // Server or network failures pass the error code and message through unchanged.
                Logger.e("get versionInfo failed for device: " + deviceId + " with errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                callback.onGetDeviceVersionContentFailed(errorCode, errorMsg);
            }
        });
    }
}
