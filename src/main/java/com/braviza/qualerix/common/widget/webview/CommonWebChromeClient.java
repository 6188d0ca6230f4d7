/*
 * Logs every page-load progress update and forwards only completed loads (progress of 100 or more)
 * to a listener, which WebViewBridge.setProgressListener installs through setProgressListener.
 */
package com.braviza.qualerix.common.widget.webview;

import android.util.Log;
import android.webkit.WebView;

import com.qualerix.mobile.sdk.webkit.SDKWebChromeClient;
import com.qualerix.mobile.webview.lib.RKWebBridge;
import com.braviza.qualerix.common.utils.LogUtils;

public class CommonWebChromeClient extends SDKWebChromeClient {

    private WebViewBridge.ProgressListener progressListener;

    public CommonWebChromeClient(RKWebBridge webBridge) {
        super(webBridge);
    }

    public void setProgressListener(WebViewBridge.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.i("WebView", "加载进度<" + newProgress + ">");
        LogUtils.e("webView加载进度 = " + newProgress);
        // Intermediate values such as 40 are only logged. A value of 100 reaches the listener, and
        // if no listener has been set nothing is forwarded.
        if (newProgress >= 100) {
            if (progressListener != null) {
                progressListener.onProgress(view, newProgress);
            }
        }
    }
}
