/*
 * Fetches media-middleware display data over HTTP POST: a skill list, then, for a chosen skill, a
 * home page, item lists and detail program lists, each delivered to a typed callback. Every public
 * method builds a JSON body with CloudRequestHelper, enqueues the request asynchronously and
 * returns at once, so results arrive later through onSucceed or onFailed. Home, list and detail
 * share generateRequestStr and the MEDIA_DISPLAY endpoint and differ only in intent and business
 * params. Each of them reads the string field of MediaWareResponse and parses it with JSONHelper
 * into its own data type. Failures found locally use code "-1", while transport failures pass the
 * HTTP layer's code and message through unchanged.
 */
package com.qualerix.mobile.lib.xbase.media.display;

import android.net.Uri;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareDetailData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareHomeData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareListData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareResponse;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareSkillListData;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaHomeDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaListDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaWareDetailDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareSkillListCallback;

import java.util.HashMap;

/**
 * Holds no state apart from the singleton reference, so concurrent requests share nothing and each
 * one reports only to the callback passed with it.
 */
public class RKMediaMiddlewareDisplay {

    /**
     * volatile so that a thread seeing a non-null value in the unlocked check also sees a fully
     * constructed object under double-checked locking.
     */
    private static volatile RKMediaMiddlewareDisplay instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private RKMediaMiddlewareDisplay() {

    }

    public static RKMediaMiddlewareDisplay getInstance() {
        if (instance == null) {
            synchronized (RKMediaMiddlewareDisplay.class) {
                // Second check under the lock: two threads can both pass the outer check, and
                // without this one the thread entering second would replace the first instance.
                if (instance == null) {
                    instance = new RKMediaMiddlewareDisplay();
                }
            }
        }
        return instance;
    }


