/*
 * Resolves device type records by type id or type name, such as image URL, BLE prefix, quick
 * actions and setting groups. The list in memory is filled lazily, first from the stored cache and
 * then from the stored default list. Each read through getDeviceTypeInfoList() may also start a
 * server fetch, limited to one every five minutes by a timestamp shared across the class. A
 * non-empty fetch result is saved to the cache, replaces the list in memory, and refreshes
 * defaultTypeInfo, which the id and name lookups return on a miss.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceSettingBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 设备类型信息相关功能封装类对象
 */

public class DeviceTypeInfoAtom {

    /**
     * Minimum gap between server fetches in milliseconds: 1000 * 60 * 5 = 300000, five minutes.
     */
    private static final int REQUEST_TIME_INTERVAL = 1000 * 60 * 5;
    private static final String DEFAULT_TYPE_NAME = "qualerix";
    private static volatile DeviceTypeInfoAtom mInstance;
    /**
     * Start time in milliseconds of the last fetch that was let through. It is put back to 0 on a
     * failed or empty response, so the next read fetches again at once.
     */
    private static AtomicLong lastRequestTime = new AtomicLong();
    /**
     * Replaced wholesale by saveDeviceTypeInfoList(), and filled from storage by the getters
     * whenever they find it empty.
     */
    private List<DeviceTypeInfoBean> deviceTypeInfoList;
    /**
     * Set only by updateDefaultTypeInfo(). It stays null until a list containing the "qualerix" entry
     * has been loaded.
     */
    private DeviceTypeInfoBean defaultTypeInfo;

    static DeviceTypeInfoAtom getInstance() {
        if (mInstance == null) {
            synchronized (DeviceTypeInfoAtom.class) {
                if (mInstance == null) {
                    mInstance = new DeviceTypeInfoAtom();
                }
            }
        }
        return mInstance;
    }

    //-------------------------对外提供的功能函数----------------------------------

