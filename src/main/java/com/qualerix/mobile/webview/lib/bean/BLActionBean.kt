/*
 * One button on the BroadLink nav bar, with its event name, type and content; each may be null.
 */
package com.qualerix.mobile.webview.lib.bean

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * BroadLink 导航栏的一个按钮项
 */
class BLActionBean : BaseBean() {

    var eventName: String? = null

    var type: String? = null

    var content: String? = null

}
