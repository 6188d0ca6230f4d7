/*
 * Requests media authorisation data for an app. It checks the bean's request URL and domain,
 * builds a signed JSON body with the "vip_info" intent, and posts it. It then hands the parsed
 * MediaAuthData, or the failure code and message, straight to the caller's callback.
 */
package com.qualerix.mobile.lib.xbase.media.helper;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaAuthData;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaAuthDataCallBack;

public class RKMediaAuthHelper {

    public RKMediaAuthHelper() {

    }

    public void getMediaAuthData(InternalAppBean internalAppBean, final IGetMediaAuthDataCallBack callBack) {
        // Without a callback no result can be reported, so the call only logs and returns.
        if (null == callBack) {
            Logger.e("RKMediaAuthHelper getMediaAuthData callBack is empty");
            return;
        }
        // The bean must not be null. An empty URL or domain is reported through onFailed with code
        // "-1", and no request is sent.
        String requestUrl = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("RKMediaAuthHelper getMediaAuthData requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }
        String requestDomain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("RKMediaAuthHelper getMediaAuthData requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }
        String requestJsonStr = new CloudRequestHelper.Builder().setIntent("vip_info").setDomain(requestDomain).addCommonParams().build().sign()
                .toJsonStr();

        // The "version" parameter goes with the JSON body, and callbackOnUiThread makes both
        // callback methods below run on the main thread.
        HttpRequest.post().url(requestUrl)
                .jsonStr(requestJsonStr).param("version", "3.0.0").callbackOnUiThread().build()
                .enqueue(MediaAuthData.class, new HttpCallback<MediaAuthData>() {
            @Override
            public void onSucceed(final MediaAuthData obj) {
                Logger.d("RKMediaAuthHelper get MediaAuthData success : " + obj.toString());
                callBack.onSucceed(obj);
            }

            @Override
            public void onFailed(final String code, final String msg) {
                callBack.onFailed(code, msg);
            }
        });
    }

}
