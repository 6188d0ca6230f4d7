// Stand-in for the Aliyun push's Huawei channel (not served by any registry): registering does nothing here.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    public static void register(Context context) {
        // No Huawei push channel on this machine.
    }
}
