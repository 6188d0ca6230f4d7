/*
 * A BroadLink page's nav bar: lists of left and right buttons, and a center title held in the
 * nested CenterBean. Any part may be null.
 */
package com.qualerix.mobile.webview.lib.bean

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * BroadLink 页面设置的导航栏：左侧按钮、标题和右侧按钮
 */
class BroadLinkNavBar : BaseBean() {

    var left: List<BLActionBean>? = null

    var center: CenterBean? = null

    var right: List<BLActionBean>? = null

    class CenterBean : BaseBean() {
        var text: String? = null
    }

}
