package com.qualerix.mobile.lib.xbase.storage.oss;

/**
 * Whether an OSS client is ready.
 */
public interface OssCallback {

    void onSuccess();

    void onFailure(String errCode, String errMsg);
}
