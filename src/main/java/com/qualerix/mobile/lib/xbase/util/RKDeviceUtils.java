/*
 * Splits a device OTA string on "-" into a build version, a second field and a build code,
 * returned as a Triple. It also compares two OTA strings by their first field. Null or empty
 * input, a null device, or a string made only of dashes gives three empty strings.
 */
package com.qualerix.mobile.lib.xbase.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.Triple;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;

public class RKDeviceUtils {
    private static final int FIRST = 0;
    private static final int SECOND = 1;
    private static final int THIRD = 2;

    @NonNull
    public static Triple<String, String, String> getVersion(String ota) {
        Logger.d("RKDeviceUtils getVersion The ota: " + ota);
        if (TextUtils.isEmpty(ota)) {
            Logger.d("system ota is empty");
            return new Triple<>("", "", "");
        }

        String[] versionArray = ota.split("-");
        // split drops trailing empty strings, so input such as "--" yields an empty array and ends
        // up in this branch.
        if (versionArray.length < 1) {
            Logger.d("The device is invalid.");
            return new Triple<>("", "", "");
        }
        String buildVersion = "";
        String date = "";
        String buildCode = "";
        // Only the first three pieces are kept, and missing ones stay "". For example,
        // "4.1.0-beta-12-x" gives ("4.1.0", "beta", "12"), and "4.1.0" gives ("4.1.0", "", "").
        for (int i = 0; i < versionArray.length; i++) {
            if (i == FIRST) {
                buildVersion = versionArray[FIRST];
            } else if (i == SECOND) {
                date = versionArray[SECOND];
            } else if (i == THIRD) {
                buildCode = versionArray[THIRD];
            }
        }
        return new Triple<>(buildVersion, date, buildCode);
    }

    @NonNull
    public static Triple<String, String, String> getVersion(RKDevice device) {
        if (device == null || TextUtils.isEmpty(device.getOta())) {
            Logger.d("The device is invalid.");
            return new Triple<>("", "", "");
        }
        return getVersion(device.getOta());
    }

    @NonNull
    public static String getBuildVersion(String ota) {
        return getVersion(ota).first;
    }

    @NonNull
    public static String getBuildVersion(RKDevice device) {
        // A null device falls into the empty-Triple branch, so this returns "" rather than
        // throwing.
        return getVersion(device).first;
    }

    public static int compareTo(String ota, String otherOta) {
        String currentOS = getBuildVersion(ota);
        String otherOS = getBuildVersion(otherOta);
        // String ordering compares character by character, so "1.10" sorts before "1.9". A
        // negative result means ota's build version sorts first, and two empty inputs compare as
        // 0.
        return currentOS.compareTo(otherOS);
    }
}
