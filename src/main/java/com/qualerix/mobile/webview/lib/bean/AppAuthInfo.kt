/*
 * Holds did, bindKey, callbackURL and model strings, all empty by default; the companion's auth
 * and bind names can be read outside it but not reassigned.
 */
package com.qualerix.mobile.webview.lib.bean

import com.qualerix.mobile.lib.entity.BaseBean

class AppAuthInfo : BaseBean() {

    var did = ""

    var bindKey = ""

    var callbackURL = ""

    var model = ""

    companion object {

        var TYPE_AUTH = "auth"
            private set

        var TYPE_BIND = "bind"
            private set

    }

}
