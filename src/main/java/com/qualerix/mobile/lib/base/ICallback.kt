/*
 * Defines typed success and failure callbacks whose two methods both default to doing nothing, so
 * implementers override only the ones they need.
 */
package com.qualerix.mobile.lib.base

import android.support.annotation.Keep

/**
 * Description：通用回调
 */
@Keep
interface ICallback<DATA, CODE, MESSAGE> {

    fun onSucceed(data: DATA) {}

    fun onFailed(code: CODE, message: MESSAGE) {}
}
