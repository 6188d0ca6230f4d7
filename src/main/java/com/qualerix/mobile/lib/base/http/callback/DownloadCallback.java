/*
 * Follows a download from its start through progress reports to the finished file, or to an error
 * code and message.
 */
package com.qualerix.mobile.lib.base.http.callback;

import java.io.File;

/**
 * 下载回调
 */
public interface DownloadCallback {

    void onStart();

    /**
     * @param progress current / total, 0..1
     */
    void onProgress(float progress, long current, long total);

    void onComplete(File file);

    void onFailed(String errorCode, String errorMsg);
}
