/*
 * Delivers STS info as an STSResult.StsInfoBean, or an error code and message.
 */
package com.qualerix.mobile.lib.xbase.httpgw.callback;

import com.qualerix.mobile.lib.xbase.httpgw.bean.STSResult;

public interface IGetSTSInfoCallback {
    void onSucceed(STSResult.StsInfoBean stsInfoBean);

    void onFailed(String errorCode, String errorMsg);
}
