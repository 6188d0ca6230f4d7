/*
 * Connects a WebView's JavaScript to native modules in both directions. The injected script
 * defines window.internal_bridge, which turns each JS call into a JSON string and passes it to
 * window.<bridgeName>.postMessage, so this object has to be exposed to the page under bridgeName.
 * postMessage parses the text into an RKWebBridgeEvent and routes it by module name to a
 * registered RKWebViewBridgeModule. Replies go back through nativeToJS, which hands a script to
 * the handler so that evaluateJavascript runs it. Every module should be registered before
 * injectedScript is read, because registering a module appends that module's JS to the script.
 */
package com.qualerix.mobile.webview.lib

import android.os.Handler
import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.qualerix.mobile.lib.base.util.Logger

import java.lang.ref.WeakReference

class RKWebBridge(webView: WebView) {

    companion object {

        /**
         * Interpolated into the script both as bridge.name and as the window object that send()
         * calls, so it must match the name this bridge is exposed under.
         */
        val bridgeName = "QualerixWebBridge"
        val bridgeVersion = "1.0.0"
        /**
         * Name of the window-level namespace object that the script creates, or reuses if it
         * already exists, at its end.
         */
        val bridge_JSNameSpace = "taro"

    }

    /**
     * Held weakly, so the bridge does not keep the WebView alive; once the view is collected,
     * queued scripts are silently dropped.
     */
    private val mWebView = WeakReference(webView)

    /**
     * Keyed by getModuleName(). Registering a second module with the same name replaces the first
     * one in routing, but the JS of both modules stays in the script.
     */
    private val modules = HashMap<String, RKWebViewBridgeModule>()

    /**
     * Handler() without a Looper binds to the looper of the constructing thread. This is what
     * moves nativeToJS calls onto that thread before evaluateJavascript runs, so the bridge is
     * expected to be created on the main thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // obj is always a String, since nativeToJS is the only sender.
            val script = msg!!.obj as String
            // The result of the evaluated script is ignored
            mWebView.get()?.evaluateJavascript(script) { }
        }
    }

    /**
     * If window.internal_bridge already exists, the script returns early, so a second injection
     * keeps the first bridge and its pending callbacks. Each call stores its callback under a
     * serial equal to the current time in milliseconds plus a random 0 to 100000; for example,
     * time 5000 plus 123 gives "5123". That serial travels to native as method_serial. A response
     * removes its callback when it is fetched, while an event leaves the callback in place so it
     * can fire again.
     */
    private val baseScript = """
        (function(isDebug) {
            if (window.internal_bridge) {
                return;
            }

            const MethodsCallStack = function() {
                var entry = new Object();

                function randomSN() {
                    var time = new Date().getTime();
                    var round = Math.round(Math.random() * 100000);
                    var sn = time + round;
                    return sn + "";
                }

                this.addMethod = function(callback) {
                    var sn;
                    sn = randomSN();
                    if (callback) {
                        var time = new Date().getTime();
                        entry[sn] = {
                            "time": time,
                            "callback": callback
                        };
                    }
                    return sn;
                }

                this.fetchCallback = function(sn) {
                    var value = entry[sn];
                    if (value) {
                        delete entry[sn];
                        return value.callback;
                    }
                }

                this.fetchFunc = function(sn) {
                    var value = entry[sn];
                    if (value) {
                        return value.callback;
                    }
                }

                this.loopForTimeout = function() {
                    setInterval(function() {
                        Object.keys(entry).forEach(function(key) {
                            var value = entry[key];
                            var current = new Date().getTime();
                            if (current - value.time > 600 * 1000) {
                                if (value && value.callback) {
                                    delete entry[key];
                                } else {
                                    delete entry[key];
                                }
                            }
                        });
                    }, 1000);
                }
            }

            const bridge = {};
            bridge.name = "$bridgeName";
            bridge.version = "$bridgeVersion";
            bridge.send = function(message) {
                window.$bridgeName.postMessage(message);
            };

            bridge.methodsCallStack = new MethodsCallStack();

            bridge.nativeToJS = function(event) {
                if (event["type"] == "response") {
                    var callback = this.methodsCallStack.fetchCallback(event["method_serial"]);
                    if (callback) {
                        if (event["params"]) {
                            callback(event["params"]["error"], event["params"]["result"]);
                        }
                    }
                } else if (event["type"] == "event") {
                    var callback = this.methodsCallStack.fetchFunc(event["method_serial"]);
                    if (callback) {
                        callback();
                    }
                }
            }

            bridge.jsToNative = function(type, module, method, params, callback) {
                var method_serial = this.methodsCallStack.addMethod(callback);
                var event = {
                    "type": type,
                    "module": module,
                    "method": method,
                    "method_serial": method_serial,
                    "params": params
                };
                var event_str = JSON.stringify(event);
                this.send(event_str);
            }

            window.internal_bridge = bridge;
            console.log('The taro is ready.');
        })(window._debug && console && console.log);

        function bridgeReq(moduleName, methodName, params, callback) {
            window.internal_bridge.jsToNative("request", moduleName, methodName, params, callback);
        }

        function createMethodSerial(func) {
            return window.internal_bridge.methodsCallStack.addMethod(func)
        }

        var $bridge_JSNameSpace = window.$bridge_JSNameSpace || {};
        """

    /**
     * Accumulates baseScript followed by the JS of each registered module, in registration order.
     */
    private val scriptString = StringBuffer(baseScript)

    fun register(module: RKWebViewBridgeModule) {
        modules[module.getModuleName()] = module
        scriptString.append(module.getInjectedJS())
    }

    /**
     * Returns the text accumulated so far; a page injected before a later register() call lacks
     * that module's JS.
     */
    fun injectedScript () : String {
        return scriptString.toString()
    }

    /**
     * Called from JavaScript, which WebView does on a background thread rather than the UI thread.
     * If the module or the method is unknown, nothing happens and the JS callback is never
     * invoked.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        // 发送过来的事件
        Logger.d("Receive the message: $message")
        val event = RKWebBridgeEvent.parse(message)
        val module = modules[event.module]
        module?.handler(this, event)
    }

    /**
     * message is pasted into the script unescaped, so it must be a JSON object literal, usually
     * toEventString() of a Response. The JS side acts only on type "response" carrying params, or
     * on type "event", each matched by method_serial.
     */
    fun nativeToJS(message: String) {
        // 要发送到JS 的事件
        Logger.d("Send to the message: $message")
        val script = "window.internal_bridge.nativeToJS($message);"
        val msg = Message()
        msg.obj = script
        mHandler.sendMessage(msg)
    }

}
