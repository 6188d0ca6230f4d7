/*
 * Maps one process-wide environment name ("test", "dev", "pre", or anything else, which is treated
 * as release) to service endpoints and a third-party app key. A lazily created singleton exposes
 * the setter and getters. The chosen name lives in a static field guarded by the class lock, so
 * every thread reads the same value. Setting the name stores and logs it, then calls
 * HttpGWConstants.refresh(). Each getter reads the name once through getCurrentEnv(), picks a
 * value with a switch on it, logs the result and returns it.
 */
package com.qualerix.mobile.lib.xbase.env;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;

/**
 * Module function：App环境帮助类
 */
public class AppEnvHelper {


    /**
     * Volatile is what makes the double-checked locking in getInstance() work: a thread that sees
     * a non-null reference also sees a fully constructed object.
     */
    private static volatile AppEnvHelper instance = null;

    private AppEnvHelper() {
        super();
    }

    /**
     * Package-private, so only code in this package obtains the helper. The outer null check skips
     * the lock once the instance exists. The inner check, made under the lock, stops two threads
     * that both saw null from each creating an instance.
     */
    static AppEnvHelper getInstance() {
        if (instance == null) {
            synchronized (AppEnvHelper.class) {
                if (instance == null) {
                    instance = new AppEnvHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Static and shared by all callers rather than held per instance. It starts as "release", so
     * until setCurrentEnv() is called every getter takes its default branch and returns release
     * values.
     */
    private static String mCurrentEnv = "release";

    /**
     * The name must be non-null: each getter switches on it, and a switch on a null String throws
     * NullPointerException. The store happens under the class lock, the same lock getCurrentEnv()
     * reads under.
     */
    public void setCurrentEnv(String environment) {
        synchronized (AppEnvHelper.class) {
            mCurrentEnv = environment;
            Logger.d("set current AppEnv: " + mCurrentEnv);
        }
        // Runs only after the new name is stored, so anything the refresh reads through
        // getCurrentEnv() already sees the new environment.
        HttpGWConstants.refresh();
    }

    /**
     * Copies the field under the lock and logs outside it. Every endpoint getter calls this
     * method, so each lookup writes two debug lines: the name, then the URL.
     */
    public String getCurrentEnv() {
        String env;
        synchronized (AppEnvHelper.class) {
            env = mCurrentEnv;
        }
        Logger.d("get current AppEnv: " + env);
        return env;
    }

    /**
     * Two-tier mapping. For example, "test" or "dev" gives ACCOUNT_DEV_URL. "pre", "release" or an
     * unrecognised name gives ACCOUNT_RELEASE_URL.
     */
    public String getAccountServiceUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = ACCOUNT_DEV_URL;
                break;
            case "pre":
            default:
                url = ACCOUNT_RELEASE_URL;
                break;
        }
        Logger.d("get the account service url: " + url);
        return url;
    }

    public String getChannelRegisterUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = CHANNEL_REGISTER_DEV_URL;
                break;
            case "pre":
            default:
                url = CHANNEL_REGISTER_RELEASE_URL;
                break;
        }
        Logger.d("get current channel register url: " + url);
        return url;
    }

