/*
 * Holds the gateway's STS token reply: a message that equals success on success, and credentials
 * with a GMT expiry.
 */
package com.qualerix.mobile.lib.xbase.httpgw.bean

import android.text.TextUtils
import com.qualerix.mobile.lib.entity.BaseBean
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class STSResult : BaseBean() {

    companion object {

        const val MESSAGE_SUCCESS = "success"

        //距离过期时间还有多长时间（单位：毫秒）我们认为快要过期
        const val RESERVED_TIME = 5 * 60 * 1000
    }

    /**
     * 消息，成功返回“success”。
     */
    var message: String? = null

    var stsInfo: StsInfoBean? = null

    class StsInfoBean : BaseBean() {
        var accessKeyId: String? = null

        var accessKeySecret: String? = null

        /**
         * 过期时间,格式：yyyy-MM-dd'T'HH:mm:ss'Z'（GMT）
         */
        var expiration: String? = null

        var token: String? = null

        /**
         * Returns true only when all four fields are non-empty and the expiry is at least
         * RESERVED_TIME (300000 ms) away. For example, a token expiring in 4 minutes gives 240000,
         * which is below the margin, so the result is false. A malformed expiration string throws
         * ParseException instead of returning false.
         */
        fun isValid(): Boolean {
            return !TextUtils.isEmpty(accessKeyId) &&
                    !TextUtils.isEmpty(accessKeySecret) &&
                    !TextUtils.isEmpty(token) &&
                    !TextUtils.isEmpty(expiration) &&
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA).apply {
                        timeZone = TimeZone.getTimeZone("GMT")
                    }.parse(expiration).time - System.currentTimeMillis() >= RESERVED_TIME
        }


    }
}
