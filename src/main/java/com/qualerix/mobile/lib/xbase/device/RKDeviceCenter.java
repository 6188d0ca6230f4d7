/*
 * Keeps the user's device list in two cache levels, an in-memory atomic reference backed by
 * RKStorageCenter storage, and tracks which device is current. getCachedDeviceList reads memory
 * first, falls back to storage and then calls updateCacheDeviceList, which allows at most one
 * remote fetch per two-minute window. getDeviceList fetches the list from the app server;
 * updateCachedDeviceList then carries state and battery over from the old entries, saves the new
 * list, posts EventBus events and picks a current device through decideSetCurrentDevice. Skill
 * lookups check per-device HashMap caches before going to the network, and the accent calls are
 * passed straight to DeviceAccentManager.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.device.Accent;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainBean;
import com.qualerix.mobile.lib.entity.bean.device.skill.DomainInfoBean;
import com.qualerix.mobile.lib.entity.event.device.EventCacheDeviceInfoChange;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceListChange;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.DeviceTypeInfoBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.callback.IChangeTTSValueCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IDeleteCustomAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultDeviceSkillCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultSkillByDomainCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDefaultSkillCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceDefaultSkillListCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IGetSupportDeviceTypeCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISaveCustomAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISelectAccentCallback;
import com.qualerix.mobile.lib.xbase.device.callback.ISetDefaultSkillCallback;
import com.qualerix.mobile.lib.xbase.device.custom.CustomHelper;
import com.qualerix.mobile.lib.xbase.device.thirdcustom.ContactsHelper;
import com.qualerix.mobile.lib.xbase.device.usercustom.UserCustomHelper;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 设备管理中心
 */
public class RKDeviceCenter {

    // 2分钟的更新间隔
    private static final int UPDATE_TIME_INTERVAL = 120 * 1000;

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile RKDeviceCenter instance;

    /**
     * Serializes updateOnlineStatusForDevice and updateCachedDeviceList, so a status update cannot
     * interleave with a list replacement on the same cached RKDevice objects.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * Memory level of the device cache. An empty list counts the same as "not loaded", so each
     * read that finds it empty goes back to storage and tries a throttled refresh.
     */
    private final AtomicReference<List<RKDevice>> mLocalDeviceListAtom = new AtomicReference<>(Collections.emptyList());
    /**
     * Null or empty means the id has not been loaded yet; getCurrentDeviceId then reads the stored
     * selected id and keeps it here.
     */
    private final AtomicReference<String> mCurrentDeviceIdAtom = new AtomicReference<>();
    /**
     * Maps a device id to the domain default-skill entries merged in by doCacheDomainInfo and read
     * by getDefaultSkillByTypeAndDomain.
     */
    private Map<String, List<DomainInfoBean>> devicesDefaultSkillMap = new HashMap<>();
    /**
     * Maps a device id to the skill list from the musicHomeList request. Only non-empty lists are
     * stored, by setDefaultDeviceSource, and setDefaultSkill changes their default flags in place.
     */
    private Map<String, List<InternalAppBean>> defaultDeviceSkillMap = new HashMap<>();
    /**
     * Maps an app or skill id to the device type ids that support it. getSupportDeviceType fills
     * it and isCurrentDeviceSupport(String) reads it.
     */
    private Map<String, List<String>> supportDeviceTypeMap = new HashMap<>();

    /**
     * Static time in milliseconds of the last fetch that isCanUpdate allowed. It is reset to 0
     * when a fetch fails, so the next check passes at once.
     */
    private static AtomicLong lastUpdateTimeAtom = new AtomicLong();
    private CustomHelper mCustomHelper;
    private ContactsHelper mContactsHelper;
    private AlienInfoHelper mAlienHelper;
    private DeviceInfoHelper mDeviceInfoHelper;

    private UserCustomHelper mUserCustomHelper;

    private BluetoothChannelHelper mDeviceBluetoothHelper;

    /**
     * Four helpers are created here; the user-custom and bluetooth helpers are left null until
     * their accessors first run.
     */
    private RKDeviceCenter() {
        mCustomHelper = new CustomHelper();
        mContactsHelper = new ContactsHelper();
        mAlienHelper = new AlienInfoHelper();
        mDeviceInfoHelper = new DeviceInfoHelper();
    }

