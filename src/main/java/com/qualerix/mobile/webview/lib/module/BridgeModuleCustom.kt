/*
 * Exposes a "Custom" bridge module whose injected script defines a single skip function under the
 * bridge namespace. The JS sends key and count with the constant method name, and init registers
 * qqMusicSkip under that same name. The handler checks the params, calls the delegate and answers
 * JS through bridge.nativeToJS.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleCustomDelegate

class BridgeModuleCustom(private val delegate: BridgeModuleCustomDelegate) : RKWebViewBridgeModule() {

    private val mnQQMusicSkip = "qqMusicSkip"

    override fun getModuleName(): String = "Custom"

    override fun getModuleVersion(): String = "1.0.0"

    override fun getInjectedJS(): String {
        return """
            ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.QQMusic = {
                skip: function(key, count, callback) {
                    bridgeReq(self.moduleName, "$mnQQMusicSkip", {
                        "key": key,
                        "count": count
                    }, callback)
                }
            };

        };
        """
    }

    private val qqMusicSkip = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The qq music skip is called.")
        val key = event.params.optString("key")
        val count = event.params.optInt("count")
        if (key.isNullOrEmpty() || count < 1) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam()!!.toEventString())
        } else {
            delegate.qqMusicSkip(key, count)
            bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
        }
    }

    // Registered after the handler property above is initialized
    init {
        registerMethod(mnQQMusicSkip, qqMusicSkip)
    }

}
