/*
 * Index of a title bar button paired with its enabled flag, true by default.
 */
package com.qualerix.mobile.webview.lib.bean

import android.support.annotation.Keep

@Keep
data class TitleBarButtonEnable(
        val index: Int,
        val value: Boolean = true)
