/*
 * Collects a bucket name, object key and local file path; start then wraps them in a
 * PutObjectRequest and passes it with the callback to the OssEngine singleton's upLoadFile.
 */
package com.qualerix.mobile.lib.xbase.storage.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file to a bucket under an object key: {@code OssEngine.upload().bucket(..)
 * .objectKey(..).filePath(..).start(callback)}.
 */
public class OssUpLoaderRequest {

    private String bucketName;
    private String objectKey;
    private String filePath;

    /**
     * Package-private, so instances come only from code in this package.
     */
    OssUpLoaderRequest() {
    }

    public OssUpLoaderRequest bucket(String bucketName) {
        this.bucketName = bucketName;
        return this;
    }

    public OssUpLoaderRequest objectKey(String objectKey) {
        this.objectKey = objectKey;
        return this;
    }

    public OssUpLoaderRequest filePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * Values that were never set stay null and go into the request as they are.
     */
    public void start(IOSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        OssEngine.getInstance().upLoadFile(new PutObjectRequest(bucketName, objectKey, filePath), callback);
    }
}
