/*
 * Entry point of the mobile SDK. Callers may first choose the environment and logging with env and
 * openLog, then call init. init stores the keys, rejects an empty appKey or appSecret, installs a
 * fresh AppInfo and the base library, and asks SDKNetworkUtils to verify the keys. Only after
 * verification succeeds are the public manager fields created and the callback told of success.
 * The keys stay in static fields that other SDK classes read.
 */
package com.qualerix.mobile.sdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.app.AppInfo;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.sdk.callback.SDKInitCompletedCallback;
import com.qualerix.mobile.sdk.internal.SDKNetworkUtils;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

/**
 * 移动端 SDK API
 */

public class QualerixMobileSDK {

    /**
     * Only getInstance builds this object, and its constructor just initializes the logger; the
     * rest of the API is static.
     */
    private static volatile QualerixMobileSDK mInstance;

    /**
     * Package-private so SDKAccountManager can attach the access key and sign third-party logins
     * with the app key and secret.
     */
    static String mAppKey;
    static String mAppSecret;
    static String mAccessKey;

    /**
     * These stay null until init's verification succeeds. thirdAuth is media's helper.
     */
    public static SDKAccountManager account;
    public static SDKDeviceManager device;
    public static SDKBinderManager binder;
    public static SDKVuiManager vui;
    public static SDKSkillManager skill;
    public static SDKMediaManager media;
    public static SDKThirdAuthHelper thirdAuth;

    private QualerixMobileSDK() {
        Logger.initialize("QualerixMobileSDK");
    }

    public static QualerixMobileSDK getInstance() {
        if (mInstance == null) {
            synchronized (QualerixMobileSDK.class) {
                if (mInstance == null) {
                    mInstance = new QualerixMobileSDK();
                }
            }
        }
        return mInstance;
    }


    /**
     * @param env  当前环境 dev(测试环境) pre(预发布环境) release(线上环境) 其他表示线上环境
     */
    public static void env(String env) {
        // Any value other than "dev" or "pre" selects the release environment with debug off.
        switch (env) {
            case "dev":
                RKEnvManager.app().setCurrentEnv("dev");
                AppCenter.Companion.getInfo().setDebug(true);
                break;
            case "pre":
                RKEnvManager.app().setCurrentEnv("pre");
                AppCenter.Companion.getInfo().setDebug(false);
                break;
            default:
                RKEnvManager.app().setCurrentEnv("release");
                AppCenter.Companion.getInfo().setDebug(false);
                break;
        }

        BaseLibrary.registerDefaultHttpAdapter();
    }


    public static void openLog(boolean openLog) {
        // initBaseLibrary copies this flag and env's debug flag from the current AppInfo into a
        // new one, so both must be set before init to take effect.
        AppCenter.Companion.getInfo().setOpenLog(openLog);
    }

    public static void init(@NonNull Application context, @NonNull String appKey,
                            @NonNull String appSecret, @NonNull String accessKey,
                            @NonNull final SDKInitCompletedCallback callBack) {

        Logger.initialize("QualerixMobileSDK");
        // The keys are stored before validation, so the getters return whatever was passed even
        // when init fails immediately.
        mAppKey = appKey;
        mAppSecret = appSecret;
        mAccessKey = accessKey;
        // accessKey is not checked here; an empty value still goes on to verification.
        if (TextUtils.isEmpty(mAppKey)) {
            Logger.e("QualerixMobileSDK init failed appKey is empty");
            // Failure for missing arguments is reported synchronously, before any library setup or
            // network call.
            callBack.onInitFailed("ERROR_MISS_ARGUMENTS"
                    , String.format("miss argument\uff1a %1$1s", "appKey"));
            return;
        } else if (TextUtils.isEmpty(mAppSecret)) {
            callBack.onInitFailed("ERROR_MISS_ARGUMENTS"
                    , String.format("miss argument\uff1a %1$1s", "appSecret"));
            return;
        }

        // AppInfo and the base library are set up before verification starts, and stay in place if
        // verification fails.
        initBaseLibrary(context);

        SDKNetworkUtils.verify(appKey, appSecret, accessKey, new VoidCallback() {
            @Override
            public void onFailed(Object errorCode, Object errorMsg) {
                // The casts assume the verifier reports its code and message as Strings; any other
                // type throws ClassCastException here.
                notifyInitFailed((String) errorCode, (String) errorMsg);
            }

            @Override
            public void onSucceed() {
                Logger.d("QualerixMobileSDK init success ");

                Logger.d("QualerixMobileSDK account init success ");
                account = new SDKAccountManager();
                Logger.d("QualerixMobileSDK device init success ");
                device = new SDKDeviceManager();
                Logger.d("QualerixMobileSDK binder init success ");
                binder = new SDKBinderManager();
                Logger.d("QualerixMobileSDK vui init success ");
                vui = new SDKVuiManager();
                Logger.d("QualerixMobileSDK skill init success ");
                skill = new SDKSkillManager();
                Logger.d("QualerixMobileSDK media init success ");
                media = new SDKMediaManager();
                Logger.d("QualerixMobileSDK thirdAuth init success ");
                // thirdAuth is taken from media, so media must be created first.
                thirdAuth = media.thirdAuth();
                // The forwarder is constructed but not kept in a field.
                new SDKEventForwarder();
                SDKUTCenter.sdkInit();

                LogCenter.Companion.getInstance().upload(LogTopic.SDK, "init", "sdk init success.");
                // Success is reported only after every manager exists, so callers can use them
                // from inside onInitSuccess.
                callBack.onInitSuccess();
            }

            public void notifyInitFailed(String errorCode,String errorMsg){
                callBack.onInitFailed(errorCode, errorMsg);
            }

        });

    }

    private static void initBaseLibrary(Application context) {
        // Fixed SDK identity. The keys come from the static fields set in init, and debug comes
        // from the existing AppInfo that env sets.
        AppInfo appInfo = new AppInfo.Builder()
                .appId("com.qualerix.mobile.sdk")
                .flavor("")
                .buildType("release")
                .versionCode(190708001)
                .versionName("1.10.1")
                .appKey(mAppKey)
                .appSecret(mAppSecret)
                .appAccessKey(mAccessKey)
                .debug(AppCenter.Companion.getInfo().getDebug())
                .build();
        appInfo.setOpenLog(AppCenter.Companion.getInfo().getOpenLog());
        // Replaces the AppInfo held by AppCenter, so later reads of debug or openLog see this new
        // object.
        AppCenter.Companion.setInfo(appInfo);

        LogCenter.Companion.getInstance().setLogProject("mobile-sdk");
        LogCenter.Companion.getInstance().setLogStore("sdk");

        // Runs after AppCenter holds the new AppInfo and the log project and store are set.
        BaseLibrary.initialize(context, true);
    }


    public static String getAppKey() {
        return mAppKey;
    }

    public static String getAppSecret() {
        return mAppSecret;
    }

    public static String getAccessKey() {
        return mAccessKey;
    }

    public Context getContext() {
        return BaseLibrary.getInstance().getContext();
    }
}
