/*
 * Adapts the shared HTTP layer to the gateway host. It claims the gateway's host, attaches a
 * freshly signed Authorization header to each request, parses the response body as JSON into the
 * call's target type, and passes that object to the callback unchanged.
 */
package com.qualerix.mobile.lib.xbase.httpgw.adapter;

import android.net.Uri;

import com.qualerix.mobile.lib.base.http.adapter.HttpAdapter;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class HttpGWAdapter extends HttpAdapter<Object> {

    @Override
    public List<String> supportList() {
        List<String> hostList = new ArrayList<>();
        // Only the host part of the configured gateway URL is listed. Scheme, port and path are
        // dropped.
        hostList.add(Uri.parse(RKEnvManager.app().getHttpGWUrl()).getHost());
        return hostList;
    }

    @Override
    public HashMap<String, String> commonHeaders(Uri uri) {
        HashMap<String, String> authMap = new HashMap<>();
        // auth() runs for every request, so each request gets its own time value and signature.
        authMap.put("Authorization", HttpGWRequest.auth());
        return authMap;
    }

    @Override
    public HashMap<String, String> commonParams(Uri uri) {
        // No common query parameters are supplied for this host.
        return null;
    }

    @Override
    public HashMap<String, String> commonBodys(Uri uri) {
        return null;
    }

    @Override
    public Object parseResponseBody(RequestCall requestCall, ResponseBody body) throws IOException {
        // An OkHttp body can be read only once, so the single string read here serves both the log
        // line and the parse.
        String result = body.string();
        Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - Success: ", result);
        return JSONHelper.fromJson(result, requestCall.getTypeOfT());
    }

    @Override
    public Object onResultSync(RequestCall requestCall, Object response) throws IOException {
        return response;
    }

    @Override
    public <D> void onSuccessResultAsync(RequestCall requestCall, Object response, HttpCallback<D> callback) throws IOException {
        // A null parse result is reported as failure code "-1" instead of being passed to
        // onSucceed.
        if (response == null) {
            callback.onFailed("-1", "response is empty");
            return;
        }

        // This cast is unchecked. It holds only if requestCall's target type matches the
        // callback's D.
        callback.onSucceed((D) response);
    }

}
