package com.qualerix.mobile.lib.xbase.alilog.core;

/**
 * What the log service answered: the HTTP status and the request id it gave.
 */
public class AliLogResult {

    private int statusCode;
    private String requestId;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
