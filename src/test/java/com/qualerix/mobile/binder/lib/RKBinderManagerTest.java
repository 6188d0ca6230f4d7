/*
 * Drives RKBinderManager end to end against a BleSpeaker advertised in Robolectric: scanning and
 * connecting, reading the speaker's Wi-Fi list, passing voice-assistant auth data, binding to a
 * logged-in account, and reporting both a Bluetooth switch-off and a failed connect. Every
 * callback pushes its argument, whether a success value or a BleException, into the one results
 * queue. next() takes them out in arrival order while running the main looper, so a failure
 * surfaces as a failed cast or assertion on the following line. Status that the speaker pushes
 * later arrives as sticky EventBus events, read by awaitSticky. setUp configures keys, the library
 * and the adapter before each test, and tearDown releases the Bluetooth link afterwards.
 */
package com.qualerix.mobile.binder.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.qualerix.mobile.binder.lib.bean.AlexaMetaResponseData;
import com.qualerix.mobile.binder.lib.bean.AuthRequestData;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IAuthCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTSendCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IGetWifiListCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.bluetooth.DeviceBinderData;
import com.qualerix.mobile.lib.entity.bean.wifi.WifiBean;
import com.qualerix.mobile.lib.entity.event.binder.EventAuthStatus;
import com.qualerix.mobile.lib.entity.event.binder.EventBinderStatus;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import cloudstub.BleSpeaker;
import cloudstub.CloudStub;

