package com.qualerix.mobile.webview.lib.delegate

/**
 * Calls of the Custom module.
 */
interface BridgeModuleCustomDelegate {

    fun qqMusicSkip(key: String, count: Int)

}
