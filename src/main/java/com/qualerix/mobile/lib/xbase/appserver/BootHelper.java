/*
 * Wraps the account center's token refresh. On success the caller's callback is told first and the
 * cached device list is updated after it; on failure the error code and message are passed
 * straight through. One lazily created instance is shared through getInstance().
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IRefreshTokenCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

public class BootHelper {

    private static volatile BootHelper mInstance;

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    static BootHelper getInstance() {
        if (mInstance == null) {
            synchronized (BootHelper.class) {
                if (mInstance == null) {
                    mInstance = new BootHelper();
                }
            }
        }
        return mInstance;
    }

    private BootHelper() {
    }

    public void refreshTokenIfNeed(@NonNull final IRefreshTokenCallback callback) {
        RKAccountCenter.getInstance().refreshTokenIfNeed(new IRefreshTokenCallback() {
            @Override
            public void onRefreshTokenSucceed() {
                callback.onRefreshTokenSucceed();
                // 更新本地的设备列表
                RKDeviceCenter.getInstance().updateCacheDeviceList();
            }

            @Override
            public void onRefreshTokenFailed(String errorCode, String errorMsg) {
                callback.onRefreshTokenFailed(errorCode, errorMsg);
            }
        });
    }

}
