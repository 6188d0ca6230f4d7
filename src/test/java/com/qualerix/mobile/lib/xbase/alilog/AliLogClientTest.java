/*
 * Posts log groups through AliLogClient to an HttpServer on a free local port, which records each
 * request and answers with a status the test sets. The server rebuilds the string the request
 * should have been signed over. The first test checks it against an HMAC-SHA1 computed with the
 * same secret, and checks the path and JSON body. The other two tests make the server fail, so
 * that one retry is sent and the group is stored. A new client is then created, and the tests poll
 * the store until that client has either re-sent the group or dropped it. Outcome turns the
 * asynchronous callback into a blocking wait of at most 10 seconds.
 */
package com.qualerix.mobile.lib.xbase.alilog;

import android.app.Application;
import android.util.Base64;

import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.database.entity.AliLog;
import com.qualerix.mobile.lib.xbase.alilog.core.auth.StsCredentialProvider;
import com.qualerix.mobile.lib.xbase.alilog.core.callback.CompletedCallback;
import com.qualerix.mobile.lib.xbase.alilog.model.LogGroup;
import com.qualerix.mobile.lib.xbase.alilog.model.LogItem;
import com.qualerix.mobile.lib.xbase.alilog.request.PutLogsRequest;
import com.qualerix.mobile.lib.xbase.alilog.result.AliLogPutResult;
import com.qualerix.mobile.lib.xbase.storage.RKStorageCenter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The log client posting LogCenter's log groups to a local log service, signed with the STS
 * credentials; a group it can't send is kept and sent by the next client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliLogClientTest {

    /** One request the log service received. */
    static class Received {
        String path;
        String authorization;
        /**
         * The text the server expects the Authorization header to be a signature of, built from
         * the received headers.
         */
        String toSign;
        String body;
    }

    private HttpServer server;
    /**
     * Volatile because the test thread sets it while the server's handler thread reads it.
     */
    private volatile int status = 200;
    /**
     * Copy-on-write, because the handler thread adds entries while the test thread reads them.
     */
    private final List<Received> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        BaseLibrary.initialize(RuntimeEnvironment.getApplication(), true);
        // Clears any log group a previous test left stored, since a new client would send it and
        // add to the requests counted here.
        for (AliLog log : RKStorageCenter.aliLog().queryAliLogs()) {
            RKStorageCenter.aliLog().deleteAliLog(log);
        }
        // Port 0 lets the system pick a free port, which client() then reads back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Received r = new Received();
            r.path = exchange.getRequestURI().getPath();
            r.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // The signed text is the method, Content-MD5, the content type without parameters,
            // Date, then the x-acs and x-log headers as name:value in name order, then the path.
            r.toSign = "POST\n" + exchange.getRequestHeaders().getFirst("Content-MD5") + "\n"
                    + exchange.getRequestHeaders().getFirst("Content-Type").split(";")[0] + "\n"
                    + exchange.getRequestHeaders().getFirst("Date") + "\n"
                    + "x-acs-security-token:" + exchange.getRequestHeaders().getFirst("x-acs-security-token") + "\n"
                    + "x-log-apiversion:" + exchange.getRequestHeaders().getFirst("x-log-apiversion") + "\n"
                    + "x-log-bodyrawsize:" + exchange.getRequestHeaders().getFirst("x-log-bodyrawsize") + "\n"
                    + "x-log-signaturemethod:" + exchange.getRequestHeaders().getFirst("x-log-signaturemethod") + "\n"
                    + r.path;
            r.body = read(exchange.getRequestBody());
            received.add(r);
            // A 200 reply has no body; any other status gets an error JSON whose errorCode the
            // client is expected to surface.
            byte[] reply = (status == 200 ? "" : "{\"errorCode\":\"InternalServerError\",\"errorMessage\":\"down\"}")
                    .getBytes(StandardCharsets.UTF_8);
            // Request ids count the requests received so far, so the first request of a test gets
            // "req-1".
            exchange.getResponseHeaders().add("x-log-requestid", "req-" + received.size());
            // Passing -1 as the length tells HttpServer there is no response body.
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private AliLogClient client() {
        AliLogConfig config = new AliLogConfig();
        // One retry means a failing group is sent twice, which is why the refusal test sees two
        // requests before checking the store.
        config.setRetryTimes(1);
        // Persistence is what keeps a failed group in the AliLog table for a later client to send.
        config.setPersistent(true);
        // The host name is kept, and only the port points the client at the local server.
        return new AliLogClient(RuntimeEnvironment.getApplication(),
                "http://cn-hangzhou.log.aliyuncs.com:" + server.getAddress().getPort(),
                new StsCredentialProvider("ak-id", "ak-secret", "sts-token"), config);
    }

    private static PutLogsRequest request() {
        LogGroup group = new LogGroup("account", "Android");
        LogItem item = new LogItem();
        item.addContent("Type", "login");
        // A content with a null value, which must not stop the group from being sent.
        item.addContent("Account Info", null);
        group.addLogItem(item);
        // The project and log store become the path: store "alliance" gives
        // /logstores/alliance/shards/lb.
        return new PutLogsRequest("mobile-sdk", "alliance", group);
    }

    @Test
    public void aLogGroupIsPostedToTheProjectsStoreAndSigned() throws Exception {
        Outcome outcome = new Outcome();
        client().putLogs(request(), outcome);
        assertEquals("req-1", outcome.result().getRequestId());

        Received r = received.get(0);
        assertEquals("/logstores/alliance/shards/lb", r.path);
        JSONObject body = new JSONObject(r.body);
        assertEquals("account", body.getString("__topic__"));
        assertEquals("login", body.getJSONArray("__logs__").getJSONObject(0).getString("Type"));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("ak-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // NO_WRAP keeps the Base64 signature on one line, as it appears in the header.
        String signature = Base64.encodeToString(mac.doFinal(r.toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals("LOG ak-id:" + signature, r.authorization);
    }

    @Test
    public void aGroupTheServiceRefusesIsKeptAndSentByTheNextClient() throws Exception {
        status = 500;
        Outcome outcome = new Outcome();
        client().putLogs(request(), outcome);
        AliLogError error = outcome.error();
        assertEquals(500, error.responseCode);
        assertEquals("InternalServerError", error.getErrorCode());
        // The first send plus one retry, with no third attempt.
        assertEquals(2, received.size());
        assertEquals(1, RKStorageCenter.aliLog().queryAliLogs().size());

        status = 200;
        // Only created, with no put: the stored group is sent on its own from another thread, so
        // the test polls the store for up to 10 seconds.
        client();
        long deadline = System.currentTimeMillis() + 10000;
        while (!RKStorageCenter.aliLog().queryAliLogs().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(RKStorageCenter.aliLog().queryAliLogs().isEmpty());
        // The third request is the re-send, and it carries the same body as the group that failed.
        assertEquals(received.get(0).body, received.get(2).body);
    }

    @Test
    public void aStoredGroupTheServiceRejectsAsBadIsDroppedByTheNextClient() throws Exception {
        status = 400;
        Outcome outcome = new Outcome();
        client().putLogs(request(), outcome);
        assertEquals(400, outcome.error().responseCode);
        assertEquals(1, RKStorageCenter.aliLog().queryAliLogs().size());

        // Sent again, and refused again: it would never be taken, and the groups after it wait on it.
        client();
        // The status is still 400 here, so the store only empties if the client drops the group
        // rather than sending it.
        long deadline = System.currentTimeMillis() + 10000;
        while (!RKStorageCenter.aliLog().queryAliLogs().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(RKStorageCenter.aliLog().queryAliLogs().isEmpty());
    }

    /**
     * Reads the whole request body into memory as UTF-8, 1 KB at a time.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Completes one future with whichever callback fires, so a test can block on it and then ask
     * for the kind of outcome it expects.
     */
    static class Outcome implements CompletedCallback<PutLogsRequest, AliLogPutResult> {
        private final CompletableFuture<Object> done = new CompletableFuture<>();

        @Override
        public void onSuccess(PutLogsRequest request, AliLogPutResult result) {
            done.complete(result);
        }

        @Override
        public void onFailure(PutLogsRequest request, AliLogError exception) {
            done.complete(exception);
        }

        AliLogPutResult result() throws Exception {
            // Waits at most 10 seconds, and otherwise throws a TimeoutException that fails the
            // test.
            Object o = done.get(10, TimeUnit.SECONDS);
            if (o instanceof AliLogError) {
                // Rethrows the service error so a test expecting success fails with that error's
                // details.
                throw (AliLogError) o;
            }
            return (AliLogPutResult) o;
        }

        AliLogError error() throws Exception {
            Object o = done.get(10, TimeUnit.SECONDS);
            if (!(o instanceof AliLogError)) {
                throw new AssertionError("succeeded");
            }
            return (AliLogError) o;
        }
    }
}
