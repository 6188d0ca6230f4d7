/*
 * Uploads and deletes objects through the OSS SDK, using a shared client built from temporary STS
 * credentials that STSHelper provides. Both file operations first call getOSSClient. It reuses
 * mOssClient while STSHelper reports the token valid, and otherwise fetches new credentials and
 * builds a new client. The SDK's asynchronous completion is then turned into
 * IOSSCompletedCallback's onSucceed or onFailed. upload() and del() hand out fresh request
 * objects. getAppStorageFileKey is a standalone helper that trims a URL to the part from
 * "app_storage" onwards.
 */
package com.qualerix.mobile.lib.xbase.storage.oss;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.qualerix.mobile.lib.BaseLibrary;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.httpgw.STSHelper;
import com.qualerix.mobile.lib.xbase.httpgw.bean.STSResult;
import com.qualerix.mobile.lib.xbase.httpgw.callback.IGetSTSInfoCallback;

public class OssEngine {

    private static final String ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";

    private static volatile OssEngine mInstance;
    /**
     * Written from the STS callback and read in the operation callbacks, hence volatile. It is
     * reset to null whenever a credential fetch fails.
     */
    private volatile OSSClient mOssClient;

    public static OssEngine getInstance() {
        if (null == mInstance) {
            synchronized (OssEngine.class) {
                if (null == mInstance) {
                    mInstance = new OssEngine();
                }
            }
        }

        return mInstance;
    }

    private void getOSSClient(final OssCallback callback) {

        // Fast path: with a client present and a valid token, onSuccess runs at once on the
        // calling thread, without any network fetch.
        if (mOssClient != null && STSHelper.Companion.getInstance().isStsValid()) {
            callback.onSuccess();
            return;
        }

        // Each call that misses the fast path starts its own fetch. Whichever fetch completes last
        // leaves its client in mOssClient.
        STSHelper.Companion.getInstance().fetchStsInfo(new IGetSTSInfoCallback() {
            @Override
            public void onSucceed(STSResult.StsInfoBean stsInfoBean) {
                // All three credential parts are needed. If any is empty, the fetch counts as a
                // failure and the cached client is dropped.
                if (stsInfoBean == null || TextUtils.isEmpty(stsInfoBean.getAccessKeyId())
                        || TextUtils.isEmpty(stsInfoBean.getAccessKeySecret())
                        || TextUtils.isEmpty(stsInfoBean.getToken())) {
                    mOssClient = null;
                    callback.onFailure("FAILED", "The stsInfo is empty.");
                    return;
                }

                OSSCredentialProvider ossCredentialProvider = new OSSStsTokenCredentialProvider(
                        stsInfoBean.getAccessKeyId()
                        , stsInfoBean.getAccessKeySecret()
                        , stsInfoBean.getToken());

                ClientConfiguration conf = new ClientConfiguration();

                String proxyHost = System.getProperty("http.proxyHost");
                String port = System.getProperty("http.proxyPort");
                // Uses the JVM proxy settings. With no http.proxyPort property, the port becomes
                // "-1", then -1, meaning no port is set.
                int proxyPort = Integer.parseInt(port != null ? port : "-1");

                conf.setProxyHost(proxyHost);
                conf.setProxyPort(proxyPort);

                // 连接超时
                conf.setConnectionTimeout(15 * 1000);
                // socket超时
                conf.setSocketTimeout(15 * 1000);
                // 最大并发请求数
                conf.setMaxConcurrentRequest(5);
                // 最大错误重试次数
                conf.setMaxErrorRetry(3);
                // The client must be assigned before onSuccess is called, because the callers read
                // mOssClient inside onSuccess.
                mOssClient = new OSSClient(
                        BaseLibrary.getInstance().getContext()
                        , ENDPOINT
                        , ossCredentialProvider
                        , conf);

                callback.onSuccess();
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                // Clearing the client forces the next operation to fetch credentials again rather
                // than reuse stale ones.
                mOssClient = null;
                callback.onFailure(errCode, errMsg);
            }
        });
    }

