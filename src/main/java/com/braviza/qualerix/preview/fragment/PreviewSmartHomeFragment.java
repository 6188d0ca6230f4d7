/*
 * Shows a fixed web page in a WebViewBridge, loaded from IOT_URL in loadData. onViewCreated stores
 * the host activity, attaches an empty progress listener and sets the view's isTest flag to true.
 */
package com.braviza.qualerix.preview.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.fragments.LazyFragment;
import com.braviza.qualerix.common.widget.webview.WebViewBridge;
import com.braviza.qualerix.preview.PreviewHomePagerActivity;

/**
 * 游客模式智能设备Fragment
 */

public class PreviewSmartHomeFragment extends LazyFragment {

    private static final String IOT_URL = "http://s.rokidcdn.com/homebase/qualerix/pre/index.html#/homes/index";//智能家居链接
    private WebViewBridge commonWebView;
    /**
     * Set in onViewCreated; the cast throws ClassCastException under any other host activity.
     */
    private PreviewHomePagerActivity parentActivity;
    private WebViewBridge.ProgressListener progressListener = new WebViewBridge.ProgressListener() {
        @Override
        public void onProgress(WebView view, int newProgress) {
        }
    };

    @Override
    protected void findViewById(View rootView) {
        commonWebView = rootView.findViewById(R.id.parent_web);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.smart_fragment;
    }

    @Override
    protected void loadData() {
        commonWebView.loadUrl(IOT_URL);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentActivity = (PreviewHomePagerActivity) getActivity();
        // These lines use commonWebView, so findViewById must have bound it before this point, or
        // they throw NullPointerException.
        commonWebView.setProgressListener(progressListener);
        commonWebView.isTest = true;
    }

}
