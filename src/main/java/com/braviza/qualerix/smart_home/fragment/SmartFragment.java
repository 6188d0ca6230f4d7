/*
 * Fragment that displays a fixed web page in a WebViewBridge and keeps the host activity's loading
 * dialog up until the page is well along. The bridge view and the parent activity must both be set
 * before loadData or the progress callback run, since each dereferences those fields.
 */
package com.braviza.qualerix.smart_home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.fragments.LazyFragment;
import com.braviza.qualerix.common.widget.webview.WebViewBridge;

public class SmartFragment extends LazyFragment {


    private WebViewBridge commonWebView;

    private MainPagerActivity parentActivity;

    // Hides the loading dialog once the page is mostly loaded
    private WebViewBridge.ProgressListener progressListener = new WebViewBridge.ProgressListener() {
        @Override
        public void onProgress(WebView webView, int current) {
            // Runs on every progress report above 80, so closeDialog can be called several times
            // per load, for example at 85, 95 and 100.
            if (current > 80) {
                parentActivity.closeDialog();
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws ClassCastException when the host is not a MainPagerActivity.
        parentActivity = (MainPagerActivity) getActivity();
        commonWebView.setProgressListener(progressListener);
    }

    @Override
    protected void findViewById(View view) {
        commonWebView = (WebViewBridge) view.findViewById(R.id.parent_web);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.smart_fragment;
    }

    @Override
    protected void loadData() {
        parentActivity.showDialog(getString(R.string.loading), "", "");
        commonWebView.loadUrl("https://s.cdn.example/homebase/app/pre/index.html#/homes/index");
    }

}
