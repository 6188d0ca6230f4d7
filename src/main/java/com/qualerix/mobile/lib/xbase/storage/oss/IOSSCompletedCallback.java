package com.qualerix.mobile.lib.xbase.storage.oss;

/**
 * The end of an OSS upload or delete: the object's public URL with the request and result, or
 * the error.
 */
public interface IOSSCompletedCallback<Request, Result> {

    void onSucceed(String url, Request request, Result result);

    void onFailed(String errCode, String errMsg);
}
