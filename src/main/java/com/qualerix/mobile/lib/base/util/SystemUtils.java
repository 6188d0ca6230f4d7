package com.qualerix.mobile.lib.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

/**
 * 系统信息工具类
 */
public class SystemUtils {

    private static final Random RANDOM = new Random();

    /**
     * The phone's IMEI; where the system refuses it (no permission, newer Android), the
     * ANDROID_ID stands in, and "" when neither can be had.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Context context = AppUtils.getApplicationContext();
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            Logger.w("Can't read the IMEI: " + e);
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The ROM's maker, e.g. "Xiaomi" or "HUAWEI".
     */
    public static String getRomType() {
        return Build.MANUFACTURER;
    }

    /**
     * A random id in 1..65535, the range of an MQTT message id.
     */
    public static int randomInt() {
        return RANDOM.nextInt(65535) + 1;
    }
}
