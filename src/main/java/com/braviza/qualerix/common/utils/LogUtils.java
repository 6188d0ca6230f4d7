/*
 * Writes error-level log lines, all under one fixed tag.
 */
package com.braviza.qualerix.common.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Qualerix";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
