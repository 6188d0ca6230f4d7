/*
 * Connects callers to the BLLetAsync SDK and to a lookup of the device's location. Init and
 * destroy call the SDK directly and pass its result string to the IBLCallback; each account,
 * family, product, infrared, config, control and sub-device method forwards the action code and
 * JSON params unchanged and relays every SDK reply to the same callback. getLocation registers a
 * LocationReceiver, asks the LocationManager singleton for a fix and starts a 50-second timeout. A
 * successful location broadcast leads to a reverse geocode whose country, province and city become
 * the callback result; the timeout path sends a fixed timeout message instead.
 */
package com.qualerix.mobile.webview.lib.broadlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.text.TextUtils;

import cn.com.broadlink.blletasync.BLLetAsync;
import cn.com.broadlink.blletasync.callback.BLLetAsyncRequestCallbacker;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.bean.AddressBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IAmapRegeoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback;
import com.qualerix.mobile.lib.xbase.util.AmapHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * BroadLink Helper
 */

public class BroadLinkHelper {
    // 未传入授权码时使用的默认授权码
    private static final String BROADLINK_APPKEY = "YOUR_BROADLINK_LICENSE";
    /**
     * 1000 * 50 ms = 50,000 ms, so getLocation reports a timeout after 50 seconds.
     */
    private static final int LOCATION_TIME_OUT = 1000 * 50;

    /**
     * Application context from BaseLibrary, used to initialise the SDK and to register and
     * unregister the location receiver.
     */
    private Context mContext;
    /**
     * Set by getLocation; the timeout task and getAddressByPOI read it to unregister the receiver.
     */
    private LocationReceiver blBroadReceiver;
    private LocationManager mLocationManager;
    /**
     * Replaced on every getLocation call; getAddressByPOI sets it to null after shutting it down.
     */
    ScheduledExecutorService mBLExecuteTaskService;

    public BroadLinkHelper() {
        mContext = BaseLibrary.getInstance().getContext();
    }

    /**
     * 初始化SDK
     *
     * @param license             授权码
     * @param callback            SDK初始化的异步回调函数
     */
    public void startInitBLSDK(String license, IBLCallback callback) {
        // A null or empty license is replaced by the default constant.
        if (TextUtils.isEmpty(license)) {
            // 使用默认授权码
            license = BROADLINK_APPKEY;
        }

        // The init JSON carries the license, this app's package name as the channel, and a log
        // level, and it is built again on every call.
        String jsonString = JSONHelper.buildJSON().put("license", license)
                .put("channel", BaseLibrary.getInstance().getContext().getPackageName())
                .put("loglevel", 4).build();

        try {
            // sdkInit runs synchronously, so the callback receives its result before this method
            // returns; if an exception is thrown it is swallowed and the callback is not called.
            String resultString = BLLetAsync.getInstance().sdkInit(mContext.getApplicationContext(), jsonString);
            Logger.d("BLLetAsync sdkInit result=" + resultString);
            callback.onResult(resultString);
        } catch (Exception ignored) {
        }
    }

    /**
     * 销毁SDK
     *
     * @param callback SDK销毁的异步回调函数
     */
    public void destroyBLSDK(IBLCallback callback) {
        try {
            BLLetAsync.getInstance().sdkDestroy();
            Logger.d("BLLetAsync sdkDestroy execute");
            // Success is reported as JSON with status 0 and failure as the exception text, so the
            // callback is called in both cases.
            callback.onResult(JSONHelper.buildJSON().put("status", 0).build());
        } catch (Exception e) {
            Logger.e("BLLetAsync sdkDestroy exception=" + e.toString());
            callback.onResult(e.toString());
        }
    }

    /**
     * accountManagement 用户管理相关的API
     * Data{
     * action    true   String  操作的动作编码
     * params    true   String  执行查询动作所需的参数，Map类型转换成JSON字格式的参数
     * callback  true   IBLCallback    异步回调函数
     * }
     */
    public void accountManagement(String action, String params, IBLCallback callback) {
        // The SDK result arrives later in onPostExecute and is passed to the callback unchanged.
        BLLetAsync.getInstance()
                .accountManagement(action, params, new BLLetAsyncRequestCallbacker() {
                    @Override
                    public void onPostExecute(String result) {
                        callback.onResult(result);
                    }
                });
    }

