/*
 * Answers a JS wifi request from the connected network that WifiEngine reports. With no connection
 * it sends a system error and returns early. Otherwise it copies the SSID, BSSID and password into
 * a WifiInfo and sends that as JSON in a success response.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.wifi.WifiEngine
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.bean.WifiInfo

internal object GetWifiInfo : (RKWebBridge, RKWebBridgeEvent) -> Unit {

    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The get wifi info is called.")
        val currentWifi = WifiEngine.getInstance().getConnectWifiInfo()
        if (currentWifi == null) {
            bridge.nativeToJS(event.toResponse().errorSystem("Not connect to the Internet")!!.toEventString())
            return
        }

        val info = WifiInfo()
        // Null fields become "", so the JSON always carries all three strings.
        info.setSSID(currentWifi.getSsid() ?: "")
        info.setBSSID(currentWifi.getBssid() ?: "")
        info.setPASSWORD(currentWifi.getPwd() ?: "")
        val data = JSONHelper.toJsonObject(info)
        bridge.nativeToJS(event.toResponse().success(data)!!.toEventString())
    }

}
