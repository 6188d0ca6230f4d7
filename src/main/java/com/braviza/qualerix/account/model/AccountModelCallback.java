/*
 * AccountModel result: payload values on success, error code and message on failure.
 */
package com.braviza.qualerix.account.model;

/**
 * @package com.braviza.qualerix.account.model
 */

public interface AccountModelCallback {
    void onSucceed(Object... obj);
    void onFailed(String errorCode, String errorMessage);
}
