/*
 * Shared constants: a common resource name and the default text encoding, UTF-8.
 */
package com.qualerix.mobile.lib.xbase.alilog.utils;

public interface  ServiceConstants {
    String RESOURCE_NAME_COMMON = "common";
    String DEFAULT_ENCODING     = "utf-8";
}
