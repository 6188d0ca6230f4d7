/*
 * Runs a local HTTP server that answers every request with a JSON page whose number counts the
 * requests it has served, then sends media requests tagged for the cache and checks which answers
 * really came from the server. The get helper turns the asynchronous enqueue into a blocking call,
 * so the assertions run in order. The hit counter shows how many requests reached the server at
 * all.
 */
package com.qualerix.mobile.lib.xbase.media;

import android.app.Application;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.xbase.httpcache.CacheBaseBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

/**
 * Media requests tagged for the cache: the first answer is kept, and the same request with the
 * same params is then answered from it, also when the server is gone; other params miss it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCacheInterceptorTest {

    private static String get(String url, String params) throws Exception {
        // Every call uses the same URL, so the params in this tag are the only thing that can keep
        // the home and list entries apart.
        String tag = new CacheBaseBean.Builder().isCache(true).type("media").params(params).build().toJsonStr();
        CompletableFuture<String> result = new CompletableFuture<>();
        HttpRequest.get().url(url).requestTag(tag).build().enqueue(new HttpCallback<String>() {
            @Override
            public void onSucceed(String data) {
                result.complete(data);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // A failure also completes the future, with a prefixed code, so a miss shows as a
                // mismatched value instead of a 20 second timeout.
                result.complete("failed " + errorCode);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void aCachedMediaAnswerServesTheSameRequestEvenWithTheServerGone() throws Exception {
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request that reaches the server bumps the counter, so the page number shows
            // which request produced an answer: home gets 1, list gets 2.
            byte[] bytes = ("{\"page\":" + hits.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/home";

        assertEquals("{\"page\":1}", get(url, "{\"intent\":\"home\"}"));
        // Same params as the first call, so the cached page 1 is expected rather than a fresh page
        // 2.
        assertEquals("{\"page\":1}", get(url, "{\"intent\":\"home\"}"));
        assertEquals("{\"page\":2}", get(url, "{\"intent\":\"list\"}"));
        server.stop(0);
        // With the server stopped, the home request can only succeed from the cache; a network
        // attempt would complete with the failed string.
        assertEquals("{\"page\":1}", get(url, "{\"intent\":\"home\"}"));
        // Two hits: the first home request and the list request. The two repeats of home never
        // reached the server.
        assertEquals(2, hits.get());
    }
}
