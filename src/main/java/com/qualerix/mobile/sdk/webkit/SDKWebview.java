package com.qualerix.mobile.sdk.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthToken;
import com.qualerix.mobile.lib.kugou.KuGouLogin;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.router.Router;
import com.qualerix.mobile.webview.lib.RKWebBridge;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleAppDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleBroadLinkDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleCustomDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleMediaDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleOAuthDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModulePhoneDelegate;
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleViewDelegate;
import com.qualerix.mobile.webview.lib.module.BridgeModuleApp;
import com.qualerix.mobile.webview.lib.module.BridgeModuleBroadLink;
import com.qualerix.mobile.webview.lib.module.BridgeModuleCustom;
import com.qualerix.mobile.webview.lib.module.BridgeModuleLSN;
import com.qualerix.mobile.webview.lib.module.BridgeModuleMedia;
import com.qualerix.mobile.webview.lib.module.BridgeModuleOAuth;
import com.qualerix.mobile.webview.lib.module.BridgeModulePhone;
import com.qualerix.mobile.webview.lib.module.BridgeModuleView;

/**
 * The WebView of the SDK's web pages: it hosts the RKWebBridge under its JS name with every bridge
 * module registered, and answers the modules' delegate calls. Navigation, title bar, loading,
 * storage, touch and the third-party login hooks are the hosting screen's (the subclass); the
 * calls that need the SDK itself (KuGou, third-party tokens, unbinding, routing, cookies) are
 * answered here. The script is injected by SDKWebChromeClient as the page loads.
 */
public abstract class SDKWebview extends WebView implements BridgeModuleAppDelegate,
        BridgeModuleViewDelegate, BridgeModuleOAuthDelegate, BridgeModuleMediaDelegate,
        BridgeModulePhoneDelegate, BridgeModuleCustomDelegate, BridgeModuleBroadLinkDelegate {

    protected RKWebBridge webBridge;

    public SDKWebview(Context context) {
        super(context);
        initBridge(context);
    }

    public SDKWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge(context);
    }

    public SDKWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBridge(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initBridge(Context context) {
        webBridge = new RKWebBridge(this);
        webBridge.register(new BridgeModuleApp(this));
        webBridge.register(new BridgeModuleView(this));
        webBridge.register(new BridgeModuleOAuth(this));
        webBridge.register(new BridgeModuleMedia(this));
        webBridge.register(new BridgeModulePhone(this));
        webBridge.register(new BridgeModuleCustom(this));
        webBridge.register(new BridgeModuleLSN(context));
        webBridge.register(new BridgeModuleBroadLink(this));
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(webBridge, RKWebBridge.Companion.getBridgeName());
    }

    @Override
    public void kugouScode(String phoneNum, VoidCallback callback) {
        KuGouLogin.sendVerificationCode(phoneNum, callback);
    }

    /**
     * Logs in to KuGou with the code, then saves the login's token for the current device.
     */
    @Override
    public void kugouBind(String phoneNum, String scode, final VoidCallback callback) {
        KuGouLogin.loginWithMobile(phoneNum, scode, new Callback<String>() {
            @Override
            public void onSucceed(String tokenJson) {
                RKAppServerManager.thirdAuth().uploadThirdAuthBind("KUGOU", tokenJson, callback);
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    @Override
    public void commonToken(String type, final Callback<String> callback) {
        RKAppServerManager.thirdAuth().getThirdOauthToken(type, new Callback<ThirdOauthToken>() {
            @Override
            public void onSucceed(ThirdOauthToken token) {
                callback.onSucceed(token.getToken());
            }

            @Override
            public void onFailed(String code, String message) {
                callback.onFailed(code, message);
            }
        });
    }

    @Override
    public void commonUnbind(String type, VoidCallback callback) {
        RKAppServerManager.thirdAuth().unbindThirdAuth(type, callback);
    }

    @Override
    public void router(String url) {
        new Router.Builder(getContext(), url).start();
    }

    @Override
    public void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Back handling stays with the hosting screen whether or not the page has its own.
     */
    @Override
    public void openJSCallback() {
    }

    @Override
    public void closeJSCallBack() {
    }

    /**
     * Nothing in the SDK skips QQ Music tracks; a host that can overrides this.
     */
    @Override
    public void qqMusicSkip(String key, int count) {
    }
}
