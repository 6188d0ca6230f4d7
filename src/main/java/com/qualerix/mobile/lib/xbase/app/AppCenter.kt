/*
 * Global static holder for app, third-party and router settings, each replaceable at runtime.
 */
package com.qualerix.mobile.lib.xbase.app

/**
 * App 中心管理类
 *
 */
class AppCenter private constructor() {

    /**
     * 重要原则: 下载应用中心均为 static .
     */
    companion object {
        var info = AppInfo()

        var thirdInfo = ThirdPartyAppInfo()

        var routerInfo = RouterInfo()
    }
}
