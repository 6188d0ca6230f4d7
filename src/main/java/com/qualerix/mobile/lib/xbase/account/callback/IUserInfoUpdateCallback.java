/*
 * Reports a user info update: success with no data, or failure with code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

public interface IUserInfoUpdateCallback {
    void onUserInfoSucceed();

    void onUserInfoFailed(String errorCode, String errorMsg);
}
