package com.qualerix.mobile.lib.xbase;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host fix, named in robolectric.properties: Robolectric answers isNumericAddress by resolving
 * the name, so with the stand-ins' hosts file every host there looks like an IP address (and the
 * OSS client refuses its endpoint); Android only parses the literal.
 */
@Implements(InetAddresses.class)
public class LiteralAddresses {
    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
