package com.qualerix.mobile.lib.base.util;

import android.app.Application;

/**
 * App 工具类
 */
public class AppUtils {

    /**
     * The running process's Application, read from ActivityThread by reflection; null when it
     * can't be had.
     */
    public static Application getApplicationContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            Logger.e("Can't get the application: " + e);
            return null;
        }
    }
}
