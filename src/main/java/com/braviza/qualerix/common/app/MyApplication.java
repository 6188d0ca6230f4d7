/*
 * Sets up process-wide state at startup. It stores a static instance, binds MyService with
 * auto-create, initializes LitePal, starts the Qualerix SDK and sets the default loading-dialog
 * style. Binding and SDK start both finish later through callbacks: getService returns null until
 * the connection arrives, and the SDK callback sets isQualerixSDKInitSucceed and notifies the
 * listener given to setListener.
 */
package com.braviza.qualerix.common.app;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.callback.SDKInitCompletedCallback;
import com.braviza.qualerix.common.constant.AppConstant;
import com.braviza.qualerix.common.services.MyService;
import com.braviza.qualerix.common.widget.dialog.LoadingDialog;
import com.braviza.qualerix.common.widget.dialog.StyleManager;

import org.litepal.LitePal;

/**
 * Application entry point. It keeps a static instance, binds MyService for the whole app and
 * starts the Qualerix SDK.
 */
public class MyApplication extends Application {

    /**
     * Stays false until the SDK reports success and is set back to false on failure.
     */
    public boolean isQualerixSDKInitSucceed = false;

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApplication instance = null;

    private MyService mService = null;

    public void setListener(QualerixInitListener listener) {
        this.listener = listener;
    }

    private QualerixInitListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes classes in secondary dex files loadable before the libraries below are used.
        MultiDex.install(this);
        // Set before the later steps so anything they trigger can already reach getInstance.
        instance = this;
        // Binding is asynchronous, so mService is still null when onCreate returns.
        bindService();
        LitePal.initialize(this);
        initQualerixSDK();

        initDialog();
    }

    private void bindService() {
        Intent intent = new Intent(this, MyService.class);
        bindService(intent,connection, Service.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because MyService.onBind returns its LocalBinder and the service runs
            // in this process.
            MyService.LocalBinder localBinder = (MyService.LocalBinder) service;
            mService = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public MyService getService() {
        return mService;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initQualerixSDK() {

        // Credentials come from AppConstant, and the result arrives only through the callback
        // below.
        QualerixMobileSDK.init(this, AppConstant.SdkAppKey, AppConstant.SdkAppSecret, AppConstant.SdkAccessKey, new SDKInitCompletedCallback() {
            @Override
            public void onInitSuccess() {

                Log.i("若琪SDK初始化成功-", "");
                isQualerixSDKInitSucceed = true;
                listener.succeed();
                // Environment, logging and the device nickname prefix are set only after a
                // successful init.
                QualerixMobileSDK.env("release");
                QualerixMobileSDK.openLog(true);
                QualerixMobileSDK.device.setInitDeviceNickPrefix("FXH-");
            }

            @Override
            public void onInitFailed(String code, String msg) {
                Log.i("若琪SDK初始化失败-", "<code:" + code + "><msg:" + msg + ">");
                isQualerixSDKInitSucceed = false;
                listener.failed();
            }
        });
    }

    /**
     * LoadingDialog.initStyle is static, so this one StyleManager sets the style for loading
     * dialogs created afterwards.
     */
    private void initDialog() {
        StyleManager manager = new StyleManager();
        manager
                .Anim(false)
                .repeatTime(0)
                .contentSize(-1)
                .intercept(true);

        LoadingDialog.initStyle(manager);
    }

    public interface QualerixInitListener {
        void succeed();
        void failed();
    }
}
