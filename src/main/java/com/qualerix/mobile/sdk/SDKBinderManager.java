/*
 * Exposes the speaker Bluetooth provisioning flow (scanning, connecting, sending network-binding
 * data, reading the device's Wi-Fi list and releasing resources) by delegating to the
 * RKBinderManager singleton and its btScanner() and btMirror() accessors. Scans, connects and data
 * sends each also report a tracking event to SDKUTCenter right after the library call is made, so
 * the event is recorded whether or not the operation later succeeds. Sends stamp the signed-in
 * account's user id into the caller's DeviceBinderData before passing it on. The only state held
 * here is the Alexa helper instance.
 */
package com.qualerix.mobile.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.binder.lib.RKBinderManager;
import com.qualerix.mobile.binder.lib.bluetooth.BTAdapterHolder;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTScanCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTStateChangeListener;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IGetWifiListCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.bluetooth.DeviceBinderData;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.sdk.callback.SDKGetWifiListCallBack;
import com.qualerix.mobile.sdk.ut.SDKUTCenter;

import java.util.List;

/**
 * Speaker 蓝牙配网等信息通过该模块
 */
public final class SDKBinderManager {
    /**
     * Set in the constructor and recreated by alexa() if it is ever null, so callers of alexa()
     * receive a non-null helper.
     */
    private SDKBinderAlexaHelper alexaHelper;

    /**
     * Package-private, so instances can only be created inside com.qualerix.mobile.sdk.
     */
    SDKBinderManager() {
        alexaHelper = new SDKBinderAlexaHelper();
    }

    /**
     * {@link SDKBinderAlexaHelper}
     *
     * @return SDKBinderAlexaHelper
     */
    public SDKBinderAlexaHelper alexa() {
        // Lazily rebuilds the helper when the field is null; otherwise the same instance is
        // returned on every call.
        if (alexaHelper == null) {
            alexaHelper = new SDKBinderAlexaHelper();
        }
        return alexaHelper;
    }

    /**
     * 主动获取蓝牙状态
     */
    public boolean getBTStatus() {
        return BTAdapterHolder.getInstance().getBTStatus();
    }

    /**
     * 注册蓝牙监听广播
     *
     * @param callBack 回调接口
     */
    public void registerBTStateChangeListener(@NonNull IBTStateChangeListener callBack) {
        RKBinderManager.getInstance().registerBTStateChangeListener(callBack);
    }

    /**
     * 根据业务类型搜索蓝牙设备
     *
     * @param vendor       设备型号
     * @param scanCallBack 蓝牙搜索监听器
     */
    public void startBTScan(@NonNull String vendor, @NonNull IBTScanCallBack scanCallBack) {
        RKBinderManager.btScanner().startBTScan(vendor, scanCallBack);
        // Reported after the scan request is issued, so the event is recorded even if the scan
        // later fails through the callback.
        SDKUTCenter.binderBleScan(vendor);
    }

    /**
     * 搜索蓝牙
     *
     * @param vendors      多个型号
     * @param scanCallBack 蓝牙搜索监听器
     */
    public void startBTScan(@NonNull String[] vendors, @NonNull IBTScanCallBack scanCallBack) {
        RKBinderManager.btScanner().startBTScan(vendors, scanCallBack);
        // Builds one tracking string from all vendors joined with no separator, e.g. {"a1", "b2"}
        // becomes "a1b2".
        StringBuilder strBuffer = new StringBuilder();
        for (String vendor : vendors) {
            strBuffer.append(vendor);
        }
        SDKUTCenter.binderBleScan(strBuffer.toString());
    }

    /**
     * 主动停止蓝牙搜索
     */
    public void stopBTScan() {
        RKBinderManager.btScanner().stopBTScan();
    }

    /**
     * 主动停止蓝牙搜索，且清空蓝牙搜索中获取的设备列表
     */
    public void stopBTScanAndClearList() {
        RKBinderManager.btScanner().stopBTScanAndClearList();
    }

    /**
     * 蓝牙连接
     *
     * @param deviceName          设备蓝牙广播名称
     * @param btConnectionCallBack 蓝牙连接监听器
     */
    public void connectBT(@NonNull String deviceName, @NonNull IBTConnectCallBack btConnectionCallBack) {
        RKBinderManager.btMirror().connect(deviceName, btConnectionCallBack);
        // Logged as soon as the connection is requested; the connection outcome arrives later
        // through btConnectionCallBack only.
        SDKUTCenter.binderBleConnect(deviceName);
    }


    /**
     * 向设备发送配网数据
     * 自动携带userId
     *
     * @param binderData      配网数据
     * @param btSendCallBack 发送监听器
     */
    public void sendBTBinderData(@NonNull DeviceBinderData binderData, @NonNull IBinderCallBack btSendCallBack) {
        // The caller's binderData object is modified in place; when the account center returns
        // null or an empty id, any value the caller already set for U is left as is.
        String userId = RKAccountCenter.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            binderData.setU(userId);
        }
        RKBinderManager.getInstance().bind( binderData, btSendCallBack);
        // Reads S, P and B after bind() has been called, so it reports whatever values the object
        // holds at that point.
        SDKUTCenter.binderBleSendData(binderData.getS(), binderData.getP(), binderData.getB());
    }

    /**
     * 向设备发送配网数据
     * 自动携带userId
     *
     * @param vendor         设备型号
     * @param binderData      配网数据
     * @param btSendCallBack 发送监听器
     */
    public void sendBTBinderData(@NonNull String vendor, @NonNull DeviceBinderData binderData, @NonNull IBinderCallBack btSendCallBack) {
        // Same user-id stamping as the single-argument overload; only the vendor passed to bind()
        // differs.
        String userId = RKAccountCenter.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            binderData.setU(userId);
        }
        RKBinderManager.getInstance().bind(vendor, binderData, btSendCallBack);
        SDKUTCenter.binderBleSendData(binderData.getS(), binderData.getP(), binderData.getB());
    }

    /**
     * 获取设备中的wifi列表
     *
     * @param callBack wifi列表回调
     */
    public void getDeviceWifiList(@NonNull final SDKGetWifiListCallBack callBack) {
        // Adapts the library callback to the SDK callback, forwarding the device and the list or
        // exception unchanged, so the SDK callback sees exactly what the library reports.
        RKBinderManager.getInstance().getWifiList(new IGetWifiListCallBack() {
            @Override
            public void onGetSuccess(BTDeviceBean btDevice, List<WifiBean> wifiList) {
                callBack.onGetSuccess(btDevice, wifiList);
            }

            @Override
            public void onGetFailed(BTDeviceBean btDevice, BleException exception) {
                callBack.onGetFailed(btDevice, exception);
            }
        });
    }

    /**
     * 获取设备中的wifi列表
     *
     * @param vendor   设备型号
     * @param callBack wifi列表回调
     */
    public void getDeviceWifiList(String vendor, @NonNull final SDKGetWifiListCallBack callBack) {
        // vendor is not marked non-null and is passed to the library unchecked.
        RKBinderManager.getInstance().getWifiList(vendor, new IGetWifiListCallBack() {
            @Override
            public void onGetSuccess(BTDeviceBean btDevice, List<WifiBean> wifiList) {
                callBack.onGetSuccess(btDevice, wifiList);
            }

            @Override
            public void onGetFailed(BTDeviceBean btDevice, BleException exception) {
                callBack.onGetFailed(btDevice, exception);
            }
        });
    }

    /**
     * 释放蓝牙资源
     */
    public void releaseBT() {
        // Delegates cleanup to the library singleton; no state in this class is reset.
        RKBinderManager.getInstance().releaseBT();
    }


}
