/*
 * Shows a fixed web page in a WebViewBridge: loadData loads IOT_URL, and onViewCreated attaches a
 * progress listener whose callback does nothing.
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

/**
 * 游客模式铁路购票Fragment
 */

public class PreviewRailwayFragment extends LazyFragment {

    private static final String IOT_URL = "https://www.12306.cn/index/index.html";
    private WebViewBridge commonWebView;
    /**
     * Held as a field, so the same no-op instance is attached each time the view is created.
     */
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
        return R.layout.fragment_ticket;
    }

    @Override
    protected void loadData() {
        commonWebView.loadUrl(IOT_URL);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // commonWebView is used right after the super call, so findViewById must have bound it by
        // then, or this throws NullPointerException.
        commonWebView.setProgressListener(progressListener);
    }

}
