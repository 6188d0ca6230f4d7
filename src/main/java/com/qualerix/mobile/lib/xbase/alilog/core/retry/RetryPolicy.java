/*
 * Decides whether a failed request should be sent again, based on the error and the number of
 * attempts made so far. The only state is the attempt limit, set through the constructor or the
 * setter. The error's canceled flag, HTTP response code and wrapped cause are read in that order,
 * and the first one that decides the case ends the check.
 */
package com.qualerix.mobile.lib.xbase.alilog.core.retry;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.alilog.AliLogError;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class RetryPolicy {
    private int maxRetryCount = 2;

    public RetryPolicy(int maxRetryCount) {
        this.setMaxRetryCount(maxRetryCount);
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public RetryType shouldRetry(AliLogError exception, int retryCount) {
        // A null error, or a retryCount at or above the limit, stops retries; with the limit 2,
        // counts 0 and 1 may retry and count 2 may not.
        if (exception != null && retryCount < this.maxRetryCount) {
            if (exception.canceled) {
                return RetryType.RetryTypeShouldNotRetry;
            } else {
                exception.getErrorCode();
                exception.getErrorMessage();
                if (exception.responseCode >= 500) {
                    return RetryType.RetryTypeShouldRetry;
                } else {
                    Exception cause = (Exception)exception.getCause();
                    // SocketTimeoutException is a subclass of InterruptedIOException, so it is
                    // excluded here and falls through to the final retry branch.
                    if (cause instanceof InterruptedIOException && !(cause instanceof SocketTimeoutException)) {
                        Logger.e("[shouldRetry] - is interrupted!");
                        return RetryType.RetryTypeShouldNotRetry;
                    } else if (cause instanceof IllegalArgumentException) {
                        return RetryType.RetryTypeShouldNotRetry;
                    } else {
                        return RetryType.RetryTypeShouldRetry;
                    }
                }
            }
        } else {
            return RetryType.RetryTypeShouldNotRetry;
        }
    }
}
