/*
 * Wraps one lazily built OkHttpClient behind a process-wide singleton and routes each request's
 * outcome either to a registered HttpAdapter or to a default path that hands the body to an
 * HttpCallback. Static factories create request builders, and the resulting RequestCall is passed
 * to enqueue or execute, which read its adapter key, target type and UI-thread flag. The DNS and
 * interceptor list are read when getClient first builds the client, and addInterceptor also
 * patches an already built client. cancel and cancelAll act through the client's dispatcher,
 * matching calls by request tag.
 */
package com.qualerix.mobile.lib.base.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.adapter.HttpAdapter;
import com.qualerix.mobile.lib.base.http.callback.DownloadCallback;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.helper.DownloadHelper;
import com.qualerix.mobile.lib.base.http.request.DeleteRequest;
import com.qualerix.mobile.lib.base.http.request.DownloadCall;
import com.qualerix.mobile.lib.base.http.request.DownloadRequest;
import com.qualerix.mobile.lib.base.http.request.GetRequest;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.http.request.PutRequest;
import com.qualerix.mobile.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.app.AppCenter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求封装
 *
 */

public class HttpRequest {

  /**
   * Timeouts are in seconds; buildSSLClient applies them with TimeUnit.SECONDS.
   */
  private static final int WRITE_TIMEOUT = 30;       // 写超时
  private static final int READ_TIMEOUT = 30;        // 读超时
  private static final int CONNECT_TIMEOUT = 15;     // 连接超时

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully constructed object to
   * other threads.
   */
  private static volatile HttpRequest instance;
  /**
   * Keys are String.valueOf of each supported entry; registering another adapter under an existing
   * key replaces the earlier one.
   */
  private static final Map<String, HttpAdapter> httpRequestAdapterMap = new HashMap<>();

  private static DNS mDns;
  private static List<Interceptor> interceptorList;

  /**
   * Stays null until getClient first runs, and while it is null, cancel and cancelAll do nothing.
   */
  private OkHttpClient sslClient;

  public static HttpRequest getInstance() {
    if (instance == null) {
      synchronized (HttpRequest.class) {
        if (instance == null) {
          instance = new HttpRequest();
        }
      }
    }
    return instance;
  }

  private HttpRequest() {
    interceptorList = new ArrayList<>();
  }

  /**
   * 初始化
   */
  public static void initialize() {
    Logger.d("Start to init the HttpRequest.");
    // Only forces creation of the singleton; the client itself is built on the first getClient
    // call.
    getInstance();
  }

  /**
   * Read only inside buildSSLClient, so a client that is already built keeps its previous
   * resolver.
   */
  public static void registerDNS(@NonNull DNS dns) {
    mDns = dns;
  }

  /**
   * Get访问
   * @return GetRequest
   * */
  public static GetRequest get() {
    return new GetRequest();
  }

  /**
   * Post访问
   * @return PostRequest
   * */
  public static PostRequest<PostRequest<PostRequest>> post() {
    return new PostRequest<>();
  }

  /**
   * Put访问
   * @return PutRequest
   * */
  public static PutRequest put() {
    return new PutRequest();
  }

  /**
   * Delete访问
   * @return DeleteRequest
   * */
  public static DeleteRequest delete() {
    return new DeleteRequest();
  }

  /**
   * Download
   * @return DownloadRequest
   * */
  public static DownloadRequest download() {
    return new DownloadRequest();
  }

  public static void addInterceptor(@NonNull Interceptor interceptor) {
    if (interceptorList == null) {
      interceptorList = new ArrayList<Interceptor>();
    }
    interceptorList.add(interceptor);
    // A client already built (a request went out before this) gets it too; the copy shares the
    // dispatcher, so cancel still reaches calls made with the old one.
    if (instance != null && instance.sslClient != null) {
      instance.sslClient = instance.sslClient.newBuilder().addInterceptor(interceptor).build();
    }
  }


