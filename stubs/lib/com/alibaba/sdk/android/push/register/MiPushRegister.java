// Stand-in for the Aliyun push's Xiaomi channel (not served by any registry): registering does nothing here.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MiPushRegister {

    private MiPushRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
        // No Xiaomi push channel on this machine.
    }
}
