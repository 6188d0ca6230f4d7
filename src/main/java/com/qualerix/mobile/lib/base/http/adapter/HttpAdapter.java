package com.qualerix.mobile.lib.base.http.adapter;

import android.net.Uri;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 包装后的http请求适配中心
 *
 * 该类的作用是提供一些默认的实现，
 * 以此来方便扩展各种不同格式的接口服务形式
 */
public abstract class HttpAdapter<T> {

    /**
     * 支持请求响应的格式
     *
     * 比如一般http接口都要支持json
     * 如果是自定义的接口返回Bean对象
     * 可以在这里指定
     *
     */
    public abstract List<String> supportList();

    /**
     * 网络请求的公共参数
     */
    public abstract HashMap<String, String> commonParams(Uri uri);

    /**
     * 网络请求的公共头
     */
    public abstract HashMap<String, String> commonHeaders(Uri uri);

    /**
     * 网络请求的公共Body
     */
    public abstract HashMap<String, String> commonBodys(Uri uri);

    /**
     * 告诉okhttp如何解析ResponseBody
     * 比如JsonBean，byte[]之类
     * @param requestCall
     * @param responseBody
     * @return
     * @throws IOException
     */
    public abstract T parseResponseBody(RequestCall requestCall, ResponseBody responseBody) throws IOException;


    /**
     * 请求成功结果回调，新增处理框架请求结果自定义数据，比如缓存处理等
     * @param requestCall 请求参数的封装
     * @param result 请求结果
     * @param httpCallback 请求回调用户定义
     * @throws IOException
     */
    public abstract  <D> void onSuccessResultAsync(RequestCall requestCall, T result, HttpCallback<D> httpCallback) throws IOException;

    /**
     * 同步请求后返回的对象回调，用户可以选择是否处理数据缓存或者添加其他的公共处理
     * @param requestCall 请求参数的封装
     * @param result 请求结果
     * @throws IOException
     */
    public abstract T onResultSync(RequestCall requestCall,T result) throws IOException;

    /**
     * Parses the body and runs it through onResultSync, returning null if either step throws
     * IOException. The body is always closed here, so neither hook may keep it for reading after
     * this returns.
     */
    public final T sendResultSync(RequestCall requestCall, ResponseBody responseBody){
        try {
            return onResultSync(requestCall, parseResponseBody(requestCall, responseBody));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            if(responseBody!=null){
                responseBody.close();
            }
        }
    }



    /**
     * 解析ResponseBody并回调请求成功的结果
     * @param requestCall
     * @param responseBody
     * @param httpCallback
     */
    public final <D> void sendSuccessResultAsync(final RequestCall requestCall, ResponseBody responseBody, final HttpCallback<D> httpCallback){
        try {
            // The body is parsed on the calling thread before any hop to the UI thread, so closing
            // it in finally is fine: the posted Runnable only uses the parsed result. If parsing
            // fails, the failure path is invoked.
            final T t = parseResponseBody(requestCall,responseBody);
            if(requestCall.isCallbackOnUiThread()){
                ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onSuccessResultAsync(requestCall,t,httpCallback);
                        } catch (IOException e) {
                            // Failures inside the hook are printed and swallowed; the caller is
                            // never told.
                            e.printStackTrace();
                        }
                    }
                });
            }else{
                try {
                    onSuccessResultAsync(requestCall,t,httpCallback);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            onFailureResultAsync(requestCall, "-1", e.getMessage(), httpCallback);
        }finally {
            if(responseBody!=null){
                responseBody.close();
            }
        }
    }


    /**
     * Default failure path delegates to HttpRequest; subclasses may override it to add their own
     * handling.
     */
    public <D>void onFailureResultAsync(RequestCall requestCall, String errorCode, String errorMsg, HttpCallback<D> httpCallback){
        HttpRequest.getInstance().sendDefaultFailureResult(requestCall,errorCode,errorMsg,httpCallback);
    }

}
