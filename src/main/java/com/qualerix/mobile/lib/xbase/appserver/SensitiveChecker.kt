/*
 * Sends text to the app server's sensitive-word check and reports the result through a
 * VoidCallback on the UI thread. A successful reply carries no data, so the callback only learns
 * whether the check passed or failed.
 */
package com.qualerix.mobile.lib.xbase.appserver

import com.qualerix.mobile.lib.base.VoidCallback
import com.qualerix.mobile.lib.base.http.HttpRequest
import com.qualerix.mobile.lib.base.http.callback.HttpCallback
import com.qualerix.mobile.lib.xbase.env.RKEnvManager

/**
 * 敏感词检查
 *
 */

object SensitiveChecker {

    /**
     * Returns at once and does not wait for the reply. If the callback is null, the result is
     * dropped.
     */
    fun checkSensitive(str: String, callback: VoidCallback?) {
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/global/sensitive")
                .param("content", str)
                .callbackOnUiThread()
                .build()
                .enqueue(Void::class.java, SensitiveCallback(callback))
    }

    class SensitiveCallback(private val callback: VoidCallback?) : HttpCallback<Any?> {

        override fun onSucceed(o: Any?) {
            notifySucceed(o as Void?)
        }

        override fun onFailed(errorCode: String, errorMsg: String) {
            callback?.onFailed(errorCode, errorMsg)
        }

        fun notifySucceed(data: Void?) {
            callback?.onSucceed()

        }
    }
}
