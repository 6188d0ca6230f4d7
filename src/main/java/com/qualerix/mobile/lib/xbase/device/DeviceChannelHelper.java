/*
 * Keeps the online state of cached devices current by asking a server for their status and pinging
 * devices over a messaging channel. A channel-connect event checks every cached device and a login
 * event checks one. Devices whose compat flag is set are sent to the account-clients endpoint, and
 * reported states are written back to the device center. A ping publishes a "version" message and
 * schedules a 3 s timeout that re-pings or marks the device offline, while a pong event cancels
 * that timeout and marks the device online. The map of pending timeouts is shared by ping, pong
 * and timeout code under this object's monitor.
 */
package com.qualerix.mobile.lib.xbase.device;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelDeviceBean;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.event.channel.EventAdjustDevice;
import com.qualerix.mobile.lib.entity.event.channel.EventChannelConnect;
import com.qualerix.mobile.lib.entity.event.channel.EventDevicePong;
import com.qualerix.mobile.lib.entity.event.channel.EventLogin;
import com.qualerix.mobile.lib.entity.event.device.EventDevicePingStatus;
import com.qualerix.mobile.lib.entity.event.device.EventErrorCode;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelRegisterResult;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceStatusCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceChannelHelper {

    /**
     * Delay in milliseconds, here 3 s, between a ping and the check for its pong.
     */
    private static final int OFFLINE_TIME = 3000;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DeviceChannelHelper instance;

    // Key -> deviceId Value -> deviceOfflineTask
    private Map<String, FutureTask> mTaskMap = new HashMap<>();
    /**
     * A single thread, so timeout checks run one at a time, in the order their delays expire.
     */
    private ScheduledExecutorService mExecuteTaskService;

    private DeviceChannelHelper() {
        mExecuteTaskService = Executors.newSingleThreadScheduledExecutor();
        // EventBus delivers the @Subscribe events below only after this registration, so nothing
        // is handled until getInstance first runs.
        EventBus.getDefault().register(this);
    }

    static DeviceChannelHelper getInstance() {
        if (instance == null) {
            synchronized (DeviceChannelHelper.class) {
                if (instance == null) {
                    instance = new DeviceChannelHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Devices without the compat flag are pinged inside isDeviceSupportMqtt and left out of the
     * server query, so each non-null cached device is either queried or pinged.
     */
    public void checkAllDeviceStatus() {
        List<RKDevice> cachedDeviceList = RKDeviceCenter.getInstance().getCachedDeviceList();
        List<ChannelDeviceBean> channelDeviceBeanList = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(cachedDeviceList)) {
            Logger.d("checkAllDeviceStatus cachedDeviceList size = " + cachedDeviceList.size());
            for (RKDevice qualerixDevice : cachedDeviceList) {
                if (qualerixDevice == null) {
                    continue;
                }

                boolean isMqtt = isDeviceSupportMqtt(qualerixDevice);
                if (isMqtt) {
                    ChannelDeviceBean channelDeviceBean = mapRKDeviceToChannelDeviceBean(qualerixDevice);
                    channelDeviceBeanList.add(channelDeviceBean);
                }
            }
            getAccountClients(channelDeviceBeanList);
        } else {
            Logger.w("checkAllDeviceStatus cachedDeviceList is empty please check");
        }
    }

    /**
     * Has a side effect when it returns false: the device is pinged at once and a
     * "status/nonsupportMqtt" log is uploaded, so callers need not ping these devices themselves.
     */
    private boolean isDeviceSupportMqtt(RKDevice qualerixDevice) {

        boolean isCompatSwitch = qualerixDevice.getCompat().isMqttStatus();
        if (isCompatSwitch) {
            return true;
        }
        pingDevice(qualerixDevice);
        String contentJson = JSONHelper.toJson(qualerixDevice);
        LogCenter.Companion.getInstance().upload(LogTopic.DEVICE, "status/nonsupportMqtt", contentJson);
        return false;
    }

    /**
     * Single-device version of checkAllDeviceStatus; it does nothing unless the id resolves to a
     * cached device with a non-empty type id.
     */
    private void checkDeviceStatus(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.w("The deviceId is empty.");
            return;
        }
        RKDevice qualerixDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (qualerixDevice == null || TextUtils.isEmpty(qualerixDevice.getDevice_type_id())) {
            return;
        }
        boolean isMqtt = isDeviceSupportMqtt(qualerixDevice);
        if (isMqtt) {
            List<ChannelDeviceBean> channelDeviceBeanList = new ArrayList<>();
            ChannelDeviceBean channelDeviceBean = mapRKDeviceToChannelDeviceBean(qualerixDevice);
            channelDeviceBeanList.add(channelDeviceBean);
            getAccountClients(channelDeviceBeanList);
        }
    }

    /**
     * Both callback branches run on the UI thread because the request is built with
     * callbackOnUiThread. Example: ids A, B, C are requested and the reply covers A and C, so A
     * and C get the reported state and only B is pinged.
     */
    private void getAccountClients(final List<ChannelDeviceBean> channelDeviceBeanList) {
        // This list starts with every requested id. Ids the server reports on are removed, and
        // whatever is left, the devices missing from the reply, gets pinged.
        final List<String> getStatusFailedDeviceList = new ArrayList<>();
        for (ChannelDeviceBean channelDeviceBean : channelDeviceBeanList) {
            if (channelDeviceBean != null && !TextUtils.isEmpty(channelDeviceBean.getDeviceId())) {
                getStatusFailedDeviceList.add(channelDeviceBean.getDeviceId());
            }
        }

        requestDeviceStatusFromServer(channelDeviceBeanList, new IGetDeviceStatusCallback() {
            @Override
            public void onGetDeviceStatusSucceed(List<ClientInfo> clientInfoList) {
                for (ClientInfo clientInfo : clientInfoList) {
                    if (clientInfo != null && !TextUtils.isEmpty(clientInfo.getDeviceId())) {
                        // Step 3.1 : update device online status
                        getStatusFailedDeviceList.remove(clientInfo.getDeviceId());
                        // The boolean from the server becomes the "online" or "offline" string the
                        // device center stores.
                        RKDeviceCenter.getInstance().updateOnlineStatusForDevice(clientInfo.getDeviceId(),
                                clientInfo.isOnline() ? "online" : "offline");
                        String contentJson = JSONHelper.toJson(clientInfo);
                        LogCenter.Companion.getInstance().upload(LogTopic.DEVICE, " status", contentJson);
                    }
                }

                // Step 3.2 : ping the devices that were not reported on
                if (CollectionUtils.isNotEmpty(getStatusFailedDeviceList)) {
                    // Each id is looked up in the cache again; an id no longer cached is only
                    // logged and not pinged.
                    for (String deviceId : getStatusFailedDeviceList) {
                        DeviceChannelHelper.this.pingDevice(deviceId);
                    }
                }
            }

            @Override
            public void onGetDeviceStatusFailed(String errorCode, String errorMsg) {
                Logger.d("getAccountClient info failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                // Step 3.1 : start to ping
                getStatusFailedDeviceStartToPing(channelDeviceBeanList);

                // Not real JSON; it is only a readable summary for the uploaded log.
                String content = "{errorCode:" + errorCode + " ;errorMsg:" + errorMsg + "}";
                LogCenter.Companion.getInstance().upload(LogTopic.DEVICE, "status/mqtt", content);
            }
        });
    }

    /**
     * If there is no channel registration result, the service is started and the method returns
     * without calling the callback, so that request leads to neither a status update nor a ping.
     */
    public void requestDeviceStatusFromServer(List<ChannelDeviceBean> channelDeviceBeanList, final IGetDeviceStatusCallback callback) {

        ChannelRegisterResult channelRegisterResult = ChannelCenter.getInstance().getChannelRegisterResult();
        if (channelRegisterResult == null) {
            Logger.d("mqtt userName of token is inValid");
            // No channel registration yet, so start the channel service first
            ChannelCenter.getInstance().startService();
            return;
        }

        // The user token goes in the Authorization header with an "accountToken " prefix.
        String auth = "accountToken " + RKAccountCenter.getInstance().getUserToken();

        // Asks for the listed devices with isContainOffline set, and parses the reply as a
        // ClientInfoResponse.
        HttpRequest.post().url(RKEnvManager.app().getAccountClientsUrl())
                .header("Authorization", auth)
                .body("devices", channelDeviceBeanList)
                .body("isContainOffline", true)
                .ContentType("json")
                .callbackOnUiThread()
                .build()
                .enqueue(ClientInfoResponse.class, new HttpCallback() {
                    @Override
                    public void onSucceed(Object data) {
                        ClientInfoResponse clientInfoResponse = (ClientInfoResponse) data;
                        handleClientInfoResponse(clientInfoResponse);
                    }

                    public void handleClientInfoResponse(final ClientInfoResponse clientInfoResponse) {
                        Logger.d("clientInfoResponse" + clientInfoResponse);
                        // A null reply or an empty client list counts as a failure with code "-1",
                        // which makes the caller ping every requested device.
                        if (clientInfoResponse == null || CollectionUtils.isEmpty(clientInfoResponse.getClients())) {
                            Logger.d("clientInfoResponse is null");
                            callback.onGetDeviceStatusFailed("-1", "clientInfoResponse or clients is null, start to ping");
                        } else {
                            callback.onGetDeviceStatusSucceed(clientInfoResponse.getClients());
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Logger.d("requestDeviceStatusFromServer failed, errorCode = " + code + ", errorMsg = " + msg);
                        callback.onGetDeviceStatusFailed(code, msg);
                    }
                });
    }

    /**
     * Fallback used when the status request fails; entries that are null or have an empty id are
     * skipped.
     */
    private void getStatusFailedDeviceStartToPing(final List<ChannelDeviceBean> channelDeviceBeanList) {
        if (CollectionUtils.isEmpty(channelDeviceBeanList)) {
            return;
        }
        for (ChannelDeviceBean channelDeviceBean : channelDeviceBeanList) {
            if (channelDeviceBean != null && !TextUtils.isEmpty(channelDeviceBean.getDeviceId())) {
                pingDevice(channelDeviceBean.getDeviceId());
            }
        }
    }

    /**
     * Public entry point that resolves the id through the device cache and starts the retry count
     * at 0.
     */
    public void pingDevice(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            Logger.w("The deviceId is empty.");
            return;
        }
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(deviceId);
        if (rkDevice == null) {
            Logger.w("Can't find the qualerix device from deviceId: " + deviceId);
            return;
        }
        pingDevice(0, rkDevice);
    }

    private void pingDevice(RKDevice rkDevice) {
        pingDevice(0, rkDevice);
    }

    /**
     * Synchronized so the duplicate check here and the map insert in startOffLineTask happen
     * together with respect to removeTask and the timeout check. Each early return posts an
     * EventErrorCode instead of pinging.
     */
    private synchronized void pingDevice(int count, RKDevice device) {
        if (device == null || TextUtils.isEmpty(device.getId())) {
            Logger.e("RCShakingHands sendACK deviceId is null");
            EventBus.getDefault().post(new EventErrorCode("", "ping_device_ID_EMPTY", "get device status fail,deviceId is empty"));
            return;
        }

        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("RCShakingHands userId is empty ");
            EventBus.getDefault().post(new EventErrorCode(device.getId(), "ping_device_USER_ID_EMPTY", "get device status fail,userId is empty"));
            return;
        }

        final String deviceId = device.getId();
        // At most one pending timeout per device; a retry from OffLineTask passes this check only
        // because the timeout removes its own entry first.
        if (mTaskMap.containsKey(device.getId())) {
            Logger.w("RCShakingHands offlineTaskMap have same runnable running");
            EventBus.getDefault().post(new EventErrorCode(device.getId(), "ping_device_SAME_TASK_RUNNING", "get device status fail,same task is running"));
            return;
        }
        final String deviceTypeId = device.getDevice_type_id();
        // Only an "offline" device moves to "ping" and triggers EventDevicePingStatus; any other
        // state is left unchanged while the ping runs.
        if ("offline".equals(device.getState())) {
            device.setState("ping");
            Logger.d("device = " + deviceId + " start to ping");
            EventBus.getDefault().post(new EventDevicePingStatus(deviceId));
        }

        ChannelPublishBean mqttPublishBean = ChannelPublishBean.builder()
                .deviceId(deviceId)
                .deviceTypeId(deviceTypeId)
                .msgTopic("version")
                .msgText("1")
                .build();
        Logger.d("-------ping------- deviceId =" + deviceId);
        // The publish result is not observed (null callback); success is judged only by a later
        // pong event.
        ChannelCenter.getInstance().publish(mqttPublishBean, null);
        // Runs while the lock is still held, so the task is in mTaskMap before another ping for
        // the same device can check it.
        startOffLineTask(count, device);
    }

    /**
     * Delivered on a background thread; every connect re-checks all cached devices.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChannelConnect(EventChannelConnect event) {
        if (event == null) {
            return;
        }

        checkAllDeviceStatus();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDevicePong(EventDevicePong devicePong) {
        if (devicePong == null) {
            Logger.w("The data is empty.");
            return;
        }
        // The pong's sender is taken as the device id.
        String deviceId = devicePong.getFrom();
        String version = devicePong.getText();
        Logger.d(deviceId + "-----------PONG------------ version=" + version);
        // Cancelling the timeout first stops a pending retry or offline marking from overriding
        // the online state set next.
        removeTask(deviceId);
        RKDeviceCenter.getInstance().updateOnlineStatusForDevice(deviceId, "online");
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAdjustDeviceStatus(EventAdjustDevice adjustDevice) {
        if (adjustDevice == null || TextUtils.isEmpty(adjustDevice.getDeviceId())) {
            Logger.w("The event is invalid.");
            return;
        }
        Logger.d(adjustDevice.getDeviceId() + "----------- Adjust------------");

        // get from cache
        RKDevice rkDevice = RKDeviceCenter.getInstance().getDevice(adjustDevice.getDeviceId());
        // Only ever moves a cached device to online; it does not touch any pending ping timeout.
        if (rkDevice != null && !rkDevice.isOnline()) {
            RKDeviceCenter.getInstance().updateOnlineStatusForDevice(adjustDevice.getDeviceId(), "online");
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLogin(EventLogin loginEvent) {
        // The event's form field carries the device id to check.
        if (loginEvent == null || TextUtils.isEmpty(loginEvent.getForm())) {
            Logger.w("The data is empty.");
            return;
        }

        Logger.d("Receive the login event, so start to ping devices.");
        checkDeviceStatus(loginEvent.getForm());
    }

    /**
     * Cancels the pending offline task of a device after its pong arrived.
     */
    private synchronized void removeTask(final String deviceId) {
        // Taking the entry out of the map also lets a new ping for this device pass the duplicate
        // check; cancel(true) keeps a task that has not yet started from running.
        Logger.i("RCConnection removeTask is called deviceId: " + deviceId);
        FutureTask task = mTaskMap.remove(deviceId);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Schedules a check that retries the ping or marks the device offline
     * when no pong arrives within OFFLINE_TIME.
     */
    private void startOffLineTask(int count, RKDevice device) {
        // Called only from the synchronized pingDevice, so the map put below is done under the
        // lock.
        Logger.i("RCShakingHands startOffLineTask is called deviceId: " + device.getId());
        final Callable offLineTask = new OffLineTask(count, device);
        final FutureTask offLineFutureTask = new FutureTask(offLineTask);

        mTaskMap.put(device.getId(), offLineFutureTask);
        // After OFFLINE_TIME the task runs on the scheduler thread unless a pong cancels it first.
        mExecuteTaskService.schedule(offLineFutureTask, OFFLINE_TIME, TimeUnit.MILLISECONDS);
    }

    /**
     * Holds the retry count of the ping it guards and the device object, which is passed on
     * unchanged to the next retry.
     */
    private class OffLineTask implements Callable {

        private int retryCount;
        private RKDevice device;

        @Override
        public Object call() throws Exception {
            return checkPongTimeout();
        }

        OffLineTask(int count, RKDevice device) {
            this.retryCount = count;
            this.device = device;
        }

        /**
         * Clears its own map entry under the same lock as pingDevice, then either re-pings or
         * gives up. Example: the first ping uses count 0, and the timeouts for counts 0 to 19
         * re-ping with counts 1 to 20. The timeout for count 20 marks the device offline, so there
         * are 21 pings and about 63 s without a pong before that happens.
         */
        public String checkPongTimeout() throws Exception {
            final String deviceId = device.getId();
            Logger.w("3s not have topic pong: " + deviceId + " ;count: " + retryCount);
            synchronized (DeviceChannelHelper.this) {
                if (mTaskMap.containsKey(deviceId)) {
                    Logger.d("removeTask is called deviceId: " + deviceId);
                    mTaskMap.remove(deviceId);
                }
            }

            if (retryCount < 20) {
                Logger.d("The ping device: " + deviceId + " is failed, so retry to ping.");
                // The pre-increment changes this task's field before passing it on, so the next
                // task starts one higher.
                pingDevice(++retryCount, device);
            } else {
                // Reached only after the retry limit; this state stays until a pong, an adjust
                // event or a server reply changes it.
                RKDeviceCenter.getInstance().updateOnlineStatusForDevice(deviceId, "offline");
                String contentJson = JSONHelper.toJson(device);
                LogCenter.Companion.getInstance().upload(LogTopic.DEVICE, "status/pingOffline", contentJson);
            }
            return null;
        }
    }

    /**
     * The account id comes from the logged-in user, so every bean in one request carries the same
     * account id.
     */
    private ChannelDeviceBean mapRKDeviceToChannelDeviceBean(RKDevice qualerixDevice) {
        return ChannelDeviceBean.builder()
                .accountId(RKAccountCenter.getInstance().getUserId())
                .deviceTypeId(qualerixDevice.getDevice_type_id())
                .deviceId(qualerixDevice.getId())
                .build();
    }
}
