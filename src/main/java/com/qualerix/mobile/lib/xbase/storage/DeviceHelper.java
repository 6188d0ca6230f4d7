/*
 * Keeps two kinds of per-user device data. The registered device list is stored as JSON in a
 * SharedPreferences file named "device_list" plus the environment suffix, under a key holding the
 * user id. The device the user selected is kept in the database table of SelectDevice rows,
 * reached through DatabaseHelper's DaoSession: saveDevice builds a row from an RKDevice and
 * updates or inserts it, getSelectDeviceId reads the first row for the user, and
 * deleteSelectDeviceByUser removes them all. Every public method reads the current user id from
 * RKAccountCenter when called, so results follow whichever user is signed in at that moment.
 */
package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.DaoSession;
import com.qualerix.mobile.lib.database.SelectDeviceDao;
import com.qualerix.mobile.lib.database.entity.SelectDevice;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

import java.util.List;

public class DeviceHelper {
    /**
     * The user id is appended directly: user "u1" gives the key "deviceList_u1".
     */
    private static final String DEVICE_LIST = "deviceList_";
    private static final String FILE_NAME = "device_list%s";

    private SharedPreferences mPreferences;

    private static volatile DeviceHelper mInstance;

    public static DeviceHelper getInstance() {
        if (mInstance == null) {
            synchronized (DeviceHelper.class) {
                if (mInstance == null) {
                    mInstance = new DeviceHelper();
                }
            }
        }
        return mInstance;
    }


    /**
     * The file name takes the suffix current at construction and keeps it for the life of the
     * singleton.
     */
    private DeviceHelper() {
        if (mPreferences == null) {
            mPreferences = BaseLibrary.getInstance().getContext()
                    .getSharedPreferences(String.format(FILE_NAME, RKStorageCenter.getInstance().getEnvSuffix()), Context.MODE_PRIVATE);
        }
    }

    /**
     * 保存设备列表到本地
     */
    public boolean saveCacheDeviceList(List<RKDevice> deviceList) {
        String userId = RKAccountCenter.getInstance().getUserId();
        // A null or empty list is not stored. Instead only the current user's key is removed,
        // and the method returns whether that removal was committed.
        if (CollectionUtils.isEmpty(deviceList)) {
            return mPreferences.edit().remove(DEVICE_LIST + userId).commit();
        }

        String jsonStr = JSONHelper.toJsonList(deviceList, RKDevice.class);

        SharedPreferences.Editor editor = mPreferences.edit();
        // Replaces any list stored earlier for the same user.
        editor.putString(DEVICE_LIST + userId, jsonStr);
        return editor.commit();
    }

    /**
     * 获取本地已经缓存的设备列表
     *
     * @return 返回缓存中的设备列表
     */
    public List<RKDevice> getCacheDeviceList() {
        String userId = RKAccountCenter.getInstance().getUserId();

        String json = mPreferences.getString(DEVICE_LIST + userId, "");
        // The list is parsed from the empty default when this user has no saved list.
        List<RKDevice> deviceList = JSONHelper.fromJsonList(json, RKDevice.class);

        // 把结果中设置为离线状态
        if (CollectionUtils.isNotEmpty(deviceList)) {
            for (RKDevice device : deviceList) {
                // Every restored device is marked "offline" and passed to
                // RKDeviceCenter.updateDeviceTypeInfo; these changes stay in the returned objects
                // and are not written back to the preferences.
                device.setState("offline");
                RKDeviceCenter.getInstance().updateDeviceTypeInfo(device);
            }
        }
        return deviceList;
    }

    /**
     * 判断是否缓存了设备列表信息
     *
     * @return true , false
     */
    public boolean isHaveDeviceListCache() {
        String userId = RKAccountCenter.getInstance().getUserId();

        // "Empty" is used as the default only to tell an absent key from a stored one; since
        // saveCacheDeviceList removes the key for an empty list, saving an empty list makes this
        // return false.
        String json = mPreferences.getString(DEVICE_LIST + userId, "Empty");
        return !"Empty".equals(json);
    }


