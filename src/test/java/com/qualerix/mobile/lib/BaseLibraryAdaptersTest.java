/*
 * Checks each of the three response adapters that BaseLibrary.initialize registers, by sending
 * HttpRequest calls to an HttpServer on a free local port. Each request keeps the host name of an
 * RKEnvManager service URL, which selects that service's adapter, while local() swaps in the
 * server's port. The server answers every request with whatever the test last stored in reply and
 * records the request headers. A test therefore sets reply, sends, and then asserts on the parsed
 * result or failure and on the headers. Result turns the asynchronous callback into a blocking
 * read.
 */
package com.qualerix.mobile.lib;

import android.app.Application;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWResponse;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The three adapters BaseLibrary registers, each turning its service's envelope from a local
 * server into the callback's result or failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLibraryAdaptersTest {

    /**
     * Filled by field name from the envelope's object, either as one value or as each element of a
     * list.
     */
    public static class Song {
        String name;
    }

    /**
     * Extends RCBaseBean so the envelope's deviceId and masterId can be read back through getFrom
     * and getTo.
     */
    public static class MediaData extends RCBaseBean {
        String title;
    }

    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile;
     * requestHeaders travels the other way.
     */
    private volatile String reply;
    private volatile Headers requestHeaders;

    @Before
    public void setUp() throws IOException {
        AppCenter.Companion.getInfo().setAppKey("app-key");
        AppCenter.Companion.getInfo().setAppSecret("app-secret");
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        // Port 0 lets the system pick a free port, which local() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requestHeaders = exchange.getRequestHeaders();
            // Each test sets reply before its first request; the same text is returned for every
            // path.
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The service's own host name (pointed at this machine by stubs/hosts), on the local server's port. */
    private String local(String serviceUrl, String path) {
        return "http://" + URI.create(serviceUrl).getHost() + ":" + server.getAddress().getPort() + path;
    }

    @Test
    public void appServerEnvelopeGivesItsObjectOrItsCodeAndMessage() throws Exception {
        String url = local(RKEnvManager.app().getAPPServiceUrl(), "/v2/media/favorite");

        // The object is unwrapped from the envelope and parsed as a Song.
        reply = "{\"code\":\"success\",\"message\":\"\",\"object\":{\"name\":\"Blue\"}}";
        Result<Song> one = new Result<>();
        HttpRequest.get().url(url).build().enqueue(Song.class, one);
        assertEquals("Blue", one.data().name);
        // The request carries the app key set in setUp and a Qualerix-Sign header, whose value is
        // not checked.
        assertEquals("app-key", requestHeaders.getFirst("Qualerix-AppKey"));
        assertTrue(requestHeaders.containsKey("Qualerix-Sign"));

        // Upper-case "SUCCESS" is accepted too, and an array object is parsed into a list of Song
        // even though only Song.class is passed.
        reply = "{\"code\":\"SUCCESS\",\"object\":[{\"name\":\"A\"},{\"name\":\"B\"}]}";
        Result<List<Song>> list = new Result<>();
        HttpRequest.get().url(url).build().enqueue(Song.class, list);
        assertEquals("B", list.data().get(1).name);

        // Any other code reaches onFailed as the code and the message, which Result joins with a
        // space.
        reply = "{\"code\":\"TOKEN_INVALID\",\"message\":\"log in again\"}";
        Result<Song> failed = new Result<>();
        HttpRequest.get().url(url).build().enqueue(Song.class, failed);
        assertEquals("TOKEN_INVALID log in again", failed.failure());
    }

    @Test
    public void gatewayEnvelopeIsSignedAndGivesTheTypedResponseOrFails() throws Exception {
        String url = local(RKEnvManager.app().getHttpGWUrl(), "/v1/skill/DefaultSkill/setDefaultSkill");

        // A status that is not success still arrives through onSucceed as an HttpGWResponse, and
        // the caller reads the code itself.
        reply = "{\"status\":{\"code\":\"NOT_FOUND\",\"msg\":\"no skill\"}}";
        Result<HttpGWResponse> answered = new Result<>();
        HttpRequest.post().url(url).jsonStr("{}").build().enqueue(HttpGWResponse.class, answered);
        HttpGWResponse response = answered.data();
        assertEquals("NOT_FOUND", response.getStatus().getCode());
        assertEquals("no skill", response.getStatus().getMsg());
        String auth = requestHeaders.getFirst("Authorization");
        // The header must start with the version and sign fields and carry the app key as
        // client_id; the sign value itself is not checked.
        assertTrue(auth, auth.startsWith("version=1.0.0;sign=") && auth.contains(";client_id=app-key;"));

        // An empty body fails with code -1 rather than giving an empty response object.
        reply = "";
        Result<HttpGWResponse> empty = new Result<>();
        HttpRequest.post().url(url).jsonStr("{}").build().enqueue(HttpGWResponse.class, empty);
        assertEquals("-1 response is empty", empty.failure());
    }

    @Test
    public void cloudEnvelopeGivesItsDataFromTheDeviceOrItsError() throws Exception {
        String url = local(RKEnvManager.app().getAllInUrl(), "/mobile-resource-service/uniformEntry");

        // On success the data object fills the MediaData fields, and the envelope's deviceId and
        // masterId fill from and to.
        reply = "{\"success\":true,\"data\":{\"title\":\"Morning\"},\"deviceId\":\"dev-9\",\"masterId\":\"u-1\"}";
        Result<MediaData> one = new Result<>();
        HttpRequest.post().url(url).jsonStr("{}").build().enqueue(MediaData.class, one);
        MediaData data = one.data();
        assertEquals("Morning", data.title);
        assertEquals("dev-9", data.getFrom());
        assertEquals("u-1", data.getTo());

        // With success false, statusCode and errorMessage become the failure's code and message.
        reply = "{\"success\":false,\"statusCode\":\"DEVICE_OFFLINE\",\"errorMessage\":\"offline\"}";
        Result<MediaData> failed = new Result<>();
        HttpRequest.post().url(url).jsonStr("{}").build().enqueue(MediaData.class, failed);
        assertEquals("DEVICE_OFFLINE offline", failed.failure());
    }

    static class Result<T> implements HttpCallback<T> {
        /**
         * Completed once, by whichever callback runs first; CompletableFuture ignores any later
         * completion.
         */
        private final CompletableFuture<Object> outcome = new CompletableFuture<>();

        @Override
        public void onSucceed(T data) {
            // Wrapping in an array keeps a success distinct from a failure string, even when the
            // data is null or is itself a String.
            outcome.complete(new Object[]{data});
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            outcome.complete(errorCode + " " + errorMsg);
        }

        @SuppressWarnings("unchecked")
        T data() throws Exception {
            // Waits up to 10 seconds and throws TimeoutException if neither callback ran.
            Object o = outcome.get(10, TimeUnit.SECONDS);
            if (!(o instanceof Object[])) {
                throw new AssertionError("failed: " + o);
            }
            return (T) ((Object[]) o)[0];
        }

        String failure() throws Exception {
            Object o = outcome.get(10, TimeUnit.SECONDS);
            // A success here fails the test, naming the data that came back.
            if (o instanceof Object[]) {
                throw new AssertionError("succeeded: " + ((Object[]) o)[0]);
            }
            return (String) o;
        }
    }
}
