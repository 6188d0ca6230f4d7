/*
 * Mutable app configuration bean filled through its nested Builder: each Builder method writes one
 * field on the single AppInfo the builder created and returns the builder for chaining, and
 * build() hands back that same instance. Fields left unset keep their defaults, such as
 * versionName "1.0.0", versionCode 0, empty ids and keys, and "Acme" for both vendor strings.
 * Because version is computed on every read, versionName "2.3.1" with versionCode 45 reads as
 * "2.3.1-45", whatever was assigned to version.
 */
package com.qualerix.mobile.lib.xbase.app

import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.entity.BaseBean

/**
 * App 中各种信息
 *
 */
class AppInfo : BaseBean() {

    /**
     * "true" 为测试版 / "false" 为正式版
     */
    var debug: Boolean = false

    /**
     * "true" 为允许打日志 / "false" 为不允许打日志
     */
    var openLog: Boolean = false

    /**
     * App version name
     */
    var versionName: String = "1.0.0"

    /**
     * App version code
     */
    var versionCode: Int = 0

    // 读取时总是由 versionName 和 versionCode 拼接而成
    var version: String = "1.0.0-0"
        get() = "$versionName-$versionCode"

    /**
     * App 的 flavor
     */
    var flavor: String = ""

    /**
     * App 的 build type
     */
    var buildType: String = ""

    /**
     * APP 申请的 AppId
     */
    var appId: String = ""

    /**
     * APP 申请的 AppKey
     */
    var appKey: String = ""

    /**
     * APP 申请的 AppSecret
     */
    var appSecret: String = ""

    /**
     * APP 申请的 AppAccessKey
     */
    var appAccessKey: String = ""

    var vendorName: String = "Acme"
    var vendorBlePrefix: String = "Acme"


    /**
     * Logs the base class's string first, then returns a brace-wrapped summary of debug,
     * versionName, versionCode, flavor, buildType, appId and appKey; openLog, appSecret,
     * appAccessKey and the vendor fields are left out.
     */
    override fun toString(): String {
        Logger.d(super.toString())
        return "{" +
                "debug=" + debug +
                ", versionName='" + versionName + '\''.toString() +
                ", versionCode=" + versionCode +
                ", flavor='" + flavor + '\''.toString() +
                ", buildType='" + buildType + '\''.toString() +
                ", appId='" + appId + '\''.toString() +
                ", appKey='" + appKey + '\''.toString() +
                '}'.toString()
    }


    class Builder {
        /**
         * Each Builder holds one instance, so calling build() twice returns the same object, and
         * setter calls made after build() still change it.
         */
        private var appInfo: AppInfo = AppInfo()

        fun debug(debug: Boolean): Builder {
            appInfo.debug = debug
            return this
        }

        fun openLog(openLog: Boolean): Builder {
            appInfo.openLog = openLog
            return this
        }

        fun appKey(appKey: String): Builder {
            appInfo.appKey = appKey
            return this
        }

        fun appSecret(appSecret: String): Builder {
            appInfo.appSecret = appSecret
            return this
        }

        fun appAccessKey(appAccessKey: String): Builder {
            appInfo.appAccessKey = appAccessKey
            return this
        }

        fun versionName(versionName: String): Builder {
            appInfo.versionName = versionName
            return this
        }

        fun versionCode(versionCode: Int): Builder {
            appInfo.versionCode = versionCode
            return this
        }

        fun flavor(flavor: String): Builder {
            appInfo.flavor = flavor
            return this
        }

        fun buildType(buildType: String): Builder {
            appInfo.buildType = buildType
            return this
        }

        fun appId(appId: String): Builder {
            appInfo.appId = appId
            return this
        }

        fun vendorName(vendorName: String): Builder {
            appInfo.vendorName = vendorName
            return this
        }

        fun vendorBlePrefix(vendorBlePrefix: String): Builder {
            appInfo.vendorBlePrefix = vendorBlePrefix
            return this
        }

        /**
         * No checks are made here, so empty strings and a zero versionCode pass through unchanged.
         */
        fun build(): AppInfo {
            return appInfo
        }

    }
}
