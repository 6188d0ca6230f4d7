/*
 * Loads a web page into a WebViewBridge with a loading dialog shown over it. onCreate binds the
 * view, starts the page load and attaches a progress listener, which closes the dialog once
 * progress passes 80.
 */
package com.braviza.qualerix.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.widget.webview.WebViewBridge;

public class MineCallMeActivity extends ProjectBaseActivity {

    private WebViewBridge commonWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_call_me);
        bindView();
        initView();
        // progressListener is a field initializer, so it is assigned when the activity is
        // constructed and is non-null by the time onCreate runs.
        commonWebView.setProgressListener(progressListener);
    }

    private void bindView() {
        commonWebView = (WebViewBridge) findViewById(R.id.parent_web);
    }

    private void initView() {
        showDialog(getString(R.string.loading), "", "");
        commonWebView.loadUrl("http://www.contact-page.example");
    }

// 设置过程监听
    private WebViewBridge.ProgressListener progressListener = new WebViewBridge.ProgressListener() {
        @Override
        public void onProgress(WebView webView, int progress) {
            // Only values above 80 close the dialog: 80 does not, while 81, 95 and 100 each call
            // closeDialog again.
            if (progress > 80) {
                closeDialog();
            }
        }
    };


}
