/*
 * Wraps the platform LocationManager. A lazily created singleton keeps the application context and
 * the location service. requestLocationData passes network-provider fixes to a listener that the
 * caller supplies. Two static helpers report whether GPS or network location is on, and open the
 * system location settings screen.
 */
package com.qualerix.mobile.lib.xbase.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.qualerix.mobile.lib.BaseLibrary;

/**
 * 定位工具类
 */
public class LocationUtil {
    /**
     * volatile together with the synchronized block in getInstance lets double-checked creation
     * publish a fully built instance.
     */
    private static volatile LocationUtil mInstance;
    private static Context mContext;
    private static LocationManager mLocationManager;


    private LocationUtil() {
    }

    public static LocationUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocationUtil.class) {
                if (mInstance == null) {
                    mInstance = new LocationUtil();
                    // Only the first caller's context is used. The application context is kept so
                    // that the static field does not hold on to an Activity.
                    mContext = context.getApplicationContext();
                    mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                }
            }
        }
        return mInstance;
    }

    @Nullable
    public Location requestLocationData(LocationListener mAmapListener) {
        Location location;
        boolean networkProvider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // When the network provider is off, nothing is delivered and no listener is registered.
        if (networkProvider) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A cached fix goes to the listener at once, so the caller does not wait for the first
            // live update.
            if (location != null)
                mAmapListener.onLocationChanged(location);
            // Zero time and distance thresholds deliver every update. The listener stays
            // registered until it is removed with removeUpdates, and this overload needs a Looper
            // on the calling thread.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, mAmapListener);
        }
        return null;
    }


    /**
     * GPS 或网络定位是否可用
     */
    public static boolean isGpsEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Returns true when either provider is enabled, so a device with only network location
        // counts as enabled.
        return gps || network;
    }

    public static void goToLocation() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is needed because the activity is started from the library's context, not from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseLibrary.getInstance().getContext().startActivity(intent);
    }
}
