/*
 * Runs at most one Bluetooth LE scan at a time and reports speakers whose advertised name starts
 * with one of the given prefixes. startBTScan stops any running scan, takes the LE scanner from
 * the shared adapter and starts it with a new callback. Each result then goes through
 * onDeviceFound, which falls back to the scan record's name, filters by prefix and records the
 * device. stopBTScan leaves the found devices in place, so the name and address lookups still work
 * after a scan ends.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTScanCallBack;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Scans for speakers over Bluetooth LE by the prefix of their advertised name, and keeps the
 * devices found, by name, until the list is cleared. Each device is reported once.
 */
public class BTScanner {

    /**
     * Insertion-ordered and keyed by advertised name, so when two devices advertise the same name
     * only the first one seen is kept and reported.
     */
    private final Map<String, BluetoothDevice> mFoundDevices = new LinkedHashMap<>();

    private BluetoothLeScanner mLeScanner;

    private ScanCallback mScanCallback;

    public void startBTScan(String vendor, IBTScanCallBack callBack) {
        startBTScan(new String[]{vendor}, callBack);
    }

    /**
     * Stops a scan already running first. Does nothing while Bluetooth is off.
     */
    public synchronized void startBTScan(final String[] vendors, final IBTScanCallBack callBack) {
        // Only one callback is held in mScanCallback; without this stop, the previous scan would
        // keep running with a callback nothing could stop any more.
        stopBTScan();
        BluetoothAdapter adapter = BTAdapterHolder.getInstance().getAdapter();
        // While any check fails, mLeScanner and mScanCallback stay null, as stopBTScan just left
        // them.
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            Logger.w("startBTScan is called but bluetooth is off");
            return;
        }
        Logger.d("startBTScan is called");
        mLeScanner = adapter.getBluetoothLeScanner();
        // The callback captures this call's vendors and callBack, so new prefixes or a new
        // listener take effect only through the next startBTScan.
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                onDeviceFound(result, vendors, callBack);
            }

            @Override
            public void onScanFailed(int errorCode) {
                Logger.e("scan failed errorCode=" + errorCode);
            }
        };
        mLeScanner.startScan(mScanCallback);
    }

    private void onDeviceFound(ScanResult result, String[] vendors, IBTScanCallBack callBack) {
        BluetoothDevice device = result.getDevice();
        String name = device.getName();
        // When the device reports no name, the name carried in the advertisement's scan record is
        // used instead.
        if (name == null && result.getScanRecord() != null) {
            name = result.getScanRecord().getDeviceName();
        }
        if (name == null || !hasPrefix(name, vendors)) {
            return;
        }
        // The check and the put share the instance lock with the clearing and lookup methods, so
        // the same name can't be added and reported twice.
        synchronized (this) {
            if (mFoundDevices.containsKey(name)) {
                return;
            }
            mFoundDevices.put(name, device);
        }
        // The listener is called outside the lock.
        Logger.d("new device found name=" + name);
        BTDeviceBean btDeviceBean = new BTDeviceBean();
        btDeviceBean.setName(name);
        btDeviceBean.setAddress(device.getAddress());
        callBack.onNewDevicesFound(btDeviceBean);
    }

    /**
     * Case-sensitive prefix match that skips null entries; an empty array matches nothing.
     * Example: "AB-1234" matches {null, "AB"}.
     */
    private static boolean hasPrefix(String name, String[] vendors) {
        for (String vendor : vendors) {
            if (vendor != null && name.startsWith(vendor)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void stopBTScan() {
        if (mLeScanner != null && mScanCallback != null) {
            Logger.d("stopBTScan is called");
            // If stopScan throws IllegalStateException, it is logged and the fields below are
            // still cleared, so the next start begins from nothing.
            try {
                mLeScanner.stopScan(mScanCallback);
            } catch (IllegalStateException e) {
                Logger.w("stopBTScan is called but bluetooth is off");
            }
        }
        mLeScanner = null;
        mScanCallback = null;
    }

    public synchronized void stopBTScanAndClearList() {
        // After this, getDeviceByName returns null for every name and the next scan reports every
        // device again.
        stopBTScan();
        mFoundDevices.clear();
    }

    public synchronized BluetoothDevice getDeviceByName(String name) {
        return name == null ? null : mFoundDevices.get(name);
    }

    public synchronized String getAddressByName(String name) {
        BluetoothDevice device = getDeviceByName(name);
        return device == null ? null : device.getAddress();
    }

    /**
     * Not synchronized itself; stopBTScanAndClearList takes the lock.
     */
    public void release() {
        stopBTScanAndClearList();
    }
}
