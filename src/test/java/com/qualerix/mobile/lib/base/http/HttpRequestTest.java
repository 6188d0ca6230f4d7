/*
 * Sends HttpRequest calls to an HttpServer on a free local port and checks how each request goes
 * out and how its reply comes back. Unless a test stores its own reply, the server echoes the
 * method, the raw query, the body and the X-Tag and X-Late headers as JSON, which the default path
 * parses into Echo; status sets the response code. Result blocks on the asynchronous callback and
 * keeps success and failure apart. TagAdapter covers the adapter path: registered for "localhost",
 * it adds a header and parses the reply itself.
 */
package com.qualerix.mobile.lib.base.http;

import android.app.Application;
import android.net.Uri;

import com.qualerix.mobile.lib.base.http.adapter.HttpAdapter;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.RequestCall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Requests through HttpRequest to a local server; results come back parsed by JSONHelper, or
 * by the adapter registered for the URL's host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {

    /**
     * Fields are filled by name from the echoed JSON; a header the request lacked comes back as
     * the text "null".
     */
    public static class Echo {
        String method;
        String query;
        String body;
        String tag;
        String late;
    }

    private HttpServer server;
    private String base;
    /**
     * Changed only by the failure test; each new test instance starts at 200.
     */
    private int status = 200;
    /**
     * Null means echo the request; any other value is sent exactly as it stands.
     */
    private String reply;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = read(exchange.getRequestBody());
            // Quotes in the body are escaped so the echo stays valid JSON; an empty body is echoed
            // as JSON null.
            String out = reply != null ? reply : "{\"method\":\"" + exchange.getRequestMethod()
                    + "\",\"query\":\"" + exchange.getRequestURI().getRawQuery()
                    + "\",\"body\":" + (body.isEmpty() ? "null" : "\"" + body.replace("\"", "\\\"") + "\"")
                    + ",\"tag\":\"" + exchange.getRequestHeaders().getFirst("X-Tag")
                    + "\",\"late\":\"" + exchange.getRequestHeaders().getFirst("X-Late") + "\"}";
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getSendsParamsAndParsesTheJsonReply() throws Exception {
        Result<Echo> result = new Result<>();
        // The param is appended after the query already in the URL, and the space is encoded as
        // %20, giving output=JSON&q=a%20b.
        HttpRequest.get().url(base + "/echo?output=JSON").param("q", "a b").build().enqueue(Echo.class, result);

        Echo echo = result.data();
        assertEquals("GET", echo.method);
        assertEquals("output=JSON&q=a%20b", echo.query);
    }

    @Test
    public void postSendsTheJsonBody() throws Exception {
        Result<Echo> result = new Result<>();
        // jsonStr sends the text as the body unchanged.
        HttpRequest.post().url(base + "/echo").jsonStr("{\"k\":1}").build().enqueue(Echo.class, result);

        Echo echo = result.data();
        assertEquals("POST", echo.method);
        assertEquals("{\"k\":1}", echo.body);
    }

    @Test
    public void aFailingStatusReportsItsCodeAndBody() throws Exception {
        // A 500 status is reported through onFailed with the status code and the raw body, which
        // is not parsed.
        status = 500;
        reply = "server broke";
        Result<Echo> result = new Result<>();
        HttpRequest.post().url(base + "/echo").body("k", "v").build().enqueue(Echo.class, result);

        assertEquals("500 server broke", result.failure());
    }

    @Test
    public void aBodyThatIsNotJsonParsesToNullAndStaysAStringWithoutAType() throws Exception {
        reply = "<html>not json</html>";
        Result<Echo> typed = new Result<>();
        // A non-JSON body given a type still succeeds, but with null data.
        HttpRequest.get().url(base + "/page").build().enqueue(Echo.class, typed);
        assertNull(typed.data());

        Result<String> raw = new Result<>();
        // Without a type, the body is handed on as the raw string.
        HttpRequest.get().url(base + "/page").build().enqueue(raw);
        assertEquals(reply, raw.data());
    }

    @Test
    public void theHostsAdapterAddsItsHeadersAndParsesTheResult() throws Exception {
        // The URL names "localhost" so that the adapter's supportList matches it.
        HttpRequest.registerAdapter(new TagAdapter());
        Result<Object> result = new Result<>();
        HttpRequest.get().url("http://localhost:" + server.getAddress().getPort() + "/x").build().enqueue(Echo.class, result);

        // The result is the adapter's text rather than an Echo: commonHeaders added X-Tag, and
        // parseResponseBody read it back from the echo.
        assertEquals("adapted:from-adapter", result.data());
    }

    @Test
    public void anInterceptorAddedAfterTheFirstRequestStillApplies() throws Exception {
        Result<Echo> first = new Result<>();
        HttpRequest.get().url(base + "/a").build().enqueue(Echo.class, first);
        // Waiting here makes the first request finish before the interceptor is added.
        first.data();

        // The interceptor rebuilds each request with an X-Late header, which the server echoes
        // back.
        HttpRequest.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("X-Late", "yes").build()));
        Result<Echo> second = new Result<>();
        HttpRequest.get().url(base + "/b").build().enqueue(Echo.class, second);
        assertEquals("yes", second.data().late);
    }

    /** Adapter for "localhost": a common header, and the parsed result marked as its own. */
    static class TagAdapter extends HttpAdapter<String> {
        @Override
        public List<String> supportList() {
            return Collections.singletonList("localhost");
        }

        @Override
        public HashMap<String, String> commonParams(Uri uri) {
            return null;
        }

        @Override
        public HashMap<String, String> commonHeaders(Uri uri) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Tag", "from-adapter");
            return headers;
        }

        @Override
        public HashMap<String, String> commonBodys(Uri uri) {
            return null;
        }

        @Override
        public String parseResponseBody(RequestCall requestCall, ResponseBody responseBody) throws IOException {
            // Reads the echoed "tag" value and prefixes it, giving "adapted:from-adapter".
            return "adapted:" + com.qualerix.mobile.lib.base.json.JSONHelper.getString(responseBody.string(), "tag");
        }

        /**
         * Passes the parsed String to the callback unchanged, whatever type the caller asked for;
         * the cast is unchecked.
         */
        @Override
        public <D> void onSuccessResultAsync(RequestCall requestCall, String result, HttpCallback<D> httpCallback) {
            ((HttpCallback<String>) httpCallback).onSucceed(result);
        }

        @Override
        public String onResultSync(RequestCall requestCall, String result) {
            // Returns the parsed result as it is.
            return result;
        }
    }

    static class Result<T> implements HttpCallback<T> {
        private final CompletableFuture<Object> outcome = new CompletableFuture<>();

        @Override
        public void onSucceed(T data) {
            // Wrapped so that a String result cannot be mistaken for a failure message.
            outcome.complete(new Object[]{data});
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            outcome.complete(errorCode + " " + errorMsg);
        }

        @SuppressWarnings("unchecked")
        T data() throws Exception {
            // Waits up to 10 seconds, then throws TimeoutException.
            Object o = outcome.get(10, TimeUnit.SECONDS);
            if (!(o instanceof Object[])) {
                throw new AssertionError("failed: " + o);
            }
            return (T) ((Object[]) o)[0];
        }

        String failure() throws Exception {
            Object o = outcome.get(10, TimeUnit.SECONDS);
            // Only onFailed completes with a bare String, so anything else means the call
            // succeeded.
            if (!(o instanceof String)) {
                throw new AssertionError("succeeded");
            }
            return (String) o;
        }
    }

    private static String read(InputStream in) throws IOException {
        // Reads the stream to its end in 1024-byte chunks and decodes it as UTF-8; the handler
        // calls it before replying, so the request body is consumed first.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
