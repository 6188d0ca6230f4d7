/*
 * Exposes third-party account binding and unbinding to the web page as a bridge module named
 * OAuth. getInjectedJS emits a JavaScript object whose functions call bridgeReq with this module's
 * name and a method name, and the init block maps each of those same names to a native handler.
 * Each handler checks the request's params and hands the work to the delegate, or for the WX, QQ
 * and XMLY unbind calls to RKAppServerManager.thirdAuth(). It then answers from the callback by
 * building a response from the originating event and pushing it back with nativeToJS. No state is
 * kept between requests; each response is built from the event that started it.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.Callback
import com.qualerix.mobile.lib.base.VoidCallback
import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IThirdAuthCallback
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.bean.AppAuthInfo
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleOAuthDelegate
import org.json.JSONObject

/**
 * h5 端向 APP 请求，委托第三方授权
 */
class BridgeModuleOAuth(private val delegate: BridgeModuleOAuthDelegate) : RKWebViewBridgeModule() {
    /**
     * The name serves both as the key under the JS namespace and as the moduleName that every
     * injected call sends, so changing it changes both sides at once.
     */
    override fun getModuleName(): String = "OAuth"
    /**
     * Exposed to the page as the version property of the injected object.
     */
    override fun getModuleVersion(): String = "1.2.0"

    /**
     * Builds the script that defines the module object. Every function sends moduleName, a method
     * name, params and the page's callback through bridgeReq. The method names are interpolated
     * from the mn fields below, so each one must match a registerMethod key in init to have a
     * native handler. WX, QQ and XMLY send empty params, MiHome passes the page's params through
     * unchanged, and Kugou and Common wrap their arguments into the keys phoneNum, scode and type
     * that the handlers read.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.WX = {
                bind: function(callback) {
                    bridgeReq(self.moduleName, "${mnWXBind}", {}, callback);
                },
                unbind: function(callback) {
                    bridgeReq(self.moduleName, "${mnWXUnbind}", {}, callback);
                }
            };

            self.QQ = {
                bind: function(callback) {
                    bridgeReq(self.moduleName, "${mnQQBind}", {}, callback);
                },
                unbind: function(callback) {
                    bridgeReq(self.moduleName, "${mnQQUnbind}", {}, callback);
                }
            };

            self.XMLY = {
                bind: function(callback) {
                    bridgeReq(self.moduleName, "${mnXMLYBind}", {}, callback);
                },
                unbind: function(callback) {
                    bridgeReq(self.moduleName, "${mnXMLYUnbind}", {}, callback);
                }
            };

            self.MiHome = {
                bind: function(params, callback) {
                    bridgeReq(self.moduleName, "${mnMiHomeBind}", params, callback);
                },
                auth: function(params, callback) {
                    bridgeReq(self.moduleName, "${mnMiHomeAuth}", params, callback);
                }
            };

            self.Kugou = {
                scode: function(phoneNum, callback) {
                    bridgeReq(self.moduleName, "${mnKugouScode}", {
                        "phoneNum": phoneNum
                    }, callback);
                },
                bind: function(phoneNum, scode, callback) {
                    bridgeReq(self.moduleName, "${mnKugouBind}", {
                        "phoneNum": phoneNum,
                        "scode": scode
                    }, callback);
                }
            }

            self.Common = {
                unbind: function(type, callback) {
                    bridgeReq(self.moduleName, "${mnCommonUnbind}", {
                        "type" : type
                    }, callback);
                },
                token: function(type, callback) {
                    bridgeReq(self.moduleName, "${mnCommonToken}", {
                        "type" : type
                    }, callback);
                }
            }
        };
        """
    }


    // bridge method name
    private val mnWXBind = "wxBind"
    /**
     * Each of these strings is used twice: once in the injected script and once as a
     * registerMethod key in init. This keeps the JS calls and the native handlers in step.
     */
    private val mnWXUnbind = "wxUnbind"
    private val mnQQBind = "qqBind"
    private val mnQQUnbind = "qqUnbind"
    private val mnXMLYBind = "xmlyBind"
    private val mnXMLYUnbind = "xmlyUnbind"
    private val mnMiHomeBind = "miHomeBind"
    private val mnMiHomeAuth = "mihomeAuth"
    private val mnKugouScode = "kugouScode"
    private val mnKugouBind = "kugouBind"

    /**
     * Unlike the names above, these two are not tied to one provider; the page names the provider
     * in a type argument.
     */
    private val mnCommonUnbind = "commonUnbind"
    private val mnCommonToken = "commonToken"

