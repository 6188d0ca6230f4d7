package com.qualerix.mobile.lib.base.util;

/**
 * URL 工具类
 */
public class UrlUtils {

    /**
     * The last path segment, without query or fragment: "https://h/a/b.png?x=1" gives "b.png".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
