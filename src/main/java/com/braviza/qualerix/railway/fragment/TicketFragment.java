/*
 * Shows a railway ticket web page inside a WebViewBridge and covers the load with a dialog.
 * findViewById binds the web view, onViewCreated keeps the host activity and attaches the progress
 * listener, and loadData opens the loading dialog before starting the page load.
 */
package com.braviza.qualerix.railway.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.fragments.LazyFragment;
import com.braviza.qualerix.common.widget.webview.WebViewBridge;

public class TicketFragment extends LazyFragment {


    private static final String IOT_URL = "https://www.12306.cn/index/index.html";
    private WebViewBridge commonWebView;
    private MainPagerActivity parentActivity;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a MainPagerActivity, or this cast throws ClassCastException; loadData
        // and the progress listener both need it for the dialog.
        parentActivity = (MainPagerActivity) getActivity();
        // commonWebView must already be set by findViewById here, or this call throws
        // NullPointerException.
        commonWebView.setProgressListener(progressListener);
    }

    @Override
    protected void findViewById(View view) {
        commonWebView = view.findViewById(R.id.parent_web);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_ticket;
    }

    @Override
    protected void loadData() {
        parentActivity.showDialog(getString(R.string.loading), "", "");
        commonWebView.loadUrl(IOT_URL);
    }


    private WebViewBridge.ProgressListener progressListener = new WebViewBridge.ProgressListener() {
        @Override
        public void onProgress(WebView view, int newProgress) {
            // Runs on every progress report, so the dialog closes at the first report rather than
            // when the page finishes, and later reports call closeDialog again.
            parentActivity.closeDialog();
        }
    };
}
