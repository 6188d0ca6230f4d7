/*
 * Turns an OkHttp Response into a typed result; failures while reading it surface as IOException.
 */
package com.qualerix.mobile.lib.xbase.alilog.core.parser;

import com.qualerix.mobile.lib.xbase.alilog.core.AliLogResult;

import java.io.IOException;

import okhttp3.Response;

public interface ResponseParser<T extends AliLogResult> {
    T parse(Response response) throws IOException;
}
