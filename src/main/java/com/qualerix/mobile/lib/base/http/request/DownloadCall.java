/*
 * Call wrapper for downloads that exposes the target directory and file name of its request and
 * passes itself, with a DownloadCallback, to HttpRequest for queuing.
 */
package com.qualerix.mobile.lib.base.http.request;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.DownloadCallback;

/**
 * 下载的请求对象部分
 */
public class DownloadCall extends RequestCall {

    public DownloadCall(@NonNull BaseRequest request){
        super(request);
    }

    public void enqueue(@NonNull DownloadCallback callback){
        HttpRequest.getInstance().enqueue(this,callback);
    }

    /**
     * Falls back to "" when the wrapped request is not a DownloadRequest; DownloadHelper treats an
     * empty path or name as a failure.
     */
    public String getSavePath() {
        if(mBaseRequest instanceof DownloadRequest)
            return ((DownloadRequest)mBaseRequest).mSavePath;
        else
            return "";
    }

    public String getSaveFileName() {
        if(mBaseRequest instanceof DownloadRequest)
            return ((DownloadRequest)mBaseRequest).mSaveFileName;
        else
            return "";
    }

}
