/*
 * Third-party OAuth request fields; deviceId and skillId are optional and are set after
 * construction.
 */
package com.qualerix.mobile.lib.xbase.appserver.bean

import android.support.annotation.Keep

@Keep
data class ThirdOauthRequestBean(
        val deviceTypeId: String,
        val type: String
) {
    var deviceId: String? = null
    var skillId: String? = null
}
