/*
 * Gives one static entry point to the app-server helpers. Each method returns whatever that
 * helper's own getInstance gives, so callers need not name each helper class.
 */
package com.qualerix.mobile.lib.xbase.appserver;

/**
 * Module function：AppServer各业务帮助类的统一入口
 */
public class RKAppServerManager {

    /**
     * Private so the class is never instantiated, since it only holds static accessors.
     */
    private RKAppServerManager() {
    }

    /**
     * Each accessor only delegates, so any lazy creation or threading rule is the helper's own.
     */
    public static AppConfigHelper appConfig() {
        return AppConfigHelper.getInstance();
    }

    public static DeviceTypeInfoAtom deviceType() {
        return DeviceTypeInfoAtom.getInstance();
    }

    public static ThirdAuthHelper thirdAuth() {
        return ThirdAuthHelper.getInstance();
    }

    public static AllianceConfigHelper alliance() {
        return AllianceConfigHelper.getInstance();
    }

    public static AppUpdateHelper appUpdate() {
        return AppUpdateHelper.getInstance();
    }

    public static BinderConfigHelper binderConfig() {
        return BinderConfigHelper.getInstance();
    }

    public static BootHelper boot() {
        return BootHelper.getInstance();
    }

    public static FeedbackHelper feedback() {
        return FeedbackHelper.getInstance();
    }

    public static HomeSuggestManager homeSuggest() {
        return HomeSuggestManager.getInstance();
    }

    public static LaunchAdHelper launchAd() {
        return LaunchAdHelper.getInstance();
    }

    public static MediaCollectionHelper mediaCollection() {
        return MediaCollectionHelper.getInstance();
    }

    public static SettingConfigHelper setting() {
        return SettingConfigHelper.getInstance();
    }
}
