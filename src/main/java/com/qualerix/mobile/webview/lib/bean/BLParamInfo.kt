/*
 * Parameters a page passes to a BroadLink call. Each field defaults to an empty string rather than
 * null.
 */
package com.qualerix.mobile.webview.lib.bean

import com.qualerix.mobile.lib.entity.BaseBean

/**
 * H5 调用 BroadLink 接口时传入的参数
 */
class BLParamInfo : BaseBean() {

    var action = ""

    var params = ""

    var endPointInfo = ""

    var subEndPointInfo = ""

}
