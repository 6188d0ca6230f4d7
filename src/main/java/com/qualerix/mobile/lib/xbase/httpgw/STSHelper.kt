/*
 * Caches one STS token and fetches a new one from the HTTP gateway when the cached token is
 * missing or close to expiry. Callers that arrive while a fetch is running go into
 * waitingCallbacks instead of sending another request. When that request ends, releaseWaiting
 * clears the requesting flag and hands back the queued callers, so each of them gets the same
 * success or failure as the caller that started the fetch. All access goes through the single
 * lazily built instance.
 */
package com.qualerix.mobile.lib.xbase.httpgw

import com.qualerix.mobile.lib.base.http.HttpRequest
import com.qualerix.mobile.lib.base.http.callback.HttpCallback
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter
import com.qualerix.mobile.lib.xbase.env.RKEnvManager
import com.qualerix.mobile.lib.xbase.httpgw.bean.STSResult
import com.qualerix.mobile.lib.xbase.httpgw.callback.IGetSTSInfoCallback
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

@Suppress("JoinDeclarationAndAssignment")
class STSHelper {

    companion object {
        /**
         * 获取 STS Token
         */
        private const val GET_TOKEN_PATH = "/v1/sts/StsService/GetToken"

        /**
         * Built on first access. SYNCHRONIZED makes concurrent first calls share one instance.
         */
        val instance: STSHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { STSHelper() }
    }

    /**
     * Holds the last token from a reply whose message was success. It is replaced only then and is
     * never cleared here.
     */
    private var stsInfo: STSResult.StsInfoBean? = null
    private var requesting = AtomicBoolean(false)
    private val waitingCallbacks = ArrayList<IGetSTSInfoCallback>()

    fun fetchStsInfo(stsInfoCallback: IGetSTSInfoCallback) {

        if (stsInfo != null && stsInfo!!.isValid()) {
            stsInfoCallback.onSucceed(stsInfo)
            return
        }

        // This check runs before any request, so a logged-out user gets code -99 and nothing is
        // sent or queued.
        if (!RKAccountCenter.getInstance().isUserValid()) {
            stsInfoCallback.onFailed("-99", "The acount is not logged in.")
            return
        }

        // While a request is in flight no second one is sent: the caller waits for its result.
        // The flag is checked and set under the lock, so of two callers at once only one sends.
        synchronized(waitingCallbacks) {
            if (requesting.get()) {
                waitingCallbacks.add(stsInfoCallback)
                return
            }
            requesting.set(true)
        }

        run {

            // A request that ended meanwhile may have cached a token.
            if (stsInfo != null && stsInfo!!.isValid()) {
                releaseWaiting().forEach { it.onSucceed(stsInfo) }
                stsInfoCallback.onSucceed(stsInfo)
                return
            }

            HttpRequest.post()
                    .url(RKEnvManager.app().getHttpGWUrl() + GET_TOKEN_PATH)
                    .jsonStr("{}")
                    .build()
                    .enqueue(STSResult::class.java, object : HttpCallback<Any?> {
                        override fun onSucceed(o: Any?) {
                            handleStsResult(o as STSResult)
                        }

                        fun handleStsResult(stsResult: STSResult) {
                            Logger.d("getSTSInfo success: $stsResult")
                            if (STSResult.MESSAGE_SUCCESS == stsResult.message) {
                                // The token is stored and passed on as received. isValid is
                                // checked only on the next call to fetchStsInfo.
                                stsInfo = stsResult.stsInfo
                                stsInfoCallback.onSucceed(stsInfo)
                                releaseWaiting().forEach { it.onSucceed(stsInfo) }
                                return
                            }
                            // The queue is released before any callback runs, so a callback that
                            // calls fetchStsInfo again starts a fresh request instead of queueing
                            // on this finished one.
                            val waiting = releaseWaiting()
                            stsInfoCallback.onFailed("-1", "Get STS Info failed.")
                            waiting.forEach { it.onFailed("-1", "Get STS Info failed.") }
                        }

                        override fun onFailed(errorCode: String, errorMsg: String) {
                            Logger.e("getSTSInfo errorCode: $errorCode ;errorMsg: $errorMsg")
                            val waiting = releaseWaiting()
                            stsInfoCallback.onFailed(errorCode, errorMsg)
                            waiting.forEach { it.onFailed(errorCode, errorMsg) }
                        }
                    })
        }


    }

    /**
     * Clears the in-flight flag and hands back the callers that waited for this request.
     */
    private fun releaseWaiting(): List<IGetSTSInfoCallback> = synchronized(waitingCallbacks) {
        requesting.set(false)
        val waiting = ArrayList(waitingCallbacks)
        waitingCallbacks.clear()
        waiting
    }

    /**
     * This is the same test as the cache check at the start of fetchStsInfo, including the
     * RESERVED_TIME margin applied by isValid.
     */
    fun isStsValid(): Boolean {
        return stsInfo != null && stsInfo!!.isValid()
    }

}
