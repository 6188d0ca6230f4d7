/*
 * Reads a whole input stream into a UTF-8 string and closes the stream afterwards. A null stream
 * gives null without logging, and a read failure is logged and gives null.
 */
package com.qualerix.mobile.lib.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Reads the stream to its end as UTF-8 and closes it; null on a read error.
     */
    public static String readInputStream(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, gathering the whole content in
            // memory first.
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding only after every byte is collected keeps a multi-byte UTF-8 character
            // intact when it is split across two chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.e("Read the input stream failed: " + e);
            return null;
        } finally {
            // A close error is swallowed, so it neither replaces the returned text nor hides an
            // earlier read error.
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
