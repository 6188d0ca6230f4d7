/*
 * Reports a user info fetch: success passes the UserInfoBean, failure gives an error code and
 * message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

import com.qualerix.mobile.lib.xbase.account.bean.UserInfoBean;

public interface IUserInfoResultCallback {
    void onUserInfoSucceed(UserInfoBean userInfo);

    void onUserInfoFailed(String errorCode, String errorMsg);
}
