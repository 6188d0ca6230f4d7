/*
 * Fetches media screens from a cloud service described by an InternalAppBean: home, search, list,
 * history, detail, detail controls and pop-up controls. A lazily created singleton keeps no
 * per-request state. Each public method checks its callback, reads the bean's request URL and
 * domain, and validates its own inputs. It then builds and signs a CloudRequestHelper with the
 * intent, domain, business params and common params, and POSTs the JSON with version 3.0.0, with
 * callbacks on the UI thread. Local validation failures use error code "-1", only the list call
 * attaches a cache tag, and the pop-up call treats an empty control list as a failure.
 */
package com.qualerix.mobile.lib.xbase.media.display;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaDetailV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaHomeV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaListV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSearchV3Data;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.httpcache.CacheBaseBean;
import com.qualerix.mobile.lib.xbase.media.callback.ICollectionCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetDetailControlDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaDetailDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaHomeDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaListDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaSearchDataCallBack;

import java.util.HashMap;

public class RKMediaDisplayV3 {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile RKMediaDisplayV3 instance;
    /**
     * Exclusive upper bound on the search keyword length, used only by getMediaSearchData.
     */
    private static final int MAX_SEARCH_LENGTH = 80;

    public static RKMediaDisplayV3 getInstance() {
        // The outer check avoids locking once the instance exists. The inner check under the class
        // lock keeps two racing threads from creating two instances.
        if (instance == null) {
            synchronized (RKMediaDisplayV3.class) {
                if (instance == null) {
                    instance = new RKMediaDisplayV3();
                }
            }
        }
        return instance;
    }

    private RKMediaDisplayV3() {
    }

    /**
     * Sends the "home" intent with the bean's data type as a business param, and sets no cache
     * tag.
     */
    public void getMediaHomeData(@NonNull InternalAppBean internalAppBean, IGetMediaHomeDataCallBack callBack) {
        // A null callback ends the call after only a log line, because there is nowhere to report
        // the failure. Every later branch in this class relies on the callback being non-null.
        if (null == callBack) {
            Logger.e("RKMediaDisplayV3 getMediaHomeData callBack is empty");
            return;
        }

        // The URL and domain are both required: the POST goes to the URL, and the domain is set on
        // the signed request. If either is empty, the call fails with "-1" before any network
        // work.
        String url = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.e("RKMediaDisplayV3 getMediaHomeData requestUrl is empty");
            callBack.onFailed("-1", "getMediaHomeData requestUrl is empty");
            return;
        }

