/*
 * A singleton with two calls to the app service, both using callbackOnUiThread for their results.
 * updateUserInfo posts a caller-built JSON string to store user info and only signals success or
 * failure. getUserInfo fetches user info with a fixed configVersion parameter and hands the parsed
 * UserInfoBean to the callback. The instance holds no state of its own, so the two calls do not
 * depend on each other or on call order.
 */
package com.qualerix.mobile.lib.xbase.account;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.bean.UserInfoBean;
import com.qualerix.mobile.lib.xbase.account.callback.IUserInfoResultCallback;
import com.qualerix.mobile.lib.xbase.account.callback.IUserInfoUpdateCallback;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;

class UserInfoManager {

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile UserInfoManager instance = null;


    private UserInfoManager() {

    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }


    /**
     * 更新用户信息
     *
     * @param kvMapStr 待更新参数
     * @param callback 用户信息更新接口回调
     */
    public void updateUserInfo(String kvMapStr, final IUserInfoUpdateCallback callback) {
        // An empty string fails at once with code "-1"; any non-empty string is sent as the JSON
        // body as-is, with no check of its content.
        if (TextUtils.isEmpty(kvMapStr)) {
            Logger.e("parameter can't be Null.");
            callback.onUserInfoFailed("-1", "parameter info can't be Null");
            return;
        }

        PostRequest request = HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/account/storeUserInfos")
                .jsonStr(kvMapStr);

        request.callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    // The response content is ignored; only success or failure reaches the
                    // callback.
                    @Override
                    public void onSucceed(String response) {
                        Logger.d("updateInfo success");
                        callback.onUserInfoSucceed();
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                        callback.onUserInfoFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * 获取用户信息
     *
     * @param callback 用户信息拉去接口回调
     */
    public void getUserInfo(final IUserInfoResultCallback callback) {

        // There is no precondition here: a null callback is allowed, the request is still sent,
        // and both result branches skip the call.
        HttpRequest.get()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/account/getUserInfos")
                .param("configVersion", "1.1.0")
                .callbackOnUiThread()
                .build()
                .enqueue(UserInfoBean.class, new HttpCallback<UserInfoBean>() {
                    @Override
                    public void onSucceed(UserInfoBean response) {
                        Logger.d("getUserInfo is successful, data = " + response);
                        if (callback != null) {
                            callback.onUserInfoSucceed(response);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                        if (callback != null) {
                            callback.onUserInfoFailed(errorCode, errorMsg);
                        }
                    }
                });

    }
}
