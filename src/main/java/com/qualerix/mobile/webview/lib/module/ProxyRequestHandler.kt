/*
 * Turns a web bridge proxy event into an authenticated POST to the home base "/app-proxy" endpoint
 * and relays the outcome back to JavaScript. The event's namespace and nested params object are
 * checked first, then the user session, before any network call is made. Params are sent
 * re-serialized as a JSON string.
 */
package com.qualerix.mobile.webview.lib.module

import android.text.TextUtils
import com.qualerix.mobile.lib.base.http.HttpRequest
import com.qualerix.mobile.lib.base.http.callback.HttpCallback
import com.qualerix.mobile.lib.base.http.request.PostRequest
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter
import com.qualerix.mobile.lib.xbase.env.RKEnvManager
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent

/**
 * 功 能：代理转发接口实现
 */

internal object ProxyRequestHandler : (RKWebBridge, RKWebBridgeEvent) -> Unit {
    /**
     * Each early exit posts an error response built from the same event before returning, so the
     * JavaScript caller still gets an answer.
     */
    override fun invoke(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("BridgeModuleHomeBase proxyRequest is called.")

        // A missing key defaults to the empty string, so an absent namespace and an empty one both
        // fail the check below.
        val namespace = event.params.optString("namespace", "")
        // Yields null when "params" is absent or is not a JSON object, for example a plain string
        // value.
        val params = event.params.optJSONObject("params")

        // 无效的参数字段时，错误返回
        if (TextUtils.isEmpty(namespace) || params == null) {
            val response = event.toResponse().error("ERROR_INVALID_PARAMS", "Invalid params: 'params' not found")
            bridge.nativeToJS(response!!.toEventString())
            return
        }

        // App未登录时，错误返回
        if (!RKAccountCenter.getInstance().isUserValid) {
            val response = event.toResponse().error("ERROR_INVALID_SESSION", "App is not logined by user")
            bridge.nativeToJS(response!!.toEventString())
            return
        }

        // 发起代理请求
        HttpRequest.post()
                .url(RKEnvManager.app().homebaseUrl + "/app-proxy")
                .header("Content-Type", "application/json")
                .header("Authorization", "USER_SESSION " + RKAccountCenter.getInstance().userToken)
                .body("namespace", namespace)
                .body("params", params.toString())
                .callbackOnUiThread()
                .build()
                .enqueue(String::class.java, object : HttpCallback<String> {
                    override fun onSucceed(data: String) {
                        Logger.d("proxyRequest onSuccess $data")
                        // The raw response body is passed as the success payload without being
                        // parsed.
                        val response = event.toResponse().success(data)
                        bridge.nativeToJS(response!!.toEventString())
                    }

                    override fun onFailed(errorCode: String, errorMsg: String) {
                        Logger.e("proxyRequest onFailed errorCode=$errorCode errorMsg=$errorMsg")
                        // The HTTP layer's error code and message are forwarded unchanged to the
                        // JavaScript caller.
                        val response = event.toResponse().error(errorCode, errorMsg)
                        bridge.nativeToJS(response!!.toEventString())
                    }
                })
    }
}
