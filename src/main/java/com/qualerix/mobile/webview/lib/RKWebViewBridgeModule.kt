package com.qualerix.mobile.webview.lib

abstract class RKWebViewBridgeModule {

    abstract val moduleName: String

    abstract val moduleVersion: String

    abstract val injectedJS: String

    val methods = HashMap<String, (RKWebBridge, RKWebBridgeEvent) -> Unit>()

    fun registerMethod(name: String, method: (RKWebBridge, RKWebBridgeEvent) -> Unit) {
        methods[name] = method
    }

    fun unregisterMethod(name: String) {
        methods.remove(name)
    }

    fun handler(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        methods[event.method]?.invoke(bridge, event)
    }

}
