/*
 * Exposes nine native operations to a web page through the bridge. The injected script defines
 * functions under the LSN module's LSNStub object, and each sends its call through bridgeReq with
 * a method name and an lsnobj argument; init registers a native handler under each of those names.
 * Each handler takes lsnobj from the event parameters and forwards it to the matching LSNStub
 * static method. When the LSNCallback fires, the handler sends the result back to the page as a
 * success response to the original event. The Context constructor initializes LSNStub only after
 * all handlers are registered.
 */
package com.qualerix.mobile.webview.lib.module

import android.content.Context

import com.ilifesmart.ha.webapp.scorpio.LSNCallback
import com.ilifesmart.ha.webapp.scorpio.LSNStub
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule

import org.json.JSONObject

/**
 * Only the Context constructor calls LSNStub.initialize. With the no-argument constructor the
 * methods are still registered, but this class never initializes LSNStub.
 */
class BridgeModuleLSN() : RKWebViewBridgeModule() {

    /**
     * This name is the key of the JS object created under the bridge namespace and also the
     * moduleName that the script passes to every bridgeReq, so changing it renames both together.
     */
    override fun getModuleName(): String = "LSN"
    override fun getModuleVersion(): String = "1.0.0"
    /**
     * A function, so the script is rebuilt on every call. Method names are interpolated from the
     * same mn* values passed to registerMethod, which keeps the JS calls and the native handlers
     * matched by string.
     */
    override fun getInjectedJS(): String =
            """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.LSNStub = {
                getSSID: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnGetSSID}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                savePersistentConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnSavePersistentConfig}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                retrievePersistentConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnRetrievePersistentConfig}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                startWifiEspTouchConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnStartWifiEspTouchConfig}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                retrieveWifiEspTouchConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnRetrieveWifiEspTouchConfig}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                stopWifiEspTouchConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnStopWifiEspTouchConfig}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                startWifiAirKissConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnStartWifiAirKissConfig}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                retrieveWifiAirKissConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnRetrieveWifiAirKissConfig}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
                stopWifiAirKissConfig: function(lsnobj, callback) {
                    bridgeReq(self.moduleName, "${mnStopWifiAirKissConfig}", {
                        "lsnobj": lsnobj
                    }, callback)
                },
            }
        }
        """

    /**
     * Delegating to this() runs every property initializer and the init block first, so all nine
     * methods are registered before LSNStub.initialize receives the context.
     */
    constructor(context: Context) : this() {
        LSNStub.initialize(context)
    }

