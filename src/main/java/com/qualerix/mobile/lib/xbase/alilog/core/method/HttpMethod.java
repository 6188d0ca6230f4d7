/*
 * Lists the six HTTP verbs that a request in this logging client can carry.
 */
package com.qualerix.mobile.lib.xbase.alilog.core.method;

public enum HttpMethod {
    DELETE,
    GET,
    HEAD,
    POST,
    PUT,
    OPTIONS
}
