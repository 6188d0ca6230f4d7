/*
 * Reports whether the active network is connected, using the Application that AppUtils finds. It
 * gives false when there is no context, no connectivity service or no active network.
 */
package com.qualerix.mobile.lib.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    public static boolean isConnect() {
        Context context = AppUtils.getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
