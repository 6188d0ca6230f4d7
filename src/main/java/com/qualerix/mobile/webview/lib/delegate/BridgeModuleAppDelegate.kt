package com.qualerix.mobile.webview.lib.delegate

/**
 * Navigation a page can ask of the screen hosting the WebView (the App module's Navigator).
 */
interface BridgeModuleAppDelegate {

    fun close()

    fun open(title: String, url: String)

    fun openNewWebView(title: String, url: String)

    fun openExternal(url: String)

    fun goBack(module: String, page: String)

}
