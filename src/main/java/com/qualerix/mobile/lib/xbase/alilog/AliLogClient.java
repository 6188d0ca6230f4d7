/*
 * Posts log groups over OkHttp and reports each outcome through a callback on a worker thread.
 * putLogs queues a task that calls send, which repeats execute while the RetryPolicy allows;
 * execute signs the request with HMAC-SHA1 and maps failures to AliLogError. When the config is
 * persistent, a group that still fails is written through AliLogDbHelper before onFailure runs,
 * and the constructor queues resendStoredLogs as the pool's first task. The endpoint, credentials,
 * HTTP client and pool are shared by every task and never change after construction.
 */
package com.qualerix.mobile.lib.xbase.alilog;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.database.entity.AliLog;
import com.qualerix.mobile.lib.xbase.alilog.core.auth.StsCredentialProvider;
import com.qualerix.mobile.lib.xbase.alilog.core.callback.CompletedCallback;
import com.qualerix.mobile.lib.xbase.alilog.core.method.HttpMethod;
import com.qualerix.mobile.lib.xbase.alilog.core.parser.ResponseParser;
import com.qualerix.mobile.lib.xbase.alilog.core.retry.RetryPolicy;
import com.qualerix.mobile.lib.xbase.alilog.core.retry.RetryType;
import com.qualerix.mobile.lib.xbase.alilog.request.PutLogsRequest;
import com.qualerix.mobile.lib.xbase.alilog.result.AliLogPutResult;
import com.qualerix.mobile.lib.xbase.alilog.utils.HttpHeaders;
import com.qualerix.mobile.lib.xbase.alilog.utils.ServiceConstants;
import com.qualerix.mobile.lib.xbase.storage.AliLogDbHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the log service: posts log groups to {@code <project>.<endpoint host>/logstores/<store>/shards/lb},
 * signed with the STS credentials, on its own threads. With a persistent config, a group that
 * can't be sent is kept in the database, and the kept groups are sent again when a client starts.
 */
public class AliLogClient {

    /**
     * Sent as the x-log-apiversion header, so it is also part of the signed string.
     */
    private static final String API_VERSION = "0.6.0";
    private static final String CONTENT_TYPE = "application/json";
    /**
     * One charset encodes the body and the HMAC key and data, so the signed size and MD5 match the
     * bytes actually sent.
     */
    private static final Charset CHARSET = Charset.forName(ServiceConstants.DEFAULT_ENCODING);

    /**
     * Reads only the status code and the x-log-requestid header, never the body; execute calls it
     * only for successful responses.
     */
    private static final ResponseParser<AliLogPutResult> PUT_PARSER = new ResponseParser<AliLogPutResult>() {
        @Override
        public AliLogPutResult parse(Response response) {
            AliLogPutResult result = new AliLogPutResult();
            result.setStatusCode(response.code());
            result.setRequestId(response.header("x-log-requestid"));
            return result;
        }
    };

    private final String endpoint;
    private final StsCredentialProvider credentialProvider;
    private final AliLogConfig config;
    private final OkHttpClient httpClient;
    private final ExecutorService executor;
    private final RetryPolicy retryPolicy;

