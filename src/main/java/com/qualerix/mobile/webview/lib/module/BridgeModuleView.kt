/*
 * Exposes a "NativeUI" bridge module that lets a web page drive native screen chrome: toasts, a
 * loading indicator, the title bar's title, style, right buttons, enable flags and dot marker, and
 * an error view. getInjectedJS returns script that defines a namespace object whose functions call
 * bridgeReq with the module name, a method name and a params object. The same method-name fields
 * are passed to registerMethod in init, which maps each name to a handler lambda. Each handler
 * logs, reads its params, calls the delegate and sends exactly one response event back through
 * bridge.nativeToJS.
 */
package com.qualerix.mobile.webview.lib.module

import com.qualerix.mobile.lib.base.json.JSONHelper
import com.qualerix.mobile.lib.base.util.Logger
import com.qualerix.mobile.webview.lib.RKWebBridge
import com.qualerix.mobile.webview.lib.RKWebBridgeEvent
import com.qualerix.mobile.webview.lib.RKWebViewBridgeModule
import com.qualerix.mobile.webview.lib.bean.TitleBarButton
import com.qualerix.mobile.webview.lib.bean.TitleBarButtonEnable
import com.qualerix.mobile.webview.lib.delegate.BridgeModuleViewDelegate

class BridgeModuleView(delegate: BridgeModuleViewDelegate) : RKWebViewBridgeModule() {

    /**
     * The name is used in two places in the injected script: as the property name under the bridge
     * namespace, and as the first argument of every bridgeReq call.
     */
    override fun getModuleName(): String {
        return "NativeUI"
    }

    /**
     * The version only appears in the injected script as self.version; nothing in this class reads
     * or checks it.
     */
    override fun getModuleVersion(): String {
        return "1.0.0"
    }

    // JS API exposed to the page; each call is forwarded to a native method registered below.
    override fun getInjectedJS(): String {
        // Kotlin templates fill in the namespace, module name, version and method names when this
        // string is built, so the page receives literal quoted names; those values must not
        // contain double quotes or the generated script breaks.
        return "\n" +
                "        ${RKWebBridge.bridge_JSNameSpace}.${getModuleName()} = new function() {\n" +
                "            var self = this;\n" +
                "            self.moduleName = \"${getModuleName()}\";\n" +
                "            self.version = \"${getModuleVersion()}\";\n" +
                "\n" +
                "            self.Toast = {\n" +
                "                show: function(message, callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnToast\", {\n" +
                "                        \"message\": message\n" +
                "                    }, callback);\n" +
                "                }\n" +
                "            };\n" +
                "\n" +
                "            self.Loading = {\n" +
                "                show: function(message, callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnLoadingShow\", {\n" +
                "                        \"message\": message\n" +
                "                    }, callback);\n" +
                "                },\n" +
                "                hide: function(callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnLoadingHide\", {}, callback)\n" +
                "                }\n" +
                "            };\n" +
                "\n" +
                "            self.NavigationBar = {\n" +
                "                setup: function(title, style, callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnNavigationBarSetup\", {\n" +
                "                        \"title\": title,\n" +
                "                        \"style\": style\n" +
                "                    }, callback);\n" +
                "                },\n" +
                "                rightButton: function(button, callback) {\n" +
                "                    button.click = createMethodSerial(button.click);\n" +
                "\n" +
                "                    bridgeReq(self.moduleName, \"$mnNavigationBarRight\", {\n" +
                "                        \"button\": button\n" +
                "                    }, callback);\n" +
                "                },\n" +
                "                rightButtons: function(buttons, callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnNavigationBarRights\", {\n" +
                "                        \"buttons\": buttons\n" +
                "                    }, callback);\n" +
                "                },\n" +
                "                rightButtonEnable: function(enable, callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnNavigationBarRightEnable\", {\n" +
                "                        \"enable\": enable\n" +
                "                    }, callback)\n" +
                "                },\n" +
                "                rightButtonsEnable: function(enables, callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnNavigationBarRightEnables\", {\n" +
                "                        \"enables\": enables\n" +
                "                    }, callback)\n" +
                "                },\n" +
                "                rightDotState: function(state, callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnNavigationBarRightDotState\", {\n" +
                "                        \"state\": state\n" +
                "                    }, callback);\n" +
                "                },\n" +
                "                show: function(callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnNavigationBarShow\", {}, callback)\n" +
                "                },\n" +
                "                hide: function(callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnNavigationBarHide\", {}, callback)\n" +
                "                }\n" +
                "            };\n" +
                "\n" +
                "            self.ErrorView = {\n" +
                "                show: function(retryUrl, callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnErrorViewShow\", {\n" +
                "                        \"retryUrl\": retryUrl\n" +
                "                    }, callback);\n" +
                "                },\n" +
                "                hide: function(callback) {\n" +
                "                    bridgeReq(self.moduleName, \"$mnErrorViewHide\", {}, callback);\n" +
                "                }\n" +
                "            };\n" +
                "\n" +
                "        };\n" +
                "        "
    }