    /**
     * 上传文件
     */
    public OssUpLoaderRequest upload() {
        // Each call returns a new request object; nothing is shared between them but this
        // singleton.
        return new OssUpLoaderRequest();
    }

    /**
     * 删除文件
     */
    public OssDelRequest del() {
        return new OssDelRequest();
    }

    /**
     * 将文件上传到OSS
     */
    void upLoadFile(final PutObjectRequest request, final IOSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        getOSSClient(new OssCallback() {
            @Override
            public void onSuccess() {
                // A local copy keeps the completion callback using the client that ran the
                // request, even if mOssClient is replaced or nulled meanwhile.
                final OSSClient client = mOssClient;
                client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        handleFailure(request, clientExcepion, serviceException);
                    }

                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        handleSuccess(request, result);
                    }

                    public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                        Logger.d("upLoadRecord2Oss success.");
                        // The returned URL is derived locally from the request's bucket and object
                        // key, not taken from the server's result.
                        String ossFileUrl = client.presignPublicObjectURL(request.getBucketName(), request.getObjectKey());
                        callback.onSucceed(ossFileUrl, request, result);
                    }

                    public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Logger.w("upLoadRecord2Oss failed.");
                        // 请求异常
                        if (serviceException != null) {
                            // 服务异常
                            Logger.w("ClientException = " + serviceException + ", ServiceException =" + serviceException.getErrorCode());
                            // A server-side error takes precedence and passes through the server's
                            // own error code and message.
                            callback.onFailed(serviceException.getErrorCode(), serviceException.getMessage());
                        } else if (null != clientException) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                            // A local failure, such as a network error, is reported with the fixed
                            // code "FAILED". If both exceptions are null, no callback is made.
                            callback.onFailed("FAILED", clientException.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // The STS error code and message are replaced by a fixed pair, so callers cannot
                // see why the client could not be built.
                callback.onFailed("FAILED", "The oss client is invalid.");
            }
        });
    }

    /**
     * 删除OSS上的文件
     */
    void delFile(final DeleteObjectRequest delete, final IOSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        getOSSClient(new OssCallback() {
            @Override
            public void onSuccess() {
                // Local copy for the same reason as in upLoadFile.
                final OSSClient client = mOssClient;
                client.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                    @Override
                    public void onFailure(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        handleFailure(request, clientExcepion, serviceException);
                    }

                    @Override
                    public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                        handleSuccess(request, result);
                    }

                    public void handleSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                        Logger.d("delFile 2Oss success.");
                        // On delete, the URL of the now-removed object is still computed and
                        // passed back, in the same way as after an upload.
                        String ossFileUrl = client.presignPublicObjectURL(request.getBucketName(), request.getObjectKey());
                        callback.onSucceed(ossFileUrl, request, result);
                    }

                    public void handleFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Logger.w("delFile2Oss failed.");
                        // 请求异常
                        if (serviceException != null) {
                            // 服务异常
                            Logger.w("ClientException = " + serviceException + ", ServiceException =" + serviceException.getErrorCode());
                            // Same precedence as for uploads: the service error comes first, with
                            // the server's code and message.
                            callback.onFailed(serviceException.getErrorCode(), serviceException.getMessage());
                        } else if (null != clientException) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                            callback.onFailed("FAILED", clientException.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // As with uploads, the client-fetch failure details are replaced by the fixed
                // "FAILED" code.
                callback.onFailed("FAILED", "The oss client is invalid.");
            }
        });
    }

    /**
     * Returns the text from the first "app_storage" to the end. For example,
     * "bucket/app_storage/a.png" gives "app_storage/a.png". A null or empty URL, or one without
     * the marker, gives "".
     */
    public static String getAppStorageFileKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int appIndex = url.indexOf("app_storage");

        if (-1 == appIndex) {
            return "";
        }

        return url.substring(appIndex, url.length());
    }


}
