/*
 * Sets router scheme, action and web page URI in AppCenter, registers an activity in Robolectric's
 * package manager that answers that action for that scheme, and checks what Router.Builder starts.
 * An address with another scheme is expected to arrive rewritten to the configured scheme, a web
 * address to arrive as a url parameter, and an action nothing answers to start no activity and
 * show a toast.
 */
package com.qualerix.mobile.lib.xbase.router;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.app.RouterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Router, as a caller of the library uses it: its scheme, action and web page set in AppCenter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before each test, so every Router.Builder below sees this scheme, action and web
        // page URI.
        AppCenter.Companion.setRouterInfo(new RouterInfo.Builder().routerScheme("braviza")
                .routerAction("com.braviza.qualerix.ROUTER").routerWebviewUri("braviza://webview").build());
        // A screen that answers the router action for the app's scheme.
        ComponentName screen = new ComponentName(app, "com.braviza.qualerix.RoutedActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter("com.braviza.qualerix.ROUTER");
        // Implicit intents sent through startActivity carry CATEGORY_DEFAULT, so a filter without
        // it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("braviza");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    @Test
    public void schemeUriAndWebAddressResolveToTheRoutedScreen() {
        // The qualerix scheme is expected to be swapped for braviza, with the path kept and the id
        // parameter appended as a query.
        new Router.Builder(app, "qualerix://settings/detail").putUriParameter("id", "7").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("braviza://settings/detail?id=7"), started.getData());
        assertEquals("com.braviza.qualerix.ROUTER", started.getAction());

        new Router.Builder(app, "https://example.com/help").start();
        // A web address is expected to open the configured web page URI, carrying the original
        // address in its url query parameter.
        assertEquals("https://example.com/help", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("url"));
    }

    @Test
    public void anUnknownActionStartsNothingAndSaysSo() {
        new Router.Builder(app, "braviza://settings", "com.braviza.qualerix.NOWHERE").start();
        // Runs pending main-thread tasks so any toast the router posted has been shown before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The expected text is the library's page-not-found message.
        assertEquals("未找到对应页面", ShadowToast.getTextOfLatestToast());
    }
}
