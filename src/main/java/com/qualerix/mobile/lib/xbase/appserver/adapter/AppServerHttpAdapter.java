/*
 * Adapts app-server HTTP traffic for the shared HTTP layer. It supplies the host list and a common
 * signed header set, turns each response body into a MobileResponseBean envelope, and unwraps that
 * envelope for callers. parseResponseBody runs first. The synchronous path then returns the
 * envelope unchanged through resolveResult, while the asynchronous path passes it to
 * dispatchResult, which chooses success or failure from the envelope's code. The payload type
 * comes from the RequestCall, so the requested class and the callback's generic type must agree.
 */
package com.qualerix.mobile.lib.xbase.appserver.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Types;
import com.qualerix.mobile.lib.base.http.adapter.HttpAdapter;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.RequestCall;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.base.util.MD5Utils;
import com.qualerix.mobile.lib.base.util.SystemUtils;
import com.qualerix.mobile.lib.base.util.UUIDUtils;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.app.AppCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.MobileResponseBean;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

public class AppServerHttpAdapter extends HttpAdapter {
    private static final String ACCOUNT_HEADER = "Qualerix-Account";
    private static final String ACCOUNT_ID_HEADER = "Qualerix-AccountId";
    private static final String PHONE_TYPE_HEADER = "Qualerix-PhoneType";
    private static final String PHONE_ID_HEADER = "Qualerix-PhoneId";
    private static final String REQUEST_ID_HEADER = "Qualerix-RequestId";
    private static final String TIMESTAMP_HEADER = "Qualerix-Timestamp";
    private static final String APP_KEY_HEADER = "Qualerix-AppKey";
    private static final String APP_ID_HEADER = "Qualerix-AppId";
    private static final String APP_VERSION_HEADER = "Qualerix-AppVersion";
    private static final String SIGN_HEADER = "Qualerix-Sign";
    private static final String ACCOUNT_TOKEN_HEADER = "Qualerix-AccountToken";

    private static final String JSON_OBJECT_KEY = "object";

    @Override
    public Object onResultSync(RequestCall call, Object object) throws IOException {
        // The cast assumes the object came from parseResponseBody, which always yields a
        // MobileResponseBean.
        return resolveResult(call, (MobileResponseBean) object);
    }

    @Override
    public void onSuccessResultAsync(RequestCall call, Object object, HttpCallback callback) throws IOException {
        dispatchResult(call, (MobileResponseBean) object, callback);
    }

    @Override
    public Object parseResponseBody(RequestCall call, ResponseBody responseBody) throws IOException {
        return parseBody(call, responseBody);
    }

    @Override
    public List<String> supportList() {
        // Builds a new list on every call: the host parsed from the current app-service URL, then
        // a fixed literal address. If the URL has no host, Uri.getHost returns null and null is
        // added.
        List<String> supportList = new ArrayList<>();
        // AppServer URL Host
        supportList.add(Uri.parse(RKEnvManager.app().getAPPServiceUrl()).getHost());
        supportList.add("10.88.32.148");
        return supportList;
    }

    @Override
    public HashMap<String, String> commonHeaders(Uri uri) {
        // Insertion order matters here. The sign is computed from the map as it stands at that
        // point, so headers added after the sign are not part of its input.
        HashMap<String, String> headers = new HashMap<>();
        // 填入 账号名称
        headers.put(ACCOUNT_HEADER, RKAccountCenter.getInstance().getUserName());
        // 填入 账号Ｉd
        headers.put(ACCOUNT_ID_HEADER, RKAccountCenter.getInstance().getUserId());
        // PhoneType
        headers.put(PHONE_TYPE_HEADER, "android");
        // PhoneId
        headers.put(PHONE_ID_HEADER, SystemUtils.getIMEI());
        // RequestId
        headers.put(REQUEST_ID_HEADER, UUIDUtils.generateUUID());
        // Timestamp
        headers.put(TIMESTAMP_HEADER, String.valueOf(System.currentTimeMillis()));
        // 填入 AppKey
        headers.put(APP_KEY_HEADER, AppCenter.Companion.getInfo().getAppKey());
        // Sign
        String userToken = RKAccountCenter.getInstance().getUserToken();
        // A missing token becomes "" rather than null. The signature input and the account-token
        // header therefore always get a string.
        String authorization = TextUtils.isEmpty(userToken) ? "" : userToken;
        // Only the seven headers put so far reach MD5Utils.sign: account name, account id, phone
        // type, phone id, request id, timestamp and app key, keyed with the token. Because the
        // request id and timestamp change on each call, every request gets a different sign.
        headers.put(SIGN_HEADER, MD5Utils.sign(headers, authorization));
        // AccountToken
        headers.put(ACCOUNT_TOKEN_HEADER, authorization);
        // AppVersion
        headers.put(APP_VERSION_HEADER, AppCenter.Companion.getInfo().getVersion());
        // AppId
        headers.put(APP_ID_HEADER, AppCenter.Companion.getInfo().getAppId());
        return headers;
    }

    @Override
    public HashMap<String, String> commonParams(Uri uri) {
        return null;
    }

    @Override
    public HashMap<String, String> commonBodys(Uri uri) {
        return null;
    }

    /**
     * 返回结果处理
     *
     * @param responseBody 网络响应
     * @return 解析后的对象
     */
    public MobileResponseBean parseBody(RequestCall requestCall, ResponseBody responseBody) throws IOException {
        // responseBody.string() reads the whole body at once, so this is the only read of it. The
        // text is also logged at debug level.
        String jsonStr = responseBody.string();
        Logger.d("AppServerHttpAdapter jsonStr =" + jsonStr);
        Type type;
        // 判断返回对象是否含object的key
        boolean isKey = JSONHelper.isJsonObject(jsonStr, JSON_OBJECT_KEY);
        // If JSONHelper.isJsonObject finds the object key, the payload is parsed as the request's
        // type T directly. Otherwise it is parsed as List<T>. For example, a typeOfT of
        // SuggestSpeakCategories becomes List<SuggestSpeakCategories>, which matches the list
        // callback in HomeSuggestManager.
        if (isKey) {
            return JSONHelper.fromJson(requestCall.getJsonVersion(), jsonStr, MobileResponseBean.class, requestCall.getTypeOfT());
        } else {
            type = $Gson$Types.newParameterizedTypeWithOwner(null, List.class, requestCall.getTypeOfT());
            return JSONHelper.fromJson(requestCall.getJsonVersion(), jsonStr, MobileResponseBean.class, type);
        }


    }

    /**
     * 返回结果处理
     *
     * @param bean MobileResponseBean
     * @return 传入的对象
     */
    public MobileResponseBean resolveResult(RequestCall requestCall, MobileResponseBean bean) throws IOException {
        return bean;
    }

    public <D> void dispatchResult(RequestCall requestCall, MobileResponseBean bean, HttpCallback<D> callback) throws IOException {
        // A null envelope is reported as a success with null data, not as a failure.
        if (bean == null) {
            callback.onSucceed(null);
            return;
        }

        String resultCode = bean.getCode();

        // The code is upper-cased before comparing, so "success" and "Success" both count as
        // success. A null or empty code, or any other value such as "FAIL", goes to onFailed with
        // the envelope's own code and message.
        if (TextUtils.isEmpty(resultCode) || !"SUCCESS".equals(resultCode.toUpperCase())) {
            callback.onFailed(bean.getCode(), bean.getMessage());
            return;
        }
        // The unchecked cast to D is resolved only when the callback uses the value, so a mismatch
        // between typeOfT and the callback's type shows up there as a ClassCastException.
        callback.onSucceed((D) bean.getObject());
    }
}
