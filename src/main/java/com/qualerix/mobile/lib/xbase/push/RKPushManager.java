/*
 * Registers the device with the Alibaba cloud push channel and with the Xiaomi and Huawei
 * channels, then reports the cloud device id to the app server so the logged-in user can get
 * pushes. initCloudChannel starts the chain: when cloud registration succeeds, a pool task stores
 * the device id and calls registerPushChannel. registerPushChannel needs a user token and a device
 * id. It uses a static flag so only one register request is in flight, and later calls are skipped
 * until a failure or unregisterPushChannel clears the flag. All state lives in static atomics
 * shared by every caller.
 */
package com.qualerix.mobile.lib.xbase.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.KVMapParamsUtils;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class RKPushManager {

    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    private static final int REGISTER_PUSH_SERVICE_TIMEOUT = 7;

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile RKPushManager mInstance;

    /**
     * True from the moment a register request is claimed, not only after the server confirms it.
     */
    private final static AtomicBoolean isRegisteredAtom = new AtomicBoolean(false);
    /**
     * Starts as an empty string, and registerPushChannel returns early while it stays empty.
     */
    private final static AtomicReference<String> mobileDeviceIdAtom = new AtomicReference<>("");

    private RKPushManager() {

    }

    public static RKPushManager getInstance() {
        if (mInstance == null) {
            synchronized (RKPushManager.class) {
                if (mInstance == null) {
                    mInstance = new RKPushManager();
                }
            }
        }

        return mInstance;
    }



    /**
     * Cloud registration completes asynchronously through the callback. Xiaomi and Huawei
     * registration run right after it without waiting for the result.
     */
    public static void initCloudChannel(final Context applicationContext) {

        Logger.i("Start to init AliCloudChannel.");
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        Logger.i("Start to register the AliCloudChannel.");
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.i("AliCloudChannel register Succeed.");
                // Moves the device id lookup and the server registration onto a pool thread
                // instead of running them inside the push callback.
                ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                    @Override
                    public void run() {
                        String mobileDeviceId = pushService.getDeviceId();
                        Logger.d("Ali cloudChannel DeviceId: " + mobileDeviceId);
                        // Reads the device id again instead of reusing the logged value.
                        // setMobileDeviceId ignores an empty id, so any earlier id is kept.
                        RKPushManager.getInstance().setMobileDeviceId(pushService.getDeviceId());
                        RKPushManager.getInstance().registerPushChannel();
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e("AliCloudChannel register failed -- errorCode: " + errorCode + " ;errorMessage: " + errorMessage);
            }
        });

        Logger.i("Start to register the XiaoMi Push.");
        MiPushRegister.register(applicationContext, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        // 注册华为推送通道
        Logger.i("Start to register the HuaWei Push.");
        HuaWeiRegister.register(applicationContext);
    }

    /**
     * The plain flag check only skips work cheaply. Two callers can both pass it, so the
     * compareAndSet further down makes the real claim, and only one of them sends the request.
     */
    public void registerPushChannel() {
        Logger.d("Start to register the PushChannel to RAPI");
        if (isRegistered()) {
            Logger.w("The PushChannel is Registered, so do nothing.");
            return;
        }
        if (TextUtils.isEmpty(RKAccountCenter.getInstance().getUserToken())) {
            Logger.w("Currently not logged in. so do nothing.");
            return;
        }
        if (TextUtils.isEmpty(getMobileDeviceId())) {
            Logger.w("The Mobile DeviceId is empty. so do nothing.");
            return;
        }

        // Claimed before the request, so a concurrent call sends no second one; a failure frees it.
        if (!isRegisteredAtom.compareAndSet(false, true)) {
            Logger.w("The PushChannel is Registered, so do nothing.");
            return;
        }

        Logger.i("Start call to register the Push Channel.");
        // Builds a JSON body holding the stored device id and the fixed device type.
        String records = KVMapParamsUtils.buildKvMap()
                .addStringParams("deviceId", getMobileDeviceId())
                .addStringParams("deviceType", "ANDROID")
                .build();

        // callbackOnUiThread makes the success and failure handlers below run on the main thread.
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/pushmessage/register")
                .jsonStr(records)
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object result) {
                        handleRegisterSucceed((String) result);
                    }

                    public void handleRegisterSucceed(String result) {
                        Logger.i("Register the Push Channel Succeed.");
                        // The flag was claimed before the request; a failure below clears it, so a
                        // later call retries.
                        RKPushManager.this.setRegistered(true);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("Register the Push Channel Failed.");
                        // Clearing the flag lets a later call, for example after login or a new
                        // device id, send the request again.
                        RKPushManager.this.setRegistered(false);
                    }
                });
    }

    /**
     * The lock only serializes unregister calls with each other, because registerPushChannel is
     * not synchronized.
     */
    public synchronized void unregisterPushChannel() {

        if (!isRegistered()) {
            Logger.w("The PushChannel is UnRegistered, so do nothing.");
            return;
        }

        // The flag is cleared before the request is sent and is not restored if the request fails.
        // The next registerPushChannel call will therefore register again.
        setRegistered(false);

        Logger.i("Start call to unRegister the Push Channel.");

        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2/pushmessage/unregister")
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object result) {
                        handleUnregisterSucceed((String) result);
                    }

                    public void handleUnregisterSucceed(String result) {
                        Logger.d("unRegister the Push Channel Succeed.");
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("unRegister the Push Channel Failed.");
                    }
                });
    }

    private boolean isRegistered() {
        Logger.i("current PushChannel state: " + (isRegisteredAtom.get() ? "Registered" : "Unregister"));
        return isRegisteredAtom.get();
    }

    private void setRegistered(boolean isRegistered) {
        // The previous value returned by getAndSet is discarded, so this acts as a plain set.
        isRegisteredAtom.getAndSet(isRegistered);
        Logger.i("current PushChannel state updated: " + (isRegisteredAtom.get() ? "Registered" : "Unregister"));
    }

    private void setMobileDeviceId(String mobileDeviceId) {
        if (TextUtils.isEmpty(mobileDeviceId)) {
            return;
        }
        // Only a non-empty id replaces the stored one.
        mobileDeviceIdAtom.getAndSet(mobileDeviceId);
        Logger.i("Set the mobile DeviceID: " + mobileDeviceIdAtom.get());
    }

    private String getMobileDeviceId() {
        Logger.i("Get the mobile DeviceID: " + mobileDeviceIdAtom.get());
        // A null or empty stored value is returned as "", so callers can test the result with
        // TextUtils.isEmpty.
        return !TextUtils.isEmpty(mobileDeviceIdAtom.get()) ? mobileDeviceIdAtom.get() : "";
    }
}