    // bridge method invoke

    private val wxBind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit =  {bridge, event ->
        Logger.d("The wx auth is called.")
        delegate.wx(object :IThirdAuthCallback {
            // Each callback method sends one response for the event. Success sends successDefault
            // with no extra data.
            override fun onSucceed() {
                Logger.d("This wx auth is succeed.")
                val resp = event.toResponse().successDefault()
                bridge.nativeToJS(resp.toEventString())
            }

            // Both nullable provider values are interpolated as they are, so a null appears as the
            // text null inside the error message.
            override fun onFailed(errorCode: String?, errorMsg: String?) {
                Logger.e("The wx Auth is failed.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_BIND_FAILED", "This wx auth is failed; errorCode: $errorCode; errorMsg: $errorMsg")
                bridge.nativeToJS(resp.toEventString())
            }

            // A missing provider app is reported as ERROR_OAUTH_UNINSTALL, which is distinct from
            // ERROR_OAUTH_BIND_FAILED.
            override fun onUninstall() {
                Logger.e("The wx Auth is failed.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_UNINSTALL", "This wx auth is uninstall.")
                bridge.nativeToJS(resp.toEventString())
            }

            // Cancel is logged as a warning rather than an error and maps to
            // ERROR_OAUTH_BIND_CANCEL.
            override fun onCancel() {
                Logger.w("The wx Auth is cancel.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_BIND_CANCEL", "This wx auth is cancel")
                bridge.nativeToJS(resp.toEventString())
            }
        })
    }
    /**
     * Unbinding never goes through the delegate. The literal WX is passed to the shared helper as
     * the provider type.
     */
    private val wxUnbind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = {bridge, event ->
        Logger.d("The unbind wx is called.")
        unbindThirdAuth("WX", bridge, event)
    }

    /**
     * Same flow as wxBind but calls delegate.qq. The four outcomes map to the same error codes;
     * only the message text differs.
     */
    private val qqBind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit =  {bridge, event ->
        Logger.d("The qq auth is called.")
        delegate.qq(object :IThirdAuthCallback {
            override fun onSucceed() {
                Logger.d("the qq auth is succeed.")
                val resp = event.toResponse().successDefault()
                bridge.nativeToJS(resp.toEventString())
            }

            override fun onFailed(errorCode: String?, errorMsg: String?) {
                Logger.e("The qq Auth is failed.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_BIND_FAILED", "This qq auth is failed; errorCode: $errorCode; errorMsg: $errorMsg")
                bridge.nativeToJS(resp.toEventString())
            }

            override fun onUninstall() {
                Logger.e("The qq Auth is failed.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_UNINSTALL", "This qq auth is uninstall.")
                bridge.nativeToJS(resp.toEventString())
            }

            override fun onCancel() {
                Logger.w("The qq Auth is cancel.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_BIND_CANCEL", "This qq auth is cancel")
                bridge.nativeToJS(resp.toEventString())
            }
        })
    }
    /**
     * Passes QQ as the provider type to unbindThirdAuth.
     */
    private val qqUnbind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit =  {bridge, event ->
        Logger.d("The unbind qq is called.")
        unbindThirdAuth("QQ", bridge, event)
    }

    /**
     * Same flow as wxBind but calls delegate.xmly, with identical error codes for failure,
     * uninstall and cancel.
     */
    private val xmlyBind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit =  {bridge, event ->
        Logger.d("The xmly auth is called.")
        delegate.xmly(object :IThirdAuthCallback {
            override fun onSucceed() {
                Logger.d("the xmly auth is succeed.")
                val resp = event.toResponse().successDefault()
                bridge.nativeToJS(resp.toEventString())
            }

            override fun onFailed(errorCode: String?, errorMsg: String?) {
                Logger.e("The xmly Auth is failed.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_BIND_FAILED", "This xmly auth is failed; errorCode: $errorCode; errorMsg: $errorMsg")
                bridge.nativeToJS(resp.toEventString())
            }

            override fun onUninstall() {
                Logger.e("The xmly Auth is failed.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_UNINSTALL", "This xmly auth is uninstall.")
                bridge.nativeToJS(resp.toEventString())
            }

            override fun onCancel() {
                Logger.w("The xmly Auth is cancel.")
                val resp = event.toResponse()
                    .error("ERROR_OAUTH_BIND_CANCEL", "This xmly auth is cancel")
                bridge.nativeToJS(resp.toEventString())
            }
        })
    }
    /**
     * Passes XMLY as the provider type to unbindThirdAuth.
     */
    private val xmlyUnbind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit =  {bridge, event ->
        Logger.d("The unbind xmly is called.")
        unbindThirdAuth("XMLY", bridge, event)
    }

