/*
 * A result callback with a String error code and message; implementers must override both methods.
 */
package com.qualerix.mobile.lib.base.http.callback

interface HttpCallback<D> {
    fun onSucceed(data: D)

    fun onFailed(errorCode: String, errorMsg: String)
}
