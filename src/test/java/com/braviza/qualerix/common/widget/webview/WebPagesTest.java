/*
 * Checks the app's web views in two ways. It confirms that each web tab of the main pager, and two
 * screens from the mine package, load their expected addresses. It also confirms that a page's
 * bridge calls reach each native module and are answered. The Page helper wraps a
 * CommonWebViewActivity and finds the bridge object registered on its WebView. For each call it
 * posts a request message with a fresh serial, then waits for a nativeToJS script carrying the
 * same serial and returns that script's params. The tests then assert on those params and on side
 * effects seen through Robolectric shadows: started intents, toasts, the clipboard, and the test
 * cloud's playback string.
 */
package com.braviza.qualerix.common.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.braviza.qualerix.PagerTestBase;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.content.fragment.ContentFragment;
import com.braviza.qualerix.mine.activity.MineCallMeActivity;
import com.braviza.qualerix.mine.activity.MineRevivalSkillActivity;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.webview.lib.RKWebBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The web tabs and pages in WebViewBridge, and a page's bridge calls answered through nativeToJS. */
public class WebPagesTest extends PagerTestBase {

    private static String url(android.app.Activity screen) {
        // Only the shadow's last loaded URL is read, so a screen that loads twice reports its
        // final address.
        return shadowOf((WebView) screen.findViewById(R.id.parent_web)).getLastLoadedUrl();
    }

