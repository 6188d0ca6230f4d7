/*
 * Runs one location session at a time and reports the result as a broadcast with action
 * BROADCAST_ACTION_LOCATION, limited to this app's package and received by BroadLinkHelper's
 * receiver. updateLocation starts a session only when none is running; each attempt starts a
 * 3-second AsyncTask timer and requests data through LocationUtil with one shared listener. A bad
 * fix or an expired timer leads to a second attempt, and a second failure ends the session with
 * result false. A good fix cancels the timer and reaches drainCallbacks through a main-looper
 * Handler; drainCallbacks clears the in-progress flag and sends the broadcast.
 */
package com.qualerix.mobile.webview.lib.broadlink;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.util.LocationUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocationManager implements Handler.Callback {
    /**
     * The first caller's application context is stored; the contexts passed by later callers are
     * ignored.
     */
    private static volatile LocationManager mInstance;

    private LocationUtil mLocationUtil;
    /**
     * True from updateLocation until drainCallbacks; it blocks new sessions, and a timer expiry
     * has an effect only while it is set.
     */
    private AtomicBoolean mIsUpdating = new AtomicBoolean(false);

    private AsyncTask<Void, Void, Void> mTimerKiller;
    private static int RELOCATION_TIME_INTERVAL = 3;
    private static Context mContext;

    /**
     * Uses the main looper, so handleMessage and the broadcast it triggers run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    /**
     * Counts attempts in the current session and is reset to 0 on success and on final failure.
     */
    private int retry = 0;


    private LocationManager() {
    }

    public static LocationManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LocationUtil.class) {
                if (mInstance == null) {
                    mInstance = new LocationManager();
                    mContext = context.getApplicationContext();
                }
            }
        }
        return mInstance;
    }

    /**
     * 调用这个函数，即可从0-N的定位
     */
    public synchronized void updateLocation() {
        // compareAndSet changes false to true atomically, so callers at the same time start only
        // one session.
        if (mIsUpdating.compareAndSet(false, true)) {
            startLocation();
        }
    }

    private void startLocation() {
        // The timer starts before the request, so an attempt still ends even if the listener is
        // never called.
        setTimerKiller(RELOCATION_TIME_INTERVAL);
        try {
            if (mLocationUtil == null) {
                mLocationUtil = LocationUtil.getInstance(mContext);
            }
            // Trace: the first attempt sets retry to 1 and the second sets it to 2, after which
            // the retry < 2 checks fail and the session ends.
            retry++;
            mLocationUtil.requestLocationData(mLocationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clears the cached reference; the next startLocation gets LocationUtil again through
     * getInstance.
     */
    public void stopLocate() {
        if (mLocationUtil != null) {
            mLocationUtil = null;
        }
    }



    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location loc) {
            stopLocate();

            // A fix is discarded when the timer was cancelled or none exists, for example after
            // BroadLinkHelper's timeout has cancelled it.
            if (isTimerKillerCanceled()) {
                return;
            }

            Logger.d("LocationManager onLocationChanged status:" + (loc == null ? "-1" : loc.toString()));
            // Both coordinates must be above 0.05, so a null fix, 0,0 and any negative latitude or
            // longitude count as bad.
            if (!(loc != null && loc.getLatitude() > 0.05 && loc.getLongitude() > 0.05)) {

                if (retry < 2) {
                    startLocation();
                } else {
                    retry = 0;
                    // arg1 = 1 marks failure for drainCallbacks.
                    mHandler.sendMessage(mHandler.obtainMessage(0, 1, 0));
                }
            } else {
                cancelTimerKiller();
                retry = 0;
                Logger.d("LocationManager location: " + loc.getLongitude() + "," + loc.getLatitude());
                Message msg = mHandler.obtainMessage();
                // arg1 = 0 marks success, and the Location travels in obj.
                msg.arg1 = 0;
                msg.obj = loc;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    };

    private void setTimerKiller(final int seconds) {
        // Cancels the previous attempt's timer, so only the newest attempt's timer can expire.
        cancelTimerKiller();

        mTimerKiller = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] os) {
                return waitTimeout((Void[]) os);
            }

            @Override
            protected void onPostExecute(Object o) {
                onTimeout((Void) o);
            }

            protected Void waitTimeout(Void... params) {// 用AsyncTask实现定时器
                // Sleeps in 1-second steps and checks for cancellation between them; seconds = 3
                // gives at most about 3 seconds, and a cancelled timer ends within about one
                // second.
                for (int i = 0; i < seconds && !isCancelled(); i++) {
                    SystemClock.sleep(1000);// 每隔1秒检测一次是否被注销，方便快速返回结果
                }
                return null;
            }

            @Override
            protected void onCancelled() {

            }

            protected void onTimeout(Void result) {
                // Runs on the main thread after the wait, and acts only if this timer was not
                // cancelled and the session is still running.
                if (!isCancelled() && mIsUpdating.get()) {
                    Logger.d("LocationManager >> time out!");
                    stopLocate();
                    if (retry < 2) {
                        startLocation();
                    } else {
                        retry = 0;
                        drainCallbacks(1, null);
                    }
                }
            }
        };
        Logger.d("LocationManager TimeKiller >> start!");
        mTimerKiller.execute(null, null);
    }

    public synchronized void cancelTimerKiller() {
        if (mTimerKiller != null) {
            mTimerKiller.cancel(true);
            Logger.d("LocationManager TimeKiller >> canceled!");
        }
    }

    private synchronized boolean isTimerKillerCanceled() {
        if (mTimerKiller != null) {
            Logger.d("LocationManager TimeKiller >> canceled=" + mTimerKiller.isCancelled());
            return mTimerKiller.isCancelled();
        }
        // No timer yet counts as cancelled, so the listener discards the fix.
        return true;
    }

    private synchronized void disableLocation() {
        mIsUpdating.set(false);
    }

    @Override
    public boolean handleMessage(Message msg) {
        drainCallbacks(msg.arg1, msg.obj);
        stopLocate();
        return true;
    }

    private void drainCallbacks(int isFailed, Object obj) {
        disableLocation();
        Intent intent = new Intent("BROADCAST_ACTION_LOCATION");
        intent.setPackage(mContext.getPackageName());
        // isFailed 1 gives result false; any other value gives true.
        intent.putExtra("result", !(isFailed == 1));
        if (obj != null) {
            if (obj instanceof Location) {
                intent.putExtra("location", (Location)obj);
            }
        }
        mContext.sendBroadcast(intent);
    }
}
