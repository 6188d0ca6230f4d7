package com.qualerix.mobile.lib.base.http.request;

import okhttp3.Request;

/**
 * Put Request: a body as PostRequest builds it, sent with PUT.
 */
public class PutRequest extends PostRequest<PutRequest> {

    public PutRequest() {
        super();
        mRequestMethod = "PUT";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.put(buildRequestBody()).build();
    }
}
