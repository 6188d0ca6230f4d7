/*
 * Builds a cloud-service request body with CloudRequestHelper's builder, then checks it field by
 * field. The test recomputes the expected signature on its own: take the top-level fields and the
 * non-empty common params, sort them by key, join them as key=value&, append the app secret, then
 * MD5. Business params are left out of that text, so only their presence in the body is checked.
 */
package com.qualerix.mobile.lib.xbase.cloudservices;

import android.app.Application;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

/**
 * The signed body of a cloud-service request: its fields, the common params, and a signature over
 * all but the business params, keyed by the app secret.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudRequestHelperTest {

    @Before
    public void setUp() {
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        // The app key and secret are read when the common params are added and the body is signed,
        // so both must be set first.
        AppCenter.Companion.getInfo().setAppKey("app-key");
        AppCenter.Companion.getInfo().setAppSecret("app-secret");
    }

    @Test
    public void theBodyIsSignedOverItsFieldsAndCommonParamsWithTheAppSecret() throws Exception {
        // Common params are added after the device fields, so they can pick up the device id; sign
        // runs after build, on the finished fields.
        JSONObject body = new JSONObject(new CloudRequestHelper.Builder()
                .setIntent("search")
                .setDomain("com.qualerix.cas.music")
                .setDeviceId("dev-1")
                .setDeviceType("type-1")
                .addBusinessParam("keyword", "jazz")
                .addCommonParams()
                .build()
                .sign()
                .toJsonStr());
        assertEquals("search", body.getString("intent"));
        assertEquals("jazz", body.getJSONObject("businessParams").getString("keyword"));
        JSONObject common = body.getJSONObject("commonParams");
        assertEquals("app-key", common.getString("appKey"));
        assertEquals("dev-1", common.getString("deviceId"));

        // A TreeMap gives the key order the signature needs; a key found both at top level and
        // among the common params, such as deviceId, is written once.
        Map<String, String> signed = new TreeMap<>();
        for (String key : new String[]{"domain", "intent", "deviceId", "deviceTypeId"}) {
            signed.put(key, body.getString(key));
        }
        for (Iterator<String> keys = common.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Common params with empty values are left out of the signed text.
            if (!common.getString(key).isEmpty()) {
                signed.put(key, common.getString(key));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // The text ends "&secret=app-secret", for example "…deviceId=dev-1&…&secret=app-secret".
        assertEquals(MD5Utils.getMD5String(text + "secret=app-secret"), body.getString("sign"));
    }
}
