package com.qualerix.mobile.lib.base

import android.support.annotation.Keep

/**
 * Fixes both the error code and the message type to String.
 */
@Keep
interface VoidCallback : IVoidCallback<String, String>
