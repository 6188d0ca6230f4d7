/*
 * Null-safe map check: true only for a non-null map with entries.
 */
package com.qualerix.mobile.lib.base.util;

import java.util.Map;

/**
 * Map 工具类
 */
public class MapUtils {

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }
}
