package com.qualerix.mobile.lib.base

import android.support.annotation.Keep

/**
 * Description：通用回调，支持泛型定义成功的数据类型
 *
 */

@Keep
interface Callback<D> : ICallback<D, String, String>