    public DeviceTypeInfoBean getDeviceTypeInfo(String deviceTypeId){
        // An empty or null id skips both the list and the refresh. The result is null while no
        // list containing the default entry has been loaded.
        if (TextUtils.isEmpty(deviceTypeId)){
            return defaultTypeInfo;
        }
        // Going through the getter also refreshes defaultTypeInfo and may start a server fetch, so
        // any lookup with a non-empty id can cause network traffic.
        List<DeviceTypeInfoBean> deviceTypeInfoList = getDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)){
            return  defaultTypeInfo;
        }

        for (DeviceTypeInfoBean deviceTypeInfoBean:deviceTypeInfoList){
            if (deviceTypeId.equals(deviceTypeInfoBean.getTypeId())){
                return deviceTypeInfoBean;
            }
        }
        // Only an id that matches no entry is uploaded to the log center; an empty id or an empty
        // list falls back silently.
        LogCenter.Companion.getInstance().upload(LogTopic.DEVICE,"deviceTypeIdUnknown",deviceTypeId);
        return defaultTypeInfo;
    }

    public DeviceTypeInfoBean getDeviceTypeInfoByName(String deviceTypeName){
        if (TextUtils.isEmpty(deviceTypeName)){
            return defaultTypeInfo;
        }
        List<DeviceTypeInfoBean> deviceTypeInfoList = getDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)){
            return defaultTypeInfo;
        }

        for (DeviceTypeInfoBean deviceTypeInfoBean:deviceTypeInfoList){
            if (deviceTypeName.equals(deviceTypeInfoBean.getTypeName())){
                return deviceTypeInfoBean;
            }
        }
        return defaultTypeInfo;
    }

    public String getImgUrl(String deviceTypeId){
        DeviceTypeInfoBean deviceTypeInfoBean = getDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null){
            return "";
        }
        return deviceTypeInfoBean.getImageUrl();
    }

    /**
     * Searches the list from getDeviceDefaultTypeInfoList(), which starts no fetch and has no
     * defaultTypeInfo fallback, so an unknown id gives an empty string.
     */
    public String getDefaultImgUrl(String deviceTypeId) {
        DeviceTypeInfoBean deviceTypeInfoBean = getDefaultDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null){
            return "";
        }
        return deviceTypeInfoBean.getImageUrl();
    }

    public String getBlePrefix(String deviceTypeId){
        DeviceTypeInfoBean deviceTypeInfoBean = getDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null){
            return "";
        }
        return deviceTypeInfoBean.getBlePrefix();
    }

    public String getDefaultBlePrefix(String deviceTypeId) {
        DeviceTypeInfoBean deviceTypeInfoBean = getDefaultDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null){
            return "";
        }
        return deviceTypeInfoBean.getBlePrefix();
    }


    /**
     * Load order is memory, then stored cache, then stored default. Example: with memory and cache
     * both empty, the default list is loaded and kept in the field, so later calls skip storage
     * until a fetch replaces it.
     */
    public List<DeviceTypeInfoBean> getDeviceTypeInfoList(){
        if (CollectionUtils.isEmpty(deviceTypeInfoList)){
            deviceTypeInfoList = RKStorageCenter.config().getCacheDeviceTypeInfoList();
        }
        if (CollectionUtils.isEmpty(deviceTypeInfoList)){
            deviceTypeInfoList = RKStorageCenter.config().getDefaultDeviceTypeInfoList();
        }
        updateDefaultTypeInfo();
        updateBackground();
        return deviceTypeInfoList;
    }

    public List<DeviceSettingBean> getQuickActionList(String deviceTypeId) {
        // 获取该设备类型的快捷动作列表
        DeviceTypeInfoBean deviceTypeInfoBean = getDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null){
            return null;
        }
        return deviceTypeInfoBean.getQuickSettingList();
    }
    /**
     * Reads the stored default list directly and leaves the list in memory untouched. deviceTypeId
     * must not be null, because equals() is called on it.
     */
    public List<DeviceSettingBean> getDefaultQuickActionList(String deviceTypeId) {
        List<DeviceTypeInfoBean> deviceTypeInfoList = RKStorageCenter.config().getDefaultDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)){
            return null;
        }
        for (DeviceTypeInfoBean deviceTypeInfoBean:deviceTypeInfoList){
            if (deviceTypeId.equals(deviceTypeInfoBean.getTypeId())){
                return deviceTypeInfoBean.getQuickSettingList();
            }
        }
        return null;
    }

    /**
     * Unlike getDeviceTypeInfo(), a miss returns null instead of defaultTypeInfo, and deviceTypeId
     * must be non-null once the list has entries.
     */
    public DeviceTypeInfoBean getDefaultDeviceTypeInfo(String deviceTypeId){
        // This writes the shared field. If the field was empty, the default list now stands in
        // memory and a later getDeviceTypeInfoList() skips the stored cache.
        deviceTypeInfoList = getDeviceDefaultTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)){
            Logger.d("getDefaultDeviceTypeInfo deviceTypeInfoList is null");
            return null;
        }

        for (DeviceTypeInfoBean deviceTypeInfoBean:deviceTypeInfoList){
            if (deviceTypeId.equals(deviceTypeInfoBean.getTypeId())){
                return deviceTypeInfoBean;
            }
        }
        return null;
    }

    public List<DeviceTypeInfoBean> getDeviceDefaultTypeInfoList() {
        if (CollectionUtils.isEmpty(deviceTypeInfoList)) {
            deviceTypeInfoList = RKStorageCenter.config().
                    getDefaultDeviceTypeInfoList();
        }
        return deviceTypeInfoList;
    }

    public List<List<DeviceSettingBean>> getDeviceSettingList(String deviceTypeId) {
        DeviceTypeInfoBean deviceTypeInfoBean = getDeviceTypeInfo(deviceTypeId);
        if (deviceTypeInfoBean == null){
            return null;
        }
        return deviceTypeInfoBean.getSettingList();
    }

    public List<List<DeviceSettingBean>> getDeviceDefaultSettingList(String deviceTypeId) {

        List<DeviceTypeInfoBean> deviceTypeInfoList = RKStorageCenter.config().getDefaultDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(deviceTypeInfoList)){
            return null;
        }
        for (DeviceTypeInfoBean deviceTypeInfoBean:deviceTypeInfoList){
            if (deviceTypeId.equals(deviceTypeInfoBean.getTypeId())){
                return deviceTypeInfoBean.getSettingList();
            }
        }
        return null;
    }
    //-----------------------------------内部功能函数----------------------------------
    private void updateBackground(){
        // isCanRequestNetwork() both checks and claims the slot, so of several calls inside five
        // minutes only the first sends a request.
        if (!isCanRequestNetwork()){
            Logger.w("DeviceTypeInfoAtom updateBackground time interval <300000 do nothing");
            return;
        }
        HttpRequest.get().url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/type_info_list")
                .build().enqueue(DeviceTypeInfoBean.class, new HttpCallback() {
            @Override
            public void onSucceed(Object response) {
                List<DeviceTypeInfoBean> data = (List<DeviceTypeInfoBean>) response;
                handleDeviceTypeInfoList(data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("DeviceTypeInfoAtom getDeviceTypeInfoList failed ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                lastRequestTime.set(0);
            }

            public void handleDeviceTypeInfoList(List<DeviceTypeInfoBean> data) {
                // An empty response is treated like a failure: nothing is saved, the list in
                // memory stays, and the throttle is reset. The element class is passed to the
                // request and the response is cast to a list of it.
                if (CollectionUtils.isEmpty(data)){
                    lastRequestTime.set(0);
                }else{
                    Logger.d("DeviceTypeInfoAtom getDeviceTypeInfoList success " + data);
                    saveDeviceTypeInfoList(data);
                }
            }
        });
    }

    /**
     * Writes the cache first, then the field, then looks up the default entry again in the new
     * list.
     */
    private void saveDeviceTypeInfoList(List<DeviceTypeInfoBean> data) {
        RKStorageCenter.config().saveCacheDeviceTypeInfoList(data);
        deviceTypeInfoList = data;
        updateDefaultTypeInfo();
    }

    private void updateDefaultTypeInfo() {
        if (CollectionUtils.isEmpty(deviceTypeInfoList)){
            Logger.e("DeviceTypeInfoAtom updateDefaultTypeInfo list is empty ");
            return;
        }

        for (DeviceTypeInfoBean deviceTypeInfoBean:deviceTypeInfoList){
            // Matches the constant against the type id, not the name. Null entries are skipped,
            // the first match wins, and with no match the previous defaultTypeInfo is kept.
            if (deviceTypeInfoBean!=null && DEFAULT_TYPE_NAME.equals(deviceTypeInfoBean.getTypeId())){
                defaultTypeInfo = deviceTypeInfoBean;
                break;
            }
        }

    }

    /**
     * Static and synchronized, so reading and setting the timestamp happen as one step across
     * threads. Example: with the last request at T, a call at T + 300000 is refused because the
     * test is strictly greater, while T + 300001 passes and stores its own time.
     */
    private static synchronized boolean isCanRequestNetwork() {
        Long requestTime = System.currentTimeMillis();
        Long preRequestTime = lastRequestTime.get();
        Logger.d("The requestTime: " + requestTime + " ;PreRequestTime: " + preRequestTime);
        boolean isCanRequestNetwork =  (requestTime - preRequestTime > REQUEST_TIME_INTERVAL);
        if (isCanRequestNetwork) {
            lastRequestTime.set(requestTime);
        }
        Logger.d("This is can request network?  " + isCanRequestNetwork);
        return isCanRequestNetwork;
    }


}
