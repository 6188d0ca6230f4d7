package com.braviza.qualerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.braviza.qualerix.account.view.activity.AccountWelcomeActivity;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The Mine tab behind the licence check: a stored account with two speakers bound in the stand-ins,
 * logged in by the welcome screen to the main pager, on its Mine tab.
 */
public abstract class MineTestBase extends AppTest {
    static final String FIRST = "0502031835000401";
    static final String SECOND = "0502031835000402";
    static final String TYPE = "QX-SPEAKER";
    private static int accounts;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    String user;
    MainPagerActivity main;
    ViewPager cards;

    @After
    public void closeScreens() {
        // the main pager's play-info walk answers on the main looper: let it end within this test's app
        for (int twice = 0; twice < 2; twice++) {
            until(() -> HttpRequest.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /** Started with a stored account whose two speakers are bound; the Mine tab once its cards are there. */
    void openMineTab() throws Exception {
        AccountWelcomeActivity welcome = (AccountWelcomeActivity) launch();
        dialog().dismiss();
        passLicenceCheck();
        String phone = "139000005" + String.format("%02d", ++accounts);
        user = account(phone, "pw");
        // The channel the login started comes up first: what the app sends before that waits in the
        // channel's cache and goes out at once on connect, more tasks than the SDK's pool takes.
        waitFor(() -> "complete".equals(channel("getMQTTStatus")));
        cloud.bindDevice(user, FIRST, TYPE);
        cloud.bindDevice(user, SECOND, TYPE);
        store(phone, "pw");
        welcome.succeed();
        waitFor(welcome::isFinishing);
        settle();
        main = open(MainPagerActivity.class, nextIntent(MainPagerActivity.class));
        ((ViewPager) main.findViewById(R.id.viewpager_content)).setCurrentItem(4);
        cards = main.findViewById(R.id.vp_card_parent);
        until(() -> cards.getAdapter() != null && cardNames().size() == 2);
        settle();
    }

    /**
     * Waits until the SDK's worker pool has nothing running or queued, as a user looks before the
     * next tap: its five threads and five places refuse work when bursts overlap on a busy machine.
     */
    void settle() {
        until(() -> {
            ThreadPoolExecutor pool;
            try {
                Field f = ThreadPoolHelper.class.getDeclaredField("threadPool");
                f.setAccessible(true);
                pool = (ThreadPoolExecutor) f.get(ThreadPoolHelper.getInstance());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return pool == null || pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        });
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        waitFor(() -> true);
        return screen.get();
    }

    /** The names on the device cards. */
    List<String> cardNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView name = cards.getChildAt(i).findViewById(R.id.tv_device_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The card of the speaker with this name, or the add card for null. */
    View card(String name) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView t = cards.getChildAt(i).findViewById(R.id.tv_device_name);
            if (name == null ? t == null : t != null && name.equals(t.getText().toString())) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name + " in " + cardNames());
    }

    static String nick(String deviceId) {
        return QualerixMobileSDK.device.getDevice(deviceId).getDeviceNick();
    }

    /** The screen the last tap on a screen started, created as Android would from its intent. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    void result(Activity from, Intent started, Activity finished) {
        until(finished::isFinishing);
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    void tap(View v) {
        settle();
        v.performClick();
        waitFor(() -> true);
    }

    void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until done, letting the clock run for the screens' delayed work meanwhile. */
    void until(BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Turns a wheel as a finger does, so its change listener hears it. */
    static void turn(NumberPicker wheel, int value) {
        try {
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(wheel, value, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of a list's rows under this id. */
    static List<String> rows(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The card of a speaker once it shows the speaker online (a ping answered). */
    View onlineCard(String deviceId) {
        String online = main.getString(R.string.setting_qualerix_online);
        until(() -> online.equals(((TextView) card(nick(deviceId)).findViewById(R.id.tv_is_online)).getText().toString()));
        return card(nick(deviceId));
    }

    /**
     * Each test starts as a fresh install: the SDK's database, which its singleton keeps open
     * across tests, forgets this test's user, or the next start would connect its channel as that user.
     */
    @After
    public void forgetUser() {
        RKStorageCenter.getInstance().deleteAllUser();
    }
}