    @Test
    public void eachWebTabAndPageLoadsItsAddress() {
        MainPagerActivity pager = open(MainPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainPagerActivity.class));
        // Each tab button is tapped so its fragment builds a view. The content tab's community
        // entry is tapped as well, so that its own web view loads.
        tap(pager.findViewById(R.id.rb_ticket));
        tap(pager.findViewById(R.id.rb_ctrl));
        tap(pager.findViewById(R.id.rb_content));
        ContentFragment content = (ContentFragment) pager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ContentFragment).findFirst().get();
        tap(content.getView().findViewById(R.id.cl_community));
        // Views are gathered from every fragment that has one: wb_community for the
        // ContentFragment, parent_web for the others. Null views and views that are not a
        // WebViewBridge are dropped. The URLs are sorted so the assertion does not depend on
        // fragment order.
        String[] loaded = pager.getSupportFragmentManager().getFragments().stream()
                .map(f -> f.getView() == null ? null : f.getView().findViewById(f instanceof ContentFragment ? R.id.wb_community : R.id.parent_web))
                .filter(v -> v instanceof WebViewBridge).map(v -> shadowOf((WebView) v).getLastLoadedUrl()).sorted().toArray(String[]::new);
        // Three URLs are expected, so exactly three fragments hold a web bridge with a loaded
        // page.
        assertEquals("[http://community.example/index.html, https://s.cdn.example/homebase/app/pre/index.html#/homes/index, "
                + "https://www.12306.cn/index/index.html]", java.util.Arrays.toString(loaded));
        assertEquals("https://skill.qualerix.com/storev2", url(open(MineRevivalSkillActivity.class, new Intent())));
        assertEquals("http://www.contact-page.example", url(open(MineCallMeActivity.class, new Intent())));
    }

    /** A page's calls, through the bridge the page reaches as window.QualerixWebBridge. */
    private static final class Page {
        final CommonWebViewActivity screen;
        final WebViewBridge web;
        final RKWebBridge bridge;
        /**
         * Incremented before each call, so the first request carries "1"; the serial is what pairs
         * a request with its answer.
         */
        int serial;

        Page(CommonWebViewActivity screen) {
            this.screen = screen;
            web = screen.findViewById(R.id.mFamilyWebView);
            // The bridge is the Java object the WebView exposes to scripts under the bridge name;
            // posting to it plays the part of the page.
            bridge = (RKWebBridge) shadowOf((WebView) web).getJavascriptInterface(RKWebBridge.Companion.getBridgeName());
        }

        /** The page's request, and the event the bridge answers it with through nativeToJS. */
        JSONObject call(String module, String method, String params) throws Exception {
            String id = String.valueOf(++serial);
            // The request is built by string concatenation with params inserted raw, so callers
            // must pass JSON text such as "{}".
            bridge.postMessage("{\"type\":\"request\",\"module\":\"" + module + "\",\"method\":\"" + method
                    + "\",\"method_serial\":\"" + id + "\",\"params\":" + params + "}");
            AtomicReference<JSONObject> answer = new AtomicReference<>();
            waitFor(() -> {
                // Only the latest evaluated script is looked at, which is why each call waits for
                // its own answer before the next one is posted.
                String script = shadowOf((WebView) web).getLastEvaluatedJavascript();
                String prefix = "window.internal_bridge.nativeToJS(";
                if (script != null && script.startsWith(prefix)) {
                    try {
                        // Removing the prefix and the two characters that close the call leaves
                        // the event JSON passed to nativeToJS.
                        JSONObject event = new JSONObject(script.substring(prefix.length(), script.length() - 2));
                        // Events for other serials are skipped and the wait goes on.
                        if (id.equals(event.optString("method_serial"))) {
                            answer.set(event.getJSONObject("params"));
                        }
                    } catch (Exception e) {
                        // An answer that is not valid JSON fails the test at once instead of
                        // letting the wait run out.
                        throw new AssertionError(e);
                    }
                }
                return answer.get() != null;
            });
            // The returned params hold either a result or an error object, as the assertions below
            // read them.
            return answer.get();
        }
    }

    @Test
    public void pageCallsReachEachModuleAndAreAnswered() throws Exception {
        Page page = new Page(open(CommonWebViewActivity.class, new Intent()
                .putExtra(CommonWebViewActivity.KEY_TITLE, "Home").putExtra(CommonWebViewActivity.KEY_URL, "https://home.example/")));
        assertEquals("https://home.example/", shadowOf((WebView) page.web).getLastLoadedUrl());

        // The account result must mention the SDK's user id.
        JSONObject account = page.call("App", "accountGetInfo", "{}").getJSONObject("result");
        assertTrue(account.toString(), account.toString().contains(QualerixMobileSDK.account.getUserId()));
        // The phone is on no Wi-Fi here, which the page is told.
        assertEquals("ERROR_SYSTEM", page.call("App", "wifiGetInfo", "{}").getJSONObject("error").getString("code"));
        // Opening a new webview must start an activity whose KEY_URL is the requested address.
        page.call("App", "navigatorOpenNewWebview", "{\"title\":\"Help\",\"url\":\"https://help.example/\"}");
        Intent opened = shadowOf(page.screen).getNextStartedActivity();
        assertEquals("https://help.example/", opened.getStringExtra(CommonWebViewActivity.KEY_URL));
        // Open external takes the phone's browser to a web address, and no other kind of link.
        page.call("App", "navigatorOpenExternal", "{\"url\":\"https://help.example/faq\"}");
        assertEquals("https://help.example/faq", shadowOf(page.screen).getNextStartedActivity().getDataString());
        page.call("App", "navigatorOpenExternal", "{\"url\":\"sms:10086?body=hi\"}");
        // peek is used so that no started activity yields null rather than an exception; the sms
        // link must not have started one with the sms scheme.
        Intent last = shadowOf(page.screen).peekNextStartedActivity();
        assertFalse(last != null && "sms".equals(last.getScheme()));
        page.call("App", "navigatorGoBack", "{\"module\":\"homebase\",\"page\":\"index\"}");
        // Going back to the homebase index starts MainPagerActivity.
        assertEquals(MainPagerActivity.class.getName(), shadowOf(page.screen).getNextStartedActivity().getComponent().getClassName());

        page.call("NativeUI", "toast", "{\"message\":\"saved\"}");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        AtomicReference<String> bound = new AtomicReference<>();
        // A token is bound through the SDK first, so the first unbind has a binding to remove. The
        // callback records "ok" or the failure code, and the test waits until either one arrives.
        QualerixMobileSDK.thirdAuth.uploadKuGouBind(TYPE, DEVICE, "{\"token\":\"music-token\"}", new VoidCallback() {
            @Override
            public void onSucceed() {
                bound.set("ok");
            }

            @Override
            public void onFailed(Object code, Object message) {
                bound.set(String.valueOf(code));
            }
        });
        waitFor(() -> bound.get() != null);
        assertEquals("success", page.call("OAuth", "commonUnbind", "{\"type\":\"KUGOU\"}").getString("result"));
        // Without a type in params, unbinding fails with the OAuth unbind error code.
        assertEquals("ERROR_OAUTH_UNBIND_FAILED", page.call("OAuth", "commonUnbind", "{}").getJSONObject("error").getString("code"));

        // The built body's commonParams carry the current device, which is DEVICE here.
        assertEquals(DEVICE, page.call("Media", "v2BuildBody", "{\"intent\":\"home\"}").getJSONObject("result")
                .getJSONObject("commonParams").getString("deviceId"));

        page.call("Phone", "pasteboardSet", "{\"text\":\"copied\"}");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text must land as the first item of the system clipboard's primary clip.
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        page.call("Phone", "storageSave", "{\"key\":\"city\",\"value\":\"Hangzhou\"}");
        // A save followed by a get returns the stored value; a get with no key gives the
        // invalid-params error.
        assertEquals("Hangzhou", page.call("Phone", "storageGet", "{\"key\":\"city\"}").getString("result"));
        assertEquals("ERROR_INVALID_PARAMS", page.call("Phone", "storageGet", "{}").getJSONObject("error").getString("code"));

        assertEquals("success", page.call("Custom", "qqMusicSkip", "{\"key\":\"k\",\"count\":1}").getString("result"));
        assertEquals(-1, page.call("LSN", "getSSID", "{\"lsnobj\":{}}").getJSONObject("result").getInt("code"));
        // An init with a refused licence is followed by a control call. The second answer must
        // report the SDK as not initialized, so a refusal leaves it uninitialized.
        String refused = page.call("BroadLink", "sdkInit", "{\"license\":\"page-licence\"}").toString();
        String afterRefusal = page.call("BroadLink", "deviceControl", "{}").toString();
        assertTrue(refused, refused.contains("license refused"));
        assertTrue(afterRefusal, afterRefusal.contains("sdk not initialized"));
    }

    @Test
    public void aPagePlaysAndPausesARadioItemThroughTheCloudMediaApp() throws Exception {
        Page page = new Page(open(CommonWebViewActivity.class, new Intent()
                .putExtra(CommonWebViewActivity.KEY_TITLE, "Radio").putExtra(CommonWebViewActivity.KEY_URL, "https://radio.example/")));
        // index 1 picks the second entry of items, r3, matching the id given; the same params are
        // reused for play and pause.
        String station = "\"params\":{\"id\":\"r3\",\"index\":1,\"extend\":\"\",\"items\":[{\"id\":\"r2\"},{\"id\":\"r3\"}]}}";
        // The v3 calls are made only once the media manager knows the radio app.
        waitFor(() -> RKMediaManager.getAppBean("radio") != null);
        assertEquals("success", page.call("Media", "v3", "{\"target\":\"v3Control\",\"appId\":\"radio\",\"intent\":\"play\"," + station).getString("result"));
        // The cloud's string starts with the playback state and the item's title, so PLAYING then
        // PAUSED shows that both calls reached the speaker.
        assertTrue(cloud.playingOf(DEVICE), cloud.playingOf(DEVICE).startsWith("PLAYING Jazz Night "));
        assertEquals("success", page.call("Media", "v3", "{\"target\":\"v3Control\",\"appId\":\"radio\",\"intent\":\"pause\"," + station).getString("result"));
        assertTrue(cloud.playingOf(DEVICE), cloud.playingOf(DEVICE).startsWith("PAUSED Jazz Night "));
    }
}
