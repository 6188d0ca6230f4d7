/*
 * Sends a DELETE with no body. mBuilder already holds the URL with its query params, the headers
 * and the tag that BaseRequest.build put there.
 */
package com.qualerix.mobile.lib.base.http.request;

import okhttp3.Request;

/**
 * Delete Request.
 */
public class DeleteRequest extends BaseRequest<DeleteRequest> {

    public DeleteRequest() {
        super();
        mRequestMethod = "DELETE";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.delete().build();
    }
}
