/*
 * Tests KuGouLogin's code sending and mobile login against CloudStub, with the music SDK
 * delivering its callbacks on the main looper. Before each test a new phone number is registered
 * and logged in through RKAccountCenter. A speaker serial is then bound to that user in CloudStub,
 * read back with getDeviceList and set as the current device, and the SDK is registered. The test
 * sends a code, tries a wrong one and logs in with the right one. await and done turn each
 * callback into a string in an AtomicReference, which the test reads after running the looper.
 */
package com.qualerix.mobile.lib.kugou;

import android.app.Application;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.app.AppInfo;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;
import com.zaltatro.common.a_2;
import com.zaltatro.kgmusicsdk.KGMusicSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The music account calls the app's web page makes through KuGouLogin: with no music app
 * registered yet, the app id and key come from the app's service first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KuGouLoginTest {
    /**
     * JUnit creates a new test instance for each test, so start() is called once per test.
     */
    private final CloudStub cloud = CloudStub.start();

    /** Runs the main looper (where the SDK delivers its callbacks) until the result is in. */
    private static String await(AtomicReference<String> result) throws InterruptedException {
        // At most 1500 rounds of 20 ms, about 30 seconds; returns null if nothing came, which then
        // fails the assertEquals.
        for (int i = 0; i < 1500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.get();
    }

    private static VoidCallback done(AtomicReference<String> result) {
        // Both onFailed overloads are overridden with the same text, so a failure reaches the
        // result whichever one the caller uses.
        return new VoidCallback() {
            public void onSucceed() { result.set("ok"); }
            public void onFailed(String code, String message) { result.set(code + " " + message); }
            public void onFailed(Object code, Object message) { result.set(code + " " + message); }
        };
    }

    /** A user of the app, logged in, with a speaker bound and chosen. */
    @Before
    public void logInWithASpeaker() throws Exception {
        AppCenter.Companion.setInfo(new AppInfo.Builder().appId("com.qualerix.mobile.sdk").appKey("app-key")
                .appSecret("app-secret").appAccessKey("access-key").versionName("1.0").versionCode(1).build());
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        // The number varies with the clock; for example, a remainder of 12345678 gives
        // "13712345678", so successive runs register different numbers.
        String phone = "137" + (System.nanoTime() % 100000000L);
        AtomicReference<String> step = new AtomicReference<>();
        RKAccountCenter.getInstance().getScode(RKAccountCenter.PhoneType.CHINA, phone, new IGetScodeResultCallback() {
            public void onGetScodeSucceed() { step.set("ok"); }
            public void onGetScodeFailed(String code, String msg) { step.set(code); }
        });
        assertEquals("ok", await(step));
        // Cleared so that await waits for the register callback instead of seeing the "ok" from
        // getScode.
        step.set(null);
        // The SMS code is read from CloudStub for the same number.
        RKAccountCenter.getInstance().register(phone, "pass123", cloud.smsCode(phone), "+86", "access-key",
                new IRegisterResultCallback() {
                    public void onRegisterSucceed() { step.set("ok"); }
                    public void onRegisterFailed(String code, String msg) { step.set(code); }
                });
        assertEquals("ok", await(step));
        step.set(null);
        RKAccountCenter.getInstance().login(phone, "pass123", new ILoginResultCallback() {
            public void onLoginSucceed() { step.set("ok"); }
            public void onLoginFailed(String code, String msg) { step.set(code); }
        });
        assertEquals("ok", await(step));

        // Binding in the cloud first makes the device list below non-empty, and its first device
        // is taken.
        cloud.bindDevice(RKAccountCenter.getInstance().getUserId(), "0502031835000777", "QX-SPEAKER");
        AtomicReference<RKDevice> speaker = new AtomicReference<>();
        RKDeviceCenter.getInstance().getDeviceList(new IGetDeviceListCallback() {
            public void onGetDeviceListSucceed(List<RKDevice> devices) { speaker.set(devices.get(0)); }
            public void onGetDeviceListFailed(String code, String msg) { }
        });
        // Uses the same bound as await, about 30 seconds.
        for (int i = 0; i < 1500 && speaker.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        RKDeviceCenter.getInstance().setCurrentDevice(speaker.get());
        KGMusicSDK.sharedInstance().registerWithAppID("", "", "", "", "");
    }

    @Test
    public void sendsTheCodeAndLogsIn() throws Exception {
        String mobile = "13800000005";
        AtomicReference<String> sent = new AtomicReference<>();
        KuGouLogin.sendVerificationCode(mobile, done(sent));
        assertEquals("ok", await(sent));
        assertEquals("music-app-id", a_2.e().a());

        String code = cloud.music.smsCode(mobile);
        AtomicReference<String> wrong = new AtomicReference<>();
        // Picks a code that differs from the real one: "000001" if the real code is "000000",
        // otherwise "000000".
        KuGouLogin.loginWithMobile(mobile, code.equals("000000") ? "000001" : "000000", new Callback<String>() {
            public void onSucceed(String json) { wrong.set(json); }
            public void onFailed(String c, String message) { wrong.set(c + " " + message); }
        });
        // A wrong code fails with ERROR_SERVER and the message getErrorMessage gives for 100103.
        assertEquals(KuGouLogin.ERROR_SERVER + " " + KuGouLogin.getErrorMessage(100103), await(wrong));

        AtomicReference<String> login = new AtomicReference<>();
        KuGouLogin.loginWithMobile(mobile, code, new Callback<String>() {
            public void onSucceed(String json) { login.set(json); }
            public void onFailed(String c, String message) { login.set(c + " " + message); }
        });
        // On success the callback receives the account as JSON text, which must hold a non-empty
        // userid and token.
        JSONObject account = new JSONObject(await(login));
        assertFalse(account.getString("userid").isEmpty());
        assertFalse(account.getString("token").isEmpty());
    }
}
