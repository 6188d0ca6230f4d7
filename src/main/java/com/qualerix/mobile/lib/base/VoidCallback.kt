package com.qualerix.mobile.lib.base

import android.support.annotation.Keep

/**
 * The error code and the message are Strings.
 *
 * Java callers override onFailed either as (String, String) or as (Object, Object); both are
 * members here. A failure reported with Strings reaches the (String, String) one, which by
 * default hands it on to the (Object, Object) one.
 */
@Keep
interface VoidCallback : IVoidCallback<Any, Any> {

    fun onFailed(code: String, message: String) {
        onFailed(code as Any, message as Any)
    }
}
