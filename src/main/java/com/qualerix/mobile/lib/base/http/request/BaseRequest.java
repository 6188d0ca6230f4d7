package com.qualerix.mobile.lib.base.http.request;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.adapter.HttpAdapter;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 请求的公共部分: url, query params, headers, tag, callback thread and JSON version.
 * <p>
 * build() keys the request by its URL's host: an HttpAdapter registered for that host adds its
 * common headers and params (the request's own win) and parses the result.
 */
public abstract class BaseRequest<T extends BaseRequest> {

    protected Request.Builder mBuilder = new Request.Builder();
    protected String mRequestMethod;
    protected String mUrl;
    protected String mRequestTag;
    protected String mAdapterKey;
    protected double jsonVersion = 1.0;
    protected HashMap<String, String> mHeaderMap = new HashMap<>();
    protected HashMap<String, String> mParamMap = new HashMap<>();
    protected boolean isCallbackOnUiThread;

    public T url(@NonNull String url) {
        mUrl = url;
        return (T) this;
    }

    /**
     * A query parameter, added to the URL's own (for every method, POST too).
     */
    public T param(@NonNull String key, String value) {
        mParamMap.put(key, value);
        return (T) this;
    }

    public T header(@NonNull String key, String value) {
        mHeaderMap.put(key, value);
        return (T) this;
    }

    /**
     * The OkHttp tag of the request, by which HttpRequest.cancel finds it.
     */
    public T requestTag(String requestTag) {
        mRequestTag = requestTag;
        return (T) this;
    }

    public T callbackOnUiThread() {
        isCallbackOnUiThread = true;
        return (T) this;
    }

    /**
     * The version the adapters parse with (Gson @Since/@Until); 1.0 unless set.
     */
    public T jsonVersion(double version) {
        jsonVersion = version;
        return (T) this;
    }

    protected abstract Request buildRequest();

    public RequestCall build() {
        Uri uri = Uri.parse(mUrl);
        mAdapterKey = uri.getHost();
        HttpAdapter adapter = mAdapterKey == null ? null : HttpRequest.getInstance().getHttpRequestAdapter(mAdapterKey);
        if (adapter != null) {
            putAbsent(mHeaderMap, adapter.commonHeaders(uri));
            putAbsent(mParamMap, adapter.commonParams(uri));
        }

        HttpUrl.Builder urlBuilder = HttpUrl.get(mUrl).newBuilder();
        for (Map.Entry<String, String> param : mParamMap.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        mBuilder.url(urlBuilder.build()).tag(mRequestTag);
        for (Map.Entry<String, String> header : mHeaderMap.entrySet()) {
            mBuilder.header(header.getKey(), header.getValue());
        }
        Logger.d("RequestTag[" + mRequestTag + "] - " + mRequestMethod + " " + urlBuilder.build());
        return new RequestCall(this);
    }

    private static void putAbsent(Map<String, String> to, Map<String, String> from) {
        if (MapUtils.isNotEmpty(from)) {
            for (Map.Entry<String, String> entry : from.entrySet()) {
                if (!to.containsKey(entry.getKey())) {
                    to.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
