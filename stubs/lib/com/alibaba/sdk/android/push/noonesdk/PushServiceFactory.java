// Stand-in for the Aliyun mobile push SDK (not served by any registry): only the members the code calls.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Hands out the push service. Registering gives the phone a device id that stays the same for
 * this installation (kept in its own preferences file); no push server is reached.
 */
public final class PushServiceFactory {

    private static final String PREFS = "push_stand_in";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static volatile CloudPushService service;

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        service = new CloudPushService() {
            private String deviceId = "";

            @Override
            public void register(Context ctx, CommonCallback callback) {
                SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String id = prefs.getString(KEY_DEVICE_ID, "");
                if (id.isEmpty()) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_DEVICE_ID, id).apply();
                }
                deviceId = id;
                callback.onSuccess("success");
            }

            @Override
            public String getDeviceId() {
                return deviceId;
            }
        };
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init was not called.");
        }
        return service;
    }
}
