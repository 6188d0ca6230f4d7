/*
 * Serves and stores cached responses for OkHttp requests whose tag is a JSON CacheBaseBean with
 * isCache true and type "media"; every other request passes straight through. A cached response,
 * found from the request and the bean's params, is returned with no network call. On a miss, the
 * request is sent, and a successful body is saved under URL plus params and replayed as a new
 * response. An exception during the call falls back to the cache lookup before resending.
 */
package com.qualerix.mobile.lib.xbase.media.interceptor;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.httpcache.CacheBaseBean;
import com.qualerix.mobile.lib.xbase.httpcache.CacheInterceptor;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *
 * 针对音乐模块针对http请求的缓存处理
 */

public class MediaCacheInterceptor extends CacheInterceptor<CacheBaseBean> {

    public MediaCacheInterceptor(Context context) {
        super(context);
    }

    @Override
    public Response setOrGetCache(Interceptor.Chain chain) throws IOException {
        /* 正常请求 */
        Request request = chain.request();
        if (request.tag() == null) {
            Logger.d("request tag is empty");
            return chain.proceed(request);
        }
        Logger.d("request tag = " + request.tag());
        // A plain substring test on the tag skips JSON parsing for tags that cannot hold a cache
        // bean.
        if (!String.valueOf(request.tag()).contains("isCache")) {
            Logger.d("this request don't contains isCache, so do nothing");
            return chain.proceed(request);
        }
        // 解析json类
        Type type = new TypeToken<CacheBaseBean>() {
        }.getType();
        CacheBaseBean mediaCacheBean = JSONHelper.fromJson(request.tag().toString(), type);
        if (mediaCacheBean == null) {
            Logger.d("this request cacheBean is null, so do nothing");
            return chain.proceed(request);
        }
        if (!mediaCacheBean.isCache()) {
            Logger.d("this request's tag is not cache, so don't deal");
            return chain.proceed(request);
        }
        if (!"media".equals(mediaCacheBean.getType())) {
            Logger.d("this request's cache type is not media, so don't deal");
            return chain.proceed(request);
        }
        return dealResponseByCache(chain, request, mediaCacheBean);
    }

    private Response dealResponseByCache(Interceptor.Chain chain, Request request, CacheBaseBean mediaCacheBean) throws IOException {
        /* MOBILE请求携带tag，开始处理缓存 */
        Logger.i("\uD83D\uDC37 this request's tag is cache, so check this request's cache data \uD83D\uDC37");
        // A non-null result from getCacheResponse is returned as is, with no network call.
        Response cacheResponse = getCacheResponse(request, mediaCacheBean.getParams());
        if (cacheResponse != null) {
            Logger.i("\uD83D\uDC36 the cacheResponse is not null as well as saveTime is valid, so return cacheResponse directly \uD83D\uDC36");
            return cacheResponse;
        }
        Logger.i("\uD83D\uDC36 the cacheResponse is null, so it's the first request or the data has changed that need to update \uD83D\uDC36");
        String url = request.url().url().toString();
        String content = null;
        try {
            Response response = chain.proceed(request);
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // string() reads the whole body and consumes it, so the response is rebuilt
                    // from content below.
                    content = responseBody.string();
                    Logger.d("MobileCacheInterceptor start to save the response data");
                    // The key is the URL followed by the params string, so one URL with different
                    // params gets separate entries.
                    saveCacheResponse(url + mediaCacheBean.getParams(), content);
                    Logger.i("\uD83C\uDF89\uD83C\uDF89\uD83C\uDF89--> Save Cache:" + url
                            + " :Success <--\uD83C\uDF89\uD83C\uDF89\uD83C\uDF89");
                }
                // A successful response with no body is returned with empty content, and nothing
                // is saved.
                return getOnlineResponse(response, content == null ? "" : content);
            } else {
                // On a non-success status, the first body is closed before the same request is
                // sent once more; that second response is returned without caching.
                if (response.body() != null) {
                    response.body().close();
                }
                return chain.proceed(request);
            }
        } catch (Exception e) {
            /* 处理请求异常 */
            Logger.d("\uD83D\uDC94 MobileCacheInterceptor exception = " + e);
            e.printStackTrace();
            // On any exception, including one from saving, the cache is checked again. If it is
            // empty, the request is resent, and that call's own exception is not caught here.
            Response response = getCacheResponse(request, mediaCacheBean.getParams());
            if (response == null) {
                Logger.d("\uD83D\uDC94 the request cache is null, so do nothing \uD83D\uDC94 ");
                return chain.proceed(request);
            }
            Logger.i("\uD83D\uDC37 the request cache is not null, so return cache response \uD83D\uDC37");
            return response;
        }
    }

}
