/*
 * Builds signed cloud requests for the media all-in endpoint and posts them through HttpRequest,
 * with results delivered on the UI thread. A lazily created singleton holds no state of its own.
 * Each call builds a fresh CloudRequestHelper with config version 3.0.0, serializes it to JSON and
 * enqueues a POST to the URL from RKEnvManager. The home-data call also attaches a cache tag. The
 * more-list call adapts the generic HttpCallback into IGetMoreMediaCallBack and turns an empty
 * result into a failure.
 */
package com.qualerix.mobile.lib.xbase.media.display;

import android.support.annotation.NonNull;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaAllInHomeData;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.env.RKEnvManager;
import com.qualerix.mobile.lib.xbase.httpcache.CacheBaseBean;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMoreMediaCallBack;

import java.util.List;

public class RKMediaAllInHelper {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile RKMediaAllInHelper instance;

    public static RKMediaAllInHelper getInstance() {
        // The first check skips the lock once the instance exists. The second check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (RKMediaAllInHelper.class) {
                if (instance == null) {
                    instance = new RKMediaAllInHelper();
                }
            }
        }
        return instance;
    }

    private RKMediaAllInHelper() {
    }

    /**
     * 获取媒体AllIn数据
     * @param intent 方法名
     * @param httpCallback 请求回调
     */
    public void getAllInHomeData(String intent, @NonNull HttpCallback<MediaAllInHomeData> httpCallback) {
        // The intent is passed through unchecked. The builder adds the common params and the
        // config version, and sign() runs before toJsonStr(), so the JSON that is sent is the
        // signed form.
        CloudRequestHelper cloudRequestHelper = new CloudRequestHelper.Builder()
                .setIntent(intent)
                .addCommonParams()
                .addBusinessParam("configVersion", "3.0.0")
                .build().sign();

        String cloudRequest = cloudRequestHelper.toJsonStr();
        Logger.d("RKMediaAllInHelper getAllInHomeData requestJson=" + cloudRequest);

        // 生成缓存标识
        CacheBaseBean cacheBaseBean = new CacheBaseBean.Builder()
                .isCache(true)
                .type("media")
                .params(new CloudRequestHelper.Builder()
                        .setIntent(intent)
                        .setDeviceId(RKDeviceCenter.getInstance().getCurrentDeviceId())
                        .addBusinessParam("configVersion", "3.0.0")
                        .build()
                        .toString())
                .build();

        // The request tag is the JSON of a media cache descriptor. Its params come from a second,
        // unsigned request that holds only the intent, the current device id and the config
        // version. The tag therefore changes with the device but carries none of the common
        // params.
        HttpRequest.post()
                .url(RKEnvManager.app().getAllInUrl())
                .param("version", "3.0.0")
                .jsonStr(cloudRequest)
                .requestTag(cacheBaseBean.toJsonStr())
                .callbackOnUiThread()
                .build()
                .enqueue(MediaAllInHomeData.class, httpCallback);
    }

    /**
     * Uses the fixed "confMore" intent with no cache tag, and hands the caller a list only when it
     * holds entries.
     */
    public void getMoreMediaList(@NonNull final IGetMoreMediaCallBack callback){
        CloudRequestHelper cloudRequestHelper = new CloudRequestHelper.Builder()
                .setIntent("confMore")
                .addCommonParams()
                .addBusinessParam("configVersion", "3.0.0")
                .build().sign();

        String cloudRequest = cloudRequestHelper.toJsonStr();
        Logger.d("RKMediaAllInHelper getMoreMediaList requestJson=" + cloudRequest);

        HttpRequest.post().url(RKEnvManager.app().getAllInUrl())
                .param("version", "3.0.0")
                .jsonStr(cloudRequest)
                .callbackOnUiThread()
                .build()
                .enqueue(InternalAppBean.class, new HttpCallback<List<InternalAppBean>>() {
                    @Override
                    public void onSucceed(List<InternalAppBean> internalApps) {
                        // An empty result is reported through onFailed with code "-1" rather than
                        // as a success with no items, so code in onSucceed can rely on getting at
                        // least one app.
                        if (CollectionUtils.isEmpty(internalApps)) {
                            callback.onFailed("-1", "get more list empty");
                            return;
                        }

                        callback.onSucceed(internalApps);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        callback.onFailed(errorCode, errorMsg);
                    }
                });
    }
}
