package com.qualerix.mobile.webview.lib.delegate

import com.qualerix.mobile.webview.lib.bean.TitleBarButton

/**
 * Page and title bar calls of the BroadLink module.
 */
interface BridgeModuleBroadLinkDelegate {

    fun close()

    fun clearCookies()

    /**
     * The page has back handling of its own (its nav bar has left items).
     */
    fun openJSCallback()

    /**
     * The page has no back handling of its own.
     */
    fun closeJSCallBack()

    fun setTitle(title: String)

    fun setTitleBarRights(buttons: Array<TitleBarButton>)

}
