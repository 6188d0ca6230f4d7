/*
 * Exposes an "App" bridge module to web pages. getInjectedJS builds a script that defines Account,
 * Wifi and Navigator objects under the bridge namespace. Each JS function there sends a request
 * carrying this module's name and one of the method-name constants, and the init block registers a
 * native handler under each of those same constants. Account and Wifi requests go to the shared
 * GetAccountInfo and GetWifiInfo objects. Navigator requests read their params, call the delegate
 * and then answer JS through bridge.nativeToJS.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleAppDelegate

class BridgeModuleApp(private val delegate: BridgeModuleAppDelegate) : RKWebViewBridgeModule() {

    /**
     * The script sends these strings as method names and init registers the handlers under them,
     * so each name is kept in one constant and used in both places.
     */
    private val mnAccountGetInfo = "accountGetInfo"
    private val mnWifiGetInfo = "wifiGetInfo"
    private val mnNavigatorClose = "navigatorClose"
    private val mnNavigatorOpen = "navigatorOpen"
    private val mnNavigatorOpenNewWebview = "navigatorOpenNewWebview"
    private val mnNavigatorOpenExternal = "navigatorOpenExternal"
    private val mnNavigatorGoBack = "navigatorGoBack"

    override fun getModuleName(): String = "App"

    override fun getModuleVersion(): String = "1.0.0"

    /**
     * The Kotlin templates are filled in on every call, so the script uses the current module
     * name, version and constants. Every JS function takes the callback as its last argument, and
     * open and openNewWebview take title before url.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.Account = {
                getInfo: function(callback) {
                    bridgeReq(self.moduleName, "$mnAccountGetInfo", {}, callback)
                }
            };

            self.Wifi = {
                getInfo: function(callback) {
                    bridgeReq(self.moduleName, "$mnWifiGetInfo", {}, callback)
                }
            };

            self.Navigator = {
                close: function(callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorClose", {}, callback)
                },
                open: function(title, url, callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorOpen", {
                        "title": title,
                        "url": url
                    }, callback);
                },
                openNewWebview: function(title, url, callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorOpenNewWebview", {
                        "title": title,
                        "url": url
                    }, callback);
                },
                openExternal: function(url, callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorOpenExternal", {
                        "url": url
                    }, callback);
                },
                goBack: function(module, page, callback) {
                    bridgeReq(self.moduleName, "$mnNavigatorGoBack", {
                        "module": module,
                        "page": page
                    }, callback);
                }
            };
        };
        """
    }

    /**
     * GetAccountInfo is an object that implements the same function type as the lambdas below, so
     * registerMethod accepts it like them.
     */
    private val accountGetInfo: (RKWebBridge, RKWebBridgeEvent) -> Unit = GetAccountInfo

    private val wifiGetInfo: (RKWebBridge, RKWebBridgeEvent) -> Unit = GetWifiInfo

    private val navigatorClose = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigator close is called.")
        delegate.close()
        bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
    }

    /**
     * A missing url becomes "" through the fallback and is rejected with an invalid-param error
     * before the delegate is called. A missing title is allowed and is passed on as "".
     */
    private val navigatorOpen = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigator open is called.")
        val title = event.params.optString("title", "")
        val url = event.params.optString("url", "")
        if (url.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("The url is empty.")!!.toEventString())
        } else {
            delegate.open(title, url)
            bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
        }
    }

    /**
     * Uses the same checks as navigatorOpen but calls openNewWebView on the delegate.
     */
    private val navigatorOpenNewWebview = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigator open New Webview is called.")
        val title = event.params.optString("title", "")
        val url = event.params.optString("url", "")
        if (url.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("The url is empty.")!!.toEventString())
        } else {
            delegate.openNewWebView(title, url)
            bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
        }
    }

    /**
     * Only url is read, because the JS openExternal sends no title.
     */
    private val navigatorOpenExternal = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigator open external is called.")
        val url = event.params.optString("url", "")
        if (url.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("The url is empty.")!!.toEventString())
        } else {
            delegate.openExternal(url)
            bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
        }
    }

    /**
     * Neither value is checked, so a missing module or page reaches the delegate as "" and the
     * reply is always success.
     */
    private val navigatorGoBack = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigator goBack external is called.")
        val module = event.params.optString("module", "")
        val page = event.params.optString("page", "")
        delegate.goBack(module, page)
        bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
    }

    // Registered after the handler properties above are initialized
    init {
        // Kotlin runs property initializers and init blocks in textual order. If this block came
        // before the handler properties, it would register handlers that are not yet set.
        registerMethod(mnAccountGetInfo, accountGetInfo)
        registerMethod(mnWifiGetInfo, wifiGetInfo)
        registerMethod(mnNavigatorClose, navigatorClose)
        registerMethod(mnNavigatorOpen, navigatorOpen)
        registerMethod(mnNavigatorOpenNewWebview, navigatorOpenNewWebview)
        registerMethod(mnNavigatorOpenExternal, navigatorOpenExternal)
        registerMethod(mnNavigatorGoBack, navigatorGoBack)
    }

}
