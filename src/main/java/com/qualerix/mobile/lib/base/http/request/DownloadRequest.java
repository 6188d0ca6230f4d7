/*
 * Request builder for downloads: it records the save directory and file name, sends an HTTP GET,
 * and wraps the built request in a DownloadCall.
 */
package com.qualerix.mobile.lib.base.http.request;

import android.support.annotation.NonNull;

import okhttp3.Request;

/**
 * Qualerix Download Request.
 */
public class DownloadRequest extends BaseRequest<DownloadRequest> {

    protected String mSavePath = "";
    protected String mSaveFileName = "";

    public DownloadRequest(){
        super();
        // The method string is only a label; buildRequest still sends GET.
        mRequestMethod = "DOWNLOAD";
    }

    @Override
    protected Request buildRequest() {
        return mBuilder.get().build();
    }

    @Override
    public DownloadCall build(){
        // The base build is reused and its request rewrapped, so the returned DownloadCall can
        // read mSavePath and mSaveFileName, which stay "" unless their setters are called.
        RequestCall requestCall = super.build();
        return new DownloadCall(requestCall.getRequest());
    }

    public DownloadRequest savePath(@NonNull String savePath){
        this.mSavePath = savePath;
        return this;
    }

    public DownloadRequest saveFileName(@NonNull String saveFileName){
        this.mSaveFileName = saveFileName;
        return this;
    }


}
