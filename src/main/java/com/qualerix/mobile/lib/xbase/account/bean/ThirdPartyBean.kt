/*
 * Holds a third-party link entry; alert carries a title and summary, and the companion constants
 * supply the TOAST, ALERT and LINK strings.
 */
package com.qualerix.mobile.lib.xbase.account.bean

import android.support.annotation.Keep

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * 获取第三方连接bean
 *
 */
@Keep
class ThirdPartyBean : BaseBean() {
    var type: String? = null
    var operate: String? = null
    var title: String? = null
    var desc: String? = null
    var linkUrl: String? = null
    var toast: String? = null
    var actionType: String? = null
    var alert: Alert? = null


    /**
     * Both Alert fields are nullable with null defaults, so an empty JSON object still yields an
     * Alert.
     */
    @Keep
    data class Alert(
        var title: String? = null,
        var summary: String? = null

    )

    companion object {
        const val LINK_TYPE_TOAST = "TOAST"
        const val LINK_TYPE_ALERT = "ALERT"
        const val LINK_TYPE_URL = "LINK"
    }
}