    /**
     * Double-checked locking. The lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each building one.
     */
    public static RKDeviceCenter getInstance() {
        if (instance == null) {
            synchronized (RKDeviceCenter.class) {
                if (instance == null) {
                    instance = new RKDeviceCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the helper's own singleton rather than a field of this object.
     */
    public static DeviceVersionInfoHelper versionInfo() {
        return DeviceVersionInfoHelper.getInstance();
    }

    public static DeviceChannelHelper channel() {
        return DeviceChannelHelper.getInstance();
    }

    /**
     * Creates the helper if the field is null, so callers always get a non-null object.
     */
    public static CustomHelper custom() {
        if (RKDeviceCenter.getInstance().mCustomHelper == null) {
            RKDeviceCenter.getInstance().mCustomHelper = new CustomHelper();
        }
        return RKDeviceCenter.getInstance().mCustomHelper;
    }

    public static ContactsHelper contacts() {
        if (RKDeviceCenter.getInstance().mContactsHelper == null) {
            RKDeviceCenter.getInstance().mContactsHelper = new ContactsHelper();
        }
        return RKDeviceCenter.getInstance().mContactsHelper;
    }

    public static AlienInfoHelper alien() {
        if (RKDeviceCenter.getInstance().mAlienHelper == null) {
            RKDeviceCenter.getInstance().mAlienHelper = new AlienInfoHelper();
        }
        return RKDeviceCenter.getInstance().mAlienHelper;
    }

    public static DeviceInfoHelper deviceInfo() {
        if (RKDeviceCenter.getInstance().mDeviceInfoHelper == null) {
            RKDeviceCenter.getInstance().mDeviceInfoHelper = new DeviceInfoHelper();
        }
        return RKDeviceCenter.getInstance().mDeviceInfoHelper;
    }

    /**
     * This field is not set in the constructor, so the first call creates the helper.
     */
    public static UserCustomHelper userCustom() {
        if (RKDeviceCenter.getInstance().mUserCustomHelper == null) {
            RKDeviceCenter.getInstance().mUserCustomHelper = new UserCustomHelper();
        }
        return RKDeviceCenter.getInstance().mUserCustomHelper;
    }


    /**
     * Created lazily on first call, like the user-custom helper.
     */
    public static BluetoothChannelHelper bluetooth() {
        if (RKDeviceCenter.getInstance().mDeviceBluetoothHelper == null) {
            RKDeviceCenter.getInstance().mDeviceBluetoothHelper = new BluetoothChannelHelper();
        }
        return RKDeviceCenter.getInstance().mDeviceBluetoothHelper;
    }

    /**
     * 模块信息清空
     */
    public void release() {
        // Deletes the stored current-device selection, empties the device list in memory and
        // storage, and clears the domain and support-type maps. The in-memory current id in
        // mCurrentDeviceIdAtom is left as it is.
        Logger.i("Start to release the device manager.");
        // 清空当前设备
        setCacheCurrentDevice(null);
        // 清理本地设备缓存
        setCachedDeviceList(Collections.emptyList());
        devicesDefaultSkillMap.clear();
        supportDeviceTypeMap.clear();
    }

    /**
     * Also true for an empty list, since 0 <= 1. Reading the list may start a throttled refresh
     * when memory is empty.
     */
    public boolean haveOnlyOneDevice() {
        List<RKDevice> cacheDeviceList = getCachedDeviceList();
        if (cacheDeviceList == null) {
            Logger.e("cacheDeviceList is null ");
            return false;
        }
        return cacheDeviceList.size() <= 1;
    }

    /**
     * Searches the cached list by id in order and returns the first match. An empty id, an empty
     * cache or no match gives null.
     */
    public RKDevice getCachedDevice(String qualerixId) {
        Logger.d("get cached devices qualerixId=" + qualerixId);
        if (TextUtils.isEmpty(qualerixId)) {
            return null;
        }

        if (CollectionUtils.isEmpty(getCachedDeviceList())) {
            return null;
        }
        for (RKDevice qualerixDevice : getCachedDeviceList()) {
            if (qualerixId.equals(qualerixDevice.getId())) {
                return qualerixDevice;
            }
        }
        return null;
    }

    /**
     * 获取设备列表
     */
    public void getDeviceList(@NonNull final IGetDeviceListCallback callback) {
        // GET on the app server's list_detail path. The callback runs on the UI thread and the
        // response is parsed as a list of RKDevice, which is why data is cast below.
        HttpRequest.get().url(RKEnvManager.app().getAPPServiceUrl() + "/v2/device/list_detail")
                .callbackOnUiThread().build().enqueue(RKDevice.class, new HttpCallback() {
            @Override
            public void onSucceed(Object data) {
                handleDeviceList((List<RKDevice>) data);
            }

            public void handleDeviceList(List<RKDevice> deviceList) {
                Logger.i("getDeviceList success, deviceList = " + deviceList);

                // An empty or null response clears the caches, and clearCachedDeviceList posts
                // deviceClear only if something was cached; the callback then gets the now empty
                // list.
                if (CollectionUtils.isEmpty(deviceList)) {
                    clearCachedDeviceList();
                    callback.onGetDeviceListSucceed(getCachedDeviceList());
                    return;
                }

                // Merges the response into the cache and chooses a current device before the
                // caller sees the result.
                updateCachedDeviceList(deviceList);
                callback.onGetDeviceListSucceed(getCachedDeviceList());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("get remote device list failed with errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                callback.onGetDeviceListFailed(errorCode, errorMsg);

                // 获取失败下次可以再次更新
                lastUpdateTimeAtom.getAndSet(0);

                // Sends the failure to the log center under the DEVICE topic, with the error code
                // and message put into a JSON string.
                LogCenter.Companion.getInstance().upload(LogTopic.DEVICE, "getList",
                        "{\"errorCode\":\"" + errorCode + "\",\"errorMsg\":\"" + errorMsg + "\"}");
            }
        });
    }

    /**
     * 更新本地设备缓存
     * 注意: 更新有时间间隔的，超过更新时间才会执行更新。
     */
    public void updateCacheDeviceList() {
        // isCanUpdate also records the current time when it passes, so this check itself claims
        // the two-minute slot even before the request is sent.
        if (!isCanUpdate()) {
            Logger.d("The device list update time too short, so can't do it.");
            return;
        }
        Logger.d("Start to update cache device list form remote.");
        // The fetch runs on the thread pool and its callbacks do nothing. Its only effect is the
        // cache update and the events posted inside getDeviceList.
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                getDeviceList(new IGetDeviceListCallback() {
                    @Override
                    public void onGetDeviceListSucceed(List<RKDevice> deviceList) {
                        // 空实现
                    }

                    @Override
                    public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                        // 空实现
                    }
                });
            }
        });
    }

    // 设置语速,音调
    public void changeTTSValue(String selectedDeviceId, Accent selectedAccent, IChangeTTSValueCallback changeCallback) {
        // This and the accent methods below forward their arguments unchanged to
        // DeviceAccentManager static methods; nothing is cached here.
        DeviceAccentManager.changeTTSValue(selectedDeviceId, selectedAccent, changeCallback);
    }

    /**
     * 发音人选择接口
     *
     * @param selectedDeviceId 目标设备id
     * @param selectedAccent   选择的目标Accent
     * @param selectCallback   callback
     */

    public void selectAccent(String selectedDeviceId, Accent selectedAccent, ISelectAccentCallback selectCallback) {
        DeviceAccentManager.selectAccent(selectedDeviceId, selectedAccent, selectCallback);
    }

    // 试听TTS
    public void tryListeningTTS(String deviceId) {
        DeviceAccentManager.tryListeningTTS(deviceId);
    }

    // 保存自定义发音人
    public void saveCustomAccents(String deviceId, List<Accent> accents, ISaveCustomAccentCallback saveCustomAccentCallback) {
        DeviceAccentManager.saveCustomAccents(deviceId, accents, saveCustomAccentCallback);
    }

    // 删除自定义发音人
    public void deleteCustomAccent(@NonNull String deviceId,
                                   @NonNull Accent accentBean,
                                   @NonNull IDeleteCustomAccentCallback deleteCallback) {
        DeviceAccentManager.deleteCustomAccent(deviceId, accentBean, deleteCallback);
    }


    /**
     * 更新设备在线状态
     */
    public boolean updateOnlineStatusForDevice(String targetDeviceId, String status) {
        // The lock covers every check and update below and is released in the finally block,
        // including on each early return.
        mLock.lock();
        try {
            if (TextUtils.isEmpty(targetDeviceId)) {
                Logger.e("deviceId is null ");
                return false;
            }

            // 缓存的设备列表为空
            if (CollectionUtils.isEmpty(getCachedDeviceList())) {
                Logger.e("current local device list is empty. failed to update online status for device: " + targetDeviceId);
                return false;
            }

            // 先判断是否为当前设备
            if (getCurrentDevice() != null && targetDeviceId.equals(getCurrentDeviceId())) {
                // status must be non-null because equals is called on it. Only the string "online"
                // counts as online in the events.
                if (!status.equals(getCurrentDevice().getState())) {
                    Logger.d("current Device id=" + targetDeviceId + " status has update to :" + status);
                    updateCurrentDeviceState(status);
                    EventBus.getDefault().post(new EventCurrentDeviceStatus(targetDeviceId, status.equals("online")));
                    EventBus.getDefault().post(new EventDeviceStatus(targetDeviceId, status.equals("online")));
                }
                // The state is written again whether or not it changed, and then the battery is
                // requested if the device is online.
                updateCurrentDeviceState(status);
                fetchBattery(getCurrentDevice());
                return true;
            }

            // 匹配查找到目标设备时，更新状态
            for (RKDevice qualerixDevice : getCachedDeviceList()) {
                if (targetDeviceId.equals(qualerixDevice.getId())) {
                    Logger.i("device match: " + targetDeviceId);
                    if (!status.equals(qualerixDevice.getState())) {
                        qualerixDevice.setState(status);
                        EventBus.getDefault().post(new EventDeviceStatus(targetDeviceId, status.equals("online")));
                        Logger.i("device: " + targetDeviceId + " online status has been updated to: " + status);
                    }
                    fetchBattery(qualerixDevice);
                    return true;
                }
            }
            // The id was not found in the cached list, so nothing was updated and callers get
            // false.
            Logger.i("device: " + targetDeviceId + " is not found");
            return false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Requests the battery level only for a device whose state is exactly "online". The device
     * must not be null.
     */
    public void fetchBattery(RKDevice qualerixDevice) {
        // 获取设备电量
        if ("online".equals(qualerixDevice.getState())) {
            RKDeviceCenter.deviceInfo().getBattery(qualerixDevice.getId());
        }
    }

    /**
     * Same lookup as getCachedDevice: an empty id, an empty cache or no match gives null.
     */
    public RKDevice getDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        if (CollectionUtils.isEmpty(getCachedDeviceList())) {
            Logger.w("Not have a device by the deviceId.");
            return null;
        }

        for (RKDevice qualerixDevice : getCachedDeviceList()) {
            if (deviceId.equals(qualerixDevice.getId())) {
                return qualerixDevice;
            }
        }
        return null;
    }

    /**
     * 获取当前设备类型
     */
    public String getCurrentDeviceType() {

        // Returns "" when there is no current device. Otherwise it returns the bean's type id,
        // which may itself be null.
        RKDevice device = getCurrentDevice();
        if (device == null) {
            return "";
        }

        return device.getDevice_type_id();
    }

    /**
     * 获取当前设备Id
     *
     * @return 当前设备Id
     */
    public String getCurrentDeviceId() {
        // Loads the id from storage the first time. If the stored id is also empty, the next call
        // reads storage again.
        String deviceId = mCurrentDeviceIdAtom.get();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = RKStorageCenter.device().getSelectDeviceId();
            mCurrentDeviceIdAtom.getAndSet(deviceId);
        }
        return deviceId;
    }

    /**
     * 获取当前设备
     *
     * @return 当前设备
     */
    public RKDevice getCurrentDevice() {
        // Compares each cached device with the current id and returns the first match, or null
        // when the id is not in the cached list.
        for (RKDevice qualerixDevice : getCachedDeviceList()) {
            if (getCurrentDeviceId().equals(qualerixDevice.getId())) {
                return qualerixDevice;
            }
        }
        return null;
    }

    /**
     * 从本地设备缓存中移除给定设备
     *
     * @param deviceId 被移除的设备的 ID
     */
    public void removeDeviceFromCachedDeviceList(String deviceId) {

        if (TextUtils.isEmpty(deviceId)) {
            Logger.i("given deviceId to remove is invalid");
            return;
        }

        // This is the same list object held in the memory cache, so removing from it changes the
        // in-memory cache directly.
        List<RKDevice> cachedDeviceList = getCachedDeviceList();

        // The loop breaks right after removing, so it never iterates again over the list it has
        // just changed.
        for (RKDevice rkDevice : cachedDeviceList) {
            if (deviceId.equals(rkDevice.getId())) {
                cachedDeviceList.remove(rkDevice);
                break;
            }
        }

        // Persists the shortened list. The list-change event below is posted even if the id was
        // not in the list.
        RKStorageCenter.device().saveCacheDeviceList(cachedDeviceList);

        // 设备列表改变通知
        EventBus.getDefault().post(new EventDeviceListChange("deviceDelete"));

        // If the removed device was the current one, getCurrentDevice is now null and the first
        // remaining device is selected. When the list is now empty, nothing is selected.
        if (CollectionUtils.isNotEmpty(cachedDeviceList) && getCurrentDevice() == null) {
            Logger.d("remove device same as cuurentDevice =" + deviceId + " so updateCurrent device");
            // 重设选择设备到列表中第一个
            setCurrentDevice(cachedDeviceList.get(0));
        }
    }

    /**
     * A non-null device updates the in-memory id and stores the device as the selection. Null only
     * deletes the stored user selection and leaves the in-memory id unchanged.
     */
    private void setCacheCurrentDevice(RKDevice device) {
        if (device != null) {
            mCurrentDeviceIdAtom.getAndSet(device.getId());
            // 存储默认设备
            RKStorageCenter.device().saveDevice(device);
        } else {
            RKStorageCenter.device().deleteSelectDeviceByUser();
        }
    }

    /**
     * 更新当前设备状态
     */
    private void updateCurrentDeviceState(String status) {
        // Callers check first that a current device exists, because this dereferences
        // getCurrentDevice directly.
        getCurrentDevice().setState(status);
    }

    /**
     * 设置当前设备
     */
    public void setCurrentDevice(@NonNull RKDevice rkDevice) {
        // Ignores a device without an id, and below it also ignores any device that the cached
        // list does not contain, judged by RKDevice equality.
        String selectedDeviceId = rkDevice.getId();
        Logger.d("The selectedDeviceId: " + selectedDeviceId);
        if (TextUtils.isEmpty(selectedDeviceId)) {
            Logger.e("selectedDeviceId deviceId is null");
            return;
        }

        // 本地不存在该设备
        List<RKDevice> deviceList = getCachedDeviceList();

        if (CollectionUtils.isEmpty(deviceList) || !deviceList.contains(rkDevice)) {
            Logger.i("the given device is not included. ignore");
            return;
        }

        Logger.d("currentDevice ==" + rkDevice.getId());

        // A change is reported only when an id was already held in memory and it differs. For
        // example, held "A" and selected "B" posts an event for "B"; nothing held and "B" selected
        // posts none.
        boolean isChange = false;
        String currentDeviceId = mCurrentDeviceIdAtom.get();
        if (!TextUtils.isEmpty(currentDeviceId) && !currentDeviceId.equals(selectedDeviceId)) {
            isChange = true;
        }

        setCacheCurrentDevice(rkDevice);

        // 发送当前设备修改的事件
        if (isChange) {
            EventBus.getDefault().post(new EventCurrentDeviceChange(getCurrentDeviceId()));
        }
    }

    /**
     * 获取本地设备缓存
     */
    public List<RKDevice> getCachedDeviceList() {
        // Returns memory if it is non-empty. Otherwise it loads the storage copy into memory and
        // starts a throttled refresh. The result is never null.
        Logger.d("get cached devices list.");
        List<RKDevice> deviceList = mLocalDeviceListAtom.get();
        if (CollectionUtils.isEmpty(deviceList)) {
            // mem cache 二级缓存
            deviceList = RKStorageCenter.device().getCacheDeviceList();
            mLocalDeviceListAtom.getAndSet(deviceList);

            // 自动触发更新
            updateCacheDeviceList();
        }
        return deviceList != null ? deviceList : Collections.<RKDevice>emptyList();
    }

    /**
     * Synchronized so that the check and the timestamp write happen as one step across threads.
     * Example: last 0 and now 1,000,000 gives a difference over 120,000, so the call passes and
     * records the time. A call 60,000 ms later gets false, and a difference of exactly 120,000
     * also gets false.
     */
    private synchronized static boolean isCanUpdate() {
        Long updateTime = System.currentTimeMillis();
        Long PreUpdateTime = lastUpdateTimeAtom.get();
        Logger.d("The updateTime: " + updateTime + " ;PreUpdateTime: " + PreUpdateTime);
        // 两次的更新时间不能同时执行
        boolean isCanRequestNetwork = (updateTime - PreUpdateTime) <= UPDATE_TIME_INTERVAL ? false : true;
        if (isCanRequestNetwork) {
            lastUpdateTimeAtom.set(updateTime);
        }
        Logger.d("This is can update network?  " + isCanRequestNetwork);
        return isCanRequestNetwork;
    }

    /**
     * 设置本地设备缓存
     */
    private void setCachedDeviceList(@NonNull List<RKDevice> deviceList) {
        // Writes memory and storage together so that the two cache levels stay the same.
        Logger.d("Set to the devices list.");
        // mem cache 二级缓存
        mLocalDeviceListAtom.getAndSet(deviceList);
        // save cache
        RKStorageCenter.device().saveCacheDeviceList(deviceList);
    }

    /**
     * 清除设置列表
     * 将目前设备列表清空，同时清除sp设置
     * note: 确保当前设备的改变事件和设备列表改变事件都被发送了
     */
    private void clearCachedDeviceList() {
        // Reads through getCachedDeviceList, so an empty memory cache is first reloaded from
        // storage. If both are empty, no event is posted.
        if (CollectionUtils.isEmpty(getCachedDeviceList())) {
            Logger.i("local device list is already empty. no need to clear");
            return;
        }
        // clean up current device
        setCacheCurrentDevice(null);

        // clean up cached local device list info
        setCachedDeviceList(Collections.<RKDevice>emptyList());

        // 发送设备列表改变通知
        EventBus.getDefault().post(new EventDeviceListChange("deviceClear"));
    }

    /**
     * 更新本地设备列表
     * 注意：确保设备在线/离线的变动会被推断出来
     */
    private void updateCachedDeviceList(@NonNull List<RKDevice> newDeviceList) {
        // Held while the list is merged and the current device is chosen, so online-status updates
        // wait for the new objects.
        mLock.lock();

        try {
            // The count is taken before the merge and only sizes are compared. Swapping one device
            // for another keeps the count and posts no deviceAllChange, but the per-device info
            // events below still go out.
            int localCount = getCachedDeviceList().size();
            if (CollectionUtils.isEmpty(newDeviceList)) {
                // the new device list is empty, so clear the local cache
                clearCachedDeviceList();
                return;
            }

            // 维护设备列表缓存，并沿用已缓存的状态和电量
            for (RKDevice newDevice : newDeviceList) {

                // Fills the readable type name before the device is cached.
                updateDeviceTypeInfo(newDevice);

                String newDeviceId = newDevice.getId();
                // Copies state and battery from the cached entry with the same id onto the new
                // object. For example, a device cached as "online" with its battery level keeps
                // both after the refresh. Devices new to the list keep whatever the response held.
                for (RKDevice deviceItem : getCachedDeviceList()) {
                    String deviceItemId = deviceItem.getId();
                    if (newDeviceId.equals(deviceItemId)) {
                        newDevice.setState(deviceItem.getState());
                        newDevice.setBattery(deviceItem.getBattery());
                        break;
                    }
                }
            }

            // save the got deviceList to memory and local sp
            setCachedDeviceList(newDeviceList);

            if (localCount != newDeviceList.size()) {
                // 设备列表改变通知
                EventBus.getDefault().post(new EventDeviceListChange("deviceAllChange"));
            }

            // 缓存设备信息改变通知
            for (RKDevice newDevice : newDeviceList) {
                EventBus.getDefault().post(new EventCacheDeviceInfoChange(newDevice.getId()));
            }

            // 自动选择
            decideSetCurrentDevice(newDeviceList);
        } finally {
            // Runs even on the early return for an empty list. The lock is released before the
            // channel check, so that check does not run under this lock.
            mLock.unlock();

            // update device channel status
            channel().checkAllDeviceStatus();
        }
    }

    /**
     * 更新设备列表中的设备获取设备类型名称
     */
    public void updateDeviceTypeInfo(RKDevice device) {
        // Sets the type name from the first type entry whose non-empty id equals the device's type
        // id. If no entry matches, the device is left unchanged.
        if (device == null) {
            return;
        }

        List<DeviceTypeInfoBean> typeInfoBeanList = RKAppServerManager.deviceType().getDeviceTypeInfoList();
        if (CollectionUtils.isEmpty(typeInfoBeanList)) {
            return;
        }

        for (DeviceTypeInfoBean typeInfoBean : typeInfoBeanList) {
            String typeId = typeInfoBean.getTypeId();
            if (TextUtils.isEmpty(typeId)) {
                continue;
            }

            if (typeId.equals(device.getDevice_type_id())) {
                device.setTypeInfo(typeInfoBean.getTypeName());
                break;
            }
        }
    }

    /**
     * The order of choice is: keep the current device if the new list holds it; else the stored
     * selected id if it is in the list; else the first device in the cached list, which is the
     * list just saved.
     */
    private void decideSetCurrentDevice(List<RKDevice> deviceList) {
        if (CollectionUtils.isEmpty(deviceList)) {
            return;
        }
        if (getCurrentDevice() != null && deviceList.contains(getCurrentDevice())) {
            Logger.d("Has been set current device.");
            return;
        }

        String select_device_id = RKStorageCenter.device().getSelectDeviceId();

        // With no current device and no stored id, the first device is chosen. The next check
        // gives the same result whenever the stored id is empty.
        if (getCurrentDevice() == null && TextUtils.isEmpty(select_device_id)) {
            setCurrentDevice(getCachedDeviceList().get(0));
            return;
        }

        if (TextUtils.isEmpty(select_device_id)) {
            setCurrentDevice(getCachedDeviceList().get(0));
            return;
        }

        // Each cached device id must be non-null here, because equals is called on it.
        for (RKDevice qualerixDevice : getCachedDeviceList()) {
            if (qualerixDevice.getId().equals(select_device_id)) {
                setCurrentDevice(qualerixDevice);
                return;
            }
        }

        setCurrentDevice(getCachedDeviceList().get(0));
    }

    /**
     * 获取设备默认技能列表
     */
    public void getDeviceDefaultSkillList(final IGetDeviceDefaultSkillListCallback callback) {
        // A non-empty cached list for the current device is returned without any network call. An
        // empty list counts as a cache miss.
        final String currentDeviceId = getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId)) {
            callback.onGetDefaultSkillListFailed("-1", "currentDeviceId empty");
            return;
        }
        List<InternalAppBean> cachedDefaultSkillList = defaultDeviceSkillMap.get(currentDeviceId);
        if (!CollectionUtils.isEmpty(cachedDefaultSkillList)) {
            callback.onGetDefaultSkillListSuccess(cachedDefaultSkillList);
            return;
        }

