/*
 * Gson-mapped record of a third-party OAuth token: each property is filled from the JSON key named
 * in its SerializedName, so string fields stay null when their key is absent and the two time
 * fields stay 0.
 */
package com.qualerix.mobile.lib.entity.bean.auth

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.qualerix.mobile.lib.entity.BaseBean

/**
 * 第三方授权登录 Token
 *
 */
@Keep
class ThirdOauthToken : BaseBean() {

    /**
     * createTime and updateTime are kept as raw Long numbers with no unit conversion, while
     * expiresIn is a String that callers must parse themselves.
     */
    @SerializedName("createTime")
    var createTime: Long = 0
    @SerializedName("expiresIn")
    var expiresIn: String? = null
    @SerializedName("imageUrl")
    var imageUrl: String? = null
    @SerializedName("lastType")
    var lastType: String? = null
    @SerializedName("nickname")
    var nickname: String? = null
    @SerializedName("openId")
    var openId: String? = null
    @SerializedName("refreshToken")
    var refreshToken: String? = null
    @SerializedName("token")
    var token: String? = null
    @SerializedName("type")
    var type: String? = null
    @SerializedName("unionId")
    var unionId: String? = null
    @SerializedName("updateTime")
    var updateTime: Long = 0
    @SerializedName("userId")
    var userId: String? = null
    @SerializedName("username")
    var username: String? = null
}
