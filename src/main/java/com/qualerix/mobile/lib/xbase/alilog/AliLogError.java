package com.qualerix.mobile.lib.xbase.alilog;

/**
 * A failed log request: the service's error code and message, the HTTP status (0 when no answer
 * came) and whether the request was canceled. A local failure keeps its exception as the cause.
 */
public class AliLogError extends Exception {

    public boolean canceled;
    public int responseCode;
    private final String errorCode;
    private final String errorMessage;

    public AliLogError(String errorCode, String errorMessage, int responseCode) {
        super(errorCode + ": " + errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.responseCode = responseCode;
    }

    public AliLogError(Exception cause) {
        super(cause);
        this.errorCode = "ClientError";
        this.errorMessage = cause.getMessage();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
