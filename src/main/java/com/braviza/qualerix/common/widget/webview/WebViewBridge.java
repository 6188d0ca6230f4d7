/*
 * A WebView subclass that implements the host operations its SDK base exposes to pages. These
 * cover navigating in this view, opening the system browser or a new CommonWebViewActivity,
 * showing a loading dialog and toasts, and a key-value store backed by SharedPreferences. Each
 * constructor stores the Context, then init configures settings and installs a plain WebViewClient
 * and a CommonWebChromeClient, then initListener attaches the touch handler. touchDown and touchUp
 * toggle isMove, which the touch handler passes to requestDisallowInterceptTouchEvent on every
 * event.
 */
package com.braviza.qualerix.common.widget.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IThirdAuthCallback;
import com.qualerix.mobile.sdk.webkit.SDKWebview;
import com.qualerix.mobile.webview.lib.bean.TitleBarButton;
import com.qualerix.mobile.webview.lib.bean.TitleBarButtonEnable;
import com.qualerix.mobile.webview.lib.callback.StorageCallback;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.widget.dialog.LoadingDialog;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

/**
 * desc : 为web提供本地能力
 */
public class WebViewBridge extends SDKWebview {

    /**
     * Held weakly, so the bridge does not keep the creating Context alive. goBack, openExternal
     * and openNewWebView start activities through it.
     */
    private WeakReference<Context> activityWeak;

    private CommonWebChromeClient chromeClient;
    private ProgressListener progressListener;
    /**
     * Set by touchDown, and cleared by touchUp or by an ACTION_UP reaching the touch listener.
     */
    private Boolean isMove = false;

    public boolean isTest = false;

    public interface ProgressListener {
        void onProgress(WebView webView, int progress);
    }


    public WebViewBridge(Context context) {
        super(context);
        mContext = context;
        init(context);
        initListener();
    }

    public WebViewBridge(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        initListener();
    }