    /**
     * Unlike home, list and detail, this body sets no domain or skill id, is not signed, uses
     * addMediaMiddleParams and goes to GET_SKILL with the fixed intent "resource".
     */
    public void requestSkillListIntent(IMediaWareSkillListCallback callback) {

        String requestJson = new CloudRequestHelper.Builder()
                .setIntent("resource")
                .addMediaMiddleParams()
                .build()
                .toJsonStr();

        PostRequest postRequest = HttpRequest.post().url(HttpGWConstants.Media_Middleware_Api.GET_SKILL);
        postRequest.jsonStr(requestJson).build().enqueue(MediaWareSkillListData.class, new HttpCallback<MediaWareSkillListData>() {
            @Override
            public void onSucceed(MediaWareSkillListData response) {
                // Success needs the status code to equal "OK" ignoring case and skill info to be
                // present; "ok" passes, "FAIL" falls to onFailed("-1"), and so does an OK response
                // with no skillInfo.
                if (response != null && response.getStatusResponse() != null && "OK".equals(response.getStatusResponse().getCode().toUpperCase()) &&
                        response.getSkillInfo() != null) {
                    Logger.d("requestHomeIntent success, response data = " + response);
                    if (callback != null) {
                        callback.onSucceed(response.getSkillInfo());
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed("-1", "response data is invalid or failed");
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // Transport or HTTP-layer failures are forwarded with their original code and
                // message rather than "-1".
                Logger.d("requestHomeIntent failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 获取首页
     */
    public void requestHomeIntent(String skillId, IGetMediaHomeDataCallBack callback) {


        // An empty or null skillId is reported on the caller's thread before anything is sent, so
        // onFailed can run before this method returns.
        if (TextUtils.isEmpty(skillId)) {
            callback.onFailed("-1", "skillId or id is empty");
            return;
        }

        PostRequest postRequest = HttpRequest.post().url(HttpGWConstants.Media_Middleware_Api.MEDIA_DISPLAY);
        // Home sends no business params; only the skill id and the intent "home" select the data.
        postRequest.jsonStr(generateRequestStr(skillId, null, "home")).build().enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
            @Override
            public void onSucceed(MediaWareResponse response) {
                // Unwrapping happens in two stages: an empty envelope string gives "response is
                // empty", while a parse result that is null, unsuccessful or without data gives
                // "homeData is empty or failed", which keeps the two cases apart for the caller.
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    Logger.d("requestHomeIntent success, response data = " + response);
                    MediaWareHomeData homeData = JSONHelper.fromJson(response.getResponse(), MediaWareHomeData.class);
                    if (homeData != null && homeData.isSuccess() && homeData.getData() != null) {
                        if (callback != null) {
                            callback.onSucceed(homeData.getData());
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed("-1", "homeData is empty or failed");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed("-1", "response is empty");
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.d("requestHomeIntent failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }


        });

    }

    /**
     * Takes the intent from linkUrl's "intent" query parameter and delegates; a linkUrl whose
     * query holds intent=more sends intent "more", while an empty linkUrl or one without that
     * parameter sends "list".
     */
    public void requestListIntentByLinkUrl(String skillId, String groupId, String linkUrl, int startIndex, int endIndex, String extend, IGetMediaListDataCallBack callBack) {

        // These guards repeat those in requestListIntent but return before linkUrl is parsed.
        if (TextUtils.isEmpty(skillId)) {
            callBack.onFailed("-1", "skillId is empty");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            callBack.onFailed("-1", "groupId is empty");
            return;
        }

        if (TextUtils.isEmpty(linkUrl)) {
            requestListIntent(skillId, groupId, "list", startIndex, endIndex, extend, callBack);
        } else {
            Uri uri = Uri.parse(linkUrl);
            String intent = uri.getQueryParameter("intent");
            if (TextUtils.isEmpty(intent)) {
                requestListIntent(skillId, groupId, "list", startIndex, endIndex, extend, callBack);
            } else {
                requestListIntent(skillId, groupId, intent, startIndex, endIndex, extend, callBack);
            }
        }

    }

    /**
     * Indices are sent as given; unlike requestDetailIntent, this method does not check their
     * range.
     */
    public void requestListIntent(String skillId, String groupId, String intent, int startIndex, int endIndex, String extend, IGetMediaListDataCallBack callBack) {
        if (TextUtils.isEmpty(skillId)) {
            callBack.onFailed("-1", "skillId is empty");
            return;
        }

        if (TextUtils.isEmpty(groupId)) {
            callBack.onFailed("-1", "groupId is empty");
            return;
        }


        // A null or empty intent falls back to "list", so callers may pass either and get the same
        // request.
        if (TextUtils.isEmpty(intent)) {
            intent = "list";
        }
        // groupId travels under the key "id"; extend is put even when null, leaving its handling
        // to the JSON serializer.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", groupId);
        map.put("startIndex", startIndex);
        map.put("endIndex", endIndex);
        map.put("extend", extend);

        PostRequest postRequest = HttpRequest.post().url(HttpGWConstants.Media_Middleware_Api.MEDIA_DISPLAY);
        postRequest.jsonStr(generateRequestStr(skillId, map, intent)).build().enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
            @Override
            public void onSucceed(MediaWareResponse response) {
                // Logged before the null check, so a null response is logged as well.
                Logger.d("requestListIntent success, response data = " + response);
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    MediaWareListData listData = JSONHelper.fromJson(response.getResponse(), MediaWareListData.class);
                    if (listData != null && listData.isSuccess() && listData.getData() != null) {
                        if (callBack != null) {
                            callBack.onSucceed(listData.getData());
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed("-1", "listData is empty or failed");
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed("-1", "response is empty");
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.d("requestListIntent failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                if (callBack != null) {
                    callBack.onFailed(errorCode, errorMsg);
                }
            }
        });

    }

    /**
     * 获取详情页数据.
     *
     * @param skillId    技能的skillId.
     * @param startIndex detail节目单起始下标, 不能小于0, 且不能大于endIndex.
     * @param endIndex   detail节目单结束下标, 不能小于0.
     */
    public void requestDetailIntent(final String skillId, String groupId, int startIndex, int endIndex, String order, String extend, final IGetMediaWareDetailDataCallBack callBack) {

        // Both ends are inclusive and may be equal: 0..9 and 3..3 pass, while 5..3 or -1..4 fail
        // with "index is illegal" and no request is sent.
        if (startIndex < 0 || endIndex < 0 || endIndex < startIndex) {
            Logger.e("RKMediaDisplayV3 getMediaDetailData index is illegal startIndex=" + startIndex + " endIndex=" + endIndex);
            if (callBack != null) {
                callBack.onFailed("-1", "index is illegal");
            }
            return;
        }
        // Same keys as the list request plus "order", which is passed through unchecked.
        HashMap<String, Object> map = new HashMap<>();
        map.put("startIndex", startIndex);
        map.put("endIndex", endIndex);
        map.put("id", groupId);
        map.put("extend", extend);
        map.put("order", order);

        // The "version" parameter of "3.0.0" is added only to detail requests; home and list omit
        // it.
        PostRequest postRequest = HttpRequest.post().url(HttpGWConstants.Media_Middleware_Api.MEDIA_DISPLAY)
                .param("version", "3.0.0");

        // Only the detail request asks for callbacks on the UI thread, so its callback may touch
        // views directly; the other methods do not request this.
        postRequest.jsonStr(generateRequestStr(skillId, map, "detail")).callbackOnUiThread().build().enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
            @Override
            public void onSucceed(MediaWareResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponse())) {
                    MediaWareDetailData mediaWareDetailData = JSONHelper.fromJson(response.getResponse(), MediaWareDetailData.class);
                    if (mediaWareDetailData != null && mediaWareDetailData.isSuccess() && mediaWareDetailData.getData() != null) {
                        if (callBack != null) {
                            callBack.onSucceed(mediaWareDetailData.getData());
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onFailed("-1", "mediaWareDetailData is empty or failed");
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFailed("-1", "response is empty");
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // Unlike the other methods, detail failures are logged at error level.
                Logger.e("RKMediaDisplayV3 getMediaDetailData errorCode=" + errorCode + " errorMsg=" + errorMsg);
                if (callBack != null) {
                    callBack.onFailed(errorCode, errorMsg);
                }
            }
        });

    }

    /**
     * Shared body builder for home, list and detail. The domain is always
     * "com.qualerix.cas.ximalaya". sign() runs after every setter and before serialization, so all
     * fields are set when it runs.
     */
    private String generateRequestStr(String skillId, HashMap<String, Object> businessParams, String intent) {
        // Uses addMediaWareCommonParams rather than the addMediaMiddleParams used by the skill
        // list, so the two kinds of body carry different common fields.
        return new CloudRequestHelper.Builder()
                .setDomain("com.qualerix.cas.ximalaya")
                .setSkillId(skillId)
                .setIntent(intent)
                .setBusinessParams(businessParams)
                .addMediaWareCommonParams()
                .build()
                .sign()
                .toJsonStr();
    }

}
