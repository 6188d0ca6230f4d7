package com.qualerix.mobile.lib.base.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 工具类
 */
public class Base64Utils {

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
