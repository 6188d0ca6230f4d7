/*
 * Collects a bucket name and object key; start then hands a DeleteObjectRequest built from them to
 * the OssEngine singleton together with the callback.
 */
package com.qualerix.mobile.lib.xbase.storage.oss;

import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;

/**
 * Deletes one object from a bucket: {@code OssEngine.del().bucket(..).objectKey(..).start(callback)}.
 */
public class OssDelRequest {

    private String bucketName;
    private String objectKey;

    /**
     * Package-private, so code outside this package can't create one directly.
     */
    OssDelRequest() {
    }

    public OssDelRequest bucket(String bucketName) {
        this.bucketName = bucketName;
        return this;
    }

    public OssDelRequest objectKey(String objectKey) {
        this.objectKey = objectKey;
        return this;
    }

    public void start(IOSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        OssEngine.getInstance().delFile(new DeleteObjectRequest(bucketName, objectKey), callback);
    }
}
