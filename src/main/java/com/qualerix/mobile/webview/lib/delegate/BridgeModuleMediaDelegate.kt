package com.qualerix.mobile.webview.lib.delegate

/**
 * Opens the page a Media V3.open call built (its link URL with appId, id, dataType and extend).
 */
interface BridgeModuleMediaDelegate {

    fun router(url: String)

}
