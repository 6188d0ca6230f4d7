/*
 * Runs a download call through OkHttp and streams the response body into a file, reporting start,
 * progress, completion and failure to a DownloadCallback. enqueue reports onStart and then queues
 * the call. The OkHttp callback checks for cancellation and HTTP failure before handing the
 * response to downloadSuccessResult, which copies the body to disk through a 2048-byte buffer.
 * Every callback obeys the call's isCallbackOnUiThread flag: when it is set the callback is posted
 * to the UI thread through ThreadPoolHelper, otherwise it runs on the current thread, which on the
 * response path is OkHttp's worker thread.
 */
package com.qualerix.mobile.lib.base.http.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.callback.DownloadCallback;
import com.qualerix.mobile.lib.base.http.request.DownloadCall;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadHelper {

    /**
     * Signals onStart before the network call is queued, so callers see it ahead of any progress
     * or result.
     */
    public static void enqueue(@NonNull final DownloadCall downloadCall, @NonNull final DownloadCallback callback) {

        if(downloadCall.isCallbackOnUiThread()){
            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }else {
            callback.onStart();
        }

        downloadCall.getCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport errors such as a failed connection or a timeout arrive here and are
                // reported with code "-1" and the exception message.
                sendFailed(downloadCall.isCallbackOnUiThread(),"-1",e.getMessage(),callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    // A call cancelled after its response arrived is reported as a failure with
                    // code "-1", and the response is closed so its connection is released.
                    if(call.isCanceled()){
                        Logger.w("RequestTag["+downloadCall.getRequestTag()+"] - The request has been cancelled.");
                        sendFailed(downloadCall.isCallbackOnUiThread(),"-1","请求被取消",callback);
                        response.close();
                        return;
                    }

                    // Any status outside 200–299 fails with the fixed code "response_str_empty"
                    // rather than the HTTP status, and nothing is written to disk.
                    if(!response.isSuccessful()){
                        Logger.w("RequestTag["+downloadCall.getRequestTag()+"] - The request is failed.");
                        sendFailed(downloadCall.isCallbackOnUiThread(),"response_str_empty","The response is failed.",callback);
                        response.close();
                        return;
                    }

                    downloadSuccessResult(downloadCall, response, callback);

                }catch (Exception e){
                    // Reports the HTTP status as a string code, e.g. "404", together with the
                    // status message.
                    Logger.e("RequestTag["+downloadCall.getRequestTag()+"] - http code = " + response.code() + ", response msg : " + response.message());
                    sendFailed(downloadCall.isCallbackOnUiThread(),String.valueOf(response.code()),response.message(),callback);
                }
            }
        });
    }

    /**
     * Writes the body to saveFileName inside savePath. Both must be non-empty: DownloadCall
     * returns "" for them when its request is not a DownloadRequest, and that case fails with "-1"
     * before any stream is opened.
     */
    private static void downloadSuccessResult(final DownloadCall downloadCall, Response response, final DownloadCallback callback) {

        String savePath = downloadCall.getSavePath();
        String saveFileName = downloadCall.getSaveFileName();

        if(TextUtils.isEmpty(savePath) || TextUtils.isEmpty(saveFileName)){
            sendFailed(downloadCall.isCallbackOnUiThread(),"-1","The save path or fileName is empty.",callback);
            return;
        }

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            // Streams are closed before a failure is reported
            try {
                is = response.body().byteStream();
                // Taken from the response headers; it is the denominator of every progress
                // fraction below.
                final long total = response.body().contentLength();
                long sum = 0;


                File dir = new File(savePath);
                if (!dir.exists()){
                    // The result of mkdirs is not checked; if the directory still does not exist,
                    // opening the FileOutputStream throws and the outer catch reports the failure.
                    dir.mkdirs();
                }

                File file = new File(dir, saveFileName);
                // A file of the same name is overwritten from its start, because the stream is
                // opened without append.
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    // Progress
                    sum += len;
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final values; each posted Runnable keeps the count from its own
                    // iteration.
                    final long finalSum = sum;
                    Logger.d("RequestTag[current: "+ finalSum +" total:"+total);
                    if(downloadCall.isCallbackOnUiThread()){
                        ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: with total 10240 and a first read that fills the
                                // 2048-byte buffer, this gets 0.2, 2048, 10240; the multiplication
                                // by 1.0f avoids integer division, which would give 0.
                                callback.onProgress(finalSum * 1.0f / total, finalSum, total);
                            }
                        });
                    }else {
                        callback.onProgress(finalSum * 1.0f / total, finalSum, total);
                    }
                }
                fos.flush();

                final File finalFile = file;
                // onComplete is issued inside the try, so on the direct path it runs before the
                // finally block closes the streams, and an exception thrown by the callback is
                // reported again through onFailed.
                if(downloadCall.isCallbackOnUiThread()){
                    ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(finalFile);
                        }
                    });
                }else {
                    callback.onComplete(finalFile);
                }

            } finally {
                // The response body and input stream are closed in one try and the file stream in
                // another, so an error in the first still lets fos be closed.
                try {
                    response.body().close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Only reached after isSuccessful passed, so the code is a 2xx status such as "200";
            // the exception message is not passed on.
            Logger.e("RequestTag["+downloadCall.getRequestTag()+"] - http code = " + response.code() + ", response msg : " + response.message());
            sendFailed(downloadCall.isCallbackOnUiThread(),String.valueOf(response.code()),response.message(),callback);
        }
    }


    /**
     * Shared by every failure above; with the flag off, onFailed runs synchronously on the calling
     * thread.
     */
    private static void sendFailed( boolean isCallbackOnUiThread, final String errorCode, final String errorMsg, @NonNull final DownloadCallback callback){

        if(isCallbackOnUiThread){
            ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(errorCode,errorMsg);
                }
            });
        }else {
            callback.onFailed(errorCode,errorMsg);
        }

    }

}
