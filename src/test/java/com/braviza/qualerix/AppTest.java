package com.braviza.qualerix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.utils.AppManagerDelegate;
import com.qualerix.mobile.binder.lib.bluetooth.BTAdapterHolder;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.channel.ChannelService;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;

import com.braviza.qualerix.account.model.AccountUserBean;
import com.braviza.qualerix.account.view.activity.AccountTipActivity;
import com.braviza.qualerix.account.view.activity.AccountWelcomeActivity;
import com.qualerix.mobile.lib.xbase.account.callback.IGetScodeResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.ILoginResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IRegisterResultCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.SdkTestBase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cloudstub.CloudStub;

/**
 * The app as Android runs it, against the cloud stand-in: the manifest's application, the bound
 * and started services Android would create, the launcher activity, and each activity the app
 * starts. Each test gets a fresh application and a fresh activity stack.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static CloudStub cloud;
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /** The SDK's channel service: like the channel centre's state, it outlives a test's application. */
    private static ServiceController<ChannelService> channel;

    @BeforeClass
    public static void startCloud() {
        cloud = CloudStub.start();
        // Android creates the service an app binds, from its manifest, and hands its binder on.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void stopCloud() {
        System.clearProperty("robolectric.bindRealServices");
        cloud.stop();
    }

    @After
    public void closeApp() {
        // what the end of the app's process does to the SDK's singletons, which outlive a test
        BTAdapterHolder.getInstance().unRegisterReceiver();
        // a connection under way would come up after the channel service is gone: let it finish
        for (long end = System.currentTimeMillis() + 5000; "connecting".equals(channel("getMQTTStatus"))
                && System.currentTimeMillis() < end; ) {
            runAndroid();
        }
        BaseLibrary.release();
        runAndroid();
        if (channel != null) {
            channel.destroy();
            channel = null;
        }
        for (long end = System.currentTimeMillis() + 5000; channel("getMqttClient") != null
                && System.currentTimeMillis() < end; ) {
            runAndroid();
        }
        AppManagerDelegate.getInstance().finishAllActivity();
        for (ActivityController<?> a : activities) {
            a.pause().stop().destroy();
        }
        if (MyApplication.getInstance().getService() != null) {
            MyApplication.getInstance().getService().onDestroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the launcher activity, as Android does. */
    Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // as a fresh install: the SDK's user store is a singleton that outlives a test's application
        RKStorageCenter.getInstance().deleteAllUser();
        RKAccountCenter.getInstance().release();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> a = Robolectric.buildActivity(type, intent).setup();
        activities.add(a);
        return a.get();
    }

    /**
     * The start behind the licence check: the launcher waits for init, which the licence-server
     * stand-in refuses; then this test code alone does what init's success path does (the SDK's
     * managers, its event forwarder) and tells the app it succeeded, as the application would.
     */
    AccountWelcomeActivity startBehindLicenceCheck() throws ClassNotFoundException {
        AccountWelcomeActivity welcome = (AccountWelcomeActivity) launch();
        dialog().dismiss();
        passLicenceCheck();
        welcome.succeed();
        waitFor(() -> true);
        return welcome;
    }

    /** What init's success path does, in test code alone: the SDK's managers and its event forwarder. */
    static void passLicenceCheck() {
        SdkTestBase.passLicenceCheckInTestsOnly();
    }

    /** An account in the cloud, registered with its SMS code through the SDK, and its user id. */
    String account(String phone, String password) {
        call(IGetScodeResultCallback.class, cb -> QualerixMobileSDK.account.getScode(phone, cb));
        call(IRegisterResultCallback.class, cb -> QualerixMobileSDK.account.register(phone, password, cloud.smsCode(phone), "+86", cb));
        call(ILoginResultCallback.class, cb -> QualerixMobileSDK.account.login(phone, password, cb));
        return QualerixMobileSDK.account.getUserId();
    }

    /** Started with a stored account that has no speaker: the welcome screen logs in to the bind guide. */
    AccountTipActivity loggedIn(String phone) throws Exception {
        AccountWelcomeActivity welcome = (AccountWelcomeActivity) launch();
        dialog().dismiss();
        passLicenceCheck();
        account(phone, "pw");
        store(phone, "pw");
        welcome.succeed();
        waitFor(() -> welcome.isFinishing());
        return next(AccountTipActivity.class);
    }

    static void store(String phone, String password) {
        AccountUserBean user = new AccountUserBean();
        user.setPhone(phone);
        user.setPassword(password);
        user.setRecentlyLogin(true);
        user.save();
    }

    /** Calls the SDK with a callback of that interface and waits for it; a method named on...Fail... fails the test. */
    <C> void call(Class<C> type, Consumer<C> request) {
        String[] result = new String[1];
        request.accept(type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, args) -> result[0] = m.getName() + (args == null ? "" : Arrays.toString(args)))));
        waitFor(() -> result[0] != null);
        assertFalse(result[0], result[0].contains("Fail"));
    }

    /** The next activity of that type the app started, created and shown. */
    <A extends Activity> A next(Class<A> type) {
        return start(type, nextIntent(type));
    }

    /** The next intent the app started an activity of that type with; fails when there is none. */
    Intent nextIntent(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Waits for the toast with that text. */
    void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper and the services Android would start or stop, until done or 20 s. */
    void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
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

    private void runAndroid() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (channel != null && ChannelService.class.getName().equals(i.getComponent().getClassName())) {
                channel.destroy();
                channel = null;
            }
        }
        for (Intent i; (i = shadowOf(app).peekNextStartedService()) != null; ) {
            shadowOf(app).getNextStartedService();
            if (ChannelService.class.getName().equals(i.getComponent().getClassName())) {
                if (channel == null) {
                    channel = Robolectric.buildService(ChannelService.class, i).create();
                }
                channel.startCommand(0, 1);
            }
        }
    }

    /** A package-private getter of the SDK's channel centre: its status or its MQTT client. */
    static Object channel(String getter) {
        try {
            Method m = ChannelCenter.class.getDeclaredMethod(getter);
            m.setAccessible(true);
            return m.invoke(ChannelCenter.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog on top, once one shows. */
    Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible text views under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
