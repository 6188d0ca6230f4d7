/*
 * Implementers must supply onSucceed, which carries no data; onFailed has an empty default, so
 * ignoring failures needs no code.
 */
package com.qualerix.mobile.lib.base

import android.support.annotation.Keep

/**
 * Description：和ICallback的区别是成功回调不带数据
 */
@Keep
interface IVoidCallback<CODE, MESSAGE> {
    fun onSucceed()

    fun onFailed(code: CODE, message: MESSAGE) {}
}
