package com.braviza.qualerix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.services.MyService;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.channel.ChannelService;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.SdkTestBase;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloudstub.CloudStub;

/**
 * The app as Android starts it (MyApplication from the manifest, its SDK init refused by the licence
 * check), then behind the check: this test code alone creates the SDK's managers and event forwarder,
 * as init's success path does, logs in and has one speaker bound, against the cloud and speaker
 * stand-ins. Android's part for the bound services and the screens opened is played here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PagerTestBase.App.class)
public abstract class PagerTestBase {
    protected static final String DEVICE = "0502031835000711";
    protected static final String TYPE = "QX-SPEAKER";
    private static final String PHONE = "13900000711";
    private static final String PASSWORD = "pager-711";

    protected static CloudStub cloud;
    private static IBinder mqtt;
    private static ServiceController<ChannelService> channel;
    private static boolean registered;
    private static String loggedIn;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** MyApplication, with the services it and the channel bind answered as Android would. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            if (mqtt == null) {
                mqtt = Robolectric.buildService(MqttService.class).create().get().onBind(new Intent());
            }
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent(this, MyService.class),
                    new ComponentName(this, MyService.class), Robolectric.buildService(MyService.class).create().get().onBind(null));
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MqttService.class), mqtt);
            setListener(new QualerixInitListener() {
                @Override
                public void succeed() {
                }

                @Override
                public void failed() {
                    refused = true;
                }
            });
            super.onCreate();
        }
    }

    static volatile boolean refused;

    @Before
    public void startBehindTheLicenceCheck() throws Exception {
        refused = false;
        // Other test classes may have stopped the stand-in: a new one knows no account yet.
        CloudStub running = CloudStub.start();
        boolean fresh = running != cloud;
        cloud = running;
        if (fresh) {
            registered = false;
        }
        waitFor(() -> refused);
        if (QualerixMobileSDK.account == null) {
            SdkTestBase.passLicenceCheckInTestsOnly();
        }
        String user = QualerixMobileSDK.account.getUserId();
        if (fresh || user == null || !user.equals(loggedIn) || !SdkTestBase.channelConnected()) {
            logIn();
            loggedIn = QualerixMobileSDK.account.getUserId();
        }
        if (!cloud.devicesOf(QualerixMobileSDK.account.getUserId()).contains(DEVICE)) {
            cloud.bindDevice(QualerixMobileSDK.account.getUserId(), DEVICE, TYPE);
        }
        waitFor(SdkTestBase::channelConnected);
        // The shared speaker is the current one, as the app keeps it.
        listDevices();
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
    }

    /** Screens close, and speakers a test bound besides the shared one go, so each list stays short. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        listDevices();
        for (String id : cloud.devicesOf(QualerixMobileSDK.account.getUserId())) {
            if (!id.equals(DEVICE)) {
                AtomicReference<String> done = new AtomicReference<>();
                QualerixMobileSDK.device.unbindDevice(id, new IUnbindDeviceCallback() {
                    @Override
                    public void onUnbindDeviceSucceed() {
                        done.set("ok");
                    }

                    @Override
                    public void onUnbindDeviceFailed(String errorCode, String errorMsg) {
                        done.set(errorCode);
                    }
                });
                waitFor(() -> done.get() != null);
            }
        }
        listDevices();
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
    }

    /** Logs in through the SDK (registering the number on the first run), as the app's login does. */
    private static void logIn() {
        AtomicReference<String> done = new AtomicReference<>();
        if (!registered) {
            QualerixMobileSDK.account.getScode(PHONE, new IGetScodeResultCallback() {
                @Override
                public void onGetScodeSucceed() {
                }

                @Override
                public void onGetScodeFailed(String errorCode, String errorMsg) {
                }
            });
            waitFor(() -> cloud.smsCode(PHONE) != null);
            QualerixMobileSDK.account.register(PHONE, PASSWORD, cloud.smsCode(PHONE), "+86", new IRegisterResultCallback() {
                @Override
                public void onRegisterSucceed() {
                    done.set("registered");
                }

                @Override
                public void onRegisterFailed(String errorCode, String errorMsg) {
                    done.set(errorCode);
                }
            });
            waitFor(() -> done.get() != null);
            registered = true;
            done.set(null);
        }
        QualerixMobileSDK.account.login(PHONE, PASSWORD, new ILoginResultCallback() {
            @Override
            public void onLoginSucceed() {
                done.set("in");
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg) {
                done.set(errorCode);
            }
        });
        waitFor(() -> done.get() != null);
        assertTrue(done.get(), "in".equals(done.get()));
    }

    /** A private field of a screen, as the screen holds it. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Binds another speaker to the account (off: bound but answering nothing) and has the SDK list it. */
    protected static void bindAnother(String deviceId, boolean off) {
        cloud.bindDevice(QualerixMobileSDK.account.getUserId(), deviceId, TYPE);
        if (off) {
            cloud.switchOff(deviceId);
        }
        listDevices();
    }

    protected static void listDevices() {
        AtomicReference<Object> listed = new AtomicReference<>();
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                listed.set(list);
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                listed.set(errorCode);
            }
        });
        waitFor(() -> listed.get() != null);
    }

    /** Creates, starts and shows a screen, closed after the test. */
    protected <A extends Activity> A open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the screen the given one started last, with its intent. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A follow(Activity from, Class<A> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", next != null);
        assertTrue(next.getComponent().getClassName(), expected.getName().equals(next.getComponent().getClassName()));
        return open(expected, next);
    }

    protected static void idle() {
        runAndroid();
    }

    /** Taps a view, as the user does. */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the view with that id in a list's row (the row itself for 0), laying the list out first. */
    protected static void tapRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, row != null);
        tap(viewId == 0 ? row.itemView : row.itemView.findViewById(viewId));
    }

    /** Runs the main looper and the services Android would start or stop, until done or 20 s. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            runAndroid();
            // The app's clock goes on as the real one does, for its delayed messages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        runAndroid();
    }

    private static void runAndroid() {
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (channel != null && ChannelService.class.getName().equals(i.getComponent().getClassName())) {
                channel.destroy();
                channel = null;
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (ChannelService.class.getName().equals(i.getComponent().getClassName())) {
                if (channel == null) {
                    channel = Robolectric.buildService(ChannelService.class, i).create();
                }
                channel.startCommand(0, 1);
            }
        }
    }
}