  /**
   * 注册HttpRequestAdapter
   */
  public static void registerAdapter(@NonNull HttpAdapter adapter) {
    // An adapter with a null or empty support list is skipped with a warning and never reachable
    // by key.
    if (adapter.supportList() == null || adapter.supportList().isEmpty()) {
      Logger.w("The adapter support host is empty, so don't register.");
      return;
    }
    for (Object key : adapter.supportList()) {
      Logger.d("Register the adapter by key: " + key + " ; adapter: " + adapter.toString());
      // String.valueOf lets non-string entries match string adapter keys; for example, the Integer
      // 1 is stored as "1".
      httpRequestAdapterMap.put(String.valueOf(key), adapter);
    }
  }

  /**
   * 获取HttpRequestAdapter
   */
  public HttpAdapter getHttpRequestAdapter(@NonNull String key) {
    // Returns null for unknown keys; the callers in this class check isAdapterKeyValid first, so
    // they never receive that null.
    if (!httpRequestAdapterMap.containsKey(key)) {
      Logger.w("This key: " + key + " is not have a adapter.");
      return null;
    }
    return httpRequestAdapterMap.get(key);
  }

  /**
   * 是否有注册
   */
  private boolean isAdapterKeyValid(String adapterKey) {
    // A null or empty key counts as unregistered, which sends the result down the default success
    // or failure path.
    boolean isValid = !TextUtils.isEmpty(adapterKey) && httpRequestAdapterMap.containsKey(adapterKey);
    Logger.d("This AdapterKey: " + adapterKey + " is valid: " + isValid);
    return isValid;
  }

  public OkHttpClient getClient() {
    if (sslClient == null) {
      buildSSLClient();
    }
    return sslClient;
  }

