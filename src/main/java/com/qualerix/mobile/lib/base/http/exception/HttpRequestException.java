/*
 * Unchecked exception type that carries only a message string for request errors.
 */
package com.qualerix.mobile.lib.base.http.exception;

/**
 * 网络请求异常
 */

public class HttpRequestException extends RuntimeException{
    public HttpRequestException(String msg){
        super(msg);
    }
}