    /**
     * Despite the method name, the result comes from the DEVICE_STATUS constants, which point at a
     * getAccountClients endpoint on the registry host.
     */
    public String getAccountClientsUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = DEVICE_STATUS_DEV_URL;
                break;
            case "pre":
            default:
                url = DEVICE_STATUS_RELEASE_URL;
                break;
        }
        Logger.d("get current device status url: " + url);
        return url;
    }

    /**
     * Returns a broker URI rather than an HTTP URL. Dev resolves to a tcp scheme on port 1883,
     * while pre and release resolve to an ssl scheme on port 8885.
     */
    public String getChannelConnectUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = CHANNEL_CONNECT_DEV_URL;
                break;
            case "pre":
            default:
                url = CHANNEL_CONNECT_RELEASE_URL;
                break;
        }
        Logger.d("get current channel register url: " + url);
        return url;
    }

    /**
     * Both constants end in "appId=", so the caller is expected to append the application id
     * directly to the returned string.
     */
    public String getMediaFavoritetUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = MEDIA_FAVORITE_DEV_URL;
                break;
            case "pre":
            default:
                url = MEDIA_FAVORITE_RELEASE_URL;
                break;
        }
        Logger.d("get media favorite url: " + url);
        return url;
    }

    public String getHelpUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = HELP_DEV_URL;
                break;
            case "pre":
            default:
                url = HELP_RELEASE_URL;
                break;
        }
        Logger.d("get current Help request url: " + url);
        return url;
    }

    /**
     * Three-tier mapping: unlike the account and channel getters, "pre" gets its own host here
     * instead of sharing the release one.
     */
    public String getAPPServiceUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = APP_SERVICE_DEV_URL;
                break;
            case "pre":
                url = APP_SERVICE_PRE_URL;
                break;
            default:
                url = APP_SERVICE_RELEASE_URL;
                break;
        }
        Logger.d("get current app service request url: " + url);
        return url;
    }

    /**
     * Four-tier mapping, with one distinct host per recognised name. Only an unrecognised name or
     * "release" reaches HOMEBASE_RELEASE_URL.
     */
    public String getHomebaseUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
                url = HOMEBASE_TEST_URL;
                break;
            case "dev":
                url = HOMEBASE_DEV_URL;
                break;
            case "pre":
                url = HOMEBASE_PRE_URL;
                break;
            default:
                url = HOMEBASE_RELEASE_URL;
                break;
        }
        Logger.d("get current HomeBase request url: " + url);
        return url;
    }

    /**
     * Same three tiers as getAPPServiceUrl(): test and dev share one gateway host, pre has its
     * own, everything else uses release.
     */
    public String getHttpGWUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = HTTP_GW_DEV_URL;
                break;
            case "pre":
                url = HTTP_GW_PRE_URL;
                break;
            default:
                url = HTTP_GW_RELEASE_URL;
                break;
        }
        Logger.d("get GetwayUrl request url: " + url);
        return url;
    }


    /**
     * All branches collapse into the default, so the result is UT_RELEASE_URL whatever the
     * environment.
     */
    public String getUtServerUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
            case "pre":
            default:
                url = UT_RELEASE_URL;
                break;
        }
        Logger.d("Get the UT server url: " + url);

        return url;
    }

    /**
     * Each non-release constant is the release base plus the suffix from getEnvH5Suffix(). For
     * example, for "pre", HOMEBASE_H5_RELEASE_URL + "/pre" equals HOMEBASE_H5_PRE_URL.
     */
    public String getHomebaseH5Url() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
                url = HOMEBASE_H5_TEST_URL;
                break;
            case "dev":
                url = HOMEBASE_H5_DEV_URL;
                break;
            case "pre":
                url = HOMEBASE_H5_PRE_URL;
                break;
            default:
                url = HOMEBASE_H5_RELEASE_URL;
                break;
        }
        Logger.d("get current HomeBaseIndex request url: " + url);
        return url;
    }

    /**
     * Gives the path segment that selects an environment's H5 resources. "test" gives "/test",
     * "dev" gives "/dev", "pre" gives "/pre", and release or an unknown name gives "", so the
     * suffix can be appended unconditionally.
     */
    public String getEnvH5Suffix() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
                url = "/test";
                break;
            case "dev":
                url = "/dev";
                break;
            case "pre":
                url = "/pre";
                break;
            case "release":
            default:
                url = "";
                break;
        }
        Logger.d("get  Env H5 Suffix " + url);
        return url;
    }

    public String getAllInUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = ALL_IN_DEV_URL;
                break;
            case "pre":
            default:
                url = ALL_IN_RELEASE_URL;
                break;
        }
        Logger.d("get home suggest data request url: " + url);
        return url;
    }

    /**
     * Unlike the URL getters, the key comes at call time from AppCenter's third-party info rather
     * than from a constant here. The result is whatever that object returns, and it is logged and
     * returned as is.
     */
    public String getJDSmartAppkey() {
        String appkey;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                appkey = AppCenter.Companion.getThirdInfo().getThirdParty_JDAppKeyDev();
                break;
            case "pre":
            default:
                //需要配置三方的
                appkey = AppCenter.Companion.getThirdInfo().getThirdParty_JDAppKeyRelease();
                break;
        }

        Logger.d("get JDSmart app key: " + appkey);
        return appkey;
    }

    /**
     * Two-tier mapping: "pre" falls through to CONTACT_RELEASE_URL, the same as release.
     */
    public String getContactUrl() {
        String url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = CONTACT_DEV_URL;
                break;
            case "pre":
            default:
                url = CONTACT_RELEASE_URL;
                break;
        }
        Logger.d("get current HomeBase request url: " + url);
        return url;
    }

    /**
     * Two-tier mapping: test and dev share one host, and pre, release and unknown names share
     * another.
     */
    public String getAlarmOrRemindUrl() {
        String  url;
        switch (getCurrentEnv()) {
            case "test":
            case "dev":
                url = ALARM_REMIND_DEV_URL;
                break;
            case "pre":
            default:
                url = ALARM_REMIND_RELEASE_URL;
                break;
        }

        Logger.d("get alarm or remind request url: " + url);
        return url;
    }


    /**
     * Endpoint constants referenced by the getters above. Each group is named by environment tier,
     * and hosts containing "test" back the dev branches.
     */
    private static final String ALL_IN_DEV_URL = "https://mobile-resource-service-test.appvendor.example/mobile-resource-service/uniformEntry";
    private static final String ALL_IN_RELEASE_URL = "https://mobile-resource-service-pro.appvendor.example/mobile-resource-service/uniformEntry";

    private static final String HOMEBASE_TEST_URL = "https://homebase-dev-test.appvendor.example";
    private static final String HOMEBASE_DEV_URL = "https://homebase.appvendor-inc.example";
    private static final String HOMEBASE_PRE_URL = "https://homebase-pre.appvendor.example";
    private static final String HOMEBASE_RELEASE_URL = "https://homebase.appvendor.example";

    private static final String HOMEBASE_H5_TEST_URL = "https://s.appvendorcdn.example/homebase/appvendor/test";
    private static final String HOMEBASE_H5_DEV_URL = "https://s.appvendorcdn.example/homebase/appvendor/dev";
    private static final String HOMEBASE_H5_PRE_URL = "https://s.appvendorcdn.example/homebase/appvendor/pre";
    private static final String HOMEBASE_H5_RELEASE_URL = "https://s.appvendorcdn.example/homebase/appvendor";

    private static final String MEDIA_FAVORITE_DEV_URL = "https://s.appvendorcdn.example/mobile-app/h5/media/dev/index.html#/favorite?miniBar=show&style=default&appId=";
    private static final String MEDIA_FAVORITE_RELEASE_URL = "https://s.appvendorcdn.example/mobile-app/h5/media/index.html#/favorite?miniBar=show&style=default&appId=";

    private static final String HELP_DEV_URL = "https://s.appvendorcdn.example/mobile-app/h5/help/dev/index.html#/";
    private static final String HELP_RELEASE_URL = "https://s.appvendorcdn.example/mobile-app/h5/help/index.html#/";


    private static final String UT_RELEASE_URL = "https://das-tc-service-pro.appvendor.example/das-tracing-collection";


    private static final String APP_SERVICE_DEV_URL = "https://mobile-service-test.appvendor.example";
    private static final String APP_SERVICE_PRE_URL = "https://mobile-service-pre.appvendor.example";
    private static final String APP_SERVICE_RELEASE_URL = "https://mobile-service-pro.appvendor.example";

    private static final String DEVICE_STATUS_DEV_URL = "https://mqtt-dev-registry.appvendor.example/api/getAccountClients";
    private static final String DEVICE_STATUS_RELEASE_URL = "https://wormhole-registry.appvendor.example/api/getAccountClients";

    private static final String CHANNEL_REGISTER_DEV_URL = "https://mqtt-dev-registry.appvendor.example/api/registryByToken";
    private static final String CHANNEL_REGISTER_RELEASE_URL = "https://wormhole-registry.appvendor.example/api/registryByToken";

    /**
     * The connect endpoints are MQTT-style broker URIs rather than HTTPS, which is why their
     * scheme and port differ from the other constants.
     */
    private static final String CHANNEL_CONNECT_DEV_URL = "tcp://mqtt-dev.appvendor.example:1883";
    private static final String CHANNEL_CONNECT_RELEASE_URL = "ssl://wormhole.appvendor.example:8885";

    private static final String ACCOUNT_DEV_URL = "https://account-dev.appvendor.example";
    private static final String ACCOUNT_RELEASE_URL = "https://account.appvendor.example";

    private static final String HTTP_GW_DEV_URL = "https://apigwrest-dev.open.appvendor.example";
    private static final String HTTP_GW_PRE_URL = "https://apigwrest-pre.open.appvendor.example";
    private static final String HTTP_GW_RELEASE_URL = "https://apigwrest.open.appvendor.example";

    private static final String CONTACT_PRE_URL = "https://cas-telco-cloudphone-test.appvendor.example/appvendor-cas-telco-cloudphone-mobile/uniformEntry";
    private static final String CONTACT_DEV_URL = "https://cas-telco-cloudphone-test.appvendor.example/appvendor-cas-telco-cloudphone-mobile/uniformEntry";
    private static final String CONTACT_RELEASE_URL = "https://cas-telco-cloudphone-pro.appvendor.example/appvendor-cas-telco-cloudphone-mobile/uniformEntry";

    private static final String ALARM_REMIND_DEV_URL = "https://cas-music-recommend-partner-test.appvendor.example/skill-alarm/alarm/operate";
    private static final String ALARM_REMIND_RELEASE_URL = "https://cas-alarm-pro.appvendor.example/skill-alarm/alarm/operate";
}
