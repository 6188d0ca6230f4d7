package com.qualerix.mobile.lib.xbase.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class function：JSON file read writer.
 */
final class JsonFileHelper {

    /**
     * The same charset encodes written files and decodes read ones, so saved content reads back
     * unchanged.
     */
    private static final String CHARSET_NAME = "UTF-8";

    /**
     * Read the configuration file.
     *
     * <p>The reading rule is: If the file exists, read the file(local), if the file does not exist,
     * read the default file(asset).</p>
     *
     * @param fileName file name.
     * @return Configuration file content.
     */
    static String readJsonConfig(final @NonNull String fileName) {
        Logger.d("Start to get: " + fileName);
        String jsonStr = readLocalFile(fileName);
        // The asset fallback also applies when the local file exists but is empty or unreadable,
        // since both cases give "".
        jsonStr = TextUtils.isEmpty(jsonStr) ? readAssetFile(fileName) : jsonStr;
        Logger.d(jsonStr);
        return jsonStr;
    }

    /**
     * Save the file to the local path.
     *
     * @param fileName File name.
     * @param jsonStr  JSON Config string.
     */
    static void saveJsonFile(final @NonNull String fileName, final @NonNull String jsonStr) {
        Logger.d("Start to save :" + fileName + " data: " + jsonStr);
        FileOutputStream fileOutput = null;
        try {
            // MODE_PRIVATE replaces any existing file of this name rather than appending to it. IO
            // errors are only printed, so the caller receives no failure signal.
            fileOutput = BaseLibrary.getInstance().getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutput.write(jsonStr.getBytes(CHARSET_NAME));
            fileOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Read the file locally.
     *
     * @param fileName File name.
     * @return JSON Config string.
     */
    static String readLocalFile(final @NonNull String fileName) {
        Logger.d("Start to read Local: " + fileName);
        String data = "";
        try {
            // Only a missing file is caught here. readStream handles read errors itself and
            // returns "".
            data = readStream(BaseLibrary.getInstance().getContext().openFileInput(fileName));
        } catch (FileNotFoundException e) {
            Logger.w("Not have save the config file.");
            data = "";
        }
        return data;
    }

    /**
     * Read the default configuration file.
     *
     * @param fileName File name.
     * @return JSON Config string.
     */
    static String readAssetFile(final @NonNull String fileName) {
        Logger.d("Start to read default: " + fileName);
        String data = "";
        try {
            data = readStream(BaseLibrary.getInstance().getContext().getAssets().open(fileName));
        } catch (IOException e) {
            Logger.w("Not have save the default config file.");
            data= "";
        }
        return data;
    }

    /**
     * Read InputStream data.
     *
     * @param fileInput stream.
     * @return JSON Config string.
     */
    private static String readStream(InputStream fileInput) {
        Logger.d("Start to read inputStream.");
        String jsonStr = "";
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream. The whole content is
            // held in memory.
            while ((len = fileInput.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            // Decoding runs only after all bytes are collected, so a multi-byte character split
            // across two chunks still decodes correctly.
            jsonStr = output.toString(CHARSET_NAME);
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is always closed here, so callers must not reuse it.
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

}
