/*
 * Reads per-device-type setting layouts from bundled JSON asset files and parses them with Gson
 * type tokens, returning null when an asset cannot be opened or reads as empty. It also keeps
 * per-user flags through PreferencesHelper: whether a quick new action was already clicked on a
 * device, and whether the scene page was visited. No state is held besides the lazily created
 * singleton.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.FileUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class DeviceSettingCacheHelper {


    private static volatile DeviceSettingCacheHelper mInstance;

    private DeviceSettingCacheHelper() {
    }

    public static DeviceSettingCacheHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceSettingCacheHelper.class) {
                if (mInstance == null) {
                    mInstance = new DeviceSettingCacheHelper();
                }
            }
        }
        return mInstance;
    }

    public List<List<DeviceSettingBean>> getDeviceSettingList(String deviceType) {
        InputStream deviceSettingIS = null;
        try {
            // The asset name comes from the lowercased device type, so "Speaker" opens
            // "speakerIndexSettings.json"; a missing asset raises IOException and the method
            // returns null.
            deviceSettingIS = BaseLibrary.getInstance().getContext().getResources().getAssets().open(String.format("%1$sIndexSettings.json", deviceType.toLowerCase()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String settingsStr = FileUtils.readInputStream(deviceSettingIS);
        // Empty asset content also yields null, so callers must handle null for both failures.
        if (TextUtils.isEmpty(settingsStr)) {
            Logger.e("DeviceIndexPresenter getSetting Json str null");
            return null;
        }
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson
        // builds a list of lists of DeviceSettingBean instead of plain maps.
        Type listRank2Type = new TypeToken<List<List<DeviceSettingBean>>>() {
        }.getType();
        return JSONHelper.fromJson(settingsStr, listRank2Type);
    }


    public List<DeviceSettingBean> getAlienSettingList() {
        InputStream deviceSettingIS = null;
        try {
            // Same pattern as getDeviceSettingList, but a single fixed asset parsed as a one-level
            // list.
            deviceSettingIS = BaseLibrary.getInstance().getContext().getResources().getAssets().open("alienSettings.json");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String settingsStr = FileUtils.readInputStream(deviceSettingIS);
        if (TextUtils.isEmpty(settingsStr)) {
            Logger.e("DeviceIndexPresenter getSetting Json str null");
            return null;
        }
        Type listRank1Type = new TypeToken<List<DeviceSettingBean>>() {
        }.getType();
        return JSONHelper.fromJson(settingsStr, listRank1Type);
    }

    public boolean isFirstClickQuickNewAction(String hash, String deviceId) {
        String userId = RKAccountCenter.getInstance().getUserId();
        // The key joins hash, user id and device id with underscores, e.g. "h1_u1_d9"; the default
        // true means a key never saved counts as a first click.
        return PreferencesHelper.getInstance().getBoolean(hash + "_" + userId + "_" + deviceId, true);
    }

    public void saveNewActionClick(String hash, String deviceId) {
        String userId = RKAccountCenter.getInstance().getUserId();
        // After this stores false, isFirstClickQuickNewAction returns false for the same hash,
        // user and device.
        PreferencesHelper.getInstance().saveBoolean(hash + "_" + userId + "_" + deviceId, false);
    }


    public boolean isSceneVisited() {
        String identify = RKAccountCenter.getInstance().getUserId();
        // The key is the user id plus "_scene_visit", e.g. "u1_scene_visit"; the default false
        // means not visited until visitScene runs for that user.
        return PreferencesHelper.getInstance().getBoolean(identify + "_scene_visit", false);
    }

    public boolean visitScene() {
        String identify = RKAccountCenter.getInstance().getUserId();
        // Returns whatever saveBoolean reports for storing the visited flag.
        return PreferencesHelper.getInstance().saveBoolean(identify + "_scene_visit", true);
    }
}
