/*
 * Holds third-party platform ids and keys, all empty by default, with the two XMLY entries stored
 * as string Pairs that default to ("", ""). The Builder sets only the JD dev and release keys and
 * the miHome app id, and build() returns the same instance each time. The QQ, WeChat and XMLY
 * values can only be set by assigning them on the built object directly.
 */
package com.qualerix.mobile.lib.xbase.app

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * 第三方账号信息
 *
 */
class ThirdPartyAppInfo : BaseBean() {

    /**
     * QQ 申请的 AppId
     */
    var thirdParty_QQAppId: String = ""

    /**
     * 微信申请的 AppId
     */
    var thirdParty_WeChatAppId: String = ""

    /**
     * 喜马拉雅申请的 AppInfo Dev
     */
    var thirdParty_XMLYAppInfoDev: Pair<String, String> = Pair("", "")

    /**
     * 喜马拉雅申请的 AppInfo Release
     */
    var thirdParty_XMLYAppInfoRelease: Pair<String, String> = Pair("", "")

    /**
     * 京东申请的 AppKey Dev
     */
    var thirdParty_JDAppKeyDev: String = ""

    /**
     * 京东申请的 AppKey Release
     */
    var thirdParty_JDAppKeyRelease: String = ""

    /**
     * 小米IOT的AppID
     */
    var thirdParty_miHomeAppId: String = ""

    class Builder {
        /**
         * Each setter writes straight into this single instance and returns the builder for
         * chaining.
         */
        private var thirdPartyAppInfo: ThirdPartyAppInfo = ThirdPartyAppInfo()

        fun jdAppKeyDev(appKey: String): Builder {
            thirdPartyAppInfo.thirdParty_JDAppKeyDev = appKey
            return this
        }

        fun jdAppKeyRelease(appKey: String): Builder {
            thirdPartyAppInfo.thirdParty_JDAppKeyRelease = appKey
            return this
        }

        fun miHomeAppId(appId: String): Builder {
            thirdPartyAppInfo.thirdParty_miHomeAppId = appId
            return this
        }

        fun build(): ThirdPartyAppInfo {
            return thirdPartyAppInfo
        }
    }
}
