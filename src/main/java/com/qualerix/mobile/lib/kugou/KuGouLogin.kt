/*
 * Runs a phone-number login through KGMusicSDK in two steps: send a verification code, then log in
 * with it. Each entry point first checks that the app config read through a_2 is present. If it is
 * not, it asks ThirdAuthHelper.initKuGou to set it up and calls itself again on success. An SDK
 * reply whose status is 1 counts as success. Other replies are reported as ERROR_SERVER with a
 * message mapped from error_code. SDK transport failures pass the SDK's own text under
 * ERROR_UNKNOWN, and a failed initialization is reported as ERROR_INIT.
 */
@file:JvmName("KuGouLogin")

package com.qualerix.mobile.lib.kugou

import android.text.TextUtils
import com.zaltatro.common.a_2
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp
import com.zaltatro.kgmusicsdk.KGMusicSDK
import com.qualerix.mobile.lib.base.Callback
import com.qualerix.mobile.lib.base.VoidCallback
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.ThirdAuthHelper
import org.json.JSONObject

/*
 * Description：酷狗第三方登录的sdk辅助类
 */

const val ERROR_UNKNOWN = "-1"
/**
 * Reported when initKuGou fails; that call's own code and message go only to the log.
 */
const val ERROR_INIT = "-2"
/**
 * Reported when the SDK answers but status is not 1; the message then comes from getErrorMessage
 * applied to error_code.
 */
const val ERROR_SERVER = "-3"

/**
 * 发送登录验证码
 */
fun sendVerificationCode(phoneNum: String, callback: VoidCallback) {
    // When either config value is empty, initialization runs first, and the recursive call repeats
    // this check before any SDK request is made.
    if (isAppConfigMissing()) {
        ThirdAuthHelper.getInstance().initKuGou(object : VoidCallback {
            override fun onSucceed() {
                sendVerificationCode(phoneNum, callback)
            }

            override fun onFailed(code: String, message: String) {
                Logger.e("kuGouVerificationCode onFailed: $code $message")
                callback.onFailed(ERROR_INIT, "fetch appId and appSecret fail")
            }
        })
    } else {
        KGMusicSDK.sharedInstance().requestVerifyCode(phoneNum, object : IKGMusicHttpResp {
            override fun onSuccess(jsonObject: JSONObject) {
                Logger.e("kuGouVerificationCode onSuccess: $jsonObject")
                try {
                    // optInt gives 0 for a missing or non-numeric key, so a reply without status
                    // counts as a failure; for example, status 0 with error_code 100103 ends as
                    // ERROR_SERVER with the wrong-code message.
                    val status = jsonObject.optInt("status")
                    val code = jsonObject.optInt("error_code")
                    if (1 == status) {
                        callback.onSucceed()
                        // Returning here keeps the failure callback below from firing as well.
                        return
                    }
                    callback.onFailed(ERROR_SERVER, getErrorMessage(code))
                } catch (e: Exception) {
                    Logger.e("kuGouVerificationCode onSuccess exception: $e")
                    callback.onFailed(ERROR_UNKNOWN, "fetch kugou scode fail")
                }
            }

            override fun onFail(s: String) {
                Logger.e("kuGouVerificationCode onFail: $s")
                // SDK-level failures hand on the SDK's text unchanged.
                callback.onFailed(ERROR_UNKNOWN, s)
            }
        })
    }
}

/**
 * 登录
 */
fun loginWithMobile(phoneNum: String, verificationCode: String, callback: Callback<String>) {
    if (isAppConfigMissing()) {
        ThirdAuthHelper.getInstance().initKuGou(object : VoidCallback {
            override fun onSucceed() {
                loginWithMobile(phoneNum, verificationCode, callback)
            }

            override fun onFailed(code: String, message: String) {
                Logger.e("kuGouVerificationCode onFailed: $code $message")
                callback.onFailed(ERROR_INIT, "fetch appId and appSecret fail")
            }
        })
    } else {
        KGMusicSDK.sharedInstance().loginWithMobile(null, phoneNum, verificationCode, object : IKGMusicHttpResp {
            override fun onSuccess(jsonObject: JSONObject) {
                Logger.e("login onSuccess: status ${jsonObject.optInt("status")}")
                try {
                    val status = jsonObject.optInt("status")
                    val code = jsonObject.optInt("error_code")
                    if (1 == status) {
                        // optString returns an empty string when data is absent, and that case
                        // becomes a failure instead of a success with empty data.
                        val json = jsonObject.optString("data")
                        if (TextUtils.isEmpty(json)) {
                            callback.onFailed(ERROR_UNKNOWN, "kuGouLogin loginWithMobile data is empty")
                            return
                        }
                        callback.onSucceed(json)
                        return
                    }
                    val message = getErrorMessage(code)
                    callback.onFailed(ERROR_SERVER, message)
                } catch (e: Exception) {
                    // Any exception while reading the reply ends as ERROR_UNKNOWN with an empty
                    // message.
                    callback.onFailed(ERROR_UNKNOWN, "")
                }
            }

            override fun onFail(s: String) {
                Logger.e("login onFail: $s")
                callback.onFailed(ERROR_UNKNOWN, s)
            }
        })
    }
}

/**
 * True when either a_2.e().a() or a_2.e().b() is null or empty, as TextUtils.isEmpty judges.
 */
private fun isAppConfigMissing(): Boolean {
    return TextUtils.isEmpty(a_2.e().a())
            || TextUtils.isEmpty(a_2.e().b())
}

fun getErrorMessage(error: Int): String {
    return mapErrorMessage(error)
}

/**
 * Known SDK error codes map to fixed Chinese messages for the user, and 100103 and 101169 share
 * the same text; any other code yields an empty string.
 */
private fun mapErrorMessage(error: Int): String {
    var msg = ""

    when (error) {
        100106 -> msg = "失败次数过多，建议稍后再试"
        101168 -> msg = "验证码失效"
        100108 -> msg = "登录超时，请稍后再试"
        100103 -> msg = "验证码错误"
        100104 -> msg = "频率超过限制，请稍后再试"
        100001 -> msg = "系统繁忙，请稍后再试"
        101077 -> msg = "短信发送失败，请更换手机号"
        101163 -> msg = "获取次数已达上限，请明日再试"
        101056 -> msg = "登录次数过多，请稍后再试"
        101169 -> msg = "验证码错误"
        else -> {
        }
    }
    return msg
}
