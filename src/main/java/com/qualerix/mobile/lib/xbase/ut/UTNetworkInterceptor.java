/*
 * Times each HTTP call in an OkHttp interceptor chain and reports to RKUTCenter after
 * chain.proceed returns, so an IOException from the call propagates with no report. A successful
 * response that took longer than the slow threshold is reported as a network timeout. A
 * non-successful response is logged as a warning and reported as a network failure with its status
 * line, headers and body text. The body is read from a clone of the buffered source, so the caller
 * gets back the same Response with its body still readable.
 */
package com.qualerix.mobile.lib.xbase.ut;

import com.qualerix.mobile.lib.base.util.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Description:
 * <p/>
 * 1. 记录失败请求的 Request、RequestHeader、Response、ResponseHeader、ResponseBody 并上报<br/>
 * 2. 慢网络处理：成功请求的耗时超过阈值即上报一次慢网络请求<br/>
 */

public class UTNetworkInterceptor implements Interceptor {

    /**
     * Fallback for when the body has no content type, or its content type names no charset.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("utf-8");

    /**
     * Milliseconds, compared with a strict greater-than: 2000 ms is not slow, 2001 ms is.
     */
    private static final long SLOW_THRESHOLD_MS = 2000;


    @Override
    public Response intercept(Chain chain) throws IOException {

        Logger.d("The intercept is working...");

        Request request = chain.request();

        // Wall-clock timing around proceed covers the whole downstream chain, including the
        // network and any later interceptors.
        long begin = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long end = System.currentTimeMillis();

        long timeDiff = end - begin;
        // For example, a 2350 ms call gives a string that starts with "Time: 2350ms; Request: "
        // and goes on with the request's toString.
        String requestStr = String.format("Time: %1$s; Request: %2$s; ", timeDiff + "ms", request.toString());
        String requestHeaderStr = request.headers().toString();

        // Slow network handler
        if (response.isSuccessful()) {
            // Successful responses go back untouched; only their timing is checked.
            reportSlowRequest(timeDiff, requestStr, requestHeaderStr);
            return response;
        }

        // Error handler
        String responseStr = "Response: " + response.toString();
        String responseHeaderStr = "ResponseHeader: " + response.headers().toString();

        ResponseBody responseBody = response.body();
        // Without a body the failure is still reported, with the literal text "null" in the body
        // slot.
        if (responseBody == null) {
            Logger.w(requestStr,
                    requestHeaderStr,
                    responseStr,
                    responseHeaderStr,
                    "; The body is empty");

            RKUTCenter.networkFailed(requestStr,
                    requestHeaderStr,
                    responseStr,
                    responseHeaderStr,
                    "null");

            return response;
        }

        BufferedSource source = responseBody.source();
        // Asking for Long.MAX_VALUE bytes makes the source buffer the entire body, so the text
        // read below is complete.
        source.request(Long.MAX_VALUE);

        // Reading from a clone leaves the original buffer unconsumed, so whoever receives the
        // response can still read the body.
        Buffer buffer = source.buffer().clone();
        Charset charset = UTF8_CHARSET;

        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            // Takes the charset declared in the content type, or UTF-8 when it declares none.
            charset = contentType.charset(UTF8_CHARSET);
        }

        if (charset == null) {
            charset = UTF8_CHARSET;
        }

        String responseBodyStr = "ResponseBody: " + buffer.readString(charset);

        Logger.w(requestStr,
                requestHeaderStr,
                responseStr,
                responseHeaderStr,
                responseBodyStr);

        RKUTCenter.networkFailed(requestStr,
                requestHeaderStr,
                responseStr,
                responseHeaderStr,
                responseBodyStr);

        return response;
    }

    private void reportSlowRequest(long timeDiff, String requestStr, String requestHeaderStr) {
        if (timeDiff > SLOW_THRESHOLD_MS) {
            RKUTCenter.networkTimeout(requestStr, requestHeaderStr);
        }
    }
}
