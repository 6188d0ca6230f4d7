// Stand-in for the LifeSmart web-app SDK, which no registry serves: only the members this app calls.
// It reads the phone's Wi-Fi SSID and keeps the page's persistent config in SharedPreferences. The
// EspTouch/AirKiss provisioning calls keep the session the page started; the hub that would answer
// them is a device, so none ever does. Every answer has "code" (0 = done, -1 = refused, with "msg").
package com.ilifesmart.ha.webapp.scorpio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class LSNStub {

    private static Context appContext;
    private static final JSONObject espTouch = session("EspTouch");
    private static final JSONObject airKiss = session("AirKiss");

    private LSNStub() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void getSSID(Context context, JSONObject lsnobj, LSNCallback callback) {
        if (appContext == null) {
            callback.onFinish(refused("not initialized"));
            return;
        }
        WifiManager wifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getSSID();
        if (ssid == null || ssid.isEmpty() || "<unknown ssid>".equals(ssid)) {
            callback.onFinish(refused("no Wi-Fi connection"));
            return;
        }
        callback.onFinish(put(ok(), "ssid", ssid.replaceAll("^\"|\"$", "")));
    }

    /** Merges the entries of lsnobj into the saved config. */
    public static void savePersistentConfig(Context context, JSONObject lsnobj, LSNCallback callback) {
        if (appContext == null || lsnobj == null) {
            callback.onFinish(refused(appContext == null ? "not initialized" : "no config"));
            return;
        }
        JSONObject config = savedConfig();
        for (Iterator<String> keys = lsnobj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(config, key, lsnobj.opt(key));
        }
        prefs().edit().putString("config", config.toString()).apply();
        callback.onFinish(ok());
    }

    public static void retrievePersistentConfig(Context context, JSONObject lsnobj, LSNCallback callback) {
        if (appContext == null) {
            callback.onFinish(refused("not initialized"));
            return;
        }
        callback.onFinish(put(ok(), "config", savedConfig()));
    }

    public static void startWifiEspTouchConfig(Context context, JSONObject lsnobj, LSNCallback callback) {
        callback.onFinish(start(espTouch, lsnobj));
    }

    public static void retrieveWifiEspTouchConfig(Context context, JSONObject lsnobj, LSNCallback callback) {
        callback.onFinish(state(espTouch));
    }

    public static void stopWifiEspTouchConfig(Context context, JSONObject lsnobj, LSNCallback callback) {
        callback.onFinish(stop(espTouch));
    }

    public static void startWifiAirKissConfig(Context context, JSONObject lsnobj, LSNCallback callback) {
        callback.onFinish(start(airKiss, lsnobj));
    }

    public static void retrieveWifiAirKissConfig(Context context, JSONObject lsnobj, LSNCallback callback) {
        callback.onFinish(state(airKiss));
    }

    public static void stopWifiAirKissConfig(Context context, JSONObject lsnobj, LSNCallback callback) {
        callback.onFinish(stop(airKiss));
    }

    private static synchronized JSONObject start(JSONObject session, JSONObject lsnobj) {
        String ssid = lsnobj == null ? "" : lsnobj.optString("ssid");
        if (ssid.isEmpty()) {
            return refused("no ssid");
        }
        if (session.optBoolean("running")) {
            return refused(session.optString("type") + " already running");
        }
        put(session, "running", true);
        put(session, "ssid", ssid);
        return state(session);
    }

    private static synchronized JSONObject stop(JSONObject session) {
        if (!session.optBoolean("running")) {
            return refused(session.optString("type") + " not running");
        }
        put(session, "running", false);
        return state(session);
    }

    private static synchronized JSONObject state(JSONObject session) {
        JSONObject result = ok();
        for (Iterator<String> keys = session.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(result, key, session.opt(key));
        }
        return result;
    }

    private static JSONObject session(String type) {
        return put(put(new JSONObject(), "type", type), "running", false);
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences("lsn_stub", Context.MODE_PRIVATE);
    }

    private static JSONObject savedConfig() {
        try {
            return new JSONObject(prefs().getString("config", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONObject ok() {
        return put(new JSONObject(), "code", 0);
    }

    private static JSONObject refused(String msg) {
        return put(put(new JSONObject(), "code", -1), "msg", msg);
    }

    private static JSONObject put(JSONObject obj, String key, Object value) {
        try {
            return obj.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
