/*
 * Exposes a "Phone" namespace to web pages: clipboard write and read, sending a single UDP
 * datagram, forwarding touch and scroll gestures, and key-value storage. getInjectedJS builds
 * JavaScript wrappers that pass the module name, a method-name string and a params object to
 * bridgeReq. The init block registers those same strings against the Kotlin handler lambdas, so
 * the JS side and the registered names have to match exactly. Each handler reads its params from
 * the event and replies through bridge.nativeToJS with a success or invalid-parameter response;
 * touch, scroll and storage work is handed to the delegate.
 */
package com.qualerix.mobile.webview.lib.module

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Base64

import com.qualerix.mobile.lib.BaseLibrary
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.callback.StorageCallback
import com.qualerix.mobile.webview.lib.delegate.BridgeModulePhoneDelegate

import org.json.JSONObject

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * Phone
 *
 * JSBridge：手机命名空间
 */
class BridgeModulePhone(private val delegate: BridgeModulePhoneDelegate) : RKWebViewBridgeModule() {

    /**
     * 模块名
     */
    override fun getModuleName(): String = "Phone"

    /**
     * 模块版本
     */
    override fun getModuleVersion(): String = "1.0.0"

    /**
     * 注入模块的JS代码
     */
    override fun getInjectedJS(): String {
        // Kotlin substitutes every ${...} and $mn... reference when this string is built, so the
        // page receives literal method names that equal the values registered in init.
        return """
        ${RKWebBridge.bridge_JSNameSpace}.${this.getModuleName()} = new function() {
            var self = this;
            self.moduleName = "${this.getModuleName()}";
            self.version = "${this.getModuleVersion()}";

            self.Pasteboard = {
                set: function(text, callback) {
                    bridgeReq(self.moduleName, "$mnPasteboardSet", {
                        "text": text
                    }, callback);
                },
                get: function(callback) {
                    bridgeReq(self.moduleName, "$mnPasteboardGet", {}, callback);
                }
            };

            self.Socket = {
                sendUdp: function(host, port, data, callback) {
                    bridgeReq(self.moduleName, "$mnSocketSendUdp", {
                        "host": host,
                        "port": port,
                        "data": data
                    }, callback);
                }
            };

            self.Touch = {
                down: function(callback) {
                    bridgeReq(self.moduleName, "$mnTouchDown", {}, callback);
                },
                move: function(callback) {
                    bridgeReq(self.moduleName, "$mnTouchMove", {}, callback);
                },
                up: function(callback) {
                    bridgeReq(self.moduleName, "$mnTouchUp", {}, callback);
                },
                scroll: function(x, y, callback) {
                    bridgeReq(self.moduleName, "$mnScroll", {
                        "x": x,
                        "y": y
                    }, callback);
                }
            };

            self.Storage = {
                save: function(key, value, callback) {
                    bridgeReq(self.moduleName, "$mnStorageSave", {
                        "key": key,
                        "value": value
                    }, callback);
                },
                get: function(key, callback) {
                    bridgeReq(self.moduleName, "$mnStorageGet", {
                        "key": key
                    }, callback);
                },
                remove: function(key, callback) {
                    bridgeReq(self.moduleName, "$mnStorageRemove", {
                        "key": key
                    }, callback);
                }
            };
        };
        """
    }


    /**
     * These strings are both embedded in the injected JS and used as registration keys. Renaming
     * one changes both sides together, but any page code that calls bridgeReq with the old name
     * directly would no longer match.
     */
    private val mnPasteboardSet = "pasteboardSet"
    private val mnPasteboardGet = "pasteboardGet"
    private val mnSocketSendUdp = "socketSendUdp"
    private val mnTouchDown = "touchDown"
    private val mnTouchMove = "touchMove"
    private val mnTouchUp = "touchUp"
    private val mnScroll = "scroll"
    private val mnStorageSave = "storageSave"
    private val mnStorageGet = "storageGet"
    private val mnStorageRemove = "storageRemove"