    /**
     * Parses the whole params object into AppAuthInfo by round-tripping it through its string
     * form. When fromJson yields null, an invalid-param error is sent and the delegate is never
     * called.
     */
    private val miHomeBind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit =  {bridge, event ->
        Logger.d("The miHomeBind bind is called.")
        val params = JSONHelper.fromJson(event.params.toString(), AppAuthInfo::class.java)
        if (params == null) {
            Logger.d("The miHomeBind params is empty.")
            val resp = event.toResponse().errorInvalidateParam("The params is empty.")
            bridge.nativeToJS(resp.toEventString())
        } else {
            Logger.d("The mijia bind did = ${params.did} ,bindKey = ${params.bindKey} ," +
                    "callbackURL = ${params.callbackURL}")
            // Bind passes did, bindKey, callbackURL and the integer 6 to delegate.miHome.
            // miHomeAuth calls the same delegate method with 2 and an empty bindKey, so the
            // integer and bindKey are what separate the two requests.
            delegate.miHome(params.did, params.bindKey, 6, params.callbackURL, object : IThirdAuthCallback {
                override fun onSucceed() {
                    Logger.d("the mijia bind is succeed.")
                    val resp = event.toResponse().successDefault()
                    bridge.nativeToJS(resp.toEventString())
                }

                // A failed bind reports ERROR_OAUTH_BIND_FAILED with the delegate's code and
                // message embedded in the text.
                override fun onFailed(errorCode: String?, errorMsg: String?) {
                    Logger.e("The mijia bind is failed.")
                    val resp = event.toResponse().error("ERROR_OAUTH_BIND_FAILED", "This mijia bind is failed; errorCode: $errorCode; errorMsg: $errorMsg")
                    bridge.nativeToJS(resp.toEventString())
                }

                override fun onUninstall() {
                    Logger.e("The mihome Auth is failed.")
                    val resp = event.toResponse()
                        .error("ERROR_OAUTH_UNINSTALL", "This mihome auth is uninstall.")
                    bridge.nativeToJS(resp.toEventString())
                }

                override fun onCancel() {
                    Logger.w("The mijia bind is cancel.")
                    val resp = event.toResponse()
                        .error("ERROR_OAUTH_BIND_CANCEL", "This mijia bind is cancel")
                    bridge.nativeToJS(resp.toEventString())
                }
            })
        }
    }

    /**
     * Uses the same parsing and null check as miHomeBind, but only did and callbackURL are read
     * from the parsed params.
     */
    private val miHomeAuth: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit =  {bridge, event ->
        Logger.d("The miHomeAuth auth is called.")
        val params = JSONHelper.fromJson(event.params.toString(), AppAuthInfo::class.java)
        if (params == null) {
            Logger.d("The miHomeAuth params is empty.")
            val resp = event.toResponse().errorInvalidateParam("The params is empty.")
            bridge.nativeToJS(resp.toEventString())
        } else {
            Logger.d("The mijia auth did = ${params.did},callbackURL = ${params.callbackURL}")
            // bindKey is never forwarded here, even if the page supplied one.
            delegate.miHome(params.did, "", 2, params.callbackURL, object : IThirdAuthCallback {
                override fun onSucceed() {
                    Logger.d("the mijia auth is succeed.")
                    val resp = event.toResponse().successDefault()
                    bridge.nativeToJS(resp.toEventString())
                }

                // Authorization failures reuse the bind-failed code, so the page cannot tell an
                // auth failure from a bind failure by code alone.
                override fun onFailed(errorCode: String?, errorMsg: String?) {
                    Logger.e("The mijia Auth is failed.")
                    val resp = event.toResponse().error("ERROR_OAUTH_BIND_FAILED", "This mijia auth is failed; errorCode: $errorCode; errorMsg: $errorMsg")
                    bridge.nativeToJS(resp.toEventString())
                }

                override fun onUninstall() {
                    Logger.e("The mihome Auth is failed.")
                    val resp = event.toResponse()
                        .error("ERROR_OAUTH_UNINSTALL", "This mihome auth is uninstall.")
                    bridge.nativeToJS(resp.toEventString())
                }

                override fun onCancel() {
                    Logger.w("The mijia Auth is cancel.")
                    val resp = event.toResponse()
                        .error("ERROR_OAUTH_BIND_CANCEL", "This mijia auth is cancel")
                    bridge.nativeToJS(resp.toEventString())
                }
            })
        }
    }

