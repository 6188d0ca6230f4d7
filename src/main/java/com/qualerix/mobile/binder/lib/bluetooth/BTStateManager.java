package com.qualerix.mobile.binder.lib.bluetooth;

/**
 * What is known of the speaker now connected: the protocol version its handshake settled (0 until
 * then, 1 = old, 2 = new), its advertised name and its device id (its serial number).
 */
public class BTStateManager {

    private static volatile BTStateManager mInstance;

    private volatile int mCurrentVersion;

    private volatile String mCurrentBtName;

    private volatile String mDeviceId;

    public static BTStateManager getInstance() {
        if (mInstance == null) {
            synchronized (BTStateManager.class) {
                if (mInstance == null) {
                    mInstance = new BTStateManager();
                }
            }
        }
        return mInstance;
    }

    public int getCurrentVersion() {
        return mCurrentVersion;
    }

    public void setCurrentVersion(int currentVersion) {
        mCurrentVersion = currentVersion;
    }

    public String getCurrentBtName() {
        return mCurrentBtName;
    }

    public void setCurrentBtName(String currentBtName) {
        mCurrentBtName = currentBtName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