    /**
     * A missing "text" param makes optString return "", which puts an empty plain-text clip on the
     * clipboard. The clip label is null, and the handler always replies with the default success.
     */
    private val pasteboardSet: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->
        Logger.d("The Pasteboard.Set is called.")
        val text = event.params.optString("text")

        // copy
        val cmb: ClipboardManager = BaseLibrary.getInstance().context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, text)
        cmb.setPrimaryClip(clipData)
        val response = event.toResponse().successDefault()!!
        bridge.nativeToJS(response.toEventString())
    }

    private val pasteboardGet: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->

        Logger.d("The Pasteboard.Get is called.")
        var text = ""

        val cmb: ClipboardManager = BaseLibrary.getInstance().context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (cmb.hasPrimaryClip()) {
            // Only the first item of the primary clip is read.
            val clipDataItem = cmb.primaryClip!!.getItemAt(0)
            // The item's text can be null when the clip holds something other than text, such as a
            // URI. In that case the reply carries "" instead, just as when the clipboard is empty,
            // so the result is always {"text": string}.
            val pasteData = clipDataItem.text
            text = pasteData?.toString() ?: ""
        }
        val result = JSONObject()
        result.put("text", text)

        val response = event.toResponse().success(result)!!
        bridge.nativeToJS(response.toEventString())
    }

    private val socketSendUdp: (RKWebBridge, RKWebBridgeEvent) -> Unit = socketSendUdp@{ bridge, event ->
        Logger.d("The Pasteboard.set is called.")

        // Host, port and data are checked in that order. The first failure sends an
        // invalid-parameter error and the labelled return skips all later steps, so at most one
        // reply is sent.
        val host = event.params.optString("host")
        // A default of -1 makes a missing or non-numeric port fail the port < 0 check below. A
        // port of 0 passes that check.
        val port = event.params.optInt("port", -1)

        if (host.isEmpty()) {
            Logger.e("The host is empty.")
            val response = event.toResponse().errorInvalidateParam("The host is empty.")!!
            bridge.nativeToJS(response.toEventString())
            return@socketSendUdp
        }

        if (port < 0) {
            Logger.e("The port is invalid.")
            val response = event.toResponse().errorInvalidateParam("The port is invalid.")!!
            bridge.nativeToJS(response.toEventString())
            return@socketSendUdp
        }

        val data = event.params.optString("data")

        if (data.isEmpty()) {
            Logger.e("The data is empty.")
            val response = event.toResponse().errorInvalidateParam("The data is empty.")!!
            bridge.nativeToJS(response.toEventString())
            return@socketSendUdp
        }

        // The data param is Base64 text and is sent as raw bytes. For example, "AQID" decodes to
        // the three bytes 1, 2 and 3, and those three bytes form the datagram.
        val dataArray = Base64.decode(data, Base64.DEFAULT)
        // The host may be an IP literal or a name that is resolved here.
        val sendAddress = InetAddress.getByName(host)
        // The socket is unbound and uses an ephemeral local port. use closes it after the single
        // send even if send throws.
        DatagramSocket().use { datagramSocket ->
            val datagramPacket = DatagramPacket(dataArray, dataArray.size, sendAddress, port)
            datagramSocket.send(datagramPacket)
        }

        // Success is reported only after send returns; no reply from the remote host is awaited.
        val response = event.toResponse().successDefault()!!
        bridge.nativeToJS(response.toEventString())
    }

    /**
     * The touch handlers take no params. Each calls the matching delegate method and then always
     * replies with the default success.
     */
    private val touchDown: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->

        Logger.d("The touch.Move is called.")

        delegate.touchDown()

        val response = event.toResponse().successDefault()!!
        bridge.nativeToJS(response.toEventString())
    }

    private val touchMove: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->

        Logger.d("The touch.Move is called.")

        delegate.touchMove()

        val response = event.toResponse().successDefault()!!
        bridge.nativeToJS(response.toEventString())
    }

    private val touchUp: (RKWebBridge, RKWebBridgeEvent) -> Unit = { bridge, event ->

        Logger.d("The touch.Move is called.")

        delegate.touchUp()

        val response = event.toResponse().successDefault()!!
        bridge.nativeToJS(response.toEventString())
    }

    /**
     * isNull is true both for an absent key and for an explicit JSON null. Either case produces an
     * invalid-parameter error without a message.
     */
    private val scroll: (RKWebBridge, RKWebBridgeEvent) -> Unit = scroll@{ bridge, event ->

        if (event.params.isNull("x") || event.params.isNull("y")) {
            val response = event.toResponse().errorInvalidateParam()!!
            bridge.nativeToJS(response.toEventString())
            return@scroll
        }

        // optDouble accepts both integer and fractional JSON numbers. For example, x = 12 becomes
        // 12.0 here and 12.0f when passed to the delegate.
        val x = event.params.optDouble("x")
        val y = event.params.optDouble("y")

        Logger.d("scroll Y: $y")

        delegate.scroll(x.toFloat(), y.toFloat())

        val response = event.toResponse().successDefault()!!
        bridge.nativeToJS(response.toEventString())
    }

    /**
     * optString returns "" rather than null for an absent key, so the isNullOrEmpty check below
     * rejects a missing key or value as well as an empty one. This means an empty value can never
     * be stored through this method.
     */
    private val storageSave: (RKWebBridge, RKWebBridgeEvent) -> Unit = storageSave@{ bridge, event ->
        val key = event.params.optString("key")
        val value = event.params.optString("value")

        if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
            val response = event.toResponse().errorInvalidateParam()!!
            bridge.nativeToJS(response.toEventString())
            return@storageSave
        }

        // Success is sent right after delegate.storageSave returns, with no confirmation from
        // storage itself.
        delegate.storageSave(key, value)

        val response = event.toResponse().successDefault()!!
        bridge.nativeToJS(response.toEventString())

    }

    private val storageGet: (RKWebBridge, RKWebBridgeEvent) -> Unit = storageGet@{ bridge, event ->
        val key = event.params.optString("key")
        if (key.isNullOrEmpty()) {
            val response = event.toResponse().errorInvalidateParam()!!
            bridge.nativeToJS(response.toEventString())
            return@storageGet
        }

        // The reply is asynchronous: nothing is sent to JS until the delegate calls onResult. The
        // callback captures bridge and event so the response goes to the original request, and the
        // result string is passed to success as-is.
        delegate.storageGet(key, object : StorageCallback {
            override fun onResult(result: String) {
                val response = event.toResponse().success(result)!!
                bridge.nativeToJS(response.toEventString())
            }
        })
    }

    /**
     * Key validation matches storageGet. Success is sent as soon as delegate.storageRemove
     * returns.
     */
    private val storageRemove: (RKWebBridge, RKWebBridgeEvent) -> Unit = storageRemove@{ bridge, event ->

        val key = event.params.optString("key")
        if (key.isNullOrEmpty()) {
            val response = event.toResponse().errorInvalidateParam()!!
            bridge.nativeToJS(response.toEventString())
            return@storageRemove
        }

        delegate.storageRemove(key)
        val response = event.toResponse().successDefault()!!
        bridge.nativeToJS(response.toEventString())
    }

    /**
     * Kotlin runs property initializers in declaration order, so every mn* name and handler lambda
     * above is already assigned when this block registers them. Moving this block above those
     * declarations would register null values.
     */
    init {
        registerMethod(mnPasteboardSet, pasteboardSet)
        registerMethod(mnPasteboardGet, pasteboardGet)
        registerMethod(mnSocketSendUdp, socketSendUdp)
        registerMethod(mnTouchDown, touchDown)
        registerMethod(mnTouchMove, touchMove)
        registerMethod(mnTouchUp, touchUp)
        registerMethod(mnScroll, scroll)
        registerMethod(mnStorageSave, storageSave)
        registerMethod(mnStorageGet, storageGet)
        registerMethod(mnStorageRemove, storageRemove)
    }
}