    /**
     * Requests a verification code for the given phone number. An empty or null phoneNum is
     * rejected with ERROR_OAUTH_INFO_INVAILD before the delegate is called.
     */
    private val kugouScode: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = {bridge, event ->
        Logger.d("The kugouScode auth is called.")
        val phoneNum = event.params.optString("phoneNum")
        if (phoneNum.isNullOrEmpty()) {
            Logger.d("The kugouScode phoneNum is empty.")
            val resp = event.toResponse().error(("ERROR_OAUTH_INFO_INVAILD"), "phoneNum is empty")
            bridge.nativeToJS(resp.toEventString())
        } else {
            Logger.d("The kugouScode auth phoneNum = ${phoneNum}")
            // VoidCallback has no uninstall or cancel outcome, so only success and failure reach
            // the page.
            delegate.kugouScode(phoneNum, object: VoidCallback {
                override fun onSucceed() {
                    Logger.d("the kugouScode auth is succeed.")
                    val resp = event.toResponse().successDefault()
                    bridge.nativeToJS(resp.toEventString())
                }

                // Failure codes are remapped before reaching the page. Code -2 becomes
                // ERROR_OAUTH_INFO_INVAILD with an empty message. Code -3 becomes
                // ERROR_OAUTH_SCODE_FAILED carrying the delegate's message. Any other code, for
                // example -1, becomes ERROR_OAUTH_SCODE_FAILED with an empty message, so the raw
                // code appears only in the log.
                override fun onFailed(code: String, message: String) {
                    Logger.e("The kugouScode Auth is failed:${code} ${message}")
                    val errCode = if(code == "-2") "ERROR_OAUTH_INFO_INVAILD" else "ERROR_OAUTH_SCODE_FAILED"
                    val errMessage = if(code == "-3") message else ""
                    val resp = event.toResponse()
                        .error(errCode, errMessage)
                    bridge.nativeToJS(resp.toEventString())
                }
            })
        }
    }

    /**
     * Needs both phoneNum and scode. phoneNum is checked first, so when both are empty the page
     * only hears about phoneNum. Unlike kugouScode, an empty phoneNum here is reported as
     * ERROR_OAUTH_BIND_FAILED.
     */
    private val kugouBind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit= {bridge, event ->
        Logger.d("The kugouBind auth is called.")
        val phoneNum = event.params.optString("phoneNum")
        if (phoneNum.isNullOrEmpty()) {
            Logger.d("The kugouBind phoneNum is empty.")
            val resp = event.toResponse().error("ERROR_OAUTH_BIND_FAILED", "phoneNum is empty")
            bridge.nativeToJS(resp.toEventString())
        } else {
            val scode = event.params.optString("scode")
            if (scode.isNullOrEmpty()) {
                Logger.d("The kugouBind scode is empty.")
                val resp = event.toResponse().error("ERROR_OAUTH_BIND_FAILED", "scode is empty")
                bridge.nativeToJS(resp.toEventString())
            } else {
                // the verification code itself is not logged
                Logger.d("The kugouBind auth phoneNum = ${phoneNum}")
                delegate.kugouBind(phoneNum, scode, object: VoidCallback {
                    override fun onSucceed() {
                        Logger.d("the kugouBind auth is succeed.")
                        val resp = event.toResponse().successDefault()
                        bridge.nativeToJS(resp.toEventString())
                    }

                    // Same remapping as kugouScode except for the fallback code. Code -2 becomes
                    // ERROR_OAUTH_INFO_INVAILD, code -3 forwards the message, and any other code
                    // becomes ERROR_OAUTH_BIND_FAILED with an empty message.
                    override fun onFailed(code: String, message: String) {
                        Logger.e("The kugouBind Auth is failed:${code} ${message}")
                        val errCode = if(code == "-2") "ERROR_OAUTH_INFO_INVAILD" else "ERROR_OAUTH_BIND_FAILED"
                        val errMessage = if(code == "-3") message else ""
                        val resp = event.toResponse()
                            .error(errCode, errMessage)
                        bridge.nativeToJS(resp.toEventString())
                    }
                })
            }
        }
    }

