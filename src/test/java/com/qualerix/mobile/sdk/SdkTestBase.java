package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelService;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.sdk.callback.SDKInitCompletedCallback;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import cloudstub.CloudStub;

/**
 * Starts the SDK behind its licence check, against the cloud and speaker stand-ins: init with the
 * app's placeholder keys is refused, then this test code alone does what init's success path does
 * (creates the managers and the event forwarder). Plays Android's part for the two services the
 * channel uses. One user, logged in, with one speaker bound, is shared by the tests of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkTestBase {
    static final String PHONE = "13900000100";
    static final String PASSWORD = "secret-1";
    protected static final String DEVICE = "0502031835000100";
    static final String DEVICE_TYPE = "QX-SPEAKER";

    static CloudStub cloud;
    static String[] initResult;
    private static String mainUser;
    private static IBinder mqttBinder;
    private static ServiceController<ChannelService> channel;

    @Before
    public void startSdk() {
        CloudStub running = CloudStub.start();
        if (cloud != null && running != cloud) {
            // Another test class stopped the stand-in: the new one knows no one, and the channel
            // went down with the old broker, so Android's part ends it for the next login to start.
            (channel != null ? channel : Robolectric.buildService(ChannelService.class).create()).destroy();
            channel = null;
            cloud = running;
            mainUser = null;
        }
        if (cloud == null) {
            cloud = running;
            Reply<SDKInitCompletedCallback> init = reply(SDKInitCompletedCallback.class);
            QualerixMobileSDK.init(RuntimeEnvironment.getApplication(), "YOUR_APP_KEY", "YOUR_APP_SECRET",
                    "YOUR_ACCESS_KEY", init.cb);
            initResult = Arrays.copyOf(init.failed(), 2, String[].class);
            passLicenceCheckInTestsOnly();
            mqttBinder = Robolectric.buildService(MqttService.class).create().get().onBind(new Intent());
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqttBinder);
        if (!EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().register(events);
        }
        events.seen.clear();
        if (mainUser == null || !mainUser.equals(userId())) {
            logIn(PHONE, PASSWORD, mainUser == null);
            mainUser = userId();
        }
        if (!cloud.devicesOf(userId()).contains(DEVICE)) {
            cloud.bindDevice(userId(), DEVICE, DEVICE_TYPE);
        }
        waitFor(SdkTestBase::channelConnected);
    }

    public static boolean channelConnected() {
        try {
            Method status = ChannelCenter.class.getDeclaredMethod("getMQTTStatus");
            status.setAccessible(true);
            return "complete".equals(status.invoke(ChannelCenter.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Speakers a test bound besides the shared one go, so each device list stays short. */
    @After
    public void unbindOtherSpeakers() {
        List<String> others = cloud == null ? new ArrayList<String>() : cloud.devicesOf(String.valueOf(userId()));
        others.remove(DEVICE);
        if (!others.isEmpty()) {
            SDKDeviceTest.listedIds();
        }
        for (String id : others) {
            Reply<IUnbindDeviceCallback> unbound = reply(IUnbindDeviceCallback.class);
            QualerixMobileSDK.device.unbindDevice(id, unbound.cb);
            unbound.ok();
        }
    }

    /** What init's success path does, and nothing in main code may: create the managers and the forwarder. */
    public static void passLicenceCheckInTestsOnly() {
        QualerixMobileSDK.account = new SDKAccountManager();
        QualerixMobileSDK.device = new SDKDeviceManager();
        QualerixMobileSDK.binder = new SDKBinderManager();
        QualerixMobileSDK.vui = new SDKVuiManager();
        QualerixMobileSDK.skill = new SDKSkillManager();
        QualerixMobileSDK.media = new SDKMediaManager();
        QualerixMobileSDK.thirdAuth = QualerixMobileSDK.media.thirdAuth();
        new SDKEventForwarder();
    }

    /** Logs in (registering the number first when asked) through the SDK, as the app does. */
    static void logIn(String phone, String password, boolean register) {
        if (register) {
            QualerixMobileSDK.account.getScode(phone, reply(IGetScodeResultCallback.class).cb);
            waitFor(() -> cloud.smsCode(phone) != null);
            Reply<IRegisterResultCallback> registered = reply(IRegisterResultCallback.class);
            QualerixMobileSDK.account.register(phone, password, cloud.smsCode(phone), "+86", registered.cb);
            registered.ok();
        }
        Reply<ILoginResultCallback> login = reply(ILoginResultCallback.class);
        QualerixMobileSDK.account.login(phone, password, login.cb);
        login.ok();
    }

    static String userId() {
        return QualerixMobileSDK.account.getUserId();
    }

    /** Runs the main looper and the services Android would start or stop, until done or 20 s. */
    protected static void waitFor(BooleanSupplier done) {
        waitFor(done, 20000);
    }

    protected static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            runAndroid();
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
        Application app = RuntimeEnvironment.getApplication();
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

    /** Every event posted on the default bus, from the start of each test. */
    public static final class Events {
        final List<Object> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) {
            seen.add(event);
        }
    }

    static final Events events = new Events();

    /** Waits for an event of that type that matches. */
    protected static <E> E event(Class<E> type, Predicate<E> matches) {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Object e : events.seen) {
                if (type.isInstance(e) && matches.test(type.cast(e))) {
                    found[0] = e;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** A callback of any of the SDK's callback interfaces: a method named on...Fail... fails it, any other completes it. */
    static <C> Reply<C> reply(Class<C> type) {
        return new Reply<>(type);
    }

    static final class Reply<C> {
        final C cb;
        private final CompletableFuture<Object[]> done = new CompletableFuture<>();
        private volatile boolean failed;

        Reply(Class<C> type) {
            cb = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? p == args[0] : m.getName().equals("hashCode")
                            ? System.identityHashCode(p) : type.getSimpleName();
                }
                failed = m.getName().contains("Fail");
                done.complete(args == null ? new Object[0] : args);
                return null;
            }));
        }

        Object[] ok() {
            Object[] args = get();
            assertFalse("failed: " + Arrays.toString(args), failed);
            return args;
        }

        Object[] failed() {
            Object[] args = get();
            assertTrue("succeeded: " + Arrays.toString(args), failed);
            return args;
        }

        Object[] any() {
            return get();
        }

        @SuppressWarnings("unchecked")
        <T> T value() {
            return (T) ok()[0];
        }

        /** The SDK's own timeouts (a ping's is 20 s) answer a callback too, so a reply is waited for past them. */
        private Object[] get() {
            waitFor(done::isDone, 60000);
            return done.join();
        }
    }

    static void assertFailedWith(String code, Reply<?> r) {
        assertEquals(code, r.failed()[0]);
    }
}