    public WebViewBridge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
        initListener();
    }

    private void init(Context context) {
        activityWeak = new WeakReference<>(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The setting is static, so it applies to every WebView in the process. It is enabled
            // only when the app is built debuggable, and the call exists from KitKat on.
            WebView.setWebContentsDebuggingEnabled(
                    (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        WebSettings webSettings = getSettings();
        String userAgent = webSettings.getUserAgentString();
        // Appends a marker to the default agent, so "<default>" becomes "<default>
        // RL-open-gtfx/1.0" and requests from this view can be told apart from a plain browser.
        webSettings.setUserAgentString(userAgent + " RL-open-gtfx/" + "1.0");
        Log.i("UserAgent", "" + webSettings.getUserAgentString());
        // Together with overview mode, this lays the page out at its viewport width and zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, which the
            // Lollipop-era default blocks.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Setting a default WebViewClient keeps link navigation inside this view instead of
        // handing URLs to another app.
        setWebViewClient(new WebViewClient());
        // Kept in a field so that setProgressListener can pass a listener on later.
        chromeClient = new CommonWebChromeClient(webBridge);
        setWebChromeClient(chromeClient);
    }

    private void initListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event re-applies isMove, so parent views may not intercept the gesture
                // while a page has reported touchDown. ACTION_UP clears the flag, so the next
                // gesture can be intercepted again even if touchUp never arrives.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        requestDisallowInterceptTouchEvent(isMove);
                        break;
                    case MotionEvent.ACTION_UP:
                        isMove = false;
                        requestDisallowInterceptTouchEvent(isMove);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        requestDisallowInterceptTouchEvent(isMove);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        requestDisallowInterceptTouchEvent(isMove);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the WebView's own handling, so scrolling and
                // page touches keep working.
                return false;
            }
        });
    }

    /**
     * The chrome client calls this listener only when progress reaches 100.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        if (chromeClient != null) {
            chromeClient.setProgressListener(progressListener);
        }
    }


    @Override
    public void close() {
    }

    /**
     * Only the pair ("homebase", "index") does anything: it starts MainPagerActivity from the held
     * Context. Any other module or page is ignored.
     */
    @Override
    public void goBack(@NotNull String module, @NotNull String page) {
        //调回家庭主页面（按照需求调整）
        if (module.equals("homebase") && page.equals("index")) {
            Intent intent = new Intent(activityWeak.get(), MainPagerActivity.class);
            activityWeak.get().startActivity(intent);
        }
    }

    @Override
    public void open(@NotNull String title, @NotNull String url) {
        //打开新的链接（本页打开）
        if (!isWebUrl(url)) {
            return;
        }
        loadUrl(url);
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void openExternal(@NotNull String url) {
        //打开手机浏览器（没有可处理该链接的应用时忽略）
        if (!isWebUrl(url)) {
            return;
        }
        // ACTION_VIEW with the URL as data lets the system pick a handler. If none is installed,
        // startActivity throws ActivityNotFoundException, which is logged and swallowed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            activityWeak.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("WebViewBridge", "No activity to open url", e);
        }
    }

    @Override
    public void openNewWebView(@NotNull String title, @NotNull String url) {
        //打开新的webView页面
        if (activityWeak != null && activityWeak.get() != null) {
            if (TextUtils.isEmpty(url) || !isWebUrl(url)) {
                return;
            }
            Intent intent = new Intent(activityWeak.get(), CommonWebViewActivity.class);
            // The held Context need not be an Activity, and starting an activity from a
            // non-Activity Context requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CommonWebViewActivity reads these extras back in onCreate, using them for its header
            // and its page.
            intent.putExtra(CommonWebViewActivity.KEY_TITLE, title);
            intent.putExtra(CommonWebViewActivity.KEY_URL, url);
            activityWeak.get().startActivity(intent);
        }

    }

    @Override
    public void touchDown() {
        // From the next motion event on, the touch listener blocks parent interception.
        isMove = true;
    }

    @Override
    public void touchMove() {

    }

    @Override
    public void touchUp() {
        // Parent views may intercept again from the next motion event.
        isMove = false;
    }

    @Override
    public void hideLoading() {
        closeDialog();
    }


    /**
     * Public so that CommonWebViewActivity.onDestroy can close it. At most one dialog is held,
     * because showBridgeLoading closes the previous one first.
     */
    public LoadingDialog mLoadingDialog;

    /**
     * Closing and then nulling makes repeat calls harmless, because a second call finds null and
     * does nothing.
     */
    public void closeDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.close();
            mLoadingDialog = null;
        }
    }

    private Context mContext;


    /*以下为不明确的接口 开始*/
    @Override
    public void wx(@NotNull IThirdAuthCallback iThirdAuthCallback) {

    }

    @Override
    public void miHome(@NotNull String s, @NotNull String s1, int i, @NotNull String s2, @NotNull IThirdAuthCallback iThirdAuthCallback) {

    }

    @Override
    public void qq(@NotNull IThirdAuthCallback iThirdAuthCallback) {

    }

    @Override
    public void xmly(@NotNull IThirdAuthCallback iThirdAuthCallback) {

    }

    @Override
    public void setTitle(@NotNull String s) {

    }

    @Override
    public void setTitleBarStyle(@NotNull String s) {

    }

    @Override
    public void setTitleBarRightEnable(boolean b) {

    }

    @Override
    public void setTitleBarRightDotState(boolean b) {

    }

    @Override
    public void setTitleBarRights(@NotNull TitleBarButton[] titleBarButtons) {

    }

    @Override
    public void setTitleBarRightEnables(@NotNull TitleBarButtonEnable[] titleBarButtonEnables) {

    }

    @Override
    public void titleBarVisibility(boolean b) {

    }

    @Override
    public void storageGet(@NotNull String key, @NotNull StorageCallback storageCallback) {
        // A missing key yields "" rather than null, so a page cannot tell an absent key from one
        // saved as empty. The callback runs before this method returns.
        storageCallback.onResult(storage().getString(key, ""));
    }

    @Override
    public void storageSave(@NotNull String key, @NotNull String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // following storageGet already sees the value.
        storage().edit().putString(key, value).apply();
    }

    @Override
    public void storageRemove(@NotNull String key) {
        // Removing a key that was never saved leaves the store unchanged.
        storage().edit().remove(key).apply();
    }

    /**
     * What pages keep through Phone.Storage, shared by every page of the app.
     */
    private SharedPreferences storage() {
        // The file is looked up on each call, and keys carry no per-page prefix, so two pages
        // writing the same key overwrite each other.
        return getContext().getSharedPreferences("web_storage", Context.MODE_PRIVATE);
    }

    @Override
    public void showBridgeLoading() {
        // Any dialog already showing is closed first, so repeated calls replace the dialog rather
        // than stack new ones. hideLoading closes it again.
        closeDialog();
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    @Override
    public void errorView(boolean b, @NotNull String s) {

    }

    @Override
    public void scroll(float v, float v1) {

    }

    @Override
    public void showToast(@NotNull String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

    /*以下为不明确的接口 结束*/


}