    /**
     * Each mn value is used twice: it is interpolated into the injected script and passed to
     * registerMethod. Two entries holding the same string would make two different JS functions
     * send the same method name.
     */
    private val mnGetSSID = "getSSID"
    /**
     * optJSONObject yields null when lsnobj is absent or is not a JSON object, and that null is
     * passed to LSNStub unchanged. The first argument of every LSNStub call in this class is null.
     */
    private val getSSID: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("getSSID")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.getSSID(null, lsnobj, object : LSNCallback {
            // The reply is built from the original event with toResponse, which ties the result to
            // the request that started it.
            override fun onFinish(it: JSONObject) {
                Logger.d("getSSID: $it")
                // success returns a nullable value. If it returns null, the !! throws
                // NullPointerException inside this callback and nothing is sent to the page.
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }
    /**
     * The string sent over the bridge is getPersistentConfig, while the JS function, handler and
     * log tag are all named savePersistentConfig. Because the script interpolates this field, both
     * sides still use the same string.
     */
    private val mnSavePersistentConfig = "getPersistentConfig"
    private val savePersistentConfig: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("savePersistentConfig")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.savePersistentConfig(null, lsnobj, object : LSNCallback {
            override fun onFinish(it: JSONObject) {
                Logger.d("savePersistentConfig: $it")
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }
    private val mnRetrievePersistentConfig = "retrievePersistentConfig"
    private val retrievePersistentConfig: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("retrievePersistentConfig")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.retrievePersistentConfig(null, lsnobj, object : LSNCallback {
            override fun onFinish(it: JSONObject) {
                Logger.d("retrievePersistentConfig: $it")
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }
    /**
     * The start, retrieve and stop handlers for both configuration families below have the same
     * shape as getSSID. Only the LSNStub method called and the log tag differ.
     */
    private val mnStartWifiEspTouchConfig = "startWifiEspTouchConfig"
    private val startWifiEspTouchConfig: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("startWifiEspTouchConfig")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.startWifiEspTouchConfig(null, lsnobj, object : LSNCallback {
            override fun onFinish(it: JSONObject) {
                Logger.d("startWifiEspTouchConfig: $it")
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }
    private val mnRetrieveWifiEspTouchConfig = "retrieveWifiEspTouchConfig"
    private val retrieveWifiEspTouchConfig: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("retrieveWifiEspTouchConfig")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.retrieveWifiEspTouchConfig(null, lsnobj, object : LSNCallback {
            override fun onFinish(it: JSONObject) {
                Logger.d("retrieveWifiEspTouchConfig: $it")
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }
    private val mnStopWifiEspTouchConfig = "stopWifiEspTouchConfig"
    private val stopWifiEspTouchConfig: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("stopWifiEspTouchConfig")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.stopWifiEspTouchConfig(null, lsnobj, object : LSNCallback {
            override fun onFinish(it: JSONObject) {
                Logger.d("stopWifiEspTouchConfig: $it")
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }
    private val mnStartWifiAirKissConfig = "startWifiAirKissConfig"
    private val startWifiAirKissConfig: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("startWifiAirKissConfig")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.startWifiAirKissConfig(null, lsnobj, object : LSNCallback {
            override fun onFinish(it: JSONObject) {
                Logger.d("startWifiAirKissConfig: $it")
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }
    private val mnRetrieveWifiAirKissConfig = "retrieveWifiAirKissConfig"
    private val retrieveWifiAirKissConfig: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("retrieveWifiAirKissConfig")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.retrieveWifiAirKissConfig(null, lsnobj, object : LSNCallback {
            override fun onFinish(it: JSONObject) {
                Logger.d("retrieveWifiAirKissConfig: $it")
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }
    private val mnStopWifiAirKissConfig = "stopWifiAirKissConfig"
    private val stopWifiAirKissConfig: (bridge: RKWebBridge, event: RKWebBridgeEvent) -> Unit = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("stopWifiAirKissConfig")
        val lsnobj = event.params.optJSONObject("lsnobj")
        LSNStub.stopWifiAirKissConfig(null, lsnobj, object : LSNCallback {
            override fun onFinish(it: JSONObject) {
                Logger.d("stopWifiAirKissConfig: $it")
                // This runs once per onFinish call. If LSNStub invokes the callback more than
                // once, each call sends another response for the same event.
                bridge.nativeToJS(event.toResponse().success(it)!!.toEventString())
            }

        })
    }

    /**
     * This block must stay after every mn and handler property. Kotlin runs initializers and init
     * blocks in source order, so moving it higher would pass still-null values to registerMethod.
     */
    init {
        registerMethod(mnGetSSID, getSSID)
        registerMethod(mnSavePersistentConfig, savePersistentConfig)
        registerMethod(mnRetrievePersistentConfig, retrievePersistentConfig)
        registerMethod(mnStartWifiEspTouchConfig, startWifiEspTouchConfig)
        registerMethod(mnRetrieveWifiEspTouchConfig, retrieveWifiEspTouchConfig)
        registerMethod(mnStopWifiEspTouchConfig, stopWifiEspTouchConfig)
        registerMethod(mnStartWifiAirKissConfig, startWifiAirKissConfig)
        registerMethod(mnRetrieveWifiAirKissConfig, retrieveWifiAirKissConfig)
        registerMethod(mnStopWifiAirKissConfig, stopWifiAirKissConfig)
    }
}
