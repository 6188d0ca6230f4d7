/*
 * Wraps one BaseRequest together with the OkHttp Call built from it at construction, and hands
 * itself to the HttpRequest singleton for asynchronous or blocking execution. The getters give
 * that singleton the wrapped request's tag, headers, params, adapter key and callback-thread
 * choice. mTypeOfT records the type the response should be converted to. Each overload that takes
 * a Type stores it before delegating, and the timed execute runs the blocking path on a pool
 * thread and waits for it with a limit.
 */
package com.qualerix.mobile.lib.base.http.request;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

/**
 * 请求Call相关的包装
 */

public class RequestCall {

    protected BaseRequest mBaseRequest;
    private Call mCall;
    /**
     * Set by the enqueue and execute overloads that take a Type; enqueue(callback) leaves whatever
     * an earlier call stored, and execute() resets it to null.
     */
    private Type mTypeOfT;

    public RequestCall(@NonNull BaseRequest baseRequest) {
        this.mBaseRequest = baseRequest;
        // The Call is built once here, so it reflects the request as it stood when this object was
        // created.
        buildCall();
    }

    /**
     * 获取BaseRequest
     *
     * @return
     */
    public BaseRequest newBuilder() {
        // Returns the same wrapped object as getRequest.
        return mBaseRequest;
    }

    /**
     * 获取 Adapter key
     *
     * @return
     */
    public String getAdapterKey() {
        return mBaseRequest.mAdapterKey;
    }

    /**
     * 获取 请求json的版本
     *
     * @return
     */
    public double getJsonVersion() {
        return mBaseRequest.jsonVersion;
    }

    /**
     * 获取 请求对象类型
     *
     * @return
     */
    public Type getTypeOfT() {
        return mTypeOfT;
    }


    /**
     * 获取 请求 Headers
     *
     * @return
     */
    public HashMap<String, String> getHeaders() {
        return mBaseRequest.mHeaderMap;
    }


    /**
     * 获取 请求参数 Params
     *
     * @return
     */
    public HashMap<String, String> getParams() {
        return mBaseRequest.mParamMap;
    }

    /**
     * 获取 请求Tag
     *
     * @return
     */
    public String getRequestTag() {
        return mBaseRequest.mRequestTag;
    }

    /**
     * 获取 回调是否在 ui线程中
     *
     * @return
     */
    public boolean isCallbackOnUiThread() {
        return mBaseRequest.isCallbackOnUiThread;
    }


    /**
     * 获取 request请求
     *
     * @return
     */
    public BaseRequest getRequest() {
        return mBaseRequest;
    }


    /**
     * 获取 okhttp Call 对象
     *
     * @return
     */
    public Call getCall() {
        return mCall;
    }

    /**
     * 异步请求
     *
     * @param typeOfT
     * @param callback
     */
    public <T> void enqueue(Type typeOfT, HttpCallback<T> callback) {
        this.mTypeOfT = typeOfT;
        HttpRequest.getInstance().enqueue(this, callback);
    }

    /**
     * 异步请求
     *
     * @param callback
     */
    public <T> void enqueue(HttpCallback<T> callback) {
        // Does not touch mTypeOfT, so the type from any earlier enqueue or execute on this object
        // still applies.
        HttpRequest.getInstance().enqueue(this, callback);
    }

    /**
     * 同步请求
     *
     * @param <T>
     * @return
     */
    public <T> T execute() {
        return execute((Type) null);
    }

    /**
     * 同步请求
     *
     * @param <T>
     * @return
     */
    public <T> T execute(long timeout, TimeUnit unit) {
        return execute((Type) null, timeout, unit);
    }

    /**
     * 同步请求
     *
     * @param typeOfT
     * @param <T>
     * @return
     */
    public <T> T execute(Type typeOfT) {
        this.mTypeOfT = typeOfT;
        return HttpRequest.getInstance().execute(this);
    }

    /**
     * 同步请求
     *
     * @param typeOfT
     * @param <T>
     * @return
     */
    public <T> T execute(final Type typeOfT, long timeout, TimeUnit unit) {
        this.mTypeOfT = typeOfT;
        // The blocking execute runs on a pool thread so this thread can stop waiting once the
        // timeout passes; typeOfT is final so the anonymous Callable can capture it.
        FutureTask<T> futureTask = (FutureTask<T>) ThreadPoolHelper.getInstance().threadSubmit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return execute(typeOfT);
            }
        });

        // 在超时时间内等待任务结果
        try {
            return futureTask.get(timeout, unit);
        } catch (InterruptedException e) {
            // Cancels the pool task, interrupting it, and the OkHttp call, then restores this
            // thread's interrupt flag, which catching InterruptedException clears.
            futureTask.cancel(true);
            mCall.cancel();
            Thread.currentThread().interrupt();
            Logger.e("This request is interrupted.");
        } catch (ExecutionException e) {
            e.printStackTrace();
            Logger.e("This request is failed.");
        } catch (TimeoutException e) {
            // Example: execute(type, 5, TimeUnit.SECONDS) with no result after 5 seconds lands
            // here, cancels the task and the call, and returns null.
            futureTask.cancel(true);
            mCall.cancel();
            Logger.e("This request is timeout.");
        }
        // Interruption, failure and timeout all end here, so callers see null for each of them
        // alike.
        return null;
    }

    /**
     * 构建一个RequestCall
     */
    private void buildCall() {
        // Called only from the constructor; uses the HttpRequest singleton's client and the
        // Request built from mBaseRequest.
        mCall = HttpRequest.getInstance().getClient().newCall(mBaseRequest.buildRequest());
    }

}
