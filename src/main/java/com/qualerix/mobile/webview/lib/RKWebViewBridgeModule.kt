/*
 * Base for a named bridge module. Subclasses supply a name, a version and a JS snippet, and
 * register handlers by method name; handler() runs the handler matching the event's method and
 * silently ignores methods that have none.
 */
package com.qualerix.mobile.webview.lib

abstract class RKWebViewBridgeModule {

    abstract fun getModuleName(): String

    abstract fun getModuleVersion(): String

    abstract fun getInjectedJS(): String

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