    /**
     * 清楚本地已注册设备列表
     */
    public boolean clearCacheDeviceList() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // clear drops every key in the file, so the device lists of all users are removed, not
        // only the current user's.
        editor.clear();
        return editor.commit();
    }

    /**
     * 获取当前检索到的设备的 ID
     */
    public String getSelectDeviceId() {
        String userId = RKAccountCenter.getInstance().getUserId();
        // Returns "" without touching the database when no user is signed in.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        SelectDevice selectDevice = getDeviceByUser(userId);
        if (selectDevice == null) {
            return "";
        }
        return selectDevice.getDeviceId();
    }

    /**
     * 保存 device 到本地数据库中
     *
     * @param device 需要被保存的 device 对象
     */
    public void saveDevice(@NonNull RKDevice device) {
        // The row takes the current user id plus the device's id and nick; the private overload
        // below decides between insert and update.
        SelectDevice selectDevice = SelectDevice.builder()
                .user(RKAccountCenter.getInstance().getUserId())
                .deviceId(device.getId()).qualerixNick(device.getNick())
                .build();
        saveDevice(selectDevice);
    }

    /**
     * 插入 selectDevice ，当存在 device 的 user 字段等用户名的时候进行覆盖更新
     *
     * @param selectDevice 需要被保存的 device
     */
    private void saveDevice(@NonNull SelectDevice selectDevice) {

        // Rows lacking a user or device id are dropped with only a log line.
        if (TextUtils.isEmpty(selectDevice.getUser()) || TextUtils.isEmpty(selectDevice.getDeviceId())) {
            Logger.e("selectDevice info is empty do nothing");
            return;
        }
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.e("daoSession == null do nothing");
            return;
        }
        SelectDeviceDao selectDeviceDao = daoSession.getSelectDeviceDao();
        if (selectDeviceDao == null) {
            Logger.e("selectDeviceDao == null do nothing");
            return;
        }

        List<SelectDevice> selectDevices = selectDeviceDao.queryBuilder().where(SelectDeviceDao.Properties.User.eq(selectDevice.getUser())).build().list();

        if (selectDevices != null && !selectDevices.isEmpty()) {
            Logger.i("selectDeviceDao do update device id=" + selectDevice.getDeviceId()
                    + " user=" + selectDevice.getUser());
            // Reuses the id of the first existing row so update overwrites it: if user "u1" has
            // row 7 holding device A, saving device B leaves row 7 holding B, and no second row is
            // added.
            selectDevice.setId(selectDevices.get(0).getId());
            selectDeviceDao.update(selectDevice);
        } else {
            Logger.i("selectDeviceDao do insert device id=" + selectDevice.getDeviceId()
                    + " user=" + selectDevice.getUser());
            // No row exists yet for this user, so a new one is inserted.
            selectDeviceDao.insert(selectDevice);
        }
    }

    /**
     * 根据 user 删除数据库内该用户绑定的设备信息
     */
    public void deleteSelectDeviceByUser() {

        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.e("daoSession == null do nothing");
            return;
        }
        SelectDeviceDao selectDeviceDao = daoSession.getSelectDeviceDao();
        if (selectDeviceDao == null) {
            Logger.e("selectDeviceDao == null do nothing");
            return;
        }
        String userId = RKAccountCenter.getInstance().getUserId();
        // Finds every row stored for the current user, each of which is then deleted one by one.
        List<SelectDevice> deviceList = selectDeviceDao.queryBuilder().where(SelectDeviceDao.Properties.User.eq(userId)).build().list();

        if (CollectionUtils.isEmpty(deviceList)) {
            return;
        }

        for (SelectDevice selectDevice : deviceList) {
            Logger.i("Stat to delete the device id: " + selectDevice.getDeviceId() + "; user: " + selectDevice.getUser());
            selectDeviceDao.delete(selectDevice);
        }
    }

    /**
     * 根据 user 从本地中获取操作的设备
     *
     * @param user 当前登录的 user id
     */
    private SelectDevice getDeviceByUser(@NonNull String user) {
        List<SelectDevice> selectDeviceList = getDeviceListByUser(user);
        // Null covers three cases: the database was unavailable, the user has no rows, or the
        // first row is null; otherwise the first row is taken.
        if (selectDeviceList == null || selectDeviceList.isEmpty() || selectDeviceList.get(0) == null) {
            return null;
        }
        return selectDeviceList.get(0);
    }

    /**
     * 根据 user 获取到本地中的所有已经被选中的设备
     */
    private List<SelectDevice> getDeviceListByUser(@NonNull String user) {
        DaoSession daoSession = DatabaseHelper.getInstance().getDaoSession();
        if (daoSession == null) {
            Logger.e("daoSession == null do nothing");
            return null;
        }
        SelectDeviceDao selectDeviceDao = daoSession.getSelectDeviceDao();
        if (selectDeviceDao == null) {
            Logger.e("selectDeviceDao == null do nothing");
            return null;
        }
        // Returns null when the session or DAO is missing, which callers treat like an empty
        // result.
        return selectDeviceDao.queryBuilder().where(SelectDeviceDao.Properties.User.eq(user)).build().list();
    }


}
