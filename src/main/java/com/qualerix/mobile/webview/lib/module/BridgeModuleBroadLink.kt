/*
 * Exposes a set of named native operations to pages in a web view and answers each call back
 * through the bridge. The init block registers one handler lambda per method name. Each handler
 * reads the event's JSON params and then does one of three things: answers at once, hands the work
 * to the BroadLinkHelper with a callback, or passes page actions such as title, buttons, closing,
 * cookies and JS callback switching to the delegate. Every reply is built from event.toResponse()
 * and pushed through bridge.nativeToJS. getInjectedJS defines the page-side callHandler that maps
 * call names onto the registered names and resolves or rejects each reply by its status field.
 */
package com.qualerix.mobile.webview.lib.module

import android.text.TextUtils
import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.CollectionUtils
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IBLCallback
import com.qualerix.mobile.lib.xbase.wifi.WifiEngine
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.bean.BLActionBean
import com.qualerix.mobile.webview.lib.bean.BLParamInfo
import com.qualerix.mobile.webview.lib.bean.BroadLinkNavBar
import com.qualerix.mobile.webview.lib.bean.TitleBarButton
import com.qualerix.mobile.webview.lib.broadlink.BroadLinkHelper
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleBroadLinkDelegate
import org.json.JSONException

/**
 * The delegate owns the hosting page: closing it, clearing cookies, setting the title and
 * right-hand buttons, and switching the JS callback on or off.
 */
class BridgeModuleBroadLink(private val delegate: BridgeModuleBroadLinkDelegate): RKWebViewBridgeModule() {

    /**
     * Registered method names. getInjectedJS interpolates these same constants as the values of
     * its lookup map, so a rename here reaches the page side too. The map keys that pages pass to
     * callHandler are literal and do not change.
     */
    private val mnBLSetNavBar = "setNavBar"
    private val mnBLGetSSID = "getSSID"
    private val mnBLGetLocation ="getLocation"
    private val mnBLFinishCurrentPage = "finishCurrentPage"
    private val mnBLSdkInit = "sdkInit"
    private val mnBLSdkDestroy = "sdkDestroy"
    private val mnBLAM = "accountManagement"
    private val mnBLFM = "familyManagement"
    private val mnBLPM = "productManagement"
    private val mnBLIRService = "iRService"
    private val mnBLDeviceConfig = "deviceConfig"
    private val mnBLDeviceControl = "deviceControl"
    private val mnBLSubDeviceManage = "subDeviceManagement"
    private val mnClearCookies = "clearCookies"
    private val mnOpenJSCallBack = "openJSCallBack"
    private val mnCloseJSCallBack = "closeJSCallBack"

    /**
     * All SDK-backed handlers reach this one instance through getBLHelper, so calls from the same
     * page share it.
     */
    private var broadLinkHelper = BroadLinkHelper()

    /**
     * Built once and reused as the reply whenever params fail to parse. It goes out through
     * success(), not an error reply. The page-side handler still rejects it: its status is the
     * string "-9999", which is truthy and not strictly equal to 0.
     */
    private var paramsError = JSONHelper.buildJSON().put("status", "-9999").build()

    /**
     * 设置导航和标题
     */
    private val setNavBar :  (RKWebBridge, RKWebBridgeEvent) -> Unit = setNavBar@{ bridge, event ->
        Logger.d("The broadLink setNavBar is called.")
        // The whole params object is re-serialized and parsed into BroadLinkNavBar. A null result
        // answers with paramsError and skips every UI change.
        val navBar =
            JSONHelper.fromJson(event.params.toString(), BroadLinkNavBar::class.java)
        if(navBar == null) {
            Logger.d("The broadLink processNavData navBar is empty.")
            bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
            return@setNavBar
        }
        // processNavData applies the title and buttons through the delegate and returns a status 0
        // JSON string, so a parsed bar always resolves on the page side.
        val navData = processNavData(navBar)
        bridge.nativeToJS(event.toResponse().success(navData)!!.toEventString())
    }

