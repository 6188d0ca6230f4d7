package com.qualerix.mobile.sdk.callback;

import com.qualerix.mobile.sdk.bean.SDKUserInfo;

/**
 * 获取用户信息-回调
 */

public interface SDKFetchUserInfoCallback {

    /**
     * 成功
     * @param sdkUserInfo SDK用户信息
     */
    void onSucceed(SDKUserInfo sdkUserInfo);

    /**
     * 失败
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onFailed(String errorCode, String errorMsg);
}
