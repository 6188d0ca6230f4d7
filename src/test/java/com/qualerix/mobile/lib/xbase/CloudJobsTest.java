/*
 * Runs the SDK's account, device-list and channel flows end to end under Robolectric against a
 * CloudStub that is started once for the class. Every test sets the app info, initializes the
 * library, and registers and logs in a new phone number through registerAndLogIn. Each callback
 * writes its outcome into an AtomicReference, and await reads it while pumping the main looper.
 * The channel test then binds a device in the stub, gives the app Paho's MqttService binder and
 * starts ChannelService. It publishes a version request and waits for the EventBus pong that
 * onPong records.
 */
package com.qualerix.mobile.lib.xbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelPublishBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.event.channel.EventDevicePong;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.app.AppInfo;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelService;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudStub;

/**
 * Account, device-list and channel jobs against the cloud stand-in, through the SDK's own
 * HttpRequest with its registered adapters, and its ChannelCenter over the stand-in's broker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudJobsTest {
    /**
     * Shared by all tests of the class: started before the first test and stopped after the last.
     */
    private static CloudStub cloud;
    /**
     * Filled by onPong as "<from> <text>". JUnit creates a new instance for each test, so every
     * test starts with null here.
     */
    private final AtomicReference<String> pong = new AtomicReference<>();

    @BeforeClass
    public static void startCloud() {
        cloud = CloudStub.start();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void startLibrary() {
        AppCenter.Companion.setInfo(new AppInfo.Builder().appId("com.qualerix.mobile.sdk").appKey("app-key")
                .appSecret("app-secret").appAccessKey("access-key").versionName("1.0").versionCode(1).build());
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
    }

    /** Runs the main looper (where the SDK delivers its callbacks) until the result is in. */
    private static String await(AtomicReference<String> result) throws InterruptedException {
        // Polls up to 1500 times with a 20 ms sleep, about 30 s at most, running the main looper's
        // pending tasks on each pass. If nothing arrives it returns null, and the caller's
        // assertEquals then fails.
        for (int i = 0; i < 1500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result.get();
    }

    private static IRegisterResultCallback registered(AtomicReference<String> result) {
        // Success stores "ok" and failure stores the failure code, so a single assertEquals checks
        // both the outcome and its reason.
        return new IRegisterResultCallback() {
            public void onRegisterSucceed() { result.set("ok"); }
            public void onRegisterFailed(String code, String msg) { result.set(code); }
        };
    }

    private static ILoginResultCallback loggedIn(AtomicReference<String> result) {
        return new ILoginResultCallback() {
            public void onLoginSucceed() { result.set("ok"); }
            public void onLoginFailed(String code, String msg) { result.set(code); }
        };
    }

    /** Registers a new phone number with the SMS code the stand-in sent, and logs in. */
    private String registerAndLogIn() throws InterruptedException {
        // Derives a number from the clock so that repeated registrations use different numbers.
        // For example, a nanoTime ending in 56789012 gives "13956789012".
        String phone = "139" + (System.nanoTime() % 100000000L);
        AtomicReference<String> sent = new AtomicReference<>();
        RKAccountCenter.getInstance().getScode(RKAccountCenter.PhoneType.CHINA, phone, new IGetScodeResultCallback() {
            public void onGetScodeSucceed() { sent.set("ok"); }
            public void onGetScodeFailed(String code, String msg) { sent.set(code); }
        });
        assertEquals("ok", await(sent));

        AtomicReference<String> wrongCode = new AtomicReference<>();
        String code = cloud.smsCode(phone);
        // Chooses a code that can never equal the real one: "111111" if the sent code is "000000",
        // otherwise "000000". The refusal has to come back as "400" before the real registration
        // is tried.
        RKAccountCenter.getInstance().register(phone, "pass123", code.equals("000000") ? "111111" : "000000",
                "+86", "access-key", registered(wrongCode));
        assertEquals("400", await(wrongCode));

        AtomicReference<String> done = new AtomicReference<>();
        RKAccountCenter.getInstance().register(phone, "pass123", code, "+86", "access-key", registered(done));
        assertEquals("ok", await(done));

        AtomicReference<String> wrongPassword = new AtomicReference<>();
        // A wrong password must be refused with "invalid_grant" before the correct login runs.
        RKAccountCenter.getInstance().login(phone, "pass124", loggedIn(wrongPassword));
        assertEquals("invalid_grant", await(wrongPassword));

        AtomicReference<String> login = new AtomicReference<>();
        RKAccountCenter.getInstance().login(phone, "pass123", loggedIn(login));
        assertEquals("ok", await(login));
        // The token the SDK holds after login must map, in the stub, to the same user id the SDK
        // reports.
        assertEquals(RKAccountCenter.getInstance().getUserId(), cloud.userOfToken(RKAccountCenter.getInstance().getUserToken()));
        return RKAccountCenter.getInstance().getUserId();
    }

    private String deviceList() throws InterruptedException {
        AtomicReference<String> listed = new AtomicReference<>();
        RKDeviceCenter.getInstance().getDeviceList(new IGetDeviceListCallback() {
            public void onGetDeviceListSucceed(List<RKDevice> devices) {
                StringBuilder ids = new StringBuilder();
                for (RKDevice d : devices) {
                    ids.append(d.getId()).append(' ');
                }
                // Ids are joined by single spaces and trimmed, so an empty list gives "" and a
                // single device gives just its id.
                listed.set(ids.toString().trim());
            }

            // The "failed " prefix keeps a failure code from ever matching an expected id list.
            public void onGetDeviceListFailed(String code, String msg) { listed.set("failed " + code); }
        });
        return await(listed);
    }

    @Test
    public void registersWithAnSmsCodeLogsInAndReadsTheEmptyDeviceList() throws Exception {
        registerAndLogIn();
        // A newly registered user has no devices, so the joined list is empty.
        assertEquals("", deviceList());
    }

    @Subscribe
    public void onPong(EventDevicePong event) {
        // EventBus calls this only while the instance is registered, that is between the register
        // and unregister calls in the channel test.
        pong.set(event.getFrom() + " " + event.getText());
    }

    @Test
    public void aPingThroughTheChannelGetsTheSpeakersPong() throws Exception {
        String userId = registerAndLogIn();
        // Binds the device to this user in the stub; the following list call must then show
        // exactly that id.
        cloud.bindDevice(userId, "0502031835000777", "QX-SPEAKER");
        assertEquals("0502031835000777", deviceList());

        // What Android does for the app: run the channel service the login started, and hand the
        // MQTT client the binder of Paho's service.
        Application app = RuntimeEnvironment.getApplication();
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqtt.onBind(new Intent(app, MqttService.class)));
        // Starts the service after the binder has been registered, so the MQTT client receives
        // Paho's binder when it binds.
        Robolectric.buildService(ChannelService.class).create().startCommand(0, 1);

        // Registers before publishing so that a pong arriving quickly is not missed.
        EventBus.getDefault().register(this);
        // Publishes topic "version" with text "1" and no result callback. The pong must carry the
        // device id followed by its reply text "1.0.0".
        ChannelCenter.getInstance().publish(ChannelPublishBean.builder().deviceId("0502031835000777")
                .deviceTypeId("QX-SPEAKER").msgTopic("version").msgText("1").build(), null);
        assertEquals("0502031835000777 1.0.0", await(pong));
        EventBus.getDefault().unregister(this);
    }
}