    /**
     * Closes the page before clearing cookies, then still replies with status 0 through the same
     * bridge.
     */
    private val finishCurrentPage : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink finishCurrentPage is called.")
        delegate.close()
        delegate.clearCookies()
        val statusJob = JSONHelper.buildJSON().put("status", 0).build()
        bridge.nativeToJS(event.toResponse().success(statusJob)!!.toEventString())
    }

    private val clearCookies : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink clearCookies is called.")
        delegate.clearCookies()
        val clearCookiesJob = JSONHelper.buildJSON().put("status", 0).build()
        bridge.nativeToJS(event.toResponse().success(clearCookiesJob)!!.toEventString())
    }

    private val getSSID : (RKWebBridge, RKWebBridgeEvent) -> Unit = getSSID@{ bridge, event ->
        Logger.d("The broadLink getSSID is called.")
        // Uses errorSystem only when WifiEngine reports no connected network. Otherwise it replies
        // {"SSID": ...} with no status field, which the page-side handler resolves because status
        // is undefined.
        val bean = WifiEngine.getInstance().connectWifiInfo
        if (bean == null) {
            bridge.nativeToJS(event.toResponse().errorSystem("Not connect to the Internet")!!.toEventString())
            return@getSSID
        } else {
            val statusJob = JSONHelper.buildJSON().put("SSID", bean.ssid).build()
            bridge.nativeToJS(event.toResponse().success(statusJob)!!.toEventString())
        }
    }

    private val getLocation : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink getLocation is called.")
        getBLHelper().getLocation(object : IBLCallback{
            // No params are read. The reply is the helper's result string, forwarded unchanged, so
            // any status field inside it decides resolve or reject in the page.
            override fun onResult(result: String) {
                Logger.d("The broadLink getLocation result="+result)
                bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
            }
        })
    }

    /**
     * 初始化SDK接口
     */
    private val sdkInit : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink sdkInit is called.")
        val license = event.params.optString("license")
        getBLHelper().startInitBLSDK(license, object : IBLCallback{
            // A missing license key reaches startInitBLSDK as an empty string, since optString
            // does not throw. The reply is sent only when the helper calls onResult, with its
            // result string unchanged.
            override fun onResult(result: String) {
                Logger.d("the broadLink sdkInit result="+result)
                bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
            }
        })
    }

    private val sdkDestroy : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink sdkDestroy is called.")
        getBLHelper().destroyBLSDK(object : IBLCallback{
            // As with sdkInit, nothing is sent to the page until the helper calls onResult.
            override fun onResult(result: String) {
                Logger.d("the broadLink sdkDestroy result="+result)
                bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
            }
        })
    }

    private val accountManagement : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink accountManagement is called.")
        val mParams =
            JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        if(mParams == null) {
            // A null parse is answered with paramsError through success, so the page rejects it by
            // its "-9999" status rather than by an error reply.
            Logger.d("The  broadLink accountManagement params is empty.")
            bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
        } else {
            // Only action and params from BLParamInfo go to the helper. endPointInfo and
            // subEndPointInfo are not passed for account calls.
            getBLHelper().accountManagement(mParams.action, mParams.params, object : IBLCallback{
                override fun onResult(result: String) {
                    Logger.d("the broadLink accountManagement result="+result)
                    bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
                }
            })
        }
    }

    private val familyManagement : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink familyManagement is called.")
        val mParams =
            JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        if(mParams == null) {
            Logger.d("The  broadLink familyManagement params is empty.")
            bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
        } else {
            // Same flow as accountManagement: parse, then action and params to the helper, then
            // forward its result.
            getBLHelper().familyManagement(mParams.action, mParams.params, object : IBLCallback{
                override fun onResult(result: String) {
                    Logger.d("the broadLink familyManagement result="+result)
                    bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
                }
            })
        }
    }

    private val productManagement : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink productManagement is called.")
        val mParams =
            JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        if(mParams == null) {
            Logger.d("The  broadLink productManagement params is empty.")
            bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
        } else {
            // Same flow as accountManagement; only the helper method differs.
            getBLHelper().productManagement(mParams.action, mParams.params, object : IBLCallback{
                override fun onResult(result: String) {
                    Logger.d("the broadLink productManagement is result="+result)
                    bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
                }
            })
        }
    }

    private val iRService : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink iRService is called.")
        val mParams =
            JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        if(mParams == null) {
            Logger.d("The  broadLink iRService params is empty.")
            bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
        } else {
            // Same flow again; the helper's iRService receives action and params only.
            getBLHelper().iRService(mParams.action, mParams.params, object : IBLCallback{
                override fun onResult(result: String) {
                    Logger.d("the broadLink iRService is result="+result)
                    bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
                }
            })
        }
    }

    private val deviceConfig : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink deviceConfig is called.")
        val mParams =
            JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        if(mParams == null) {
            Logger.d("The  broadLink deviceConfig params is empty.")
            bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
        } else {
            // Device configuration also passes only action and params, with no endpoint fields.
            getBLHelper().deviceConfig(mParams.action, mParams.params, object : IBLCallback{
                override fun onResult(result: String) {
                    Logger.d("the broadLink deviceConfig result="+result)
                    bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
                }
            })
        }
    }

    /**
     * 控制设备接口
     */
    private val deviceControl : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink sdk deviceControl is called.")
        val mParams =
            JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        if(mParams == null) {
            Logger.d("The  broadLink sdk deviceControl params is empty.")
            bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
        } else {
            // Unlike the management calls, this also passes endPointInfo and subEndPointInfo.
            // Pages must include them in params for BLParamInfo to carry them.
            getBLHelper().deviceControl(mParams.action, mParams.endPointInfo, mParams.subEndPointInfo, mParams.params, object : IBLCallback{
                override fun onResult(result: String) {
                    Logger.d("the broadLink sdk deviceControl is result="+result)
                    bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
                }
            })
        }
    }

    /**
     * 设备管理接口
     */
    private val subDeviceManage : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink sdk subDeviceManage is called.")
        val mParams =
            JSONHelper.fromJson(event.params.toString(), BLParamInfo::class.java)
        if(mParams == null) {
            Logger.d("The  broadLink sdk subDeviceManage params is empty.")
            bridge.nativeToJS(event.toResponse().success(paramsError)!!.toEventString())
        } else {
            // Passes endPointInfo but not subEndPointInfo. The page-side name subDeviceManage maps
            // to the native name subDeviceManagement.
            getBLHelper().subDeviceManagement(mParams.action, mParams.endPointInfo, mParams.params, object : IBLCallback{
                override fun onResult(result: String) {
                    Logger.d("the broadLink sdk subDeviceManage result="+result)
                    bridge.nativeToJS(event.toResponse().success(result)!!.toEventString())
                }
            })
        }
    }


    /**
     * Switches the delegate's JS callback on and replies status 0. processNavData makes the same
     * switch from the navBar's left items.
     */
    private val openJSCallBack : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink openJSCallBack is called.")
        delegate.openJSCallback()
        val statusJob = JSONHelper.buildJSON().put("status", 0).build()
        bridge.nativeToJS(event.toResponse().success(statusJob)!!.toEventString())
    }

    /**
     * Counterpart of openJSCallBack: switches the callback off and replies status 0.
     */
    private val closeJSCallBack : (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The broadLink closeJSCallBack is called.")
        delegate.closeJSCallBack()
        val statusJob = JSONHelper.buildJSON().put("status", 0).build()
        bridge.nativeToJS(event.toResponse().success(statusJob)!!.toEventString())
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below the handler properties. Moved above them, it would register handlers that are
     * still null.
     */
    init {
        registerMethod(mnBLSetNavBar, setNavBar)
        registerMethod(mnBLGetSSID, getSSID)
        registerMethod(mnBLGetLocation, getLocation)
        registerMethod(mnBLFinishCurrentPage, finishCurrentPage)
        registerMethod(mnOpenJSCallBack, openJSCallBack)
        registerMethod(mnCloseJSCallBack, closeJSCallBack)
        registerMethod(mnBLSdkInit, sdkInit)
        registerMethod(mnBLSdkDestroy, sdkDestroy)
        registerMethod(mnBLAM, accountManagement)
        registerMethod(mnBLFM, familyManagement)
        registerMethod(mnBLPM, productManagement)
        registerMethod(mnBLIRService, iRService)
        registerMethod(mnBLDeviceConfig, deviceConfig)
        registerMethod(mnBLDeviceControl, deviceControl)
        registerMethod(mnBLSubDeviceManage, subDeviceManage)
        registerMethod(mnClearCookies, clearCookies)
    }

    /**
     * Injected into the page as self.version.
     */
    override fun getModuleVersion(): String {
        return "1.0.0"
    }

    /**
     * getInjectedJS uses this both as the namespace property under RKWebBridge.bridge_JSNameSpace
     * and as the module argument to bridgeReq, so changing it moves both together.
     */
    override fun getModuleName(): String {
        return "BroadLink"
    }

    private fun processNavData(navBar: BroadLinkNavBar): String {
        Logger.d("The broadLink processNavData navBar="+navBar.toString())
        // An empty left list closes the JS callback, and any left item opens it, so the page's
        // left items alone decide this switch.
        if (CollectionUtils.isEmpty(navBar.left)) {
            delegate.closeJSCallBack()
        } else {
           delegate.openJSCallback()
        }
        // A missing center or center text gives an empty title, so setTitle always receives a
        // non-null string.
        val title = if (navBar.center?.text == null) "" else navBar.center?.text!!
        delegate.setTitle(title)

        // Only the first right item is used. With none, a fresh BLActionBean is checked instead,
        // so the button step runs only if that object's eventName is non-empty.
        val right = navBar.right?.firstOrNull() ?: BLActionBean()
        if (!TextUtils.isEmpty(right.eventName)) {
            try {
                // Only type "TEXT" builds a button. Other types never call setTitleBarRights, so
                // the existing right side is untouched.
                if ("TEXT" == right.type) {
                    val barButton = TitleBarButton().apply {
                        text = right.content ?: ""
                        // For example, {type:"TEXT", content:"Done", eventName:"exitCurrent"}
                        // becomes one button labelled Done with targetUrl "close". Any other event
                        // name leaves targetUrl unset, and a null content gives an empty label.
                        if("exitCurrent" == right.eventName) {
                            targetUrl =  "close"
                        }
                    }
                    val arrays = mutableListOf<TitleBarButton>()
                    arrays.add(barButton)
                    // Always a single-element array; right items after the first are dropped.
                    delegate.setTitleBarRights(arrays.toTypedArray())
                }
            } catch (e: JSONException) {
            }

        }
        // Returned regardless of what the nav bar held, so setNavBar never reports a UI failure to
        // the page.
        val jsonStateValue = JSONHelper.buildJSON()
            .put("status", 0)
            .build()
        return jsonStateValue
    }

    /**
     * The script replaces window.WebViewJavascriptBridge.callHandler, creating the object if
     * absent. Unknown names reject with Error('no func') before bridgeReq is called, and missing
     * params become {}. String replies are JSON-parsed. Status 0 resolves, any other truthy status
     * rejects, no status resolves, and a parse failure rejects. Resolve and reject receive the raw
     * result, not the parsed object.
     */
    override fun getInjectedJS(): String {
        return "\n" +
                "        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {\n" +
                "            var self = this;\n" +
                "            self.moduleName = \"${getModuleName()}\";\n" +
                "            self.version = \"${getModuleVersion()}\";\n" +
                "            self.BL = {};\n" +
                "            window.WebViewJavascriptBridge = window.WebViewJavascriptBridge || {};\n" +
                "            window.WebViewJavascriptBridge.callHandler = self.BL.callHandler = function(name, params, resolve, reject){\n" +
                "                var map = {\n" +
                "                    setNavBar: \"${mnBLSetNavBar}\",\n" +
                "                    getSSID: \"${mnBLGetSSID}\",\n" +
                "                    getLocation: \"${mnBLGetLocation}\",\n" +
                "                    finishCurrentPage: \"${mnBLFinishCurrentPage}\",\n" +
                "                    sdkInit: \"${mnBLSdkInit}\",\n" +
                "                    sdkDestroy: \"${mnBLSdkDestroy}\",\n" +
                "                    accountManagement: \"${mnBLAM}\",\n" +
                "                    familyManagement: \"${mnBLFM}\",\n" +
                "                    productManagement: \"${mnBLPM}\",\n" +
                "                    iRService: \"${mnBLIRService}\",\n" +
                "                    deviceConfig: \"${mnBLDeviceConfig}\",\n" +
                "                    deviceControl: \"${mnBLDeviceControl}\",\n" +
                "                    subDeviceManage: \"${mnBLSubDeviceManage}\",\n" +
                "                    clearCookies: \"${mnClearCookies}\",\n" +
                "                    openJSCallBack: \"${mnOpenJSCallBack}\",\n" +
                "                    closeJSCallBack: \"${mnCloseJSCallBack}\"\n" +
                "                };\n" +
                "                if (!map[name]) {return reject(new Error('no func'))}\n" +
                "                bridgeReq(self.moduleName, map[name], params||{}, function(err, result){\n" +
                "                    if (err) {\n" +
                "                        return reject(err)\n" +
                "                    }\n" +
                "                    try {\n" +
                "                        var r = typeof result === 'string' ? JSON.parse(result) : result;\n" +
                "                        if (r && r.status === 0) {\n" +
                "                            resolve(result);\n" +
                "                        } else if (r && r.status && r.status !== 0) {\n" +
                "                            reject(result);\n" +
                "                        } else {\n" +
                "                          resolve(result)\n" +
                "                        }\n" +
                "                    } catch (err) {\n" +
                "                        reject(err);\n" +
                "                    }\n" +
                "                });\n" +
                "            }\n\n" +
                "        };\n" +
                "        "
    }

    /**
     * Single access point for the helper, used by every SDK-backed handler above.
     */
    private fun getBLHelper():BroadLinkHelper {
      return this.broadLinkHelper
    }
}
