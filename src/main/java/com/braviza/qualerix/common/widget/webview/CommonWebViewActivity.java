/*
 * Shows one web page inside a WebViewBridge. onCreate reads the header title and the page URL from
 * the launching Intent's extras, shows the title, and loads the URL in the bridge.
 * WebViewBridge.openNewWebView starts this screen with exactly those two extras. The back arrow
 * simply finishes the screen. onDestroy closes any loading dialog the bridge still holds, so the
 * dialog does not outlive the screen.
 */
package com.braviza.qualerix.common.widget.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.StatusBarUtil;

public class CommonWebViewActivity extends ProjectBaseActivity {

    private ImageView back;
    private TextView title;

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";

    private WebViewBridge mCommonWebView;
    private String mTitle = "--";
    private String url = "https://www.qualerix.com";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_webview);
        back = findViewById(R.id.header_back_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        title = findViewById(R.id.header_title);
        mCommonWebView = findViewById(R.id.mFamilyWebView);
        // Both extras overwrite the field defaults, and an extra missing from the Intent gives
        // null here.
        url = getIntent().getStringExtra(KEY_URL);
        mTitle = getIntent().getStringExtra(KEY_TITLE);
        title.setText(mTitle);
        mCommonWebView.setTitle(getString(R.string.loading));
        mCommonWebView.loadUrl(url);
    }

    void onBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These are the same close-then-null steps as WebViewBridge.closeDialog, done on the
        // public field. The null checks cover a dialog that hideLoading has already closed or that
        // was never shown.
        if ((mCommonWebView != null) && (mCommonWebView.mLoadingDialog != null)) {
            mCommonWebView.mLoadingDialog.close();
            mCommonWebView.mLoadingDialog = null;
        }
    }
}
