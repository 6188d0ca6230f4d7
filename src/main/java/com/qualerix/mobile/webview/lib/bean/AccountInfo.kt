/*
 * Account info for the web page: whether the user is logged in, the user id and token, the account
 * id and nickname, and a device count.
 */
package com.qualerix.mobile.webview.lib.bean

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * 返回给 H5 的账号信息
 */
class AccountInfo : BaseBean() {

    var isLogin = false

    var userId: String? = null

    var userToken: String? = null

    var qualerixId: String? = null

    var qualerixNick: String? = null

    var deviceCount = 0

}
