/*
 * Sends playback commands and queries for cloud-hosted media apps to their own cloud endpoints.
 * Each method puts its business parameters in a map and passes them, with an intent name and
 * domain, to the CloudRequestHelper builder, which adds common params and a signature. It POSTs
 * the resulting JSON with a version=3.0.0 query parameter. Results come back in one of three ways:
 * through an HttpCallback from the caller (play, next, previous), through an IControlCallBack or
 * ISeekToCallback adapter (pause, resume, seekTo), or as an EventMediaV3 posted on the default
 * EventBus (playing info, like, loop, dislike). The singleton keeps no state besides its instance.
 */
package com.qualerix.mobile.lib.xbase.media.control;

import android.support.annotation.IntRange;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.ThirdPartyInfo;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSeekToData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.media.RKMediaUtil;
import com.qualerix.mobile.lib.xbase.media.callback.IControlCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.ISeekToCallback;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RKMediaCloudControl {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that a thread reading a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile RKMediaCloudControl instance = null;

    private RKMediaCloudControl() {

    }

    /**
     * The first null check avoids locking once the instance exists. The second check, made under
     * the class lock, stops two racing threads from each creating an instance.
     */
    public static RKMediaCloudControl getInstance() {
        if (instance == null) {
            synchronized (RKMediaCloudControl.class) {
                if (instance == null) {
                    instance = new RKMediaCloudControl();
                }
            }
        }
        return instance;
    }

    /**
     * Requires a non-empty user id and a current device id. If either is missing, or the
     * configured media list is empty, it logs and returns without sending anything. The two ids
     * are only checked here and are not passed into the requests built later.
     */
    void getPlayInfo() {
        Logger.i("RkCloudHelper  getPlayInfo is called ..");
        String userId = RKAccountCenter.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            Logger.e("RkCloudHelper  getPlayInfo userId is empty ");
            return;
        }
        String currentDeviceId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(currentDeviceId)) {
            Logger.e("RkCloudHelper  getPlayInfo currentDeviceId is empty ");
            return;
        }
        List<InternalAppBean> mediaList = RKAppServerManager.appConfig().getMediaList();
        if (CollectionUtils.isEmpty(mediaList)) {
            Logger.e("RkCloudHelper getPlayInfo mediaList is empty do nothing");
            return;
        }
        // Each configured app gets its own asynchronous request. Responses can therefore arrive in
        // any order, and each one posts its own event.
        for (InternalAppBean appBean : mediaList) {
            getPlayInfoByAppId(appBean);
        }
    }

    /**
     * 向服务端请求播放器相关信息
     *
     * @param appBean
     */
    void getPlayInfoByAppId(InternalAppBean appBean) {
        // A null bean, or a blank request URL, domain or cloud app id, ends this call with no
        // request. Inside getPlayInfo's loop this just skips to the next app, which is why the
        // logs say "continue".
        if (appBean == null) {
            return;
        }
        String requestUrl = appBean.getRequestUrl();
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e("cloudApp getPlayInfo requestUrl is empty continue");
            return;
        }
        String requestDomain = appBean.getRequestDomain();
        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e("cloudApp getPlayInfo requestDomain is empty continue");
            return;
        }

        if (TextUtils.isEmpty(appBean.getCloudAppId())) {
            Logger.w("RKMediaCloudControl getPlayInfoByAppId cloudAppId is null");
            return;
        }
        // The "playing_info" request carries no business params, only the intent, the domain and
        // whatever addCommonParams adds before signing.
        String requestJsonStr = new CloudRequestHelper.Builder()
                .setIntent("playing_info").setDomain(requestDomain).addCommonParams().build().sign().toJsonStr();
        sendPlayInfoRequestV3(appBean.getCloudAppId(), requestUrl, requestJsonStr);
    }

    /**
     * appId is captured by the callback and handed to the mapper, so the resulting event is tied
     * to the app that was asked. Unlike play, next and previous, this chain does not call
     * callbackOnUiThread().
     */
    private void sendPlayInfoRequestV3(String appId, String requestUrl, String requestJsonStr) {
        HttpRequest.post().url(requestUrl)
                .param("version", "3.0.0").jsonStr(requestJsonStr).build()
                .enqueue(MediaEventTemplate.class, new HttpCallback<MediaEventTemplate>() {
                    @Override
                    public void onSucceed(MediaEventTemplate model) {
                        // A null model, or a mapping that returns null, drops the response without
                        // posting any event. A failure is only logged, so EventBus subscribers
                        // hear nothing when a request fails.
                        if (model == null) {
                            return;
                        }
                        Logger.d("sendPlayInfoRequestV3  success" + model.toString());
                        EventMediaV3 eventMediaV3 = RKMediaUtil.mappingPlayInfoData2Event(model, appId);
                        if (eventMediaV3 == null) {
                            Logger.e("sendPlayInfoRequestV3 mapping failed ");
                            return;
                        }
                        EventBus.getDefault().post(eventMediaV3);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("sendPlayInfoRequestV3, errorCode: " + errorCode + " ;errorMsg: " + errorMessage);
                    }
                });
    }

    /**
     * 播放一首歌
     *
     * @param requestUrl   请求的url
     * @param requestDomain 请求的domain
     * @param dataType     内容分类
     * @param groupId      分组
     * @param id           内容id
     * @param extend       第三方补充信息
     * @param index        播放的索引
     * @param items        歌单内容
     * @param callback     请求回调
     */
    void playMedia(String requestUrl,String requestDomain, String dataType, String groupId, String id, String extend,
                   int index, List<MediaItem> items, HttpCallback<RCBaseBean> callback) {

        Logger.d("PlayMedia V3 groupId=" + groupId
                + " groupId=" + groupId + " id" + id + " index =" + index);
        // Only non-empty strings and a non-empty items list go into the map, but index is always
        // sent, even when it is 0. Example: groupId "", id "a1", index 2, no items gives {id:
        // "a1", index: 2}.
        HashMap<String, Object> businessParams = new HashMap<>();
        if (!TextUtils.isEmpty(groupId)) {
            businessParams.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(id)) {
            businessParams.put("id", id);
        }
        businessParams.put("index", index);
        if (CollectionUtils.isNotEmpty(items)) {
            businessParams.put("items", items);
        }

        if (!TextUtils.isEmpty(dataType)) {
            businessParams.put("dataType", dataType);
        }

        if (!TextUtils.isEmpty(extend)) {
            businessParams.put("extend", extend);
        }

        String requestJsonStr = generateRequestStr(requestUrl,requestDomain,"play",businessParams);
        // callbackOnUiThread() makes the caller's callback run on the UI thread, and the raw
        // RCBaseBean response is passed to it without checks.
        HttpRequest.post().url(requestUrl).jsonStr(requestJsonStr)
                .param("version", "3.0.0").callbackOnUiThread().build()
                .enqueue(RCBaseBean.class, callback);
    }

    /**
     * 播放下一首
     *
     * @param requestUrl
     * @param requestDomain
     */
    void playNext(String requestUrl, String requestDomain, int offset, HttpCallback<RCBaseBean> callback) {
        // offset is sent exactly as given. playPrevious differs only in its intent ("previous").
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", offset);
        String requestJsonStr = generateRequestStr(requestUrl,requestDomain,"next",businessParams);
        HttpRequest.post().url(requestUrl).jsonStr(requestJsonStr)
                .param("version", "3.0.0").callbackOnUiThread().build()
                .enqueue(RCBaseBean.class, callback);
    }

    /**
     * 播放上一首
     *
     * @param requestUrl
     * @param requestDomain
     * @param offset
     */
    void playPrevious(String requestUrl, String requestDomain, int offset, HttpCallback<RCBaseBean> callback) {
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", offset);
        String requestJsonStr = generateRequestStr(requestUrl,requestDomain,"previous",businessParams);
        HttpRequest.post().url(requestUrl).jsonStr(requestJsonStr)
                .param("version", "3.0.0").callbackOnUiThread().build()
                .enqueue(RCBaseBean.class, callback);
    }

    /**
     * 请求云端暂停
     *
     * @param requestUrl
     * @param requestDomain
     * @param offset
     */
    public void pause(String requestUrl, String requestDomain, @IntRange(from = 0L) int offset) {
        // Passes a null callback. request() null-checks it, so the outcome is only logged.
        pause(requestUrl, requestDomain, offset, null);
    }

    public void pause(String requestUrl, String requestDomain, @IntRange(from = 0L) int offset, IControlCallBack callBack) {
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", offset);
        request(requestUrl, requestDomain, "pause", businessParams, callBack);
    }

    /**
     * 请求云端 继续播放
     *
     * @param requestUrl
     * @param requestDomain
     * @param offset
     */
    public void resume(String requestUrl, String requestDomain, @IntRange(from = 0L) int offset) {
        // Goes through noEventRequest, which is the same as request() with a null callback.
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", offset);
        noEventRequest(requestUrl, requestDomain, "resume", businessParams);
    }
    /**
     * Same request as the three-argument resume, but success or failure is forwarded to callBack
     * if it is non-null.
     */
    public void resume(String requestUrl, String requestDomain, @IntRange(from = 0L) int offset, IControlCallBack callBack) {
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", offset);
        request(requestUrl, requestDomain, "resume", businessParams, callBack);
    }

    /**
     * 请求 seekTo
     *
     * @param requestUrl
     * @param requestDomain
     * @param offset
     * @param duration
     */
    public void seekTo(String requestUrl, String requestDomain, @IntRange(from = 0L) int offset,
                       @IntRange(from = 0L) int duration, ISeekToCallback callback) {
        // Unlike the other commands, this builds the request inline rather than through
        // generateRequestStr, so the URL and domain are not checked for emptiness first.
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", offset);
        businessParams.put("duration", duration);
        String requestJsonStr = new CloudRequestHelper.Builder()
                .setIntent("seek_to").setDomain(requestDomain).setBusinessParams(businessParams).
                        addCommonParams().build().sign().toJsonStr();
        HttpRequest.post().url(requestUrl).param("version", "3.0.0")
                .jsonStr(requestJsonStr).build().enqueue(MediaSeekToData.class, new HttpCallback<MediaSeekToData>() {
            @Override
            public void onSucceed(MediaSeekToData data) {
                // callback is not null-checked, so the caller must supply one. Success requires
                // non-null data with a non-empty offset. The two local failures reuse one text as
                // both the error code and the message.
                if (data == null) {
                    Logger.e("seekTo response data is null");
                    callback.onFailed("seekTo response data is null", "seekTo response data is null");
                    return;
                }
                Logger.d("seekTo success data =" + data.toString());
                String responseOffset = data.getOffset();
                if (TextUtils.isEmpty(responseOffset)) {
                    Logger.e("seekTo responseOffset  is null");
                    callback.onFailed("seekTo responseOffset  is null", "seekTo responseOffset  is null");
                    return;
                }
                callback.onSucceed(data);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e("seekTo requestFailed, ErrorCode: " + errorCode + " ;errorMsg: " + errorMessage);
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * 请求云端停止操作
     *
     * @param requestUrl
     * @param requestDomain
     * @param offset
     */
    public void stop(String requestUrl, String requestDomain, @IntRange(from = 0L) int offset) {
        // stop has no callback overload, so its result can only be seen in the log.
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", offset);
        noEventRequest(requestUrl, requestDomain, "stop", businessParams);
    }

    /**
     * 喜欢音乐
     *
     * @param requestUrl
     * @param requestDomain
     * @param mediaItem
     */
    public void like(String requestUrl, String requestDomain, MediaItem mediaItem) {
        // buildMediaItemParam reads mediaItem directly, so like and cancelLike need a non-null
        // item.
        haveEventCallBackV3(requestUrl, requestDomain, "like", mediaItem, buildMediaItemParam(mediaItem));
    }

    /**
     * 取消喜欢
     *
     * @param requestUrl
     * @param requestDomain
     * @param mediaItem
     */
    public void cancelLike(String requestUrl, String requestDomain, MediaItem mediaItem) {
        haveEventCallBackV3(requestUrl, requestDomain, "cancel_like", mediaItem, buildMediaItemParam(mediaItem));
    }

    /**
     * 请求云端设置循环播放模式
     *
     * @param requestUrl
     * @param requestDomain
     */
    public void loop(String requestUrl, String requestDomain) {
        // Passes a null media item, so the posted event has a null template. An empty map is still
        // sent as the business params.
        haveEventCallBackV3(requestUrl, requestDomain, "loop", null, new HashMap<String,Object>());
    }

    /**
     * 取消循环播放模式
     *
     * @param requestUrl
     * @param requestDomain
     */
    public void cancelLoop(String requestUrl, String requestDomain) {
        haveEventCallBackV3(requestUrl, requestDomain, "cancel_loop", null, new HashMap<String,Object>());
    }

    /**
     * 不喜欢
     *
     * @param requestUrl
     * @param requestDomain
     * @param mediaItem
     */
    public void disLike(String requestUrl, String requestDomain, MediaItem mediaItem) {
        // Unlike like, dislike sends track-style keys (trackId, thirdPartyId, thirdPartySrc). A
        // null map means the item is null or carries none of them, and then no request is made at
        // all.
        HashMap<String, Object> trackParam = buildTrackParam(mediaItem);
        if (trackParam == null) {
            return;
        }
        haveEventCallBackV3(requestUrl, requestDomain, "dislike", mediaItem, trackParam);
    }

    // ===============================================private method==============================================

    private void noEventRequest(String requestUrl, String requestDomain, String intent,
                                HashMap<String, Object> businessParamsMap) {
        request(requestUrl, requestDomain, intent, businessParamsMap, null);
    }

    /**
     * intent and callBack are captured by the anonymous callback. callBack may be null, so both
     * paths check it before use.
     */
    private void request(String requestUrl, String requestDomain, final String intent,
                         HashMap<String, Object> businessParamsMap, final IControlCallBack callBack) {
        String requestJsonStr = generateRequestStr(requestUrl,requestDomain,intent,businessParamsMap);
        HttpRequest.post().url(requestUrl).jsonStr(requestJsonStr).param("version", "3.0.0").build()
                .enqueue(RCBaseBean.class, new HttpCallback<RCBaseBean>() {
                    @Override
                    public void onSucceed(RCBaseBean data) {
                        Logger.d(intent + "request is success ");
                        if (callBack != null) {
                            callBack.onSucceed(data);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e(intent + " requestFailed, ErrorCode: "
                                + errorCode + " ;errorMsg: " + errorMessage);
                        if (callBack != null) {
                            callBack.onFailed(errorCode, errorMessage);
                        }
                    }
                });

    }


    /**
     * @param requestUrl  请求的url
     * @param requestDomain 请求的domain
     * @param intent      请求的意图，比如 pause next previous
     * @return
     */
    private String generateRequestStr(String requestUrl, String requestDomain, String intent, HashMap<String, Object> businessParamsMap) {
        // If the URL or domain is empty, this returns "" and logs the intent rather than building
        // a signed body.
        if (TextUtils.isEmpty(requestUrl)) {
            Logger.e(intent +"do request requestUrl empty");
            return "";
        }

        if (TextUtils.isEmpty(requestDomain)) {
            Logger.e(intent +"do request requestDomain is empty");
            return "";
        }

        // The builder steps run in the same order as in getPlayInfoByAppId and seekTo: intent,
        // domain, business params, common params, build, then sign, and finally the JSON string.
        return new CloudRequestHelper.Builder()
                .setIntent(intent).setDomain(requestDomain).setBusinessParams(businessParamsMap).addCommonParams().
                        build().sign().toJsonStr();
    }

    /**
     * 音乐的各种控制
     *
     * @param requestUrl
     * @param requestDomain
     * @param intent
     * @param mediaItem
     */
    private void haveEventCallBackV3(String requestUrl, String requestDomain, final String intent, final MediaItem mediaItem,
                                     HashMap<String, Object> businessParamsMap) {
        String requestJsonStr = generateRequestStr(requestUrl,requestDomain,intent,businessParamsMap);
        HttpRequest.post().url(requestUrl).param("version", "3.0.0")
                .jsonStr(requestJsonStr).build().enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
            @Override
            public void onSucceed(MediaControlsData data) {
                // A null response ends here silently; no event is posted and the caller is never
                // told.
                if (data == null) {
                    Logger.e(intent + " response data is null");
                    return;
                }
                // A template is built only when a media item was passed, so like, cancel_like and
                // dislike events carry the item, while loop and cancel_loop events carry none.
                MediaEventTemplate eventTemplate = null;
                if (mediaItem != null) {
                    eventTemplate = new MediaEventTemplate.Builder().mediaItem(mediaItem).build();
                }
                // from, to, appId and event are copied from the response. The version is fixed at
                // "3.0.0", the same value sent in the query parameter.
                EventMediaV3 eventMediaV3 = new EventMediaV3.Builder().from(data.getFrom()).to(data.getTo())
                        .template(eventTemplate).appid(data.getAppId()).event(data.getEvent()).version("3.0.0").build();
                Logger.d("start post event =" + eventMediaV3.toString());
                EventBus.getDefault().post(eventMediaV3);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e(intent + " requestFailed, ErrorCode: "
                        + errorCode + " ;errorMsg: " + errorMessage);
            }
        });
    }

    /**
     * Blank id or extend values are left out. If both are blank the map is empty, but the request
     * is still sent. Example: id "t9", extend "" gives {id: "t9"}.
     */
    private HashMap<String, Object> buildMediaItemParam(MediaItem mediaItem) {
        HashMap<String, Object> businessParams = new HashMap<>();
        String id = mediaItem.getId();
        if (!TextUtils.isEmpty(id)) {
            businessParams.put("id", id);
        }
        String extend = mediaItem.getExtend();
        if (!TextUtils.isEmpty(extend)) {
            businessParams.put("extend", extend);
        }
        return businessParams;
    }


    /**
     * Returns null for a null item, or when the id and both third-party fields are all blank.
     * Otherwise it returns a map holding only the non-blank ones.
     */
    private HashMap<String,Object> buildTrackParam(MediaItem mediaItem) {
        if (mediaItem == null) {
            return null;
        }
        String trackId = mediaItem.getId();
        String thirdPartyIdTemp = "";
        String thirdPartySrcTemp = "";

        String extend = mediaItem.getExtend();
        if (!TextUtils.isEmpty(extend)) {
            // extend is parsed as ThirdPartyInfo JSON. If the parse yields null, both third-party
            // values stay as "" and only trackId can qualify.
            ThirdPartyInfo mediaV2Extend = JSONHelper.fromJson(extend, ThirdPartyInfo.class);
            if(mediaV2Extend != null){
                thirdPartyIdTemp = mediaV2Extend.getThirdPartyId();
                thirdPartySrcTemp = mediaV2Extend.getThirdPartySrc();
            }
        }

        // At least one of the three values must be non-blank. Example: a null id plus an extend
        // whose parsed info gives only the source "x" produces {thirdPartySrc: "x"}.
        if (TextUtils.isEmpty(trackId) && TextUtils.isEmpty(thirdPartyIdTemp) && TextUtils.isEmpty(thirdPartySrcTemp)) {
            Logger.d("checkTrackParam  trackId or thirdPartyId  or thirdPartySrc is null do nothing");
            return null;
        }

        HashMap<String,Object> businessParams = new HashMap<>();

        if(!TextUtils.isEmpty(trackId)){
            businessParams.put("trackId",trackId);
        }

        if(!TextUtils.isEmpty(thirdPartyIdTemp)){
            businessParams.put("thirdPartyId",thirdPartyIdTemp);
        }

        if(!TextUtils.isEmpty(thirdPartySrcTemp)){
            businessParams.put("thirdPartySrc",thirdPartySrcTemp);
        }
        return businessParams;
    }

}
