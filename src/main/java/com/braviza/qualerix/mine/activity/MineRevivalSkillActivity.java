/*
 * Loads a fixed web page into a WebViewBridge below a header titled for the skill introduction,
 * with a back button that closes the screen. A loading dialog is shown in onCreate and closed by
 * the bridge's progress listener.
 */
package com.braviza.qualerix.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.widget.webview.WebViewBridge;

public class MineRevivalSkillActivity extends ProjectBaseActivity {
    private WebViewBridge commonWebView;
    private ImageView headerBack;
    private TextView headerTitle;
    private static final String IOT_URL = "https://skill.qualerix.com/storev2";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_revival_skill);
        // Shown before the page starts loading. bindViews must run before initViews, which uses
        // the bound views.
        showDialog(getString(R.string.loading), "", "");
        bindViews();
        initViews();
        doClick();
    }

    private void bindViews() {
        commonWebView = findViewById(R.id.parent_web);
        headerBack = findViewById(R.id.header_back_left);
        headerTitle = findViewById(R.id.header_title);
    }

    private void initViews() {
        headerBack.setVisibility(View.VISIBLE);
        headerTitle.setText("复兴号技能介绍");
        commonWebView.loadUrl(IOT_URL);
        commonWebView.setProgressListener(progressListener);
    }

    private void doClick() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Closes the dialog on every progress callback whatever newProgress is, so the first report
     * hides it and later calls only repeat the close.
     */
    private WebViewBridge.ProgressListener progressListener = new WebViewBridge.ProgressListener() {
        @Override
        public void onProgress(WebView webView, int newProgress) {
            closeDialog();
        }
    };
}
