package com.qualerix.mobile.sdk.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.qualerix.mobile.webview.lib.RKWebBridge;

/**
 * Injects the bridge's script (the base script and each module's JS) into the page as it loads.
 * The base script returns early once the page has it, so injecting on every progress step is safe.
 */
public class SDKWebChromeClient extends WebChromeClient {

    private final RKWebBridge webBridge;

    public SDKWebChromeClient(RKWebBridge webBridge) {
        this.webBridge = webBridge;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        view.evaluateJavascript(webBridge.injectedScript(), null);
    }
}
