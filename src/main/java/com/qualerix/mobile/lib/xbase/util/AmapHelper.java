/*
 * Turns a latitude/longitude pair into an AddressBean by sending an asynchronous GET to the AMap
 * regeo REST endpoint. The result goes to an IAmapRegeoCallback. The anonymous HttpCallback
 * reports failure in three cases: an empty body, a body with no "regeocode" object, or a transport
 * error. Otherwise it parses the "addressComponent" object inside "regeocode" into the bean. The
 * class holds no state and has only a private constructor.
 */
package com.qualerix.mobile.lib.xbase.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.GetRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.xbase.account.bean.AddressBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IAmapRegeoCallback;

import org.json.JSONObject;

/**
 * 高德逆地址解析帮助类
 */

public class AmapHelper {
    private static final String AMAP_REGEO = "https://restapi.amap.com/v3/geocode/regeo?output=JSON";

    private static final String APP_KEY = "YOUR_AMAP_KEY";

    private AmapHelper() {

    }

    public static void regeo(@NonNull double lat, @NonNull double lng,
                             @NonNull final IAmapRegeoCallback callback) {

        Logger.d("Start to Amap regeo.");

        GetRequest request = HttpRequest.get()
                .url(AMAP_REGEO)
                .param("key", APP_KEY)
                .param("location", lng + "," + lat)
                .param("radius", "500")
                .param("extensions", "base");
        request.build().enqueue(new HttpCallback<String>() {
            @Override
            public void onSucceed(String response) {
                if (TextUtils.isEmpty(response)) {
                    Logger.e("Amap regeo failed response is null");
                    callback.onFailed("-1", "response is null");
                } else {
                    JSONObject jsonObject = JSONHelper.getJSONObject(response);
                    if (jsonObject == null || !jsonObject.has("regeocode")) {
                        Logger.e("Amap regeo failed regeocode  is null");
                        // This failure carries an empty error code, unlike the "-1" used for an
                        // empty body; the message is the parsed JSON text, or "null" when parsing
                        // gave no object.
                        callback.onFailed("", String.valueOf(jsonObject));
                    } else {
                        AddressBean addressBean = JSONHelper.fromJson(jsonObject
                                .optJSONObject("regeocode").optJSONObject("addressComponent")
                                .toString(), AddressBean.class);
                        callback.onSucceed(addressBean);
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("Amap regeo failed, ErrorCode: " + errorCode + " ;ErrorMsg: " + errorMsg);
                // Transport failures pass the HTTP layer's code and message through unchanged,
                // after logging them.
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

}
