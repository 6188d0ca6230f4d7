/*
 * Checks that a VoidCallback failure reaches the override whether it is declared with String or
 * with Object parameters.
 */
package com.qualerix.mobile.lib.base;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VoidCallbackTest {

    @Test
    public void aFailureReachesCallbacksWrittenEitherWay() {
        StringBuilder got = new StringBuilder();
        VoidCallback byObject = new VoidCallback() {
            @Override
            public void onSucceed() {
            }

            @Override
            public void onFailed(Object code, Object message) {
                got.append(code).append(':').append(message).append(' ');
            }
        };
        VoidCallback byString = new VoidCallback() {
            @Override
            public void onSucceed() {
            }

            @Override
            public void onFailed(String code, String message) {
                got.append(code).append(':').append(message);
            }
        };

        // Both calls pass Strings, so overload resolution picks onFailed(String, String); byObject
        // does not override that method, so its text arrives only if VoidCallback's own version
        // hands it on to onFailed(Object, Object).
        byObject.onFailed("-1", "a");
        byString.onFailed("-2", "b");

        assertEquals("-1:a -2:b", got.toString());
    }
}
