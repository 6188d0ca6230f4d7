/*
 * Delivers the reply of a control call as an RCBaseBean, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.media.callback;

import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;

public interface IControlCallBack {
    void onSucceed(RCBaseBean data);

    void onFailed(String errorCode, String errorMsg);
}