  /**
   * 异步请求
   * @param requestCall 请求对象
   * @param callback 回调对象
   */
  public <T> void enqueue(@NonNull final RequestCall requestCall, final HttpCallback<T> callback) {
    // Both callbacks run on OkHttp's dispatcher thread; any switch to the UI thread happens later,
    // in the send methods or in the adapter.
    requestCall.getCall().enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // Transport errors carry the code "-1" plus the exception message, then take the same
        // adapter-or-default route as HTTP errors.
        onResponseFailure(requestCall, "-1", e.getMessage(), callback);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        Logger.d("response " + response.toString());
        // A response that arrives after cancellation is closed unread and reported through the
        // default failure with its HTTP code, bypassing any adapter.
        if (call.isCanceled()) {
          Logger.e("RequestTag[" + requestCall.getRequestTag() + "] - The request has been cancelled.");
          response.close();
          sendDefaultFailureResult(requestCall, String.valueOf(response.code()), "The request has been cancelled.", callback);
          return;
        }
        // 请求失败
        if (!response.isSuccessful()) {
          String errorMsg = "The request code error";
          if (response.body() != null) {
            // The error body is consumed here; a non-empty body becomes the message, so a 404 with
            // an empty body yields code "404" and "The request code error".
            String bodyText = response.body().string();
            if (!TextUtils.isEmpty(bodyText)) {
              errorMsg = bodyText;
            }
          }
          onResponseFailure(requestCall, String.valueOf(response.code()), errorMsg, callback);
        } else {
          // 请求成功
          onResponseSuccess(requestCall, response, callback);
        }
      }
    });
  }

  /**
   * 下载请求
   * @param downloadCall 下载请求对象
   * @param callback 下载回调
   */
  public void enqueue(@NonNull DownloadCall downloadCall, @NonNull DownloadCallback callback) {
    // Downloads are handed entirely to DownloadHelper and do not use the adapter map or the send
    // methods.
    DownloadHelper.enqueue(downloadCall, callback);
  }

  /**
   * 同步请求
   * @param requestCall 请求对象
   */
  public <T> T execute(final RequestCall requestCall) {

    ResponseBody responseBody = null;

    try {
      // Blocks the calling thread until the response headers arrive.
      Response response = requestCall.getCall().execute();
      responseBody = response.body();

      if (TextUtils.isEmpty(responseBody.toString())) {
        return null;
      }

      String adapterKey = requestCall.getAdapterKey();

      // TODO: 此处只生成对象？
      if (!TextUtils.isEmpty(adapterKey) && httpRequestAdapterMap.containsKey(adapterKey)) {
        HttpAdapter httpRequestAdapter = httpRequestAdapterMap.get(adapterKey);
        // The adapter receives the unread body, which the finally block closes once the adapter
        // returns, so the adapter has to read it synchronously.
        return (T) httpRequestAdapter.sendResultSync(requestCall, response.body());
      } else {
        // With no target type, the raw text is returned; otherwise JSONHelper parses it. The cast
        // to T is unchecked, so a mismatch only surfaces where the caller assigns the result.
        if (requestCall.getTypeOfT() == null) {
          return (T) responseBody.string();
        } else {
          return JSONHelper.fromJson(responseBody.string(), requestCall.getTypeOfT());
        }
      }

    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      // Runs on every path, including the early return and the adapter branch, so the body is
      // always released here.
      if (responseBody != null) {
        responseBody.close();
      }
    }
  }

  /**
   * 请求失败回调
   * @param requestCall 请求对象
   * @param errorCode 错误码
   * @param errorMsg 错误信息
   * @param callback 回调对象
   */
  private <T> void onResponseFailure(@NonNull RequestCall requestCall, String errorCode, String errorMsg, HttpCallback<T> callback) {
    Logger.e("RequestTag[" + requestCall.getRequestTag() + "] - onResponse failure, adapterKey: " + requestCall.getAdapterKey() + " ;ErrorCode: " + errorCode + " ;ErrorMsg: " + errorMsg);
    // 判断是否有自定义的Adapter 有的话就进行自定义结果返回 无的话就进行默认返回
    if (isAdapterKeyValid(requestCall.getAdapterKey())) {
      Logger.w("RequestTag[" + requestCall.getRequestTag() + "] - This adapterKey have a HttpRequestAdapter, so do the adapter failResult.");
      // The adapter gets the code, the message and the callback, and decides how and on which
      // thread to deliver them.
      getHttpRequestAdapter(requestCall.getAdapterKey()).onFailureResultAsync(requestCall, errorCode, errorMsg, callback);
    } else {
      Logger.w("RequestTag[" + requestCall.getRequestTag() + "] - This adapterKey ca't have a HttpRequestAdapter, so do the default failResult.");
      sendDefaultFailureResult(requestCall, errorCode, errorMsg, callback);
    }
  }

  /**
   * 请求成功回调
   * @param requestCall 请求对象
   * @param response Response
   * @param callback 回调对象
   */
  private <T> void onResponseSuccess(@NonNull RequestCall requestCall, Response response, HttpCallback<T> callback) throws IOException {
    Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - onResponse Success This AdapterKey: " + requestCall.getAdapterKey());
    // 判断是否有自定义的Adapter 有的话就进行自定义结果返回 无的话就进行默认返回
    if (isAdapterKeyValid(requestCall.getAdapterKey())) {
      Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - This adapterKey have a HttpRequestAdapter, so do the adapter SuccessResult.");
      // The adapter receives the unread body and is responsible for reading and closing it, unlike
      // the default branch below.
      getHttpRequestAdapter(requestCall.getAdapterKey()).sendSuccessResultAsync(requestCall, response.body(), callback);
    } else {
      Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - This adapterKey ca't have a HttpRequestAdapter, so do the default SuccessResult.");
      // The body is read fully into a string before it is closed, so the callback works with
      // detached text rather than the stream.
      String responseBodyStr = response.body().string();
      response.body().close();
      sendDefaultSuccessResult(requestCall, responseBodyStr, requestCall.getTypeOfT(), callback);
    }
  }

  /**
   * 发送请求成功结果
   * @param requestCall 请求对象
   * @param bodyStr 结果数据
   * @param typeOfT 解析类型
   * @param callback 回调对象
   */
  private void sendDefaultSuccessResult(@NonNull final RequestCall requestCall, @NonNull final String bodyStr, final Type typeOfT, final HttpCallback callback) {
    Logger.d("RequestTag[" + requestCall.getRequestTag() + "] - Success: ", bodyStr);

    // With no callback, the result is only logged and then dropped.
    if (callback == null) {
      Logger.w("RequestTag[" + requestCall.getRequestTag() + "] - The HttpCallBack is empty.");
      return;
    }

    // 判断是否需要回到主线程
    if (requestCall.isCallbackOnUiThread()) {
      ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // A null type or String delivers the raw text; any other type is parsed with JSONHelper,
          // and in this branch the parsing runs on the UI thread.
          if (typeOfT == null || String.class.equals(typeOfT)) {
            callback.onSucceed(bodyStr);
          } else {
            callback.onSucceed(JSONHelper.fromJson(bodyStr, typeOfT));
          }
        }
      });
    } else {
      if (typeOfT == null || String.class.equals(typeOfT)) {
        callback.onSucceed(bodyStr);
      } else {
        callback.onSucceed(JSONHelper.fromJson(bodyStr, typeOfT));
      }
    }

  }

  /**
   * 发送请求失败结果
   * @param requestCall 请求对象
   * @param code 返回码
   * @param msg 结果信息
   * @param callback 回调对象
   */
  public <T> void sendDefaultFailureResult(@NonNull RequestCall requestCall, final String code, final String msg, final HttpCallback<T> callback) {
    Logger.e("RequestTag[" + requestCall.getRequestTag() + "] - Fail: ", msg);

    if (callback == null) {
      Logger.w("RequestTag[" + requestCall.getRequestTag() + "] - The HttpCallBack is empty.");
      return;
    }

    // 判断是否需要回到主线程
    if (requestCall.isCallbackOnUiThread()) {
      ThreadPoolHelper.getInstance().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          callback.onFailed(code, msg);
        }
      });
    } else {
      callback.onFailed(code, msg);
    }
  }

  public void cancel(String requestTag) {
    if (TextUtils.isEmpty(requestTag) || sslClient == null) {
      return;
    }

    // Both the queued and the running lists are scanned because a call sits in exactly one of them
    // depending on dispatcher capacity; tags are compared with equals against the request's tag.
    for (Call call : sslClient.dispatcher().queuedCalls()) {
      if (requestTag.equals(call.request().tag())) {
        call.cancel();
      }
    }

    // A cancelled running call later reaches enqueue's callback, which reports it as a failure.
    for (Call call : sslClient.dispatcher().runningCalls()) {
      if (requestTag.equals(call.request().tag())) {
        call.cancel();
      }
    }

    Logger.d("RequestTag[" + requestTag + "] - Cancel the Request.");
  }

  /**
   * 取消所有的请求
   */
  public void cancelAll() {
    Logger.d("All request are Canceled!!!");
    if (sslClient != null) {
      // Cancels every call known to the dispatcher, whatever its tag.
      sslClient.dispatcher().cancelAll();
    }
  }

  /**
   * 创建client
   */
  private void buildSSLClient() {
    HttpsCertUtils.SSLParams sslParams = HttpsCertUtils.getSSLParams("SSL", null, null, null);

    // With retryOnConnectionFailure set to false, a dropped connection surfaces as onFailure with
    // "-1" instead of being retried silently.
    OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
        .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
        .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false);   // 是否重连

    if (mDns != null) {
      builder.dns(mDns);
    }

    // Interceptors are added in list order, so they run in the order they were registered.
    if (!CollectionUtils.isEmpty(interceptorList)) {
      for (Interceptor interceptor : interceptorList) {
        builder.addInterceptor(interceptor);
      }
    }

    // The debug flag only produces a log line and leaves the client configuration unchanged.
    if (AppCenter.Companion.getInfo().getDebug()) {
      Logger.d("This is debug model.");
    }
    sslClient = builder.build();
  }
}