/**
 * Binding a speaker over Bluetooth LE through RKBinderManager, against the BLE speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RKBinderManagerTest {

    /**
     * Rebuilt in setUp for every test, so goOutOfRange in one test does not reach another.
     */
    private BleSpeaker speaker;

    /**
     * Shared by all callbacks of a test and read first-in first-out by next(); its capacity is 10,
     * and ArrayBlockingQueue.add throws IllegalStateException once ten results are waiting unread.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() {
        AppCenter.Companion.getInfo().setAppKey("app-key");
        AppCenter.Companion.getInfo().setAppSecret("app-secret");
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        // Robolectric's shadow of the default adapter is switched on, since each test scans or
        // listens through it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The second argument is the serial that the meta-data and bind tests expect back; the
        // last three are the networks the speaker reports, in the order readsTheSpeakersWifiList
        // checks them.
        speaker = new BleSpeaker("FXH-7C21", "0502031835007c21", "QX-SPEAKER", "home-5G", "office", "rebind-lab");
        // Starts advertising so the scans in scanAndConnect and reportsAFailedConnect can find
        // "FXH-7C21".
        speaker.advertise();
    }

    @After
    public void tearDown() {
        // Every test reaches the manager through getInstance(), so the Bluetooth link it holds is
        // released here rather than carried into the next test.
        RKBinderManager.getInstance().releaseBT();
    }

    /** The next result; the main looper runs meanwhile, for the callbacks posted to it. */
    private Object next() throws InterruptedException {
        // Gives up after 15 seconds of wall time; with each pass waiting up to 20 ms on the queue,
        // that is on the order of 750 passes.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            // Callbacks posted to the main looper run only when the test thread idles it, so
            // without this a result delivered there would never reach the queue.
            shadowOf(Looper.getMainLooper()).idle();
            // The timed poll also lets results added from other threads arrive between two idles.
            Object result = results.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no answer");
    }

    /** Scans for "FXH", finds the speaker and connects to it. */
    private void scanAndConnect() throws InterruptedException {
        // Each device the scan reports is queued; only the first one is taken, and the name check
        // then ties it to the advertised speaker.
        RKBinderManager.btScanner().startBTScan("FXH", results::add);
        BTDeviceBean found = (BTDeviceBean) next();
        assertEquals("FXH-7C21", found.getName());
        RKBinderManager.btScanner().stopBTScan();
        // Both outcomes go to the queue: on failure the BleException is queued and the cast on the
        // last line fails with ClassCastException.
        RKBinderManager.btMirror().connect(found.getName(), new IBTConnectCallBack() {
            @Override
            public void onConnectSucceed(BTDeviceBean btDeviceBean) {
                results.add(btDeviceBean);
            }

            @Override
            public void onConnectFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        // Comparing addresses ties the connected device to the one the scan found, not merely to
        // some device with the same name.
        assertEquals(found.getAddress(), ((BTDeviceBean) next()).getAddress());
    }

    @Test
    public void readsTheSpeakersWifiList() throws InterruptedException {
        scanAndConnect();
        // Relies on the connection scanAndConnect made; the list comes back through the same
        // queue.
        RKBinderManager.getInstance().getWifiList(new IGetWifiListCallBack() {
            @Override
            public void onGetSuccess(BTDeviceBean btDeviceBean, List<WifiBean> wifiList) {
                results.add(wifiList);
            }

            @Override
            public void onGetFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        @SuppressWarnings("unchecked")
        List<WifiBean> wifiList = (List<WifiBean>) next();
        // Three entries, one for each network given to BleSpeaker in setUp, in that same order.
        assertEquals(3, wifiList.size());
        assertEquals("home-5G", wifiList.get(0).getSsid());
        assertEquals("office", wifiList.get(1).getSsid());
        // A network's name is no bind status, whatever words it holds.
        assertEquals("rebind-lab", wifiList.get(2).getSsid());
    }

    @Test
    public void linksAVoiceAssistantAccountThroughTheSpeaker() throws InterruptedException {
        scanAndConnect();
        // A status left over from an earlier test or step is dropped, so awaitSticky can only
        // match one posted after this point.
        EventBus.getDefault().removeStickyEvent(EventAuthStatus.class);
        // Asks the connected speaker for its meta data under "alexa"; the response is checked for
        // the speaker's DSN and a non-null code.
        RKBinderManager.getInstance().alexa().getAlexaMetaData("alexa", new IBTSendCallBack<AlexaMetaResponseData>() {
            @Override
            public void onResponse(BTDeviceBean btDeviceBean, AlexaMetaResponseData data) {
                results.add(data);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        AlexaMetaResponseData meta = (AlexaMetaResponseData) next();
        // The DSN is the serial number BleSpeaker was built with.
        assertEquals("0502031835007c21", meta.getDSN());
        assertNotNull(meta.getCode());

        // Sends the auth code, client id and redirect URL to the speaker; the AuthRequestData
        // given to onSendSucceed must carry the topic "auth".
        RKBinderManager.getInstance().alexa().sendAuth("alexa", "ANdNAVhyhqirUelHGEHA", "amzn1.client", "https://example.org/cb",
                new IAuthCallBack() {
                    @Override
                    public void onSendSucceed(AuthRequestData authRequestData) {
                        results.add(authRequestData);
                    }

                    @Override
                    public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                        results.add(exception);
                    }
                });
        assertEquals("auth", ((AuthRequestData) next()).getTopic());
        // Waits for a sticky EventAuthStatus whose code is "0"; other codes are passed over until
        // the 15 seconds run out.
        EventAuthStatus status = awaitSticky(EventAuthStatus.class, e -> "0".equals(e.getSCode()));
        assertEquals("0", status.getSCode());
        // The speaker's recorded auth data holds, under "ACode", the code passed to sendAuth, so
        // the value crossed the link unchanged.
        assertEquals("ANdNAVhyhqirUelHGEHA", speaker.authData().get("ACode").getAsString());
    }

    @Test
    public void bindsTheSpeakerToTheLoggedInAccount() throws InterruptedException {
        // The bind is checked against this user's cloud device list, so a user is registered and
        // logged in before the speaker is connected.
        String userId = registerAndLogIn("13900000618", "pass-618");
        scanAndConnect();
        // Clears any bind status held from before, so only statuses from this bind can match.
        EventBus.getDefault().removeStickyEvent(EventBinderStatus.class);
        // "office" is one of the three networks the speaker reports in setUp.
        DeviceBinderData data = DeviceBinderData.newBuilder().wifiSsid("office").wifiPwd("secret-pw").wifiBssid("").build();
        RKBinderManager.getInstance().bind(data, new IBinderCallBack() {
            @Override
            public void onSendSucceed(BTDeviceBean btDeviceBean) {
                results.add(btDeviceBean);
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        // The device handed to onSendSucceed is the connected speaker; the outcome of the bind
        // itself is read from the sticky status below.
        assertEquals("FXH-7C21", ((BTDeviceBean) next()).getName());
        // The speaker reports each step (Wi-Fi, login, bind) as a sticky status; 201 is bound.
        EventBinderStatus status = awaitSticky(EventBinderStatus.class, e -> "201".equals(e.getSCode()));
        assertEquals("201", status.getSCode());
        // The speaker's serial number, which the link asks for (getSn) once the handshake ends.
        assertEquals("0502031835007c21", status.getDeviceId());
        // The cloud's device list for the new user must now hold the speaker's serial.
        assertTrue(CloudStub.start().devicesOf(userId).contains("0502031835007c21"));
    }

    @Test
    public void tellsTheListenerWhenBluetoothIsSwitchedOff() throws InterruptedException {
        // The listener's value goes straight into the queue; this test makes no connection first.
        RKBinderManager.getInstance().registerBTStateChangeListener(results::add);
        // Robolectric delivers the broadcast through the test application, the same way the system
        // reports an adapter being switched off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // Switch-off is reported as false; assertEquals compares it with the boxed Boolean that
        // next() returns.
        assertEquals(false, next());
    }

    @Test
    public void reportsAFailedConnect() throws InterruptedException {
        // The speaker is still found by the scan, so the connect is the step that fails.
        speaker.goOutOfRange();
        // Scans with a list of two prefixes; "FXH-7C21" matches the second.
        RKBinderManager.btScanner().startBTScan(new String[]{"QX", "FXH"}, results::add);
        BTDeviceBean found = (BTDeviceBean) next();
        RKBinderManager.btMirror().connect(found.getName(), new IBTConnectCallBack() {
            @Override
            public void onConnectSucceed(BTDeviceBean btDeviceBean) {
                results.add(btDeviceBean);
            }

            @Override
            public void onConnectFailed(BTDeviceBean btDeviceBean, BleException exception) {
                results.add(exception);
            }
        });
        // The failure arrives through onConnectFailed as a BleException.
        assertTrue(next() instanceof BleException);
    }

    /** Registers an account with an SMS code and logs in, through RKAccountCenter; returns its user id. */
    private String registerAndLogIn(String mobile, String password) throws InterruptedException {
        CloudStub cloud = CloudStub.start();
        RKAccountCenter account = RKAccountCenter.getInstance();
        // Each step queues a marker string on success and the error code on failure, so a failed
        // step shows its code in the assertEquals message that follows.
        account.getScode(RKAccountCenter.PhoneType.CHINA, mobile, new IGetScodeResultCallback() {
            @Override
            public void onGetScodeSucceed() {
                results.add("scode");
            }

            @Override
            public void onGetScodeFailed(String errorCode, String errorMsg) {
                results.add(errorCode);
            }
        });
        assertEquals("scode", next());
        // Registration takes the SMS code that CloudStub reports for the same number, together
        // with the country code "86".
        account.register(mobile, password, cloud.smsCode(mobile), "86", "access-key", new IRegisterResultCallback() {
            @Override
            public void onRegisterSucceed() {
                results.add("registered");
            }

            @Override
            public void onRegisterFailed(String errorCode, String errorMsg) {
                results.add(errorCode);
            }
        });
        assertEquals("registered", next());
        // Logs in with the number and password just registered; getUserId is read only after this
        // succeeds.
        account.login(mobile, password, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                results.add("logged in");
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                results.add(errorCode);
            }
        });
        assertEquals("logged in", next());
        return account.getUserId();
    }

    /** Waits for a sticky event of that type that matches, running the main looper meanwhile. */
    private <T> T awaitSticky(Class<T> type, Predicate<T> matches) throws InterruptedException {
        // Polls every 20 ms for at most 15 seconds; the sleep sits in the loop's update, so the
        // first check runs without delay.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // EventBus keeps only the latest sticky event of a type, so the predicate is what
            // tells the awaited status from an earlier step's.
            T event = EventBus.getDefault().getStickyEvent(type);
            if (event != null && matches.test(event)) {
                return event;
            }
        }
        // The message names the event type that never matched.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
