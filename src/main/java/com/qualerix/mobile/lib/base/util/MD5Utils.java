package com.qualerix.mobile.lib.base.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 工具类
 */
public class MD5Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str; an empty str stays empty, so the password
     * callers' empty checks still see it.
     */
    public static String getMD5String(String str) {
        if (str.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the params in the gateway's form: "key=value" pairs sorted by key and joined by "&",
     * then "&secret=" and the secret, all through getMD5String. Sorting makes the sign independent
     * of the map's order.
     */
    public static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("secret=").append(secret);
        return getMD5String(sb.toString());
    }
}
