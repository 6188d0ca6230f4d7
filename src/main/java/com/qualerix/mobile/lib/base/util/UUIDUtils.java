/*
 * Returns a random UUID as its 36-character hyphenated string.
 */
package com.qualerix.mobile.lib.base.util;

import java.util.UUID;

/**
 * UUID 工具类
 */
public class UUIDUtils {

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
