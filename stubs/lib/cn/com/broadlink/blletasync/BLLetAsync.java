// Stand-in for the BroadLink SDK, which no registry serves: only the members this app calls.
// sdkInit is the SDK's licence check and always refuses; every other call sits behind it and so
// answers that the SDK is not initialized. Answers are JSON with "status" (non-zero = refused)
// and "msg".
package cn.com.broadlink.blletasync;

import android.content.Context;

import cn.com.broadlink.blletasync.callback.BLLetAsyncRequestCallbacker;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class BLLetAsync {

    private static final BLLetAsync INSTANCE = new BLLetAsync();

    private BLLetAsync() {
    }

    public static BLLetAsync getInstance() {
        return INSTANCE;
    }

    public String sdkInit(Context context, String config) {
        return refused(-1, "license refused");
    }

    public void sdkDestroy() {
    }

    public void accountManagement(String action, String params, BLLetAsyncRequestCallbacker callback) {
        callback.onPostExecute(notInitialized());
    }

    public void familyManagement(String action, String params, BLLetAsyncRequestCallbacker callback) {
        callback.onPostExecute(notInitialized());
    }

    public void productManagement(String action, String params, BLLetAsyncRequestCallbacker callback) {
        callback.onPostExecute(notInitialized());
    }

    public void iRService(String action, String params, BLLetAsyncRequestCallbacker callback) {
        callback.onPostExecute(notInitialized());
    }

    public void deviceConfig(String action, String params, DeviceConfigCallback callback) {
        callback.configProgress(notInitialized());
    }

    public void deviceControl(String action, String endPointInfo, String subEndPointInfo, String params,
                              BLLetAsyncRequestCallbacker callback) {
        callback.onPostExecute(notInitialized());
    }

    public void subDeviceManagement(String action, String endPointInfo, String params,
                                    SubDeviceManagementCallback callback) {
        callback.onPostExecute(notInitialized());
    }

    private static String notInitialized() {
        return refused(-2, "sdk not initialized");
    }

    private static String refused(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
