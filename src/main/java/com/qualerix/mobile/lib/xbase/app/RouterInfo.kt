/*
 * Holds router settings filled through a chained Builder whose build() returns the one RouterInfo
 * it created, so repeated build() calls share that object. All three values default to empty
 * strings.
 */
package com.qualerix.mobile.lib.xbase.app

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * 路由中一些配置信息
 *
 */
class RouterInfo : BaseBean() {

    var routerScheme: String = ""           // 自定义 Scheme
    var routerAction: String = ""           // action
    var routerWebviewUri: String = ""       // WebView 跳转 uri

    class Builder {
        /**
         * Setter calls made after build() still modify the RouterInfo that was returned.
         */
        private var routerInfo: RouterInfo = RouterInfo()

        fun routerScheme(routerScheme: String): Builder {
            routerInfo.routerScheme = routerScheme
            return this
        }

        fun routerAction(routerAction: String): Builder {
            routerInfo.routerAction = routerAction
            return this
        }

        fun routerWebviewUri(routerWebviewUri: String): Builder {
            routerInfo.routerWebviewUri = routerWebviewUri
            return this
        }

        fun build(): RouterInfo {
            return routerInfo
        }
    }
}
