/*
 * A thin facade over RKAppServerManager.thirdAuth() for third-party account authorization. It
 * fetches tokens and configuration, uploads bind results for the "QQ", "WX" and "KUGOU" types, and
 * unbinds. It keeps no state: every method forwards its arguments, and only the QQ and WX uploads
 * reshape the data first. Results go straight to the callback the caller supplies.
 */
package com.qualerix.mobile.sdk;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Base64Utils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;
import com.qualerix.mobile.lib.entity.bean.auth.UploadInfoBean;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthTokenCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUnbindAuthCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUploadThirdAuthCallback;

public class SDKThirdAuthHelper {

    /**
     * The constructor is package-private, so instances can be created only from within
     * com.qualerix.mobile.sdk.
     */
    SDKThirdAuthHelper() {
    }

    /**
     * 获取第三方授权令牌
     */
    public void getThirdOauthToken(@NonNull String type,
                                   String deviceTypeId,
                                   String deviceId,
                                   IGetThirdOauthTokenCallback callback) {
        RKAppServerManager.thirdAuth().getThirdOauthToken(type, deviceTypeId, deviceId, callback);
    }

    /**
     * 获取第三方参数配置
     */
    public void getThirdOauthInfo(@NonNull String type, String deviceTypeId, IGetThirdOauthInfoCallback callback) {
        RKAppServerManager.thirdAuth().getThirdOauthInfo(type, deviceTypeId, callback);
    }

    /**
     * QQ 回调鉴权信息
     */
    public void uploadQQBind(@NonNull UploadInfoBean info,
                             @NonNull ThirdOauthInfoBean thirdOauthInfoBean,
                             @NonNull String deviceTypeId,
                             @NonNull IUploadThirdAuthCallback callback) {
        // The "QQ" type tag is fixed here, and the UploadInfoBean is sent as its JSON text.
        RKAppServerManager.thirdAuth().uploadThirdAuthBind(
            "QQ", JSONHelper.toJson(info), thirdOauthInfoBean, deviceTypeId, callback);
    }

    /**
     * 微信授权回调
     */
    public void uploadWXBind(@NonNull String code,
                             @NonNull String deviceTypeId,
                             @NonNull ThirdOauthInfoBean thirdOauthInfoBean,
                             @NonNull IUploadThirdAuthCallback callback) {
        // The state joins the current user token, the fixed tags WX and APP, and the device type
        // with commas. For example, token "t1" and deviceTypeId "D9" give "t1,WX,APP,D9", which is
        // then Base64-encoded. A null token would appear as the text "null", following Java string
        // concatenation.
        String state = RKAccountCenter.getInstance().getUserToken() + ",WX,APP," + deviceTypeId;
        String stateBase64 = Base64Utils.encode(state);
        Logger.d("stateBase64 encoded for deviceTypeId: " + deviceTypeId);
        RKAppServerManager.thirdAuth().uploadThirdAuthCallback(code, stateBase64, thirdOauthInfoBean, callback);
    }

    /**
     * 酷狗绑定&授权回调
     */
    public void uploadKuGouBind(@NonNull String deviceTypeId,
                                @NonNull String deviceId,
                                @NonNull String tokenJson,
                                VoidCallback callback) {
        // This uploadThirdAuthBind overload takes the device type, the device id and the token
        // JSON as they are, with a VoidCallback instead of an IUploadThirdAuthCallback.
        RKAppServerManager.thirdAuth().uploadThirdAuthBind("KUGOU", deviceTypeId, deviceId, tokenJson, callback);
    }

    /**
     * 解绑授权
     */
    public void unbindThirdAuth(@NonNull String type, @NonNull IUnbindAuthCallback callback) {
        // Unbinding is by type only; no device or token is passed.
        RKAppServerManager.thirdAuth().unbindThirdAuth(type, callback);
    }
}