    public AliLogClient(Context context, String endpoint, StsCredentialProvider credentialProvider,
                        AliLogConfig config) {
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.config = config;
        // Connect timeout comes from getConnectTimeout; read and write both use getSendTimeout,
        // all in milliseconds.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getSendTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getSendTimeout(), TimeUnit.MILLISECONDS)
                .build();
        // Pool size is max(1, parallelCount), so a count of 0 or -2 still gives one thread;
        // newFixedThreadPool queues extra tasks without bound while all threads are busy.
        ThreadPoolExecutor pool =
                (ThreadPoolExecutor) Executors.newFixedThreadPool(Math.max(1, config.getParallelCount()));
        pool.setKeepAliveTime(60, TimeUnit.SECONDS);
        // Lets even core threads exit after 60 idle seconds, so a quiet client holds no threads.
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
        this.retryPolicy = new RetryPolicy(config.getRetryTimes());
        // Resending runs on a pool thread because it reads the database and uses the network; the
        // constructor returns at once.
        if (config.isPersistent()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    resendStoredLogs();
                }
            });
        }
    }

    /**
     * Returns immediately; the callback runs later on a pool thread, not the caller's, so it must
     * not be null.
     */
    public void putLogs(final PutLogsRequest request,
                        final CompletedCallback<PutLogsRequest, AliLogPutResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AliLogPutResult result;
                try {
                    result = send(request);
                } catch (AliLogError error) {
                    // The group is stored before onFailure runs, so by the time the callback sees
                    // the error it is already in the database.
                    if (config.isPersistent()) {
                        store(request);
                    }
                    callback.onFailure(request, error);
                    return;
                }
                callback.onSuccess(request, result);
            }
        });
    }

    private AliLogPutResult send(PutLogsRequest request) throws AliLogError {
        // The count is post-incremented, so the policy is asked with 0 after the first failure, 1
        // after the second, and so on; the last error is thrown once it says anything but
        // RetryTypeShouldRetry.
        int retryCount = 0;
        while (true) {
            try {
                // Each attempt calls execute again, so the date, MD5 and signature are rebuilt per
                // attempt.
                return execute(request);
            } catch (AliLogError error) {
                if (retryPolicy.shouldRetry(error, retryCount++) != RetryType.RetryTypeShouldRetry) {
                    throw error;
                }
                Logger.w("Send the log again: " + error.getErrorMessage());
            }
        }
    }

    private AliLogPutResult execute(PutLogsRequest request) throws AliLogError {
        // The project is put in front of the endpoint's authority: project p, store s and
        // authority a give host p.a with path /logstores/s/shards/lb, under the endpoint's own
        // scheme.
        Uri endpointUri = Uri.parse(endpoint);
        String resource = "/logstores/" + request.getLogStore() + "/shards/lb";
        String authority = request.getProject() + "." + endpointUri.getEncodedAuthority();
        // x-log-bodyrawsize uses the byte length of this encoded JSON, not its character count, so
        // multi-byte text counts as more than one.
        byte[] body = request.getLogGroupJson().getBytes(CHARSET);

        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // several pool threads run execute; Locale.US keeps English day and month names, and the
        // GMT zone matches the literal suffix.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = dateFormat.format(new Date());

        // TreeMap sorts the header names, so they are signed in the order x-acs-security-token,
        // x-log-apiversion, x-log-bodyrawsize, x-log-signaturemethod.
        Map<String, String> logHeaders = new TreeMap<>();
        logHeaders.put("x-log-apiversion", API_VERSION);
        logHeaders.put("x-log-bodyrawsize", String.valueOf(body.length));
        logHeaders.put("x-log-signaturemethod", "hmac-sha1");
        logHeaders.put("x-acs-security-token", credentialProvider.getSecurityToken());

        Request.Builder builder = new Request.Builder()
                .url(endpointUri.getScheme() + "://" + authority + resource)
                .method(HttpMethod.POST.name(), RequestBody.create(MediaType.parse(CONTENT_TYPE), body));
        // The string to sign is method, MD5, content type and date, each ending in a newline, then
        // each sorted header as name:value plus newline, then the resource path with no newline;
        // it must use exactly the values sent in the request.
        StringBuilder toSign = new StringBuilder();
        String contentMd5;
        try {
            contentMd5 = md5Hex(body);
            toSign.append(HttpMethod.POST.name()).append('\n').append(contentMd5).append('\n')
                    .append(CONTENT_TYPE).append('\n').append(date).append('\n');
            for (Map.Entry<String, String> header : logHeaders.entrySet()) {
                toSign.append(header.getKey()).append(':').append(header.getValue()).append('\n');
                // Each header is signed and attached in the same pass, so the signed and sent
                // values cannot drift apart.
                builder.header(header.getKey(), header.getValue());
            }
            toSign.append(resource);
            // Authorization takes the form LOG, a space, the access key id, a colon, then the
            // Base64 HMAC-SHA1 of the string to sign under the secret.
            builder.header(HttpHeaders.AUTHORIZATION, "LOG " + credentialProvider.getAccessKeyId() + ":"
                    + hmacSha1(credentialProvider.getAccessKeySecret(), toSign.toString()));
        } catch (GeneralSecurityException e) {
            // A missing MD5 or HmacSHA1 algorithm or an unusable key becomes an AliLogError, which
            // send then passes to the retry policy like any other failure.
            throw new AliLogError(e);
        }
        // Content-MD5 and Date are added after signing but reuse the exact strings that were
        // signed.
        builder.header(HttpHeaders.CONTENT_MD5, contentMd5).header(HttpHeaders.DATE, date);

        // try-with-resources closes the response on every path, including the thrown error, so its
        // connection is released.
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                // For a non-2xx reply the code defaults to ServerError and the message to the
                // status line; a JSON body replaces either one only where its errorCode or
                // errorMessage key exists.
                String errorCode = "ServerError";
                String errorMessage = response.message();
                try {
                    JSONObject error = new JSONObject(response.body().string());
                    errorCode = error.optString("errorCode", errorCode);
                    errorMessage = error.optString("errorMessage", errorMessage);
                } catch (JSONException ignored) {
                    // Not the service's error body: keep the status line.
                }
                // The HTTP status goes into the error so resendStoredLogs can tell a 4xx refusal
                // from other failures.
                throw new AliLogError(errorCode, errorMessage, response.code());
            }
            return PUT_PARSER.parse(response);
        } catch (IOException e) {
            throw new AliLogError(e);
        }
    }

    /**
     * The endpoint is saved with the group so that resendStoredLogs resends it only from a client
     * with the same endpoint; the timestamp records when it was stored.
     */
    private void store(PutLogsRequest request) {
        AliLog aliLog = new AliLog();
        aliLog.setProject(request.getProject());
        aliLog.setStore(request.getLogStore());
        aliLog.setEndPoint(endpoint);
        aliLog.setJsonString(request.getLogGroupJson());
        aliLog.setTimestamp(System.currentTimeMillis());
        AliLogDbHelper.getInstance().insertAliLog(aliLog);
    }

    private void resendStoredLogs() {
        // Groups are taken in the order queryAliLogs returns them; each one that sends, or is
        // refused, is deleted before the next is tried.
        for (AliLog aliLog : AliLogDbHelper.getInstance().queryAliLogs()) {
            // Groups stored for another endpoint are skipped and stay in the database.
            if (!endpoint.equals(aliLog.getEndPoint())) {
                continue;
            }
            try {
                // Goes through send, so a stored group gets the same retries as a fresh one.
                send(new PutLogsRequest(aliLog.getProject(), aliLog.getStore(), aliLog.getJsonString()));
            } catch (AliLogError error) {
                // A client error (4xx) is the service refusing this group for good: it is deleted
                // below, and the next group is sent. Any other failure keeps it and the rest.
                if (error.responseCode < 400 || error.responseCode >= 500) {
                    Logger.w("The stored logs stay for later: " + error.getErrorMessage());
                    return;
                }
            }
            // Reached after a success or a 4xx error such as 413; a 503 would have returned above
            // and kept this group.
            AliLogDbHelper.getInstance().deleteAliLog(aliLog);
        }
    }

    /**
     * Each digest byte becomes two upper-case hex digits, so the 16-byte MD5 gives 32 characters;
     * Formatter adds 256 to a negative byte, so -1 prints as FF and 10 as 0A.
     */
    private static String md5Hex(byte[] data) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * NO_WRAP leaves no line breaks in the Base64 output, so the signature fits on one header
     * line.
     */
    private static String hmacSha1(String key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(CHARSET), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(data.getBytes(CHARSET)), Base64.NO_WRAP);
    }
}
