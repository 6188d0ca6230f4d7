/*
 * Serves the "Media" module of the web bridge by injecting a JS object whose V2 and V3 functions
 * send requests to native, and by answering them through bridge.nativeToJS with the event's
 * response. V2.buildBody returns a signed cloud request body for a fixed domain. Every V3 call
 * goes through one native method: v3Handler checks appId and intent, looks up the app bean and
 * picks display, control or open by the "target" field. Display returns a URL and signed body,
 * control drives RKMediaManager and answers from its callbacks, and open builds a link and hands
 * it to the delegate's router. The two handler properties are declared above init because Kotlin
 * runs initializers in textual order, so they are set when registered.
 */
package com.qualerix.mobile.webview.lib.module

import android.net.Uri
import android.text.TextUtils

import com.qualerix.mobile.lib.base.http.callback.HttpCallback
import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper
import com.qualerix.mobile.lib.xbase.media.RKMediaManager
import com.qualerix.mobile.lib.xbase.media.callback.IControlCallBack
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleMediaDelegate

import org.json.JSONObject

class BridgeModuleMedia(private val delegate: BridgeModuleMediaDelegate)
    : RKWebViewBridgeModule() {

    /**
     * Keys read from the V3 "params" object; PARAMS_LINK_URL is the exception, since v3Open reads
     * it from the top-level event params.
     */
    private val PARAMS_ID = "id"
    private val PARAMS_EXTEND = "extend"
    private val PARAMS_INDEX = "index"
    private val PARAMS_ITEMS = "items"
    private val PARAMS_LINK_URL = "linkUrl"
    private val PARAMS_DATA_TYPE = "dataType"

    /**
     * Values the injected JS writes into "target"; v3Handler compares against these same strings,
     * so both sides stay in step.
     */
    private val v3TargetDisplay = "v3Display"
    private val v3TargetControl = "v3Control"
    private val v3TargetOpen = "v3Open"

    /**
     * Native method names used both in the injected JS and in registerMethod, so a rename changes
     * both at once.
     */
    private val mnV2BuildBody = "v2BuildBody"
    private val v3MethodName = "v3"


    override fun getModuleName(): String {
        return "Media"
    }

    override fun getModuleVersion(): String {
        return "1.0.0"
    }

    /**
     * Kotlin templates fill in the namespace, module name, version and the method and target
     * constants, so the page calls exactly the names registered in init.
     */
    override fun getInjectedJS(): String {
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${getModuleName()}";
            self.version = "${getModuleVersion()}";

            self.V2 = {
                buildBody: function(intent, params, callback) {
                    bridgeReq(self.moduleName, "$mnV2BuildBody", {
                        "intent": intent,
                        "params" : params
                    }, callback);
                }
            };

            self.V3 = {
                display: function(appId, intent, params, callback) {
                    bridgeReq(self.moduleName, "$v3MethodName", {
                        "target": "$v3TargetDisplay",
                        "appId": appId,
                        "intent": intent,
                        "params": params
                    }, callback);
                },
                control: function(appId, intent, params, callback) {
                    bridgeReq(self.moduleName, "$v3MethodName", {
                        "target": "$v3TargetControl",
                        "appId": appId,
                        "intent": intent,
                        "params": params
                    }, callback);
                },
                open: function(appId, intent, linkUrl, params, callback) {
                    bridgeReq(self.moduleName, "$v3MethodName", {
                        "target": "$v3TargetOpen",
                        "appId": appId,
                        "intent": intent,
                        "linkUrl": linkUrl,
                        "params": params
                    }, callback);
                }
            };
        };
        """
    }


    private val v2BuildBody = fun(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The v2 build body is called.")
        // A missing or empty intent answers with an invalid-param error and stops; "params" is
        // optional here.
        val intent = event.params.optString("intent", "")
        if (intent.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("The intent is empty.")!!
                    .toEventString())
            return
        }

        val params: JSONObject? = event.params.optJSONObject("params")

        // The domain is fixed in this handler, whereas v3Display takes it from the app bean's
        // requestDomain.
        val commonBuilder = CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain("com.qualerix.cas.music")
                .addCommonParams()
                .build()

        // The signed request is turned into JSON and parsed again so that businessParams can be
        // added after sign(). Params are nested, not merged: {"q":"x"} becomes
        // "businessParams":{"q":"x"} beside the signed fields.
        val bodyJsonObj = JSONObject(commonBuilder.sign().toJsonStr())
        if (null != params) {
            bodyJsonObj.putOpt("businessParams", params)
        }

        val resp = event.toResponse().success(bodyJsonObj)
        bridge.nativeToJS(resp!!.toEventString())
    }

    private val v3Handler = fun(bridge: RKWebBridge, event: RKWebBridgeEvent) {
        Logger.d("The v3 display is called.")
        // The checks run appId first, then intent, so the first empty one is the only error
        // reported.
        val appId = event.params.optString("appId", "")
        if (appId.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("The appId is empty.")!!
                    .toEventString())
            return
        }
        val intent = event.params.optString("intent", "")
        if (intent.isEmpty()) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("The intent is empty.")!!
                    .toEventString())
            return
        }
        // Missing params become an empty object, so the dataType lookup below yields "" instead of
        // failing.
        val params: JSONObject =
                event.params.optJSONObject("params")?.let {
                    it
                } ?: JSONObject()

        val dataType = params.optString("dataType", "")
        // The bean is looked up by appId and dataType; a null result answers with an error before
        // any target runs.
        val mediaBean = RKMediaManager.getAppBeanByType(appId, dataType)
        if (null == mediaBean) {
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("Can't find the appId's data. appId: $appId")!!
                    .toEventString())
            return
        }

        // A target other than the three constants matches no branch, and this handler sends
        // nothing back.
        val target = event.params.optString("target")
        if (target == v3TargetDisplay) {
            v3Display(intent, mediaBean, params, bridge, event)
        } else if (target == v3TargetControl) {
            v3Control(intent, mediaBean, params, bridge, event)
        } else if (target == v3TargetOpen) {
            v3Open(appId, params, bridge, event)
        }
    }

    init {
        registerMethod(mnV2BuildBody, v2BuildBody)
        registerMethod(v3MethodName, v3Handler)
    }

    /**
     * Answers with data {url, body}. The url is requestUrl + "?version=" + requestVersion, so "u"
     * with version "2" gives "u?version=2". The body is the signed request with params under
     * businessParams.
     */
    private fun v3Display(
            intent: String,
            mediaBean: InternalAppBean,
            params: JSONObject,
            bridge: RKWebBridge,
            event: RKWebBridgeEvent) {

        val commonBuilder = CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain(mediaBean.requestDomain)
                .addCommonParams()
                .build()

        val bodyJsonObj = JSONObject(commonBuilder.sign().toJsonStr())
        bodyJsonObj.putOpt("businessParams", params)

        val dataJson = JSONObject()
        dataJson.putOpt("url", mediaBean.requestUrl + "?version=" + mediaBean.requestVersion)
        dataJson.putOpt("body", bodyJsonObj)

        Logger.d("Push the body Response to H5: $dataJson")

        bridge.nativeToJS(event.toResponse().success(dataJson)!!.toEventString())
    }

    /**
     * getString, getInt and getJSONArray throw JSONException when a key is missing or has the
     * wrong type. All four keys are therefore needed even for pause and resume, because they are
     * read before the intent is checked.
     */
    private fun v3Control(intent: String, mediaBean: InternalAppBean, params: JSONObject, bridge: RKWebBridge, event: RKWebBridgeEvent) {
        val id = params.getString(PARAMS_ID)
        val index = params.getInt(PARAMS_INDEX)
        val extend = params.getString(PARAMS_EXTEND)
        // The items array is serialized back to a string and converted to a MediaItem list by
        // JSONHelper.
        var items = params.getJSONArray(PARAMS_ITEMS).toString()
                .let { itemsJsonStr -> JSONHelper.fromJsonList(itemsJsonStr, MediaItem::class.java) }
        Logger.d("genControl intent: $intent; id: $id; index: $index; extend: $extend")
        // For play, pause and resume the reply is sent later from the callback. Any other intent
        // gets errorUnsupported at once.
        when (intent) {
            "play" -> {
                // Play passes id, extend, index and the parsed items along with the bean. On
                // failure the server's errorMsg is sent with code ERROR_PLAY_FAILED.
                RKMediaManager.control().playMediaV3(mediaBean, "", id, extend, index, items, object : HttpCallback<RCBaseBean> {
                    override fun onSucceed(data: RCBaseBean) {
                        Logger.d("The media play succeed.")
                        bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
                    }

                    override fun onFailed(errorCode: String, errorMsg: String) {
                        Logger.w("The media play failed.")
                        bridge.nativeToJS(event.toResponse().error("ERROR_PLAY_FAILED", errorMsg)!!
                                .toEventString())
                    }
                })
            }
            "pause" -> {
                RKMediaManager.control().pause(mediaBean, object : IControlCallBack {
                    override fun onSucceed(data: RCBaseBean?) {
                        Logger.d("The media pause succeed.")
                        bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
                    }

                    override fun onFailed(errorCode: String?, errorMsg: String?) {
                        Logger.w("The media pause failed.")
                        // Here errorMsg is nullable and is replaced with "" before building the
                        // error.
                        bridge.nativeToJS(event.toResponse().error("ERROR_PAUSE_FAILED", errorMsg ?: "")!!
                                .toEventString())
                    }
                })
            }
            "resume" -> {
                RKMediaManager.control().resume(mediaBean, object : IControlCallBack {
                    override fun onSucceed(data: RCBaseBean?) {
                        Logger.d("The media pause succeed.")
                        bridge.nativeToJS(event.toResponse().successDefault()!!.toEventString())
                    }

                    override fun onFailed(errorCode: String?, errorMsg: String?) {
                        Logger.w("The media resume failed.")
                        bridge.nativeToJS(event.toResponse().error("ERROR_RESUME_FAILED", errorMsg ?: "")!!
                                .toEventString())
                    }
                })
            }
            else -> {
                bridge.nativeToJS(event.toResponse().errorUnsupported("The intent no support")!!
                        .toEventString())
                Logger.e("genControl intent no such ..")
            }
        }
    }

    private fun v3Open(appId: String,
                       params: JSONObject,
                       bridge: RKWebBridge,
                       event: RKWebBridgeEvent) {
        // linkUrl comes from the top-level event params, where the JS open function puts it beside
        // "params", not from inside them.
        val linkUrl = event.params.optString(PARAMS_LINK_URL, "")
        if (linkUrl.isNullOrEmpty()) {
            Logger.w("genOpen This linkUrl is invalid.")
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("This linkUrl is invalid.")!!
                    .toEventString())
            return
        }
        // getString throws when id is absent, so this check only catches an empty value.
        val id = params.getString(PARAMS_ID)
        if (id.isNullOrEmpty()) {
            Logger.w("genOpen id is null")
            bridge.nativeToJS(event.toResponse().errorInvalidateParam("This id is invalid.")!!
                    .toEventString())
            return
        }

        // Uri.Builder encodes and appends the values after any query already in linkUrl, e.g.
        // "x?a=1" with appId "m" and id "7" gives "x?a=1&appId=m&id=7".
        val builder = Uri.parse(linkUrl).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("id", id)

        // dataType and extend must be present as keys, since getString throws otherwise, but they
        // are appended only when non-empty.
        val dataType = params.getString(PARAMS_DATA_TYPE)
        if (!TextUtils.isEmpty(dataType)){
            builder.appendQueryParameter("dataType", dataType)
        }
        val extend = params.getString(PARAMS_EXTEND)
        if (!TextUtils.isEmpty(extend)){
            builder.appendQueryParameter("extend", extend)
        }

        val linkUrlWithParams = builder.build().toString()

        Logger.d("genOpen linkUrl=$linkUrlWithParams")

        // The delegate receives the finished link, and success is sent right after router returns,
        // without waiting for any result from it.
        delegate.router(
                linkUrlWithParams)
        bridge.nativeToJS(event.toResponse().successDefault()!!
                .toEventString())
    }



}
