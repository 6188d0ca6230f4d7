/*
 * Reports a login: success with no data, or failure with code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

public interface ILoginResultCallback {
    void onLoginSucceed();

    void onLoginFailed(String errorCode, String errorMsg);
}
