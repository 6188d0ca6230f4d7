/*
 * Builds POST requests whose body is form fields, JSON or raw bytes, chosen by the contentType
 * string at build time. The body, protobuf, jsonStr and ContentType setters only store state and
 * return the builder cast to the subclass type T, so chained calls keep the subclass. buildRequest
 * then calls buildRequestBody, which dispatches on contentType. Because protobuf, jsonStr and
 * ContentType all write contentType, whichever of them is called last decides the format.
 */
package com.qualerix.mobile.lib.base.http.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MapUtils;

import java.util.Arrays;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Post Request.
 */
public class PostRequest<T extends PostRequest> extends BaseRequest<T> {
    private static final String MEDIA_TYPE_OCTET = "application/octet-stream";
    private static final String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
    private HashMap<String, Object> bodyMap;
    private byte[] bytes;
    private String jsonStr;
    private String contentType = "form";

    public PostRequest() {
        super();
        mRequestMethod = "POST";
    }


    @Override
    protected Request buildRequest() {
        return mBuilder.post(buildRequestBody()).build();
    }

    protected RequestBody buildRequestBody() {
        RequestBody requestBody;
        // Matching is exact and case-sensitive; any other value, e.g. "JSON" or "xml", builds a
        // form body.
        switch (contentType) {
            case "json":
                requestBody = buildJsonBody();
                break;
            case "octet":
                requestBody = buildOctetBody();
                break;
            case "form":
            default:
                requestBody = buildFormBody();
                break;
        }
        return requestBody;
    }

    /**
     * A repeated key replaces the earlier value; bodyMap feeds both the form and the JSON body.
     */
    public T body(String key, Object val) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }
        bodyMap.put(key, val);
        return (T) this;
    }

    public T body(@NonNull HashMap<String, Object> bodys) {
        if (bodyMap == null) {
            bodyMap = new HashMap<>();
        }
        // An empty map is ignored, though bodyMap has already been created by this point.
        if (bodys.size() < 1) {
            Logger.w("bodys is empty do nothing");
            return (T) this;
        }

        bodyMap.putAll(bodys);
        return (T) this;
    }

    public T protobuf(@NonNull byte[] bytes) {
        this.bytes = bytes;
        this.contentType = "octet";
        return (T) this;
    }

    public T jsonStr(@NonNull String jsonStr) {
        this.jsonStr = jsonStr;
        this.contentType = "json";
        return (T) this;
    }

    public T ContentType(@NonNull String contentType) {
        this.contentType = contentType;
        return (T) this;
    }

    private RequestBody buildOctetBody() {
        Logger.d("This request[" + mRequestTag + "] is ProtoBuf request.");
        RequestBody requestBody;

        if (bytes != null) {
            Logger.d("Body bytes: " + Arrays.toString(bytes));

            requestBody = RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET), bytes);

        } else {
            // Without protobuf bytes the body is a single byte rather than empty.
            requestBody = RequestBody.create(MediaType.parse(MEDIA_TYPE_OCTET), new byte[1]);
        }

        return requestBody;
    }

    private RequestBody buildJsonBody() {
        Logger.d("This request[" + mRequestTag + "] is Json request");
        String jsonVal = "";

        // A non-empty jsonStr takes precedence over bodyMap; with neither, the body is an empty
        // string sent with the JSON media type.
        if (!TextUtils.isEmpty(jsonStr)) {
            jsonVal = jsonStr;
        } else if (MapUtils.isNotEmpty(bodyMap)) {
            jsonVal = JSONHelper.toJson(bodyMap);
        }

        Logger.d("Body Json: " + jsonStr);
        return RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), jsonVal);
    }

    private RequestBody buildFormBody() {
        Logger.d("This request[" + mRequestTag + "] is form request.");
        FormBody.Builder builder = new FormBody.Builder();
        if (bodyMap != null && !bodyMap.isEmpty()) {
            for (String key : bodyMap.keySet()) {
                // Values pass through String.valueOf, so a null value is sent as "null", and
                // fields follow HashMap iteration order, not insertion order.
                String val = String.valueOf(bodyMap.get(key));
                builder.add(key, val);
                Logger.d("Append the Body Key: " + key + " ;Value: " + val);
            }
        }
        return builder.build();
    }


}
