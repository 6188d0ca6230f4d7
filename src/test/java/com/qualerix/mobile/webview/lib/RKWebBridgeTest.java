/*
 * Checks the JavaScript bridge round trip: a page's request string goes in through postMessage,
 * and the answer comes back as a script the bridge evaluates in the WebView. The helper call()
 * unwraps that script into JSON. The test drives the Custom module with one rejected request and
 * one accepted one.
 */
package com.qualerix.mobile.webview.lib;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;


import com.qualerix.mobile.webview.lib.module.BridgeModuleCustom;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RKWebBridgeTest {

    /**
     * Records each skip the module's callback receives as key, x, count; for example, key k with
     * count 2 gives kx2.
     */
    private final List<String> skips = new ArrayList<>();

    /** Posts a page's request to the bridge and returns the event the page gets back. */
    private JSONObject call(RKWebBridge bridge, WebView webView, String request) throws Exception {
        bridge.postMessage(request);
        // Idles the main looper so that work the bridge posted there runs before the last
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window.internal_bridge.nativeToJS(";
        assertTrue(script, script.startsWith(prefix));
        // Strips the nativeToJS( prefix and the last two characters that close the call, leaving
        // the JSON argument.
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    @Test
    public void aModuleAnswersItsRequestByMethodSerialAndRejectsBadParams() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        RKWebBridge bridge = new RKWebBridge(webView);
        bridge.register(new BridgeModuleCustom((key, count) -> skips.add(key + "x" + count)));
        // The injected script must define the registered module under taro.
        assertTrue(bridge.injectedScript().contains("taro.Custom = new function()"));

        // A count of 0 is refused: the reply keeps serial 7, carries ERROR_INVALID_PARAMS, and the
        // callback is never invoked.
        JSONObject bad = call(bridge, webView, "{\"type\":\"request\",\"module\":\"Custom\",\"method\":\"qqMusicSkip\","
                + "\"method_serial\":\"7\",\"params\":{\"key\":\"k\",\"count\":0}}");
        assertEquals("response", bad.getString("type"));
        assertEquals("7", bad.getString("method_serial"));
        assertEquals("ERROR_INVALID_PARAMS", bad.getJSONObject("params").getJSONObject("error").getString("code"));
        assertTrue(skips.isEmpty());

        JSONObject ok = call(bridge, webView, "{\"type\":\"request\",\"module\":\"Custom\",\"method\":\"qqMusicSkip\","
                + "\"method_serial\":\"8\",\"params\":{\"key\":\"k\",\"count\":2}}");
        assertEquals("8", ok.getString("method_serial"));
        assertEquals("success", ok.getJSONObject("params").getString("result"));
        assertEquals("[kx2]", skips.toString());
    }
}
