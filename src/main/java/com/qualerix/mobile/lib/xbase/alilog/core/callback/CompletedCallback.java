/*
 * Callback contract for an asynchronous request: success delivers the request with its typed
 * result, and failure delivers the request with an AliLogError.
 */
package com.qualerix.mobile.lib.xbase.alilog.core.callback;

import com.qualerix.mobile.lib.xbase.alilog.AliLogError;
import com.qualerix.mobile.lib.xbase.alilog.core.AliLogRequest;
import com.qualerix.mobile.lib.xbase.alilog.core.AliLogResult;

public interface CompletedCallback<T1 extends AliLogRequest, T2 extends AliLogResult> {
    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, AliLogError exception);
}
