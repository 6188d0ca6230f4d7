/*
 * Reports a token refresh: success with no data, or failure with code and message.
 */
package com.qualerix.mobile.lib.xbase.account.callback;

public interface IRefreshTokenCallback {
    void onRefreshTokenSucceed();

    void onRefreshTokenFailed(String errorCode, String errorMsg);
}