        // Builds a signed cloud request with intent musicHomeList, the common parameters and
        // configVersion 3.0.0.
        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("musicHomeList")
                .addCommonParams()
                .addBusinessParam("configVersion", "3.0.0")
                .build()
                .sign()
                .toJsonStr();

        Logger.d("getDeviceDefaultSkillList requestJson = " + requestJson);

        // POST to the all-in URL, with the callback on the UI thread and the response parsed as a
        // list of InternalAppBean.
        HttpRequest.post().url(RKEnvManager.app().getAllInUrl())
                .param("version", "3.0.0")
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(InternalAppBean.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        handleDefaultSkillList((List<InternalAppBean>) data);
                    }

                    public void handleDefaultSkillList(List<InternalAppBean> data) {
                        Logger.d("getDeviceDefaultSkillList success, data = " + data);
                        // The caller is answered first, then the cache is filled under the device
                        // id captured before the request. A device switch during the request
                        // therefore does not file the list under the wrong id.
                        callback.onGetDefaultSkillListSuccess(data);
                        setDefaultDeviceSource(currentDeviceId, data);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.d("getDeviceDefaultSkillList failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        callback.onGetDefaultSkillListFailed(errorCode, errorMsg);
                    }

                });

    }

    /**
     * Empty or null lists are not cached, so the next call sends the request again.
     */
    private void setDefaultDeviceSource(String deviceId, List<InternalAppBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // The key is the device the list was fetched for.
        defaultDeviceSkillMap.put(deviceId, data);
    }

    /**
     * 获取默认设备源
     */
    public void getDefaultDeviceSource(final IGetDefaultDeviceSkillCallback callback) {
        // Looks for a skill flagged as default in the cached list first, and otherwise asks for
        // the skill list.
        String currentDeviceId = getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId)) {
            callback.onGetDefaultDeviceSkillFailed("-1", "currentDeviceId empty");
            return;
        }

        List<InternalAppBean> deviceSkillList = defaultDeviceSkillMap.get(currentDeviceId);
        InternalAppBean cacheDefaultSkill = checkDeviceDefaultSkill(deviceSkillList);
        if (cacheDefaultSkill != null) {
            callback.onGetDefaultDeviceSkillSuccess(cacheDefaultSkill);
            return;
        }

        getDeviceDefaultSkillList(new IGetDeviceDefaultSkillListCallback() {
            @Override
            public void onGetDefaultSkillListSuccess(List<InternalAppBean> internalAppBeanList) {

                if (CollectionUtils.isEmpty(internalAppBeanList)) {
                    callback.onGetDefaultDeviceSkillFailed("-1", "skill list is empty");
                    return;
                }

                // If the list came from the cache but holds no default, getDeviceDefaultSkillList
                // returns that same list, this finds nothing, and success is reported with null.
                InternalAppBean internalAppBean = checkDeviceDefaultSkill(internalAppBeanList);

                callback.onGetDefaultDeviceSkillSuccess(internalAppBean);
            }

            @Override
            public void onGetDefaultSkillListFailed(String errorCode, String errorMsg) {
                callback.onGetDefaultDeviceSkillFailed(errorCode, errorMsg);
            }
        });
    }

    // 获取设备默认音源，
    private InternalAppBean checkDeviceDefaultSkill(List<InternalAppBean> deviceSkillList) {
        // Returns the first non-null skill flagged as the default source, or null if there is
        // none.
        if (CollectionUtils.isEmpty(deviceSkillList)) {
            return null;
        }
        for (InternalAppBean skill : deviceSkillList) {
            if (skill == null) {
                continue;
            }
            if (skill.isDefaultSource()) {
                return skill;
            }
        }
        return null;
    }

    /**
     * 获取设备默认技能
     */
    public void getDefaultSkillByTypeAndDomain(final String domainId, final IGetDefaultSkillByDomainCallback callback) {
        // The current device must have an id. domainId must be non-null because equals is called
        // on it.
        final String currentDeviceId = getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId)) {
            callback.onGetDefaultSkillByDomainFailed("-1", "currentDeviceId empty");
            return;
        }

        List<DomainInfoBean> cacheDomainList = devicesDefaultSkillMap.get(currentDeviceId);

        // A cached entry with a matching domain id answers at once. Entries without a domain are
        // skipped.
        if (!CollectionUtils.isEmpty(cacheDomainList)) {
            for (DomainInfoBean domainInfoBean : cacheDomainList) {
                DomainBean domain = domainInfoBean.getDomain();
                if (domain == null) {
                    continue;
                }
                if (domainId.equals(domain.getDomainId())) {
                    callback.onGetDefaultSkillByDomainSuccess(domainInfoBean);
                    return;
                }
            }
        }

        // On a cache miss the domain's default skill is requested for the current device id and
        // type.
        DeviceSkillRequests.getDefaultSkillByDomain(domainId, currentDeviceId, getCurrentDeviceType(), new IGetDefaultSkillCallback() {
            @Override
            public void onGetDefaultSkillSuccess(final List<DomainInfoBean> domainInfoBeanList) {
                DomainInfoBean matchedDomainInfo = null;
                // Takes the first entry whose domain id matches. The response list is read
                // directly, so it must not be null.
                for (DomainInfoBean domainInfoBean : domainInfoBeanList) {
                    DomainBean domain = domainInfoBean.getDomain();
                    if (domain == null) {
                        continue;
                    }
                    if (domainId.equals(domain.getDomainId())) {
                        matchedDomainInfo = domainInfoBean;
                        break;
                    }
                }
                final DomainInfoBean result = matchedDomainInfo;
                Logger.e("--------------------------------");

                // Results are delivered, and the cache is updated, on the UI thread.
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doCacheDomainInfo(currentDeviceId, domainInfoBeanList);
                        if (result != null) {
                            callback.onGetDefaultSkillByDomainSuccess(result);
                        } else {
                            callback.onGetDefaultSkillByDomainFailed("-1", "not found domainInfo");
                        }
                    }
                });
            }

            @Override
            public void onGetDefaultSkillFailed(final String errorCode, final String errorMsg) {
                // Failures are also sent back on the UI thread, so callers receive both outcomes
                // on one thread.
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGetDefaultSkillByDomainFailed(errorCode, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Works in three cases. No entry for the device: the new list object itself is stored. An
     * empty entry: all new items are appended. A non-empty entry: only items with new domain ids
     * are added. Example: cached [music] with new [music, news] appends only news.
     */
    private void doCacheDomainInfo(String currentDeviceId, List<DomainInfoBean> domainInfoBeanList) {
        if (TextUtils.isEmpty(currentDeviceId) || CollectionUtils.isEmpty(domainInfoBeanList)) {
            return;
        }
        List<DomainInfoBean> cacheDomainInfoList = devicesDefaultSkillMap.get(currentDeviceId);
        if (cacheDomainInfoList == null) {
            devicesDefaultSkillMap.put(currentDeviceId, domainInfoBeanList);
        } else if (cacheDomainInfoList.size() == 0) {
            // 如果之前是空转，而不是null， 则在后面重复添加
            cacheDomainInfoList.addAll(domainInfoBeanList);
        } else {
            for (DomainInfoBean newDomainInfoBean : domainInfoBeanList) {
                DomainBean newDomain = newDomainInfoBean.getDomain();
                // New items without a domain or with an empty domain id are skipped in the merge
                // and never cached.
                if (newDomain == null) {
                    continue;
                }
                String newDomainId = newDomain.getDomainId();
                if (TextUtils.isEmpty(newDomainId)) {
                    continue;
                }
                boolean match = false;
                for (DomainInfoBean oldDomainInfoBean : cacheDomainInfoList) {
                    DomainBean oldDomain = oldDomainInfoBean.getDomain();
                    if (oldDomain == null) {
                        continue;
                    }
                    String oldDomainId = oldDomain.getDomainId();
                    if (TextUtils.isEmpty(oldDomainId)) {
                        continue;
                    }

                    // The loop keeps scanning after a match; any match is enough to skip the new
                    // item.
                    if (newDomainId.equals(oldDomainId)) {
                        match = true;
                    }
                }
                if (!match) {
                    Logger.d("new domainInfo found so cache domainId=" + newDomainInfoBean.getDomain().getDomainId());
                    cacheDomainInfoList.add(newDomainInfoBean);
                }
            }
        }
    }

    /**
     * The current id is taken once and not checked for emptiness here. After the server accepts
     * the change, the caller is told first and then the cache is updated.
     */
    public void setDefaultSkill(final String domainId, final String skillId, final ISetDefaultSkillCallback callback) {
        final String currentDeviceId = getCurrentDeviceId();
        DeviceSkillRequests.setDefaultSkill(currentDeviceId, getCurrentDeviceType(), domainId, skillId, new ISetDefaultSkillCallback() {
            @Override
            public void onSetDomainInfoSuccess() {
                callback.onSetDomainInfoSuccess();

                // Without a cached skill list for this device, nothing is updated locally.
                List<InternalAppBean> appBeans = defaultDeviceSkillMap.get(currentDeviceId);
                if (CollectionUtils.isEmpty(appBeans)) {
                    return;
                }
                for (InternalAppBean appBean : appBeans) {
                    if (appBean == null) {
                        continue;
                    }

                    // Marks only the app whose id equals skillId as the default and clears the
                    // flag on every other cached app. domainId is used only in the log.
                    if (skillId.equals(appBean.getAppId())) {
                        Logger.d("setDefaultSkill success update cache defaultSkill domainId=" + domainId + " ;defaultSkillId=" + skillId);
                        appBean.setDefaultSource(true);
                    } else {
                        appBean.setDefaultSource(false);
                    }
                }
            }

            @Override
            public void onSetDomainInfoFailed(String errorCode, String errorMsg) {
                callback.onSetDomainInfoFailed(errorCode, errorMsg);
            }
        });
    }


    /**
     * Gives a three-state answer, with null meaning unknown. When both ids are known the results
     * are ORed, otherwise the known one is returned. Example: native null and cloud false gives
     * false; native true and cloud false gives true.
     */
    public Boolean isCurrentDeviceSupport(InternalAppBean appBean) {
        if (appBean == null) {
            return null;
        }
        Boolean supportNative = isCurrentDeviceSupport(appBean.getNativeAppId());
        Boolean supportCloud = isCurrentDeviceSupport(appBean.getCloudAppId());

        if (supportNative == null && supportCloud == null) {
            return null;
        }
        if (supportNative != null && supportCloud != null) {
            return supportNative || supportCloud;
        }
        if (supportNative == null) {
            return supportCloud;
        }
        return supportNative;
    }

    /**
     * Null when the app id is empty or no non-empty type list is cached for it. Otherwise true
     * only if a trimmed type equals the current device's type id.
     */
    private Boolean isCurrentDeviceSupport(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        boolean support = false;
        List<String> supportDeviceTypeList = supportDeviceTypeMap.get(appId);
        if (CollectionUtils.isEmpty(supportDeviceTypeList)) {
            return null;
        }
        String currentDeviceTypeId = getCurrentDeviceType();
        for (String deviceType : supportDeviceTypeList) {
            if (TextUtils.isEmpty(deviceType)) {
                continue;
            }
            if (deviceType.trim().equals(currentDeviceTypeId)) {
                support = true;
                break;
            }
        }

        return support;
    }

    /**
     * Fetches once per skill id. A non-null entry stops later fetches, while a failure stores
     * nothing, so a later call tries again.
     */
    public void getSupportDeviceType(final String skillId) {
        if (TextUtils.isEmpty(skillId)) {
            return;
        }
        if (supportDeviceTypeMap.get(skillId) != null) {
            return;
        }
        DeviceSkillRequests.getSupportDeviceType(skillId, new IGetSupportDeviceTypeCallback() {
            @Override
            public void onGetSupportDeviceTypeSucceed(List<String> supportDeviceTypeList) {
                // The list is stored as the callback receives it. If it were null, the entry would
                // count as missing and a later call would fetch again.
                supportDeviceTypeMap.put(skillId, supportDeviceTypeList);
            }

            @Override
            public void onGetSupportDeviceTypeFailed(String errorCode, String errorMsg) {
            }
        });
    }
}
