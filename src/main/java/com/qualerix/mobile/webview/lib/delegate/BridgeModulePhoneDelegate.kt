package com.qualerix.mobile.webview.lib.delegate

import com.qualerix.mobile.webview.lib.callback.StorageCallback

/**
 * Touch and storage calls of the Phone module, answered by the screen hosting the WebView.
 */
interface BridgeModulePhoneDelegate {

    fun touchDown()

    fun touchMove()

    fun touchUp()

    fun scroll(x: Float, y: Float)

    fun storageSave(key: String, value: String)

    fun storageGet(key: String, callback: StorageCallback)

    fun storageRemove(key: String)

}
