/*
 * Models bridge messages as JSON carrying type, module, method, method_serial and params. parse
 * turns incoming text into a Request, Event or Response according to its type, or into a typeless
 * base instance, and fills missing fields with empty values. A handler typically calls toResponse
 * on the request to copy its routing fields, sets params with a success or error helper, then
 * sends toEventString() through RKWebBridge.nativeToJS. All four fields are lateinit, so an
 * instance built by hand needs each of them set before toEventString.
 */
package com.qualerix.mobile.webview.lib

import com.qualerix.mobile.lib.base.json.JSONHelper

import org.json.JSONObject

open class RKWebBridgeEvent private constructor(val type: String) {

    companion object {

        private const val REQUEST = "request"
        private const val EVENT = "event"
        private const val RESPONSE = "response"

        /**
         * Builds a native-initiated Event with empty routing fields. To reach a JS function, the
         * caller must set method_serial to a serial that JS obtained from createMethodSerial.
         */
        fun toEvent() : Event {
            val event = Event()
            event.module = ""
            event.method = ""
            event.method_serial = ""
            event.params = JSONObject()
            return event
        }

        fun parse(jsonString: String): RKWebBridgeEvent {
            val jsonObj = JSONHelper.getJSONObject(jsonString)
            val typeStr = jsonObj.optString("type", "")
            val event = when(typeStr) {
                REQUEST -> Request()
                EVENT -> Event()
                RESPONSE -> Response()
                else -> RKWebBridgeEvent("")
            }
            event.module = jsonObj.optString("module", "")
            event.method = jsonObj.optString("method", "")
            event.method_serial = jsonObj.optString("method_serial", "")
            // A missing or non-object params becomes an empty object, so parsed events always have
            // params initialized.
            event.params = jsonObj.optJSONObject("params") ?: JSONObject()
            return event
        }

    }

    lateinit var module: String
    lateinit var method: String
    /**
     * Typed Any, so it holds the String from parse or whatever value a caller assigns; put writes
     * it into the JSON as is.
     */
    lateinit var method_serial: Any
    lateinit var params: JSONObject

    fun toEventString() : String {
        val obj = JSONObject()
        // A typeless instance from an unknown type omits "type", and the JS nativeToJS ignores
        // such a message.
        if (type.isNotEmpty()) {
            obj.put("type", type)
        }
        obj.put("module", module)
        obj.put("method", method)
        obj.put("method_serial", method_serial)
        obj.put("params", params)
        return obj.toString()
    }

    /**
     * Copies the routing fields but not params, which stays uninitialized until a success or error
     * helper sets it; calling toEventString before that throws.
     */
    fun toResponse(): Response {
        val response = Response()
        response.module = module
        response.method = method
        response.method_serial = method_serial
        return response
    }

    class Request : RKWebBridgeEvent("request")
    class Event : RKWebBridgeEvent("event")
    class Response : RKWebBridgeEvent("response") {

        /**
         * Each helper replaces params entirely, so a response carries either "result" or "error",
         * and JS receives callback(error, result) with the other argument undefined.
         */
        fun success(result: JSONObject) : Response {
            params = JSONObject()
            params.put("result", result)
            return this
        }

        fun success(result: String) : Response {
            params = JSONObject()
            params.put("result", result)
            return this
        }

        fun successDefault () : Response {
            params = JSONObject()
            params.put("result", "success")
            return this
        }

        /**
         * Produces params of the form {"error": {"code": code, "message": message}}.
         */
        fun error(code: String, message: String) : Response {
            val err = JSONObject()
            err.put("code", code)
            err.put("message", message)
            params = JSONObject()
            params.put("error", err)
            return this
        }

        fun errorInvalidateParam () : Response {
            return error("ERROR_INVALID_PARAMS", "The params is invalid.")
        }

        fun errorInvalidateParam (message: String) : Response {
            return error("ERROR_INVALID_PARAMS", message)
        }

        fun errorUnsupported () : Response {
            return error("ERROR_UNSUPPORTED", "The request is unsupported.")
        }

        fun errorUnsupported (message: String) : Response {
            return error("ERROR_UNSUPPORTED", message)
        }

        fun errorSystem () : Response {
            return error("ERROR_SYSTEM", "Unknown system error.")
        }

        fun errorSystem (message: String) : Response {
            return error("ERROR_SYSTEM", message)
        }

    }

}
