/*
 * Outcomes a retry check can report; RetryPolicy.shouldRetry returns only the first two.
 */
package com.qualerix.mobile.lib.xbase.alilog.core.retry;

public enum RetryType {
    RetryTypeShouldNotRetry,
    RetryTypeShouldRetry,
    RetryTypeShouldFixedTimeSkewedAndRetry
}
