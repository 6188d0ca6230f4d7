/*
 * Handles third-party authorization for the current device through the app service. It fetches a
 * provider's app credentials and stored token, saves and unbinds tokens, and sends authorization
 * results to the provider's redirect URI. It also sets up the Ximalaya and KuGou SDKs from fetched
 * credentials. Overloads without device ids read the current device from RKDeviceCenter and fail
 * with code "-1" when its type id or id is empty; otherwise they delegate to the overload that
 * takes explicit ids. Deprecated overloads wrap their typed callback interfaces in the generic
 * Callback or VoidCallback and delegate. All requests are asynchronous; the redirect-URI uploads,
 * unbind and the JD call are built without callbackOnUiThread, unlike the others.
 */
package com.qualerix.mobile.lib.xbase.appserver;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zaltatro.kgmusicsdk.KGMusicSDK;
import com.qualerix.mobile.lib.base.Callback;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthToken;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.ThirdOauthBindBean;
import com.qualerix.mobile.lib.xbase.appserver.bean.ThirdOauthRequestBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthTokenCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IGetThirdAuthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUnbindAuthCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUploadThirdAuthCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ThirdAuthHelper {

    /**
     * Appended to the homebase URL, not the app service URL, by getJDSmartCloudAuth.
     */
    public static final String THIRD_GET_AUTH_INFO = "/third/getThirdAuthByAccount.do";
    /**
     * Error code used when the redirect endpoint answers but its JSON "success" flag is not true.
     */
    private static final String UPLOAD_FAILED = "UPLOAD_FAILED";
    /**
     * Query parameter names for the token-style redirect upload in uploadThirdAuthBind.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TYPE = "type";
    private static final String KEY_INFO = "info";
    private static final String KEY_CODE = "token";
    private static final String KEY_STATE = "state";
    /**
     * Sent as both code and message when no signed-in user token is available.
     */
    private static final String TOKEN_INVALID = "TOKEN_INVALID";
    private static final String KEY_DEVICE_TYPE_ID = "deviceTypeId";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ThirdAuthHelper mInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private ThirdAuthHelper() {
    }

    /**
     * The first null check avoids locking after setup; the check inside the lock stops racing
     * threads from creating two instances.
     */
    public static ThirdAuthHelper getInstance() {

        if (mInstance == null) {
            synchronized (ThirdAuthHelper.class) {
                if (mInstance == null) {
                    mInstance = new ThirdAuthHelper();
                }
            }

        }
        return mInstance;
    }

    /**
     * 获取三方授权token
     */
    @Deprecated
    public void getThirdOauthToken(final String type, String deviceTypeId, final String deviceId, final IGetThirdOauthTokenCallback callback) {
        // Adapts the legacy callback interface to Callback. A null legacy callback is accepted,
        // and the result is then dropped.
        getThirdOauthToken(type, deviceTypeId, deviceId, new Callback<ThirdOauthToken>() {
            @Override
            public void onSucceed(ThirdOauthToken thirdOauthToken) {
                if (callback != null) {
                    callback.onGetThirdOauthTokenSucceed(thirdOauthToken);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onGetThirdOauthTokenFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 获取三方授权token
     */
    public void getThirdOauthToken(final String type, final Callback<ThirdOauthToken> callback) {
        // If there is no current device, or its type id or id is empty, the call fails with "-1"
        // before any request is sent. This overload calls callback.onFailed directly, so callback
        // must be non-null here, unlike in the four-argument overload.
        RKDevice device = RKDeviceCenter.getInstance().getCurrentDevice();
        String deviceTypeId;
        String deviceId;

        // The assignments sit inside the condition: short-circuiting reads the id only after the
        // device is non-null and its type id is non-empty. Both locals are therefore set whenever
        // control reaches the delegate call.
        if (device == null ||
                TextUtils.isEmpty(deviceTypeId = device.getDevice_type_id()) ||
                TextUtils.isEmpty(deviceId = device.getId())) {
            callback.onFailed("-1", "deviceTypeId or deviceId is empty");
            return;
        }

        getThirdOauthToken(type, deviceTypeId, deviceId, callback);
    }

    /**
     * 获取三方授权token
     */
    public void getThirdOauthToken(final String type, String deviceTypeId, final String deviceId, final Callback<ThirdOauthToken> callback) {
        // The bean's constructor takes the device type id and provider type; the device id is set
        // separately because only the token request needs it.
        ThirdOauthRequestBean thirdOauthRequestBean = new ThirdOauthRequestBean(deviceTypeId, type);
        thirdOauthRequestBean.setDeviceId(deviceId);

        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.2/thirdParty/token/info")
                .jsonStr(JSONHelper.toJson(thirdOauthRequestBean))
                .callbackOnUiThread()
                .build()
                .enqueue(ThirdOauthToken.class, new HttpCallback<ThirdOauthToken>() {
                    @Override
                    public void onSucceed(ThirdOauthToken thirdOauthToken) {
                        Logger.d("getThirdOauthToken success data = " + thirdOauthToken);
                        // A success with a null body is reported as failure "-1"/"thirdOauthToken
                        // is empty", so a caller's onSucceed never receives a null token. With a
                        // null callback, both outcomes are dropped silently.
                        if (thirdOauthToken == null && callback != null) {
                            callback.onFailed("-1", "thirdOauthToken is empty");
                        } else if (callback != null) {
                            callback.onSucceed(thirdOauthToken);
                        }
                    }

                    @Override
                    public void onFailed(@NotNull String errorCode, @NotNull String errorMsg) {
                        Logger.e("thirdOauth failed ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 获取三方应用的 appId appsecret redirecturi
     */
    @Deprecated
    public void getThirdOauthInfo(String type, String deviceTypeId, final IGetThirdOauthInfoCallback callback) {
        // Legacy adapter; unlike the token adapter it calls the callback with no null check, so
        // the callback must be non-null.
        getThirdOauthInfo(type, deviceTypeId, new Callback<ThirdOauthInfoBean>() {
            @Override
            public void onSucceed(@Nullable ThirdOauthInfoBean thirdOauthInfoBean) {
                callback.onGetThirdOauthInfoSucceed(thirdOauthInfoBean);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                callback.onGetThirdOauthInfoFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 获取三方应用的 appId appsecret redirecturi
     */
    public void getThirdOauthInfo(String type, String deviceTypeId, final Callback<ThirdOauthInfoBean> callback) {
        // Only device type and provider type are sent, with no device id. The result carries the
        // provider's app id, secret and redirect URI, which the redirect uploads and SDK setup
        // below use.
        ThirdOauthRequestBean thirdOauthRequestBean = new ThirdOauthRequestBean(deviceTypeId, type);
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/thirdParty/oauth/info")
                .jsonStr(JSONHelper.toJson(thirdOauthRequestBean))
                .callbackOnUiThread()
                .build()
                .enqueue(ThirdOauthInfoBean.class, new HttpCallback<ThirdOauthInfoBean>() {
                    // A null body is passed through as success. initXMLY and initKuGou check for
                    // it themselves.
                    @Override
                    public void onSucceed(ThirdOauthInfoBean data) {
                        Logger.d("getThirdOauthInfo success data = " + data);
                        if (callback != null) {
                            callback.onSucceed(data);
                        }
                    }

                    @Override
                    public void onFailed(@NotNull String errorCode, @NotNull String errorMsg) {
                        Logger.e("thirdOauth failed ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 上传第三方授权信息，三方使用 token 参数的方式
     *
     * @param type 三方类型
     * @param info 授权信息
     */
    public void uploadThirdAuthBind(@NonNull String type, @NonNull String info, @NonNull ThirdOauthInfoBean thirdOauthInfoBean,
                                    @NonNull String DeviceTypeId, @NonNull final IUploadThirdAuthCallback callback) {
        // The upload goes straight to the provider's redirect URI from the credentials bean, not
        // to the app service. It carries the signed-in user's token. When that token is empty, the
        // call fails at once with TOKEN_INVALID as both code and message.
        String token = RKAccountCenter.getInstance().getUserToken();
        if (TextUtils.isEmpty(token)) {
            Logger.e("The token is invalid.");
            callback.onFailed(TOKEN_INVALID, TOKEN_INVALID);
            return;
        }

        // token, type, info and deviceTypeId are sent as query parameters on a GET to the redirect
        // URI.
        HttpRequest.get()
                .url(thirdOauthInfoBean.getBaseRedirectUri())
                .param(KEY_TOKEN, token)
                .param(KEY_TYPE, type)
                .param(KEY_INFO, info)
                .param(KEY_DEVICE_TYPE_ID, DeviceTypeId)
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("Upload the thirdAuth info is complete. Data: " + data);
                        // An HTTP success is not enough: the body must be JSON whose "success" is
                        // true. A reply of {"success":false} becomes onFailed(UPLOAD_FAILED, ...).
                        if (!JSONHelper.getBoolean(data, "success")) {
                            Logger.w("The upload third auth data is invalid.");
                            callback.onFailed(UPLOAD_FAILED, "The upload third auth data is invalid.");
                            return;
                        }

                        Logger.d("Upload the thirdAuth info is succeed. Data: " + data);
                        callback.onSucceed();
                    }

                    @Override
                    public void onFailed(@NotNull String errorCode, @NotNull String errorMsg) {
                        Logger.w("Upload the thirdAuth info is failed; errorCode: "
                                + errorCode + " ;errorMsg : " + errorMsg);
                        callback.onFailed(errorCode, errorMsg);
                    }
                });

    }


    /**
     * 上传第三方授权信息，三方使用回调参数的方式
     *
     * @param code  授权回调的 code
     * @param state 授权回调的 state
     */
    public void uploadThirdAuthCallback(@NonNull String code, @NonNull String state,
                                        @NonNull ThirdOauthInfoBean thirdOauthInfoBean,final @NonNull IUploadThirdAuthCallback callback) {

        // code and state are joined onto the redirect URI as a literal query string. For example,
        // base URI B with code "c1" and state "s1" gives B?code=c1&state=s1. No user token is sent
        // on this path.
        HttpRequest.get()
                .url(thirdOauthInfoBean.getBaseRedirectUri() + "?code=" + code + "&state="+ state)
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("Upload the thirdAuth info is complete. Data: " + data);
                        // Same rule as the token-style upload: the reply's "success" flag must be
                        // true, or the caller gets UPLOAD_FAILED.
                        if (!JSONHelper.getBoolean(data, "success")) {
                            Logger.w("The upload thirdAuth data is invalid.");
                            callback.onFailed(UPLOAD_FAILED, "The upload third auth data is invalid.");
                            return;
                        }

                        callback.onSucceed();
                    }

                    @Override
                    public void onFailed(@NotNull String errorCode, @NotNull String errorMsg) {
                        Logger.w("Upload the thirdAuth info is failed; errorCode: "
                                + errorCode + " ;errorMsg : " + errorMsg);
                        callback.onFailed(errorCode, errorMsg);
                    }
                });

    }

    @Deprecated
    public void unbindThirdAuth(final @NonNull String type, final @NonNull IUnbindAuthCallback unbindAuthCallback) {
        // Legacy adapter forwarding both outcomes to the VoidCallback overload.
        unbindThirdAuth(type, new VoidCallback() {
            @Override
            public void onFailed(@NotNull String errorCode, @NotNull String errorMsg) {
                unbindAuthCallback.onFailed(errorCode, errorMsg);
            }

            @Override
            public void onSucceed() {
                unbindAuthCallback.onSucceed();
            }
        });
    }

    public void unbindThirdAuth(final @NonNull String type, final @NonNull VoidCallback callback) {
        // The device type is read from RKDeviceCenter when the call is made, and only type and
        // provider are sent, with no device id.
        ThirdOauthRequestBean thirdOauthRequestBean = new ThirdOauthRequestBean(RKDeviceCenter.getInstance().getCurrentDeviceType(), type);
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/thirdParty/unbind")
                .jsonStr(JSONHelper.toJson(thirdOauthRequestBean))
                .build()
                .enqueue(String.class,
                        new HttpCallback<String>() {
                            // The response body is ignored: any HTTP success counts as unbound.
                            @Override
                            public void onSucceed(String data) {
                                Logger.d(type + " unbindthirdauth success");
                                callback.onSucceed();
                            }

                            @Override
                            public void onFailed(@NotNull String errorCode, @NotNull String errorMsg) {
                                Logger.e(type + " unbindthirdauth failed ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                                callback.onFailed(errorCode, errorMsg);
                            }
                        });
    }

    /**
     * 获取京东云授权信息信息，第三方使用回调的方式
     */
    public void getJDSmartCloudAuth(String code, String state, final @NonNull IGetThirdAuthInfoCallback callback) {

        // Sent to the homebase service; the code argument travels under the "token" query
        // parameter. On success, the raw response string goes to the caller without parsing.
        HttpRequest.get()
                .url(RKEnvManager.app().getHomebaseUrl()+ THIRD_GET_AUTH_INFO)
                .param("token", code)
                .param("state", state)
                .build()
                .enqueue(new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("Get the JDSmart Cloud Auth info is complete. Data: " + data);
                        callback.onSucceed(data);
                    }

                    @Override
                    public void onFailed(@NotNull String errorCode, @NotNull String errorMsg) {
                        Logger.w("Get the JDSmart Cloud Auth info is failed; errorCode: "
                                + errorCode + " ;errorMsg : " + errorMsg);
                        callback.onFailed(errorCode, errorMsg);
                    }
                });

    }

    /**
     * 初始化喜马拉雅
     */
    public void initXMLY(final Application application) {
        // Fetches Ximalaya credentials for the current device type. The SDK is set up only when
        // the bean is non-null and isDataValid passes. A failure is only logged, since this method
        // takes no callback.
        getThirdOauthInfo("XMLY", RKDeviceCenter.getInstance().getCurrentDeviceType(), new Callback<ThirdOauthInfoBean>() {
            @Override
            public void onSucceed(ThirdOauthInfoBean thirdOauthInfoBean) {
                if (thirdOauthInfoBean == null || !thirdOauthInfoBean.isDataValid()) {
                    Logger.d("The xmly thirdOauthInfoBean is null or invalid");
                    return;
                }

                initXMLYSdk(application, thirdOauthInfoBean);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("initXMLY getThirdOauth failed ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
            }
        });
    }

    private void initXMLYSdk(Application application, ThirdOauthInfoBean thirdOauthInfoBean) {
        // Configures the Ximalaya CommonRequest singleton: app key from the credentials, pack id
        // from this application's package name, then init with the app secret. HTTPS is switched
        // on after init.
        CommonRequest mXimalaya = CommonRequest.getInstanse();
        mXimalaya.setAppkey(thirdOauthInfoBean.getBaseAppId());
        mXimalaya.setPackid(application.getPackageName());
        mXimalaya.init(application, thirdOauthInfoBean.getBaseAppSecret());
        CommonRequest.getInstanse().setUseHttps(true);
    }

    /**
     * 初始化酷狗
     */
    public void initKuGou() {
        // Delegates with a null callback, so the outcome shows only in the logs.
        initKuGou(null);
    }

    /**
     * 初始化酷狗
     */
    public void initKuGou(final VoidCallback callback) {
        // Both app id and app secret must be non-empty. A null bean or a missing value fails with
        // "-1" before the SDK is touched.
        getThirdOauthInfo("KUGOU", RKDeviceCenter.getInstance().getCurrentDeviceType(), new Callback<ThirdOauthInfoBean>() {
            @Override
            public void onSucceed(@Nullable ThirdOauthInfoBean oauthInfo) {
                if (oauthInfo == null ||
                        TextUtils.isEmpty(oauthInfo.getBaseAppId()) ||
                        TextUtils.isEmpty(oauthInfo.getBaseAppSecret())) {
                    Logger.d("kugou thirdOauthInfoBean is null or invalid");

                    if(callback != null) {
                        callback.onFailed("-1", "kugou thirdOauthInfoBean is null or invalid");
                    }

                    return;
                }

                // Registers with the current device id; the last two arguments are empty strings.
                KGMusicSDK.sharedInstance().registerWithAppID(
                        oauthInfo.getBaseAppId(),
                        oauthInfo.getBaseAppSecret(),
                        RKDeviceCenter.getInstance().getCurrentDeviceId(),
                        "",
                        "");

                // onSucceed is reported as soon as registerWithAppID returns.
                if (callback != null) {
                    callback.onSucceed();
                }
            }

            @Override
            public void onFailed(@NotNull String code, @NotNull String message) {
                Logger.e("initKuGou getThirdOauth failed ErrorCode: " + code + " ;ErrorMag: " + message);
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    /**
     * 上传三方绑定信息
     */
    public void uploadThirdAuthBind(@NonNull String type, @NonNull String tokenJson, final VoidCallback callback) {
        // Same device guard as the token overload, but the callback is optional here. The failure
        // message includes the device object, which prints as "null" when there is no current
        // device.
        RKDevice device = RKDeviceCenter.getInstance().getCurrentDevice();
        String deviceTypeId;
        String deviceId;

        if (device == null ||
                TextUtils.isEmpty(deviceTypeId = device.getDevice_type_id()) ||
                TextUtils.isEmpty(deviceId = device.getId())) {
            if(callback != null) {
                callback.onFailed("-1", "uploadThirdAuthBind device is empty: " + device);
            }

            return;
        }

        // The callee repeats the emptiness check, so direct callers of the five-argument overload
        // get the same guard.
        uploadThirdAuthBind(type, deviceTypeId, deviceId, tokenJson, callback);
    }

    /**
     * 上传三方绑定信息
     */
    public void uploadThirdAuthBind(@NonNull String type, @NonNull String deviceTypeId, @NonNull String deviceId, @NonNull String tokenJson, final VoidCallback callback) {
        // Example: deviceTypeId "" and deviceId "d1" give onFailed("-1", "uploadThirdAuthBind
        // device is empty:  d1"), with two spaces because the empty type id sits between them.
        if (TextUtils.isEmpty(deviceTypeId) || TextUtils.isEmpty(deviceId)) {
            if(callback != null) {
                callback.onFailed("-1", "uploadThirdAuthBind device is empty: "+ deviceTypeId +" " + deviceId);
            }

            return;
        }

        // The bean bundles both ids, the provider type and the token JSON string as given. Its
        // JSON is the POST body. Any HTTP success counts, and the response body is only logged.
        ThirdOauthBindBean oauthBindBean = new ThirdOauthBindBean(deviceTypeId, deviceId, type, tokenJson);
        HttpRequest.post()
                .url(RKEnvManager.app().getAPPServiceUrl() + "/v2.1/thirdParty/token/save")
                .jsonStr(JSONHelper.toJson(oauthBindBean))
                .callbackOnUiThread()
                .build()
                .enqueue(String.class, new HttpCallback<String>() {
                    @Override
                    public void onSucceed(String data) {
                        Logger.d("uploadThirdAuthBind success data = " + data);
                        if (callback != null) {
                            callback.onSucceed();
                        }
                    }

                    @Override
                    public void onFailed(@NotNull String errorCode, @NotNull String errorMsg) {
                        Logger.e("uploadThirdAuthBind failed ErrorCode: " + errorCode + " ;ErrorMag: " + errorMsg);
                        if (callback != null) {
                            callback.onFailed(errorCode, errorMsg);
                        }
                    }
                });
    }
}