    /**
     * Each value here is written into the injected script and also used as a registerMethod key,
     * so changing a value keeps both sides matched.
     */
    private val mnToast = "toast"
    private val mnLoadingShow = "loadingShow"
    private val mnLoadingHide = "loadingHide"
    private val mnNavigationBarSetup = "navigationBarSetup"
    private val mnNavigationBarRight = "navigationBarRight"
    private val mnNavigationBarRightEnable = "navigationBarRightEnable"
    private val mnNavigationBarRightEnables = "navigationBarRightEnables"
    private val mnNavigationBarRights = "navigationBarRights"
    private val mnNavigationBarRightDotState = "navigationBarRightDotState"
    private val mnNavigationBarHide = "mnNavigationBarHide"
    private val mnNavigationBarShow = "mnNavigationBarShow"
    private val mnErrorViewShow = "errorViewShow"
    private val mnErrorViewHide = "errorViewHide"


    /**
     * Every handler below builds its response from the incoming event with toResponse, and sends
     * it on both the success path and the error path.
     */
    private val toast = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The toast is called.")
        val message = event.params.optString("message")

        if (message.isEmpty()) {
            // A missing "message" key yields an empty string here, so the page gets an
            // invalid-param error and no toast is shown.
            val response = event.toResponse().errorInvalidateParam("The message is empty.")
            // The response is asserted non-null with !!, so a null from toResponse or the builder
            // would throw inside the handler and nothing would be sent.
            bridge.nativeToJS(response!!.toEventString())
        } else {
            delegate.showToast(message)
            val response = event.toResponse().successDefault()
            bridge.nativeToJS(response!!.toEventString())
        }
    }

    private val loadingShow = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The loading show is called.")

        delegate.showBridgeLoading()
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    private val loadingHide = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The loading hide is called.")
        delegate.hideLoading()
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    /**
     * Title and style are applied independently and only when non-empty: {"title":"Cart"} changes
     * only the title, and {} changes nothing but still reports success.
     */
    private val navigatorBarSetup = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigatorBar setup is called.")
        val title = event.params.optString("title", "")
        if (title.isNotEmpty()) {
            delegate.setTitle(title)
        }
        val style = event.params.optString("style", "")
        if (style.isNotEmpty()) {
            delegate.setTitleBarStyle(style)
        }
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    /**
     * Each array element is parsed on its own, and elements that JSONHelper.fromJson turns into
     * null are dropped. For example, three elements where one fails to parse give two buttons. A
     * missing array, or one where every element fails, yields an error and leaves the title bar
     * untouched.
     */
    private val navigationBarRights = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigationBar right is called.")
        val array = event.params.optJSONArray("buttons")

        val titleBarButtons = mutableListOf<TitleBarButton>()
        var i = 0
        while (array != null && i < array.length()) {
            // The element is turned back into JSON text because JSONHelper.fromJson takes a string
            // and maps it onto TitleBarButton.
            JSONHelper.fromJson(array.getJSONObject(i).toString(), TitleBarButton::class.java)?.let {
                titleBarButtons.add(it)
            }
            i++
        }
        if (titleBarButtons.isEmpty()) {
            val response = event.toResponse().errorInvalidateParam("The button is empty.")
            bridge.nativeToJS(response!!.toEventString())
        } else {
            // The parsed buttons are handed over in array order as the full set of right buttons.
            // This path does not change the dot state.
            delegate.setTitleBarRights(titleBarButtons.toTypedArray())
            val response = event.toResponse().successDefault()
            bridge.nativeToJS(response!!.toEventString())
        }
    }

    private val navigationBarRight = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigationBar right is called.")
        val titleBarButton = JSONHelper.fromJson(event.params.optJSONObject("button")?.toString(), TitleBarButton::class.java)
        if (titleBarButton == null) {
            // A missing "button" object sends null into fromJson. Both that case and an object
            // that cannot be parsed end up here.
            val response = event.toResponse().errorInvalidateParam("The button is empty.")
            bridge.nativeToJS(response!!.toEventString())
        } else {
            // The single button is wrapped in a one-element array so the same delegate method
            // serves both the one-button and the many-button calls.
            val titleBarButtons = mutableListOf<TitleBarButton>()
            titleBarButtons.add(titleBarButton)
            delegate.setTitleBarRights(titleBarButtons.toTypedArray())
            // Unlike navigationBarRights, this path also applies the button's own dotState, after
            // the buttons are set.
            delegate.setTitleBarRightDotState(titleBarButton.dotState)
            val response = event.toResponse().successDefault()
            bridge.nativeToJS(response!!.toEventString())
        }
    }

    /**
     * A missing "enable" key defaults to true, so a call without it enables the right button
     * instead of disabling it.
     */
    private val navigationBarRightEnable = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigationBar right enable is called.")
        val enable = event.params.optBoolean("enable", true)
        delegate.setTitleBarRightEnable(enable)
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    /**
     * Uses the same parse-and-skip loop as navigationBarRights. For example, enables [{...},
     * {...}] where both parse gives a two-entry array for the delegate. An empty or missing list
     * returns an invalid-param error and the delegate is not called.
     */
    private val navigationBarRightEnables = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigationBar right buttons enable is called.")
        val array = event.params.optJSONArray("enables")

        val enables = mutableListOf<TitleBarButtonEnable>()
        var i = 0
        while (array != null && i < array.length()) {
            JSONHelper.fromJson(array.getJSONObject(i).toString(), TitleBarButtonEnable::class.java)?.let {
                enables.add(it)
            }
            i++
        }
        if (enables.isEmpty()) {
            val response = event.toResponse().errorInvalidateParam("The enable list is empty.")
            bridge.nativeToJS(response!!.toEventString())
        } else {
            delegate.setTitleBarRightEnables(enables.toTypedArray())
            val response = event.toResponse().successDefault()
            bridge.nativeToJS(response!!.toEventString())
        }
    }

    /**
     * A missing "state" key defaults to false, so calling rightDotState with no state turns the
     * dot off.
     */
    private val navigationBarRightDotState = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigationBar right state be called.")
        val state = event.params.optBoolean("state", false)
        delegate.setTitleBarRightDotState(state)
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    /**
     * Hide and show differ only in the flag passed to titleBarVisibility. Neither reads any
     * params.
     */
    private val navigationBarHide = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigationBarHide be called.")
        delegate.titleBarVisibility(false)
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    private val navigationBarShow = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The navigationBarHide be called.")
        delegate.titleBarVisibility(true)
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    /**
     * The retry URL defaults to an empty string and is forwarded even when empty. Whether an empty
     * URL is acceptable is left to the delegate.
     */
    private val errorViewShow = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The error view is show.")
        val retryUrl = event.params.optString("retryUrl", "")
        delegate.errorView(true, retryUrl)
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    /**
     * Hiding always passes an empty retry URL, since no URL is needed to remove the view.
     */
    private val errorViewHide = { bridge: RKWebBridge, event: RKWebBridgeEvent ->
        Logger.d("The error view is hide.")
        delegate.errorView(false, "")
        val response = event.toResponse().successDefault()
        bridge.nativeToJS(response!!.toEventString())
    }

    /**
     * Inside property initializers the constructor parameter takes precedence over this property,
     * so the handler lambdas above capture the parameter. Both refer to the same delegate object.
     */
    private val delegate = delegate

    /**
     * This block must stay after the handler properties: Kotlin runs initializers and init blocks
     * in textual order, so moving it earlier would pass handlers that are not yet assigned to
     * registerMethod.
     */
    init {
        registerMethod(mnToast, toast)
        registerMethod(mnLoadingShow, loadingShow)
        registerMethod(mnLoadingHide, loadingHide)
        registerMethod(mnNavigationBarSetup, navigatorBarSetup)
        registerMethod(mnNavigationBarRight, navigationBarRight)
        registerMethod(mnNavigationBarRightEnable, navigationBarRightEnable)
        registerMethod(mnNavigationBarRightEnables, navigationBarRightEnables)
        registerMethod(mnNavigationBarRights, navigationBarRights)
        registerMethod(mnNavigationBarRightDotState, navigationBarRightDotState)
        // The registration order does not matter. Each name maps to its own handler, and show and
        // hide use the field values exactly as declared.
        registerMethod(mnNavigationBarShow, navigationBarShow)
        registerMethod(mnNavigationBarHide, navigationBarHide)
        registerMethod(mnErrorViewShow, errorViewShow)
        registerMethod(mnErrorViewHide, errorViewHide)
    }
}
