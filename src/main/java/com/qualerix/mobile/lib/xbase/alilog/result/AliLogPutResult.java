package com.qualerix.mobile.lib.xbase.alilog.result;

import com.qualerix.mobile.lib.xbase.alilog.core.AliLogResult;

/**
 * The answer to a PutLogsRequest.
 */
public class AliLogPutResult extends AliLogResult {
}
