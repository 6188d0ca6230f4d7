/*
 * Answers a JS account request by filling an AccountInfo from the current user and device,
 * converting it to JSON with JSONHelper and replying with success. A logged-out state is reported
 * as isLogin false and never as an error.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.bean.AccountInfo

internal object GetAccountInfo : (RKWebBridge, RKWebBridgeEvent) -> Unit {

    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The get account info is called.")

        val user = RKAccountCenter.getInstance().getUser()
        val info = AccountInfo()
        // A user counts as logged in only with a non-empty access token. A user with an empty
        // token takes the else branch, which leaves the other fields at their AccountInfo
        // defaults.
        if (user != null && user.getAccessToken().isNotEmpty()) {
            // Account login user info
            val currentDevice = RKDeviceCenter.getInstance().getCurrentDevice()
            info.isLogin = true
            info.userId = user.getUserId()
            info.userToken = user.getAccessToken()

            // Qualerix user info
            info.qualerixId = currentDevice?.getId()
            info.qualerixNick = currentDevice?.getNick()
            // The count comes from the cached device list, not from a fresh fetch.
            info.deviceCount = RKDeviceCenter.getInstance().getCachedDeviceList().size
        } else {
            info.isLogin = false
        }

        val data = JSONHelper.toJsonObject(info)
        bridge.nativeToJS(event.toResponse().success(data)!!.toEventString())
    }

}
