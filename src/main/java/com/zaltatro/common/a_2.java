package com.zaltatro.common;

/**
 * The app credentials registered with the music service: {@link #a()} the app id and
 * {@link #b()} the app key, as {@code KGMusicSDK.registerWithAppID} stored them.
 */
public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 e() {
        return INSTANCE;
    }

    public String a() {
        return ThirdSsoApi.getInstance().getAppId();
    }

    public String b() {
        return ThirdSsoApi.getInstance().getAppKey();
    }
}
