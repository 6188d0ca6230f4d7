/*
 * Describes one right-side title bar button for the WebView; when parsed with Gson, targetUrl also
 * accepts the snake_case key target_url. The companion names the click, pop, close and link type
 * strings.
 */
package com.qualerix.mobile.webview.lib.bean

import com.google.gson.annotations.SerializedName
import com.qualerix.mobile.lib.entity.BaseBean

/**
 * 用来配置WebView的标题栏右侧按钮项的数据Bean
 */

class TitleBarButton : BaseBean() {

    /**
     * 点击跳转的目标链接
     */
    @SerializedName(value = "targetUrl", alternate = ["target_url"])
    var targetUrl = ""

    /**
     * 文案显示内容
     */
    var text = ""

    /**
     * 按钮的图标
     */
    var icon = ""

    /**
     * 是否在 WebView 中加载点击跳转的目标链接
     */
    var loadSelf = false

    /**
     * 设置按钮上的红点提示状态（是否显示红点）
     */
    var dotState = false

    /**
     * 点击按钮后的触发事件（点击触发事件）
     */
    var click = ""

    /**
     * 按钮的类型
     */
    var type = ""

    /**
     * Starts as true, so a button is enabled unless the data sets it otherwise.
     */
    var enable = true

    companion object {
        const val TYPE_CLICK = "click"  // 点击类型
        const val TYPE_POP = "pop" // 弹窗类型
        const val TYPE_CLOSE = "close" // 关闭类型
        const val TYPE_LINK = "link" // 链接类型

    }
}
