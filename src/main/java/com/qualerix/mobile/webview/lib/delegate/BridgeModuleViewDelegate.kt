/*
 * Lets bridge calls drive the WebView host's page chrome: the loading indicator, toasts, title
 * text and style, title bar visibility, right-side buttons and an error view. Right-side buttons
 * can be replaced as a TitleBarButton array, enabled or disabled as a whole, or enabled by index
 * through TitleBarButtonEnable entries.
 */
package com.qualerix.mobile.webview.lib.delegate

import com.qualerix.mobile.webview.lib.bean.TitleBarButton
import com.qualerix.mobile.webview.lib.bean.TitleBarButtonEnable

interface BridgeModuleViewDelegate {

    /**
     * JS传进来的LoadingIndicator
     */
    fun showBridgeLoading()

    /**
     * 显示Toast
     */
    fun showToast(message: String)

    /**
     * 顶部标题显示
     */
    fun setTitle(title: String)

    /**
     * 自定义顶部bar样式
     */
    fun setTitleBarStyle(style: String)

    /**
     * titleBar右侧小红点
     */
    fun setTitleBarRightDotState(state: Boolean)

    /**
     * 标题栏右侧按钮是否可用
     */
    fun setTitleBarRightEnable(enable: Boolean)

    /**
     * 标题栏右边可用控制
     */
    fun setTitleBarRightEnables(enables: Array<TitleBarButtonEnable>)

    /**
     * 隐藏显示导航栏
     */
    fun titleBarVisibility(visibility: Boolean)

    /**
     * 显示自定义 bar
     */
    fun setTitleBarRights(buttons: Array<TitleBarButton>)

    /**
     * 消除loading加载
     */
    fun hideLoading()

    /**
     * 处理错误
     */
    fun errorView(state: Boolean, retryUrl: String)

}
