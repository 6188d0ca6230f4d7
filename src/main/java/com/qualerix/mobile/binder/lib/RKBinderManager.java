/*
 * Coordinates request and response messages with a paired Bluetooth device during network binding,
 * plus one signed HTTP query for binder configuration. For each request, executeRequest takes a
 * message id from the id factory and BTPackageCenter splits the JSON into packets. It then
 * registers a wrapper callback, a message type and an 8-second timeout under that id, and only
 * after that sends the packets through the mirror. Complete replies, characteristic failures,
 * timeouts and Bluetooth exceptions each take the pending callback out of the map; whichever gets
 * it first is the only one that invokes it. Calls that depend on the protocol version first wait
 * on a latch, which onHandShakingComplete releases.
 */
package com.qualerix.mobile.binder.lib;

import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.qualerix.mobile.binder.lib.bean.BdfRequestBean;
import com.qualerix.mobile.binder.lib.bean.BdfResponseBean;
import com.qualerix.mobile.binder.lib.bean.BinderConfigResult;
import com.qualerix.mobile.binder.lib.bluetooth.BTAdapterHolder;
import com.qualerix.mobile.binder.lib.bluetooth.BTMirror;
import com.qualerix.mobile.binder.lib.bluetooth.BTMsgIdFactory;
import com.qualerix.mobile.binder.lib.bluetooth.BTPackageCenter;
import com.qualerix.mobile.binder.lib.bluetooth.BTScanner;
import com.qualerix.mobile.binder.lib.bluetooth.BTStateManager;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTSendCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTStateChangeListener;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IGetWifiListCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.binder.lib.callback.IBinderConfigCallback;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.bluetooth.DeviceBinderData;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.entity.event.binder.EventAuthStatus;
import com.qualerix.mobile.lib.entity.event.binder.EventBinderStatus;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.BinderConfig;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.log.LogCenter;
import com.qualerix.mobile.lib.xbase.log.LogTopic;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RKBinderManager {

    /**
     * Delay before TimeoutTask fails a request that is still pending: 8 * 1000 = 8000 ms.
     */
    private static final int REQUEST_TIMEOUT = 8 * 1000; // 二次请求超时

    /**
     * Upper bound of 5 * 1000 = 5000 ms on one awaitHandShaking call; after it the caller goes on
     * and checks the version itself.
     */
    private static final int WAIT_SHAKING_TIME = 5 * 1000; // 等待握手结束等待时间

    /**
     * Scheduled timeout futures keyed by msgId, guarded by this instance's monitor; entries are
     * removed on response, failure, the timeout itself or releaseBT.
     */
    private Map<Integer, FutureTask> mTimeOutTaskMap = new HashMap<>();

    /**
     * onHandShakingComplete sets this to null after counting it down, so a later wait while the
     * version is 0 gets a new latch.
     */
    private CountDownLatch versionCountDown = new CountDownLatch(1); // 外层需要等待握手结束，外层调用需要countDown后去掉引用

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RKBinderManager mInstance;

    private BdfRequestSender alexaHelper; // 亚马逊配网助手

    private BTMirror mBTMirror; // 二次连接通讯桥

    private BTScanner mBTScanner; // 扫描蓝牙

    private BTMsgIdFactory msgIdFactory; // 标识工厂

    /**
     * Entries live from executeRequest until takeCallBack removes them or onBleException clears
     * the map.
     */
    private SparseArray<IBTSendCallBack<String>> mBtSendCallbackMap; // 将所有请求的callback返回

    /**
     * Holds the messageType passed to executeRequest; callers in this class pass "response" or
     * "broadcast".
     */
    private SparseArray<String> mMsgTypeMap; // 收到消息的消息类型

    /**
     * Single-threaded, so at most one timeout body runs at a time.
     */
    private ScheduledExecutorService mTimeoutExecutorService;

    private RKBinderManager() {
        alexaHelper = new BdfRequestSender();

        mBTMirror = new BTMirror();

        mBTScanner = new BTScanner();

        msgIdFactory = new BTMsgIdFactory();

        mBtSendCallbackMap = new SparseArray<>();

        mMsgTypeMap = new SparseArray<>();

        mTimeoutExecutorService = Executors.newSingleThreadScheduledExecutor();

    }

    public static RKBinderManager getInstance() {
        if (mInstance == null) {
            synchronized (RKBinderManager.class) {
                if (mInstance == null) {
                    mInstance = new RKBinderManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the sender built in the constructor, or builds a new one if the field is null.
     */
    public BdfRequestSender alexa() {
        if (alexaHelper == null) {
            alexaHelper = new BdfRequestSender();
        }
        return alexaHelper;
    }

    /**
     * 开始超时任务
     */
    private synchronized void startTimeoutTask(int msgId) {
        Logger.i("startTimeoutTask is called msgId: " + msgId);
        TimeoutTask timeoutCall = new TimeoutTask(msgId);
        FutureTask timeoutTask = new FutureTask(timeoutCall);
        // Recorded before scheduling so removeTimeoutTask and releaseBT can cancel the future by
        // msgId.
        mTimeOutTaskMap.put(msgId, timeoutTask);
        mTimeoutExecutorService.schedule(timeoutTask, REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    private synchronized void removeTimeoutTask(int msgId) {
        Logger.i("removeTimeoutTask is called msgId: " + msgId);
        FutureTask task = mTimeOutTaskMap.remove(msgId);
        if (task != null) {
            Logger.i("removeTimeoutTask cancel is real call is called msgId=" + msgId);
            // cancel(true) also interrupts the executor thread if the timeout body has already
            // started.
            task.cancel(true);
        }
    }

    /**
     * True only while a request registered under this msgId was sent with messageType "broadcast";
     * after the id is released or the map is cleared, it returns false.
     */
    public synchronized boolean isBroadcastType(int msgId) {
        String msgType = mMsgTypeMap.get(msgId);
        return "broadcast".equals(msgType);
    }

    public void registerBTStateChangeListener(IBTStateChangeListener listener) {
        Logger.i("registerBTStateChangeListener is called");
        BTAdapterHolder.getInstance().registerReceiver(listener);
    }

    private void unRegisterBTStateChangeListener() {
        Logger.i("unRegisterBTStateChangeListener is called");
        BTAdapterHolder.getInstance().unRegisterReceiver();
    }

    public static BTScanner btScanner() {
        return getInstance().mBTScanner;
    }

    public static BTMirror btMirror() {
        return getInstance().mBTMirror;
    }

    public void goSysBTSetting() {
        Logger.i("openBTSetting is called");
        Intent intent = new Intent(
                Settings.ACTION_BLUETOOTH_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseLibrary.getInstance().getContext().startActivity(intent);
    }

    /**
     * Asks the device for its serial number and stores the returned string as the device id, which
     * bind events later report; failures are ignored, and the handshake is not awaited first.
     */
    public void getSn() {
        String getSnStr = BdfRequestBean.newBuilder().topic("getSn").toJson();
        Type type = new TypeToken<String>() {
        }.getType();
        Logger.d("getSn is called json=" + getSnStr);
        executeRequest(getSnStr, new IBTSendCallBack<String>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, String s) {
                Logger.d("getSn success data=" + s);
                BTStateManager.getInstance().setDeviceId(s);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException bleException) {
            }
        }, type, "response");

    }

    /**
     * 获取周围Wi-Fi列表
     */
    public void getWifiList(@NonNull final IGetWifiListCallBack callBack) {
        // Runs on a pool thread because awaitHandShaking can block for up to 5000 ms; only
        // protocol version 2 may request the Wi-Fi list here, and any other version fails with
        // ble_version_error.
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                awaitHandShaking();
                if (BTStateManager.getInstance().getCurrentVersion() != 2) {
                    callBack.onGetFailed(generateCurrentBtDevice(), new BleException("ble_version_error"));
                    return;
                }

                String getWifiStr = BdfRequestBean.newBuilder().topic("getWifiList").toJson();
                Logger.d("getWifiList is called json=" + getWifiStr);
                requestWifiList(getWifiStr, callBack);
            }
        });
    }

    /**
     * 获取周围Wi-Fi列表
     */
    public void getWifiList(String vendor, @NonNull final IGetWifiListCallBack callBack) {
        // Unlike the overload without a vendor, this one sends at once on the caller's thread,
        // without waiting for the handshake or checking the version.
        String getWifiStr = BdfRequestBean.newBuilder().topic("getWifiList").vendor(vendor).toJson();
        Logger.d("getWifiList is called json=" + getWifiStr);
        requestWifiList(getWifiStr, callBack);
    }

    private void requestWifiList(String requestStr, final IGetWifiListCallBack callBack) {
        // Typed as List<WifiBean> so the reply's data field is parsed straight into the list
        // passed to onGetSuccess.
        Type type = new TypeToken<List<WifiBean>>() {
        }.getType();
        executeRequest(requestStr, new IBTSendCallBack<List<WifiBean>>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, List<WifiBean> data) {
                callBack.onGetSuccess(btDeviceBean, data);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException bleException) {
                callBack.onGetFailed(btDeviceBean, bleException);
            }
        }, type, "response");
    }

    /**
     * 开始执行绑定请求
     */
    public void bind(final DeviceBinderData data, final IBinderCallBack callBack) {
        if (data == null) {
            Logger.w("bind is called but  data is null");
            callBack.onSendFailed(generateCurrentBtDevice(), new BleException("bind_data_illegal"));
            return;
        }

        // An empty value from getU() is filled from the account center, with an empty string when
        // no user id is available.
        if (TextUtils.isEmpty(data.getU())) {
            Logger.d("bind is called but userId empty auto completion");
            String userId = RKAccountCenter.getInstance().getUserId();
            data.setU(TextUtils.isEmpty(userId) ? "" : userId);
        }

        // The request is rejected only when getS() and getP() are both empty; either one alone is
        // enough to go on.
        if (TextUtils.isEmpty(data.getS()) && TextUtils.isEmpty(data.getP())) {
            Logger.w("bind is called but wifiName and pwd both empty");
            callBack.onSendFailed(generateCurrentBtDevice(), new BleException("bind_data_illegal"));
            return;
        }

        // The version check needs the handshake result, so it waits on a pool thread instead of
        // blocking the caller.
        ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
            @Override
            public void run() {
                awaitHandShaking();
                int currentVersion = BTStateManager.getInstance().getCurrentVersion();
                // Version 1 writes the raw DeviceBinderData JSON through the legacy path; version
                // 2 wraps it in a bind request. A version of 0 that is still unknown after the
                // wait, or any other value, fails with ble_version_error.
                switch (currentVersion) {
                    case 1:
                        bindV1(JSONHelper.toJson(data), callBack);
                        break;
                    case 2:
                        bindV2(data, callBack);
                        break;
                    default:
                        Logger.w("bind version not support verison=" + currentVersion);
                        callBack.onSendFailed(generateCurrentBtDevice(), new BleException("ble_version_error"));
                }
            }
        });

    }

    /**
     * 老版本绑定走这里，直接写入完整json串
     */
    private void bindV1(String bindStr, IBinderCallBack callBack) {
        Logger.d("bindV1 is called old version ");
        // The caller's callback goes straight to sendOldData, so this path registers no msgId,
        // callback map entry or timeout.
        mBTMirror.sendOldData(BTPackageCenter.getOldBinderData(bindStr), callBack);
        // The uploaded log carries only the topic, not the binding data.
        LogCenter.Companion.getInstance().upload(LogTopic.BINDER, "ble/send",
                BdfRequestBean.newBuilder().topic("bind").toJson());
    }

    /**
     * 新版本 走这里
     */
    private void bindV2(final DeviceBinderData binderData, final IBinderCallBack callBack) {
        String dataStr = BdfRequestBean.newBuilder().
                topic("bind").
                data(binderData).
                toJson();
        // logStr leaves out the data, and only logStr reaches Logger and the LogCenter upload;
        // dataStr is what gets packaged and sent.
        String logStr = BdfRequestBean.newBuilder().topic("bind").toJson();
        Logger.d("bindV2 is called json=" + logStr);
        Type type = new TypeToken<DeviceBinderData>() {
        }.getType();

        // A successful reply is reduced to onSendSucceed; the parsed DeviceBinderData is not
        // passed on.
        executeRequest(dataStr, logStr, new IBTSendCallBack<DeviceBinderData>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, DeviceBinderData data) {
                callBack.onSendSucceed(btDeviceBean);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException bleException) {
                callBack.onSendFailed(btDeviceBean, bleException);
            }
        }, type, "broadcast");
    }

    /**
     * 开始执行绑定请求
     */
    public void bind(String vendor, final DeviceBinderData binderData, final IBinderCallBack callBack) {
        // Compared with the other bind overload, this one does not fill an empty user id, wait for
        // the handshake or check the version, and it sends on the caller's thread.
        if (binderData == null) {
            Logger.w("connectWifi is called but  data is null");
            callBack.onSendFailed(generateCurrentBtDevice(), new BleException("bind_data_illegal"));
            return;
        }

        if (TextUtils.isEmpty(binderData.getS()) && TextUtils.isEmpty(binderData.getP())) {
            Logger.w("connectWifi is called but wifiName and pwd both empty");
            callBack.onSendFailed(generateCurrentBtDevice(), new BleException("bind_data_illegal"));
            return;
        }

        String dataStr = BdfRequestBean.newBuilder().
                topic("bind").
                vendor(vendor).
                data(binderData).
                toJson();
        String logStr = BdfRequestBean.newBuilder().topic("bind").vendor(vendor).toJson();
        Logger.d("bindV2 is called json=" + logStr);
        Type type = new TypeToken<DeviceBinderData>() {
        }.getType();

        executeRequest(dataStr, logStr, new IBTSendCallBack<DeviceBinderData>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, DeviceBinderData data) {
                callBack.onSendSucceed(btDeviceBean);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException bleException) {
                callBack.onSendFailed(btDeviceBean, bleException);
            }
        }, type, "broadcast");
    }


    /**
     * 执行请求
     * 该方法lib内部使用
     *
     * @param requestStr  请求json
     * @param callBack    请求结果回调
     * @param type        callback 回调类型
     * @param messageType type 服务端返回回调类型
     */
    public <D> void executeRequest(String requestStr, final IBTSendCallBack<D> callBack, final Type type, String messageType) {
        // Passes requestStr as the log string too, so the full request is written to Logger and
        // uploaded.
        executeRequest(requestStr, requestStr, callBack, type, messageType);
    }

    /**
     * The private overload that every request in this class goes through; logStr only affects
     * logging, and requestStr is what is packaged.
     */
    private <D> void executeRequest(String requestStr, String logStr, final IBTSendCallBack<D> callBack, final Type type, String messageType) {
        LogCenter.Companion.getInstance().upload(LogTopic.BINDER, "ble/send", logStr);
        // An id is taken before packaging because BTPackageCenter embeds it in the packets, and
        // replies are later matched by it.
        int msgId = msgIdFactory.generateMsgId();
        List<byte[]> byteList = BTPackageCenter.subPackage(msgId, requestStr);
        if (CollectionUtils.isEmpty(byteList)) {
            callBack.onSendFailed(generateCurrentBtDevice(), new BleException("-1", "sub pkg byteList empty"));
            // The id goes back to the factory at once because nothing was registered under it.
            msgIdFactory.recyclingMsgId(msgId);
            return;
        }
        Logger.d("-------requestStr=" + logStr + " msgId=" + msgId);
        // 先记录好当前msgId 做回调区分
        synchronized (this) {
        // The callback, message type and timeout are all registered under the monitor before
        // sendData, so a reply handled after the packets go out finds its entry.
        mBtSendCallbackMap.put(msgId, new IBTSendCallBack<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(BTDeviceBean btDeviceBean, String data) {
                Logger.d("--------onResponse btDeviceBean= " + btDeviceBean + " ;data=" + data);
                if (TextUtils.isEmpty(data)) {
                    Logger.e("onResponse data str empty  ");
                    callBack.onSendFailed(btDeviceBean, new BleException("-1", "data str is empty"));
                    return;
                }

                // 拆解为BdfResponseBean
                BdfResponseBean<D> bdfResponseBean = JSONHelper.fromJson(data, BdfResponseBean.class, type);
                // A null parse result, for example from malformed JSON, is reported as a failure
                // instead of reaching the caller's onResponse.
                if (bdfResponseBean == null) {
                    Logger.e("onResponse BdfResponseBean format error");
                    callBack.onSendFailed(btDeviceBean, new BleException("-1", "bdfResponseBean is empty"));
                    return;
                }
                // sCode stays 0 when the field is empty or not an integer, so such replies count
                // as success; only a negative value fails. Example: "-3" parses to -3 and fails
                // with code "-3" and the reply's sMsg, while "abc" leaves 0 and the data is
                // delivered.
                Integer sCode = 0;
                if (!TextUtils.isEmpty(bdfResponseBean.getSCode())) {
                    try {
                        sCode = Integer.parseInt(bdfResponseBean.getSCode());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (sCode < 0) {
                    Logger.e("onResponse BdfResponseBean format error");
                    callBack.onSendFailed(btDeviceBean, new BleException(bdfResponseBean.getSCode(), bdfResponseBean.getSMsg()));
                    return;
                }
                callBack.onResponse(btDeviceBean, bdfResponseBean.getData());
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException bleException) {
                Logger.e("------onResponse failed  btDeviceBean=" + btDeviceBean + " bleException" + bleException);
                callBack.onSendFailed(btDeviceBean, bleException);
            }
        });
            mMsgTypeMap.put(msgId, messageType);
            startTimeoutTask(msgId);
        }
        // Sent outside the monitor, so reply and failure handlers that synchronize on this
        // instance are not held up while packets are written.
        mBTMirror.sendData(byteList);
    }

    /**
     * 等待握手结束
     */
    private void awaitHandShaking() {
        // Blocks only while the version is 0; the wait ends when the latch is counted down or
        // after WAIT_SHAKING_TIME, whichever comes first. An interrupt ends it early too.
        if (BTStateManager.getInstance().getCurrentVersion() == 0) {
            Logger.w("handShaking is not completed so await ......");
            CountDownLatch latch;
            synchronized (this) {
                if (versionCountDown == null) {
                    versionCountDown = new CountDownLatch(1);
                }
                // Copied to a local so the wait happens outside the monitor; waiting while holding
                // it would stop onHandShakingComplete from getting in to count down.
                latch = versionCountDown;
            }
            try {
                latch.await(WAIT_SHAKING_TIME, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new bean from the current Bluetooth name and the address the scanner maps to that
     * name; it is used wherever a callback needs a device but none was supplied.
     */
    public BTDeviceBean generateCurrentBtDevice() {
        BTDeviceBean btDeviceBean = new BTDeviceBean();
        String currentBtName = BTStateManager.getInstance().getCurrentBtName();
        btDeviceBean.setName(currentBtName);
        btDeviceBean.setAddress(mBTScanner.getAddressByName(currentBtName));
        return btDeviceBean;
    }

    /**
     * 握手结束通知二次连接
     * 可以开启二次请求流程
     */
    public void onHandShakingComplete() {
        int currentVersion = BTStateManager.getInstance().getCurrentVersion();
        Logger.d(" onHandShakingComplete  😁 BT version= " + currentVersion);
        // Releases every thread waiting in awaitHandShaking, then drops the latch.
        synchronized (this) {
            if (versionCountDown != null) {
                versionCountDown.countDown();
                versionCountDown = null;
            }
        }
        LogCenter.Companion.getInstance().upload(LogTopic.BINDER, "ble/shakeHandSuccess", "");
    }

    /**
     * 特征值通知失败
     * 通知对应callback执行回调
     */
    public void handleCharacteristicFailed(int msgId, BleException bleException) {
        // Acts only while the callback is still pending; a msgId that was already answered, timed
        // out or cleared is ignored.
        Logger.e("handleCharacteristicFailed msgId=" + msgId + "bleErrorCode= " + bleException);
        IBTSendCallBack<String> ibtSendCallBack = takeCallBack(msgId);
        if (ibtSendCallBack != null) {
            // The callback is taken first, then the id is released and the timeout cancelled, and
            // the callback runs last, outside any lock.
            releaseMsgId(msgId);
            removeTimeoutTask(msgId);
            ibtSendCallBack.onSendFailed(generateCurrentBtDevice(), bleException);
        }
    }

    /**
     * Atomic get-and-remove under the monitor; this is what makes the first handler to arrive the
     * only one that receives the callback.
     */
    private synchronized IBTSendCallBack<String> takeCallBack(int msgId) {
        IBTSendCallBack<String> callBack = mBtSendCallbackMap.get(msgId);
        mBtSendCallbackMap.remove(msgId);
        return callBack;
    }

    /**
     * Returns the id to the factory and drops its message type, callback and any buffered packets,
     * so the id can be reused cleanly.
     */
    private synchronized void releaseMsgId(int msgId) {
        Logger.d("releaseMsgId is called msgId=" + msgId);
        msgIdFactory.recyclingMsgId(msgId);
        mMsgTypeMap.remove(msgId);
        mBtSendCallbackMap.remove(msgId);
        BTPackageCenter.removePkgList(msgId);
    }

    /**
     * 返回收到完整数据包回调
     *
     * @param response JSON
     */
    public void handleCompleteResponse(int msgId, String response, boolean isWrite) {
        Logger.d("handleCompleteResponse msgId=" + msgId + " response=" + response);
        // Replies whose topic is "bind" or "auth" and are not flagged isWrite become sticky
        // EventBus events. They return before the msgId lookup, so their pending callback is not
        // called here.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        // The topic is read from the raw JSON before any typed parsing; any topic other than bind
        // or auth, and any reply flagged isWrite, goes to the msgId lookup.
        String topic = JSONHelper.getString(response, "topic");
        // if response 是一个绑定的返回，web notify设备绑定成功，或者失败
        if ("bind".equals(topic) && !isWrite) {

            // Parsed without a data type, because only the status fields are used.
            BdfResponseBean bindStatus = JSONHelper.fromJson(response, BdfResponseBean.class);
            if (bindStatus == null) {
                return;
            }

            // The device id comes from BTStateManager, where getSn stores the serial it receives.
            EventBinderStatus eventBinderStatus = EventBinderStatus.builder()
                    .deviceId(BTStateManager.getInstance().getDeviceId())
                    .sCode(bindStatus.getSCode())
                    .sMsg(bindStatus.getSMsg())
                    .build();

            Logger.d("RKBinderManager post event bind status =" + eventBinderStatus);

            // Sticky, so subscribers that register after the reply arrives still get the latest
            // status.
            EventBus.getDefault().postSticky(eventBinderStatus);

            return;
        }

        // 如果认证结果已知道了，通过EventBus通知
        if ("auth".equals(topic) && !isWrite) {

            Logger.d("auth response is received");

            BdfResponseBean authStatus = JSONHelper.fromJson(response, BdfResponseBean.class);
            if (authStatus == null) {
                return;
            }

            EventAuthStatus eventAuthStatus = EventAuthStatus.builder()
                    .topic(authStatus.getTopic())
                    .sCode(authStatus.getSCode())
                    .sMsg(authStatus.getSMsg())
                    .vendor(authStatus.getVendor())
                    .build();

            Logger.d("RKBinderManager post event auth status =" + eventAuthStatus);

            EventBus.getDefault().postSticky(eventAuthStatus);

            return;
        }


        IBTSendCallBack<String> ibtSendCallBack = takeCallBack(msgId);
        if (ibtSendCallBack != null) {
            releaseMsgId(msgId);
            removeTimeoutTask(msgId);
            // The raw JSON string goes to the wrapper callback built in executeRequest, which
            // parses it and checks sCode.
            ibtSendCallBack.onResponse(generateCurrentBtDevice(), response);
        }
    }

    /**
     * 蓝牙异常回调
     */
    public synchronized void onBleException(BleException bleException) {
        // Fails every pending request with the same exception and cancels each timeout. It then
        // clears callbacks, types, ids and packet buffers in bulk instead of releasing each msgId.
        // The callbacks run while this method holds the monitor.
        Logger.e("onBleException so callback pending request all failed and clear map 😭😭😭");
        for (int i = 0; i < mBtSendCallbackMap.size(); i++) {
            int msgId = mBtSendCallbackMap.keyAt(i);
            // Read back by key from keyAt, so each index in the loop reaches one pending callback.
            IBTSendCallBack<String> ibtSendCallBack = mBtSendCallbackMap.get(msgId);
            Logger.e("msgId = " + msgId + " handleCharacteristicFailed");
            ibtSendCallBack.onSendFailed(generateCurrentBtDevice(), bleException);
            removeTimeoutTask(msgId);
        }
        mBtSendCallbackMap.clear();
        mMsgTypeMap.clear();
        msgIdFactory.release();
        BTPackageCenter.release();
    }

    /**
     * 获取当前蓝牙版本
     */
    public int getBTVersion() {
        return BTStateManager.getInstance().getCurrentVersion();
    }

    public void releaseBT() {
        Logger.d("releaseBT is called --------");
        mBTMirror.releaseBT();
        mBTScanner.release();
        synchronized (this) {
            // Cancelled and cleared under the monitor, which startTimeoutTask and
            // removeTimeoutTask also lock, so the map cannot change during the loop.
            Iterator<Map.Entry<Integer, FutureTask>> iterator = mTimeOutTaskMap.entrySet().iterator();
            while (iterator.hasNext()) {
                FutureTask timeoutTask = iterator.next().getValue();
                timeoutTask.cancel(true);
            }
            mTimeOutTaskMap.clear();
        }
        msgIdFactory.release();
        BTPackageCenter.release();
        unRegisterBTStateChangeListener();
    }

    /**
     * 请求配网配置
     */
    public void checkBinderConfig(BinderConfig binderConfig, final IBinderConfigCallback configCallback) {
        // With no callback, nothing is requested at all.
        if (configCallback == null) {
            return;
        }

        if (binderConfig == null || !binderConfig.isValid()) {
            configCallback.onFailed("PARAMS_INVALID", "The binder config is empty.");
        } else {
            // The body is the signed cloud request built from the config's intent and domain plus
            // the common parameters.
            String requestJsonStr = new CloudRequestHelper
                    .Builder()
                    .setIntent(binderConfig.getRequestIntent())
                    .setDomain(binderConfig.getRequestDomain())
                    .addCommonParams()
                    .build()
                    .sign()
                    .toJsonStr();
            // Posts to the config's URL with its version as a query parameter and the signed JSON
            // as the body; the response is parsed into BinderConfigResult.
            PostRequest post = HttpRequest.post();
            ((PostRequest) ((PostRequest) post.url(binderConfig.getRequestUrl()))
                    .param("version", binderConfig.getRequestVersion()))
                    .jsonStr(requestJsonStr)
                    .build()
                    .enqueue(BinderConfigResult.class, new HttpCallback<BinderConfigResult>() {
                        @Override
                        public void onSucceed(BinderConfigResult binderConfigResult) {
                            // A null parsed result is reported as RESULT_DATA_INVALID rather than
                            // passed to onSucceed.
                            if (binderConfigResult == null) {
                                configCallback.onFailed("RESULT_DATA_INVALID", "The result data is empty.");
                                return;
                            }

                            Logger.d("The request binder onSucceed. ");
                            configCallback.onSucceed(binderConfigResult);
                        }

                        @Override
                        public void onFailed(String errorCode, String errorMsg) {
                            Logger.e("The request binder onFailed. config: ", errorCode, " ;ErrorMsg: ", errorMsg);
                            configCallback.onFailed(errorCode, errorMsg);
                        }
                    });
        }
    }

    /**
     * Scheduled REQUEST_TIMEOUT ms after a send. It removes its own map entry, then fails the
     * request only if the callback is still pending; if the request was answered earlier, its
     * timeout was cancelled or its callback already taken.
     */
    private class TimeoutTask implements Callable {

        private int msgId;

        private TimeoutTask(int msgId) {
            this.msgId = msgId;
        }


        public String onTimeout() throws Exception {
            synchronized (RKBinderManager.this) {
                if (mTimeOutTaskMap.containsKey(msgId)) {
                    Logger.d("removeTimeoutTask is called msgId: " + msgId);
                    mTimeOutTaskMap.remove(msgId);
                }
            }
            Logger.e("time out task is running  msgId=" + msgId);
            // The callback is taken before releaseMsgId so a reply racing this timeout cannot also
            // invoke it.
            IBTSendCallBack ibtSendCallBack = takeCallBack(msgId);
            if (ibtSendCallBack != null) {
                releaseMsgId(msgId);
                ibtSendCallBack.onSendFailed(generateCurrentBtDevice(), new BleException("request time out"));
            }
            return null;
        }

        @Override
        public Object call() throws Exception {
            return onTimeout();
        }
    }
}