    /**
     * familyManagement 家庭管理相关的API
     *
     * @param action   true String 操作的动作编码
     * @param params   true String 执行查询动作所需的参数，Map类型转换成JSON格式的参数
     * @param callback true 异步回调函数
     */
    public void familyManagement(@NotNull String action, @NotNull String params, @NotNull final IBLCallback callback) {
        BLLetAsync.getInstance().familyManagement(action, params, new BLLetAsyncRequestCallbacker() {
            @Override
            public void onPostExecute(String result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * BroadLink 产品相关的API
     *
     * @param action   true String 操作的动作编码
     * @param params   true String 执行查询动作所需的参数，Map类型转换成JSON格式的参数
     * @param callback 异步回调函数
     */
    public void productManagement(@NotNull String action, @NotNull String params, @NotNull final IBLCallback callback) {
        BLLetAsync.getInstance().productManagement(action, params, new BLLetAsyncRequestCallbacker() {
            @Override
            public void onPostExecute(String result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 云端红外服务相关的API
     *
     * @param action   true String 操作的动作编码
     * @param params   true String 执行查询动作所需的参数，Map类型转换成JSON格式的参数
     * @param callback 异步回调函数
     */
    public void iRService(@NotNull String action, @NotNull String params, @NotNull final IBLCallback callback) {
        BLLetAsync.getInstance().iRService(action, params, new BLLetAsyncRequestCallbacker() {
            @Override
            public void onPostExecute(String result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 设备配置相关的API
     *
     * @param action   true String 操作的动作编码
     * @param params   true String 执行查询动作所需的参数，Map类型转换成JSON格式的参数
     * @param callback 异步回调函数
     */
    public void deviceConfig(@NotNull String action, @NotNull String params, @NotNull final IBLCallback callback) {
        try {
            // Every configProgress report is forwarded as it arrives; a NullPointerException
            // thrown while starting the call is reported to the callback as text instead.
            BLLetAsync.getInstance().deviceConfig(action, params, new DeviceConfigCallback() {
                @Override
                public void configProgress(String result) {
                    callback.onResult(result);
                }
            });
        } catch (NullPointerException e) {
            Logger.e("BLLetAsync sdkDestroy deviceConfig=" + e.toString());
            callback.onResult(e.toString());
        }
    }

    /**
     * 设备控制相关的API
     *
     * @param action          true String 操作的动作编码
     * @param endPointInfo    true String 设备的信息
     * @param subEndPointInfo String 子设备的信息
     * @param params          String 执行查询动作所需的参数，Map类型转换成JSON格式的参数
     * @param callback        异步回调函数
     */
    public void deviceControl(@NotNull String action, @NotNull String endPointInfo, @NotNull String subEndPointInfo,
                              @NotNull String params, @NotNull final IBLCallback callback) {
        // Both endpoint strings and the params are forwarded unchanged, and the reply arrives
        // asynchronously.
        BLLetAsync.getInstance().deviceControl(action, endPointInfo, subEndPointInfo, params,
                new BLLetAsyncRequestCallbacker() {
                    @Override
                    public void onPostExecute(String result) {
                        callback.onResult(result);
                    }
                });
    }

    /**
     * 网关版本子设备相关的API
     *
     * @param action       操作的动作编码
     * @param endPointInfo 网关设备的信息
     * @param params       执行查询动作所需的参数
     * @param callback     异步回调函数
     */
    public void subDeviceManagement(@NotNull String action, @NotNull String endPointInfo, @NotNull String params,
                                    @NotNull final IBLCallback callback) {
        BLLetAsync.getInstance().subDeviceManagement(action, endPointInfo, params, new SubDeviceManagementCallback() {
            @Override
            public void onPostExecute(String result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * 步骤中，获取用户当前位置相关方法
     */
    public void getLocation(@NotNull final IBLCallback callback) {
        // The receiver is registered before location updates start, so a broadcast that is sent
        // quickly is not missed.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("BROADCAST_ACTION_LOCATION");
        blBroadReceiver = new LocationReceiver(callback);
        mContext.registerReceiver(blBroadReceiver, mIntentFilter);

        // updateLocation does nothing while a LocationManager session is already running, but the
        // receiver and timeout are still set up.
        mLocationManager = LocationManager.getInstance(mContext);
        mLocationManager.updateLocation();

        mBLExecuteTaskService = Executors.newSingleThreadScheduledExecutor();
        // Runs on the executor thread after 50 seconds: it sends "getLocation timeout", stops the
        // manager's timer and location lookup, unregisters the receiver and shuts the executor
        // down.
        mBLExecuteTaskService.schedule(new Runnable() {
            @Override
            public void run() {
                callback.onResult("getLocation timeout");
                if (mLocationManager != null) {
                    mLocationManager.cancelTimerKiller();
                    mLocationManager.stopLocate();
                }
                if (blBroadReceiver != null) {
                    mContext.unregisterReceiver(blBroadReceiver);
                }
                mBLExecuteTaskService.shutdown();
            }
        }, LOCATION_TIME_OUT, TimeUnit.MILLISECONDS);
    }

    /**
     * Called when the receiver gets a successful fix. Success is reported as JSON with country,
     * province and city; failure is reported as the error code joined directly to the message.
     * Teardown runs right after the geocode request is sent and does not wait for its result.
     */
    private void getAddressByPOI(Location location, final IBLCallback mCallback) {
        AmapHelper.regeo(location.getLatitude(), location.getLongitude(), new IAmapRegeoCallback() {
            @Override
            public void onSucceed(AddressBean addressBean) {
                mCallback.onResult(JSONHelper.buildJSON()
                        .put("country", addressBean.getCountry())
                        .put("province", addressBean.getProvince())
                        .put("city", addressBean.getCity())
                        .build());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                mCallback.onResult(errorCode + errorMsg);
            }
        });
        if (mLocationManager != null) {
            mLocationManager.cancelTimerKiller();
            mLocationManager.stopLocate();
        }
        // shutdownNow drops the timeout task that is still queued, so the timeout message is not
        // sent after a fix.
        mBLExecuteTaskService.shutdownNow();
        mBLExecuteTaskService = null;
        if (blBroadReceiver != null) {
            mContext.unregisterReceiver(blBroadReceiver);
        }
    }

    class LocationReceiver extends BroadcastReceiver {

        private IBLCallback callback;

        LocationReceiver(IBLCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast with result true and a location continues; a failure broadcast is
            // ignored here, so the caller hears only the later timeout message.
            boolean result = intent.getBooleanExtra("result", false);
            Location location = intent.getParcelableExtra("location");
            if (result && location != null) {
                getAddressByPOI(location, callback);
            }
        }
    }
}
