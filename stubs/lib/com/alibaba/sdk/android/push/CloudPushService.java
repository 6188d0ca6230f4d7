// Stand-in for the Aliyun mobile push SDK (not served by any registry): only the members the code calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * The push channel: registering the phone gives it a push device id.
 */
public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