    /**
     * Unbinds the provider named by the page's type string through the delegate rather than
     * RKAppServerManager. An empty type never reaches the delegate and is reported as
     * ERROR_OAUTH_UNBIND_FAILED, not as an invalid parameter.
     */
    private val commonUnbind: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = {bridge, event ->
        Logger.d("The commonUnbind auth is called.")
        val type = event.params.optString("type")
        if (type.isNullOrEmpty()) {
            Logger.d("The commonUnbind type is empty.")
            val resp = event.toResponse().error(("ERROR_OAUTH_UNBIND_FAILED"), "type is invalid")
            bridge.nativeToJS(resp.toEventString())
        } else {
            Logger.d("The commonUnbind auth type=${type}")
            delegate.commonUnbind(type, object: VoidCallback {
                override fun onSucceed() {
                    Logger.d("The commonUnbind auth is succeed")
                    val resp = event.toResponse().successDefault()
                    bridge.nativeToJS(resp.toEventString());
                }

                // Unlike the Kugou handlers, this passes the delegate's code and message through
                // to the page inside the message text.
                override fun onFailed(code: String, message: String) {
                    Logger.w("The commonUnbind auth is failed: ${code} ${message}")
                    val resp = event.toResponse()
                        .error(("ERROR_OAUTH_UNBIND_FAILED"), "unbind fail:${code} ${message}")
                    bridge.nativeToJS(resp.toEventString())
                }
            })
        }
    }

    /**
     * Fetches a token for the given type. An empty type is rejected through errorInvalidateParam,
     * which is a different error path from commonUnbind's.
     */
    private val commonToken: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = {bridge, event ->
        Logger.d("The commonToken auth is called.")
        val type = event.params.optString("type")
        if (type.isNullOrEmpty()) {
            Logger.d("The commonToken type is empty.")
            val resp = event.toResponse().errorInvalidateParam("type is invalid")
            bridge.nativeToJS(resp.toEventString())
        } else {
            Logger.d("The commonToken auth type = ${type}")
            delegate.commonToken(type, object: Callback<String?> {
                // The response always carries a token key. A null token is sent as an empty
                // string, giving {"token": ""}.
                override fun onSucceed(data: String?) {
                    Logger.d("The commonToken auth is succeed")
                    val json = JSONObject()
                    json.put("token", data ?: "")
                    bridge.nativeToJS(event.toResponse().success(json).toEventString())
                }

                // Every failure maps to ERROR_SYSTEM, with the delegate's code and message
                // embedded in the text.
                override fun onFailed(code: String, message: String) {
                    Logger.w("The commonToken auth is failed: ${code} ${message}")
                    bridge.nativeToJS(event.toResponse().error("ERROR_SYSTEM", "fetch token fail:${code} ${message}").toEventString())
                }
            })
        }
    }


    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below the name fields and handler lambdas. Placed above them, it would read them before
     * they are set. It registers twelve pairs, each name mapped to one handler, and the keys are
     * the same strings getInjectedJS writes into the script.
     */
    init {
        registerMethod(mnWXBind, wxBind)
        registerMethod(mnWXUnbind, wxUnbind)
        registerMethod(mnQQBind,  qqBind)
        registerMethod(mnQQUnbind, qqUnbind)
        registerMethod(mnXMLYBind, xmlyBind)
        registerMethod(mnXMLYUnbind, xmlyUnbind)
        registerMethod(mnMiHomeBind, miHomeBind)
        registerMethod(mnMiHomeAuth, miHomeAuth)
        registerMethod(mnKugouScode, kugouScode)
        registerMethod(mnKugouBind, kugouBind)
        registerMethod(mnCommonUnbind, commonUnbind)
        registerMethod(mnCommonToken, commonToken)
    }

    /**
     * Shared by the WX, QQ and XMLY unbind handlers. type is the provider label sent to the server
     * call and repeated in the log and error text. Success sends successDefault; failure sends
     * ERROR_OAUTH_UNBIND_FAILED with the server's code and message.
     */
    private fun unbindThirdAuth(type: String, bridge: RKWebBridge, event: RKWebBridgeEvent) {
        RKAppServerManager.thirdAuth().unbindThirdAuth(type, object: VoidCallback {
            override fun onSucceed() {
                Logger.d("This unbind $type is succeed.")
                val resp = event.toResponse().successDefault()
                bridge.nativeToJS(resp.toEventString())
            }

            // Failure here is logged at debug level, whereas the bind handlers log failures at
            // error level.
            override fun onFailed(code: String, message: String) {
                Logger.d("This unbind $type is failed.")
                val resp = event.toResponse().error("ERROR_OAUTH_UNBIND_FAILED", "This $type unbind is failed; errorCode: $code; errorMsg: $message")
                bridge.nativeToJS(resp.toEventString())
            }
        })
    }



}