        String domain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(domain)) {
            Logger.e("RKMediaDisplayV3 getMediaHomeData requestDomain is empty");
            callBack.onFailed("-1", "getMediaHomeData requestDomain is empty");
            return;
        }

        // sign() runs after build() and before toJsonStr(), so the JSON sent carries the signed
        // form of the intent, domain, data type and common params.
        CloudRequestHelper requestHelper = new CloudRequestHelper.Builder()
                .setIntent("home")
                .setDomain(domain)
                .addBusinessParam("dataType", internalAppBean.getDataType())
                .addCommonParams()
                .build().sign();

        String requestJson = requestHelper.toJsonStr();

        HttpRequest.post()
                .url(url)
                .param("version", "3.0.0")
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaHomeV3Data.class, new HttpCallback<MediaHomeV3Data>() {
                    @Override
                    public void onSucceed(MediaHomeV3Data mediaHomeData) {
                        callBack.onSucceed(mediaHomeData);
                    }

                    // Server or transport errors are logged with their code and message, then
                    // passed on unchanged.
                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaHomeData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Sends the "search" intent with the keyword and data type. The checks run in a fixed order:
     * callback, URL, domain, then keyword. A call with both an empty domain and an empty keyword
     * therefore reports the domain error.
     */
    public void getMediaSearchData(String keyWord, @NonNull InternalAppBean internalAppBean, IGetMediaSearchDataCallBack callBack) {
        if (null == callBack) {
            Logger.e("RKMediaDisplayV3 getMediaSearchData callBack is empty");
            return;
        }

        String url = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.e("RKMediaDisplayV3 getMediaSearchData requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }

        String domain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(domain)) {
            Logger.e("RKMediaDisplayV3 getMediaSearchData requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        // An empty keyword, or one of 80 or more characters, ends the call here and goes to
        // onFailed with "-1".
        if (TextUtils.isEmpty(keyWord) || keyWord.length() >= MAX_SEARCH_LENGTH) {
            Logger.e("RKMediaDisplayV3 getMediaSearchData keyWord length illegal ");
            callBack.onFailed("-1", "keyWord length illegal");
            return;
        }

        // The keyword is sent as given, with no trimming. A string of spaces is not empty to
        // TextUtils.isEmpty, so it passes the check and goes to the server.
        CloudRequestHelper requestHelper = new CloudRequestHelper.Builder()
                .setIntent("search")
                .setDomain(domain)
                .addBusinessParam("dataType", internalAppBean.getDataType())
                .addBusinessParam("keyword", keyWord)
                .addCommonParams()
                .build().sign();

        String requestJson = requestHelper.toJsonStr();

        // No request tag is set here, unlike getMediaListData, so search responses get no cache
        // descriptor.
        HttpRequest.post()
                .url(url)
                .param("version", "3.0.0")
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaSearchV3Data.class, new HttpCallback<MediaSearchV3Data>() {
                    @Override
                    public void onSucceed(MediaSearchV3Data mediaSearchData) {
                        callBack.onSucceed(mediaSearchData);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaSearchData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Loads one page of a list. start and end are sent as startIndex and endIndex without the
     * range check that getMediaDetailData applies. id and extend are not checked either. Unlike
     * home, search and detail, no dataType business param is added.
     */
    public void getMediaListData(String id, String intent, String extend, int start, int end, InternalAppBean internalAppBean, IGetMediaListDataCallBack listDataCallBack) {
        if (null == listDataCallBack) {
            Logger.e("RKMediaDisplayV3 getMediaListData callBack is empty");
            return;
        }

        String url = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.e("RKMediaDisplayV3 getMediaListData requestUrl is empty");
            listDataCallBack.onFailed("-1", "requestUrl is empty");
            return;
        }

        String domain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(domain)) {
            Logger.e("RKMediaDisplayV3 getMediaListData requestDomain is empty");
            listDataCallBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        // The fallback is written back into the parameter so that both the signed request and the
        // cache tag use the same intent. For example, a null intent becomes "list" in both.
        if (TextUtils.isEmpty(intent)) {
            intent = "list";
        }

        // The page bounds are sent as ints under startIndex and endIndex, alongside the id and
        // extend values as received.
        CloudRequestHelper requestHelper = new CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain(domain)
                .addBusinessParam("id", id)
                .addBusinessParam("startIndex", start)
                .addBusinessParam("endIndex", end)
                .addBusinessParam("extend", extend)
                .addCommonParams()
                .build().sign();

        String requestJson = requestHelper.toJsonStr();

        // 生成缓存标识
        CacheBaseBean cacheBaseBean = new CacheBaseBean.Builder()
                .isCache(true)
                .type("media")
                .params(new CloudRequestHelper.Builder()
                        .setIntent(intent)
                        .setDomain(domain)
                        .addBusinessParam("id", id)
                        .addBusinessParam("startIndex", start)
                        .addBusinessParam("endIndex", end)
                        .addBusinessParam("extend", extend)
                        .build()
                        .toString())
                .build();

        // The request tag is the JSON of a media cache descriptor. Its params come from an
        // unsigned copy of the request built from intent, domain, id, indices and extend only,
        // with no common params.
        HttpRequest.post()
                .url(url)
                .param("version", "3.0.0")
                .jsonStr(requestJson)
                .requestTag(cacheBaseBean.toJsonStr())
                .callbackOnUiThread()
                .build()
                .enqueue(MediaListV3Data.class, new HttpCallback<MediaListV3Data>() {
                    @Override
                    public void onSucceed(MediaListV3Data mediaListData) {
                        listDataCallBack.onSucceed(mediaListData);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaListData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        listDataCallBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Loads a page of history using the fixed "history" intent. Only the two indices go in as
     * business params; they are not range-checked, and no cache tag is set.
     */
    public void getMediaHistoryData(int start, int end, InternalAppBean internalAppBean, IGetMediaListDataCallBack listDataCallBack) {
        if (null == listDataCallBack) {
            Logger.e("RKMediaDisplayV3 getMediaHistoryData callBack is empty");
            return;
        }

        String url = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.e("RKMediaDisplayV3 getMediaHistoryData requestUrl is empty");
            listDataCallBack.onFailed("-1", "requestUrl is empty");
            return;
        }

        String domain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(domain)) {
            Logger.e("RKMediaDisplayV3 getMediaHistoryData requestDomain is empty");
            listDataCallBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        CloudRequestHelper requestHelper = new CloudRequestHelper.Builder()
                .setIntent("history")
                .setDomain(domain)
                .addBusinessParam("startIndex", start)
                .addBusinessParam("endIndex", end)
                .addCommonParams()
                .build().sign();

        String requestJson = requestHelper.toJsonStr();

        // Responses are parsed as MediaListV3Data, the same type that getMediaListData uses, so
        // both calls report through IGetMediaListDataCallBack.
        HttpRequest.post()
                .url(url)
                .param("version", "3.0.0")
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaListV3Data.class, new HttpCallback<MediaListV3Data>() {
                    @Override
                    public void onSucceed(MediaListV3Data mediaListData) {
                        listDataCallBack.onSucceed(mediaListData);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaHistoryData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        listDataCallBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    /**
     * Loads detail data. The index range is checked before the intent falls back to "detail", and
     * all business params go in through a single map.
     */
    public void getMediaDetailData(String id, String intent, String extend, int start, int end, String order, InternalAppBean internalAppBean, IGetMediaDetailDataCallBack mediaDetailDataCallBack) {
        if (null == mediaDetailDataCallBack) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData callBack is empty");
            return;
        }

        String url = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData requestUrl is empty");
            mediaDetailDataCallBack.onFailed("-1", "requestUrl is empty");
            return;
        }

        String domain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(domain)) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData requestDomain is empty");
            mediaDetailDataCallBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        // Rejects negative or reversed ranges. For example, start 0, end 9 passes, while start 5,
        // end 3 or start -1, end 4 fails with "-1". Equal bounds such as 3 and 3 are allowed.
        if (start < 0 || end < 0 || end < start) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData index is illegal startIndex=" + start + " endIndex=" + end);
            mediaDetailDataCallBack.onFailed("-1", "index is illegal");
            return;
        }

        if (TextUtils.isEmpty(intent)) {
            intent = "detail";
        }

        // A fresh HashMap is built for each call and set in one step. id, extend and order are put
        // without checks, and HashMap accepts null values, so any of them may be null in the map.
        HashMap<String, Object> businessMap = new HashMap<>();
        businessMap.put("dataType", internalAppBean.getDataType());
        businessMap.put("startIndex", start);
        businessMap.put("endIndex", end);
        businessMap.put("id", id);
        businessMap.put("extend", extend);
        businessMap.put("order", order);

        CloudRequestHelper requestHelper = new CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain(domain)
                .setBusinessParams(businessMap)
                .addCommonParams()
                .build().sign();

        String requestJson = requestHelper.toJsonStr();
        // Unlike the other calls, this one writes the full request JSON to the debug log.
        Logger.d("getMediaDetailData json=" + requestJson);

        HttpRequest.post()
                .url(url)
                .param("version", "3.0.0")
                .jsonStr(requestJson)
                .callbackOnUiThread()
                .build()
                .enqueue(MediaDetailV3Data.class, new HttpCallback<MediaDetailV3Data>() {
                    // The parsed detail is handed to the caller as received, with no check on its
                    // contents.
                    @Override
                    public void onSucceed(MediaDetailV3Data mediaDetailData) {
                        mediaDetailDataCallBack.onSucceed(mediaDetailData);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Logger.e("RKMediaDisplayV3 getMediaDetailData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                        mediaDetailDataCallBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    // ================================= 获取媒体控制 ===================================
    public void detailControls(String method, String id, InternalAppBean internalAppBean, final IGetDetailControlDataCallBack callBack) {
        // Fetches control data for a detail item, using method as the request intent. Both id and
        // method are required; unlike the list and detail calls, there is no fallback intent.
        if (null == callBack) {
            Logger.e("RKMediaDisplayV3 detailControls callBack is empty");
            return;
        }

        String url = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.e("RKMediaDisplayV3 detailControls requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }

        String domain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(domain)) {
            Logger.e("RKMediaDisplayV3 detailControls requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            Logger.e("RKMediaDisplayV3 detailControls groupId is empty");
            callBack.onFailed("-1", "groupId is empty");
            return;
        }

        if (TextUtils.isEmpty(method)) {
            Logger.e("RKMediaDisplayV3 detailControls intent is empty");
            callBack.onFailed("-1", "intent is empty");
            return;
        }

        // Only dataType and id are sent as business params. The item id travels under the "id"
        // key.
        HashMap<String, Object> businessMap = new HashMap<>();
        businessMap.put("dataType", internalAppBean.getDataType());
        businessMap.put("id", id);

        CloudRequestHelper requestHelper = new CloudRequestHelper.Builder()
                .setIntent(method)
                .setDomain(domain)
                .setBusinessParams(businessMap)
                .addCommonParams()
                .build().sign();

        String requestJson = requestHelper.toJsonStr();

        HttpRequest.post()
                .url(url)
                .jsonStr(requestJson)
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                .enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
                    @Override
                    public void onSucceed(MediaControlsData controlsData) {
                        callBack.onSucceed(controlsData);
                    }

                    // Failures here go straight to the callback without a log line, unlike the
                    // fetch calls above.
                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });
    }

    // =================================弹出控制===================================
    public void popControl(String detailId, String id, String intent, InternalAppBean internalAppBean, final ICollectionCallBack callBack) {
        // Runs a pop-up control action. intent and id are required. id is sent as "id", and
        // detailId is sent as "groupId" without being checked, so an empty detailId still goes out
        // in the request.
        if (null == callBack) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl callBack is empty");
            return;
        }

        String url = internalAppBean.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl requestUrl is empty");
            callBack.onFailed("-1", "requestUrl is empty");
            return;
        }

        String domain = internalAppBean.getRequestDomain();
        if (TextUtils.isEmpty(domain)) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl requestDomain is empty");
            callBack.onFailed("-1", "requestDomain is empty");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl id is empty");
            callBack.onFailed("-1", "mediaItemId is empty");
            return;
        }

        if (TextUtils.isEmpty(intent)) {
            Logger.e("RKMediaDisplayV3 getPopLikeControl intent is empty");
            callBack.onFailed("-1", "intent is empty");
            return;
        }

        HashMap<String, Object> businessMap = new HashMap<>();
        businessMap.put("dataType", internalAppBean.getDataType());
        businessMap.put("id", id);
        businessMap.put("groupId", detailId);

        CloudRequestHelper requestHelper = new CloudRequestHelper.Builder()
                .setIntent(intent)
                .setDomain(domain)
                .setBusinessParams(businessMap)
                .addCommonParams()
                .build()
                .sign();

        String requestJson = requestHelper.toJsonStr();

        // The response is parsed as MediaControlsData, the same type that detailControls uses, but
        // the callback here is an ICollectionCallBack.
        HttpRequest.post()
                .url(url)
                .jsonStr(requestJson)
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                .enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
                    @Override
                    public void onSucceed(MediaControlsData controlsData) {
                        // A successful response with an empty control list becomes a failure with
                        // code "-1", so code in onSucceed always receives a non-empty list of
                        // controls.
                        if (CollectionUtils.isEmpty(controlsData.getControls())) {
                            callBack.onFailed("-1", "controls empty");
                            return;
                        }

                        callBack.onSucceed(controlsData);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        callBack.onFailed(errorCode, errorMsg);
                    }
                });

    }
}
