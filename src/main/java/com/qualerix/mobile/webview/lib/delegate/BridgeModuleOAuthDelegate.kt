package com.qualerix.mobile.webview.lib.delegate

import com.qualerix.mobile.lib.base.Callback
import com.qualerix.mobile.lib.base.VoidCallback
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IThirdAuthCallback

/**
 * 第三方授权模块代理类
 */

interface BridgeModuleOAuthDelegate {

    /**
     * 微信授权回调
     */
    fun wx(callback: IThirdAuthCallback)

    /**
     * QQ授权回调
     */
    fun qq(callback: IThirdAuthCallback)

    /**
     * 喜马拉雅授权
     */
    fun xmly(callback: IThirdAuthCallback)

    /**
     * 小米米家授权
     */
    fun miHome(did: String,
               bindKey: String,
               requestCode: Int,
               callbackURL: String,
               callback: IThirdAuthCallback)


    /**
     * 酷狗绑定
     */
    fun kugouBind(phoneNum: String,
                  scode: String,
                  callback: VoidCallback)

    /**
     * 酷狗 获取 scode
     */
    fun kugouScode(phoneNum: String,
                   callback: VoidCallback)

    /**
     * 获取 token
     */
    fun commonToken(type: String, callback: Callback<String?>)

    /**
     * 解除绑定
     */
    fun commonUnbind(type: String,
                     callback: VoidCallback)

}
