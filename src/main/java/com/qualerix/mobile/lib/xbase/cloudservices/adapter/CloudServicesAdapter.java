/*
 * Adapts cloud-service HTTP responses: it lists the hosts it serves, turns raw response bodies
 * into CloudResponse objects, logs them for synchronous calls and routes them to callbacks for
 * asynchronous ones. parseResponseBody reads the body text and types its data from the request's
 * type, as a single object or as a List of it. onResultSync only logs and returns that object.
 * onSuccessResultAsync sends it to onFailed or onSucceed. The optional host field adds one
 * supported host beyond the three taken from the environment URLs.
 */
package com.qualerix.mobile.lib.xbase.cloudservices.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Types;
import com.qualerix.mobile.lib.base.http.adapter.HttpAdapter;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudResponse;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class CloudServicesAdapter extends HttpAdapter {
    private static final String DATA_KEY = "data";
    /**
     * Extra host to accept, set only by the one-argument constructor; when null or empty only the
     * environment hosts are listed.
     */
    private String host;

    @Override
    public Object onResultSync(RequestCall request, Object result) throws IOException {
        // The cast relies on parseResponseBody having produced the result, and that method returns
        // a CloudResponse.
        return logResponse(request, (CloudResponse) result);
    }

    @Override
    public void onSuccessResultAsync(RequestCall request, Object result, HttpCallback callback)
            throws IOException {
        dispatchResponse(request, (CloudResponse) result, callback);
    }

    @Override
    public Object parseResponseBody(RequestCall request, ResponseBody response) throws IOException {
        return parseCloudResponse(request, response);
    }

    public CloudServicesAdapter() {
    }

    public CloudServicesAdapter(String host) {
        this.host = host;
    }

    @Override
    public List<String> supportList() {
        List<String> hosts = new ArrayList<>();
        // Only the host part of each configured URL is kept; scheme and path are dropped.
        hosts.add(Uri.parse(RKEnvManager.app().getAllInUrl()).getHost());
        hosts.add(Uri.parse(RKEnvManager.app().getContactUrl()).getHost());
        hosts.add(Uri.parse(RKEnvManager.app().getAlarmOrRemindUrl()).getHost());
        // Skipped when empty, so the default constructor yields exactly three entries.
        if (!TextUtils.isEmpty(host)) {
            hosts.add(host);
        }
        return hosts;
    }

    @Override
    public HashMap<String, String> commonHeaders(Uri url) {
        // Returns null rather than an empty map; these hosts get no shared headers here, and the
        // two methods below do the same for params and bodies.
        return null;
    }

    @Override
    public HashMap<String, String> commonParams(Uri url) {
        return null;
    }

    @Override
    public HashMap<String, String> commonBodys(Uri url) {
        return null;
    }

    public CloudResponse parseCloudResponse(RequestCall request, ResponseBody response) throws IOException {
        // OkHttp's string() consumes the body, so it is read once and the text is reused by every
        // parse below.
        String jsonStr = response.string();
        Logger.d("CloudServicesAdapter jsonStr =" + jsonStr);
        // With no requested type, data stays untyped in the CloudResponse class as declared.
        if (request.getTypeOfT() == null) {
            return JSONHelper.fromJson(request.getJsonVersion(), jsonStr, CloudResponse.class);
        } else {
            // An object under "data" is parsed as the requested type; anything else, such as an
            // array, falls through to a List of that type. Example: {"data":{...}} gives T,
            // {"data":[...]} gives List<T>.
            boolean isJsonObject = JSONHelper.isJsonObject(jsonStr, DATA_KEY);
            if (isJsonObject) {
                return JSONHelper.fromJson(request.getJsonVersion(), jsonStr, CloudResponse.class, request
                        .getTypeOfT());
            } else {
                // data is not an object: parse it as a List of the requested type
                Type type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, request.getTypeOfT());
                return JSONHelper.fromJson(request.getJsonVersion(), jsonStr, CloudResponse.class, type);
            }
        }
    }

    public CloudResponse logResponse(RequestCall request, CloudResponse response) throws IOException {
        // A null response is logged as a placeholder text and returned unchanged.
        Logger.d("RequestTag[" + request.getRequestTag() + "] - Data: ", response != null ? response
                .toString() : "The data is empty.");
        return response;
    }

    public <D> void dispatchResponse(RequestCall request, CloudResponse response, HttpCallback<D> callback)
            throws IOException {
        // A null response becomes a failure with code "-1".
        if (response == null) {
            callback.onFailed("-1", "response is empty");
            return;
        }
        Logger.d("RequestTag[" + request.getRequestTag() + "] - Data: ", response.toString());
        // A server-side failure passes the response's own status code and message to the callback.
        if (!response.isSuccess()) {
            callback.onFailed(response.getStatusCode(), response.getErrorMessage());
        } else {
            // With no requested type, success is reported with null data even if the response
            // carried some.
            if (request.getTypeOfT() == null) {
                Logger.d("type is null");
                callback.onSucceed(null);
            } else {
                // Fill in from/to of the bean from the response's device and master ids
                Object obj = response.getData();
                if (obj instanceof RCBaseBean) {
                    RCBaseBean baseBean = (RCBaseBean) obj;
                    baseBean.setFrom(response.getDeviceId());
                    baseBean.setTo(response.getMasterId());
                }
                // When data was parsed as a List, obj is not an RCBaseBean, so from/to are not set
                // on its items; the cast to D is unchecked and relies on D matching the request's
                // type.
                callback.onSucceed((D) obj);
            }
        }
    }
}
