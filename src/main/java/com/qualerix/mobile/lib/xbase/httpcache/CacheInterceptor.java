/*
 * Caches the JSON answers of OkHttp requests as files under the app's cache directory. intercept
 * hands every call to the subclass's setOrGetCache, which chooses what to do. The public helpers
 * supply the pieces: getCacheResponse builds a 200 answer from a fresh file, saveCacheResponse
 * writes a body, and getOnlineResponse rebuilds a network answer whose body was already consumed.
 * File names are the MD5 of a key, so a read finds a save only when both use the same
 * URL-plus-params string.
 */
package com.qualerix.mobile.lib.xbase.httpcache;

import android.content.Context;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Module function：HTTP响应缓存拦截器
 *
 * <p>Subclasses decide in {@link #setOrGetCache} which requests are cached. A cached body is kept
 * in a file under the app's cache directory, keyed by URL plus params, and served while it is
 * younger than {@link #CACHE_VALID_TIME}.</p>
 */
public abstract class CacheInterceptor<T> implements Interceptor {

    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    protected static final long CACHE_VALID_TIME = 10 * 60 * 1000L;
    private static final String CACHE_DIR = "http_cache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Only the path is fixed here; the directory itself is made on the first save.
     */
    private final File cacheDir;

    public CacheInterceptor(Context context) {
        cacheDir = new File(context.getCacheDir(), CACHE_DIR);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return setOrGetCache(chain);
    }

    public abstract Response setOrGetCache(Chain chain) throws IOException;

    /**
     * The cached answer to this request with these params, or null when there is none or it is
     * too old.
     */
    public Response getCacheResponse(Request request, String params) {
        File file = cacheFile(request.url().toString() + params);
        // Freshness comes from the file's last-modified time: a file written at t is served until
        // t + 600000 ms and missed after that.
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > CACHE_VALID_TIME) {
            return null;
        }
        String body;
        try {
            body = read(file);
        } catch (IOException e) {
            Logger.w("Read the cache failed: " + e.getMessage());
            return null;
        }
        // The answer is built from scratch: always 200 OK over HTTP/1.1 with a JSON body, whatever
        // the first answer's headers were.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(JSON, body))
                .build();
    }

    public void saveCacheResponse(String key, String body) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Logger.w("Can't make the cache directory.");
            return;
        }
        OutputStream output = null;
        try {
            // FileOutputStream replaces any old content, which also resets the last-modified time
            // and so restarts the ten minutes.
            output = new FileOutputStream(cacheFile(key));
            output.write(body.getBytes(UTF_8));
        } catch (IOException e) {
            Logger.w("Save the cache failed: " + e.getMessage());
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * The network answer again, with its body (already read once) put back.
     */
    public Response getOnlineResponse(Response response, String content) {
        ResponseBody body = response.body();
        // Keeps the body's own media type when it has one, and falls back to JSON otherwise.
        MediaType type = body != null && body.contentType() != null ? body.contentType() : JSON;
        return response.newBuilder().body(ResponseBody.create(type, content)).build();
    }

    private File cacheFile(String key) {
        return new File(cacheDir, MD5Utils.getMD5String(key));
    }

    private static String read(File file) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            // The buffer is sized from the file's length; read may fill it in several pieces, and
            // the loop stops early at end of file.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int count;
            while (offset < data.length && (count = input.read(data, offset, data.length - offset)) != -1) {
                offset += count;
            }
            return new String(data, 0, offset, UTF_8);
        } finally {
            closeQuietly(input);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
