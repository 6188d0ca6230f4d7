/*
 * Sends media-control intents for a skill to the middleware control endpoint. Each body comes from
 * generateRequestStr, which sets a fixed domain, the skill id, the intent and the business params,
 * adds common params and signs the result, and version "3.0.0" is also sent as a request param.
 * Every request asks for its callback on the UI thread. Play, pause, resume, previous and next
 * share requestControlIntent, which unwraps a string payload into MediaWareControlData. The loop
 * and playing_info requests have their own handlers, which post an EventMediaV3 on the EventBus.
 */
package com.qualerix.mobile.lib.xbase.media.control;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaControlsData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareControlData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWarePlayInfoData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareResponse;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.cloudservices.CloudRequestHelper;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.media.RKMediaUtil;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaPlayInfoCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareControlCallback;
import com.qualerix.mobile.lib.xbase.media.helper.MediaEventHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class RKMediaMiddlewareControl {

    /**
     * Declared volatile for the double-checked locking in getInstance, as in the other control
     * singletons.
     */
    private static volatile RKMediaMiddlewareControl instance = null;

    private RKMediaMiddlewareControl() {

    }

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static RKMediaMiddlewareControl getInstance() {
        if (instance == null) {
            synchronized (RKMediaMiddlewareControl.class) {
                if (instance == null) {
                    instance = new RKMediaMiddlewareControl();
                }
            }
        }
        return instance;
    }

    /**
     * 指定播放
     *
     * @param skillId  技能id
     * @param id       播放内容id
     * @param callback 执行结果回调
     */
    public void requestPlayIntent(String skillId, String id, IMediaWareControlCallback callback) {
        // Play carries only the content id. Unlike the other intents, it sends no playback offset.
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("id", id);
        requestControlIntent("play", skillId, businessParams, callback);
    }

    /**
     * 暂停播放
     *
     * @param skillId  技能id
     * @param callback 执行结果回调
     */
    public void requestPauseIntent(String skillId, IMediaWareControlCallback callback) {
        HashMap<String, Object> businessParams = new HashMap<>();
        // The offset is read once, when the request is built, so a position change after this call
        // is not sent.
        businessParams.put("offset", MediaEventHelper.getInstance().getCurrentOffset());
        requestControlIntent("pause", skillId, businessParams, callback);
    }

    /**
     * 恢复播放
     *
     * @param skillId  技能id
     * @param callback 执行结果回调
     */
    public void requestResumeIntent(String skillId, IMediaWareControlCallback callback) {
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", MediaEventHelper.getInstance().getCurrentOffset());
        requestControlIntent("resume", skillId, businessParams, callback);
    }

    /**
     * 播放上一首
     *
     * @param skillId  技能id
     * @param callback 结果回调
     */
    public void requestPlayPreviousIntent(String skillId, IMediaWareControlCallback callback) {
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", MediaEventHelper.getInstance().getCurrentOffset());
        requestControlIntent("previous", skillId, businessParams, callback);
    }

    /**
     * 播放下一首
     *
     * @param skillId  技能id
     * @param callback 结果回调
     */
    public void requestPlayNextIntent(String skillId, IMediaWareControlCallback callback) {
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("offset", MediaEventHelper.getInstance().getCurrentOffset());

        requestControlIntent("next", skillId, businessParams, callback);
    }

    /**
     * 请求播放属性的接口
     *
     * @param intent         接口协议参数
     * @param skillId        技能id
     * @param businessParams 业务参数
     * @param callback       结果回调
     */
    private void requestControlIntent(final String intent, final String skillId, HashMap<String, Object> businessParams, final IMediaWareControlCallback callback) {
        // The intent string is the only thing that tells the endpoint which operation to run; the
        // URL, version and callback handling are the same for all five intents.
        PostRequest postRequest = HttpRequest.post().
                url(HttpGWConstants.Media_Middleware_Api.MEDIA_CONTROL);
        //2.build request
        postRequest.jsonStr(generateRequestStr(skillId, businessParams, intent))
                .param("version", "3.0.0")
                .callbackOnUiThread()
                .build()
                //3.make a REAL call
                .enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
            @Override
            public void onSucceed(MediaWareResponse response) {
                // 请求成功后的数据处理
                // response包装对象中返回的内容是String类型的，之后需要再转成json对象，这里第二次转换包装对象
                if (response != null
                        && !TextUtils.isEmpty(response.getResponse())) {
                    Logger.d("requestControlIntent " + intent + " success, response data = " + response);
                    // The response wraps a JSON string, so it is parsed a second time. The parsed
                    // result goes to the callback without a null check.
                    MediaWareControlData controlData = JSONHelper.fromJson(response.getResponse(), MediaWareControlData.class);
                    Logger.d("requestControlIntent controlData = " + controlData);
                    if (callback != null) {
                        callback.onSucceed(controlData);
                    }

                } else {
                    // 错误数据处理
                    if (callback != null) {
                        // A null wrapper and an empty payload are both reported as error code
                        // "-1".
                        callback.onFailed("-1", "response is empty");
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                //请求失败的回调，并打印了错误码和原因
                Logger.d("requestControlIntent" + intent + " failed, errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * 列表/单曲循环
     *
     * @param skillId  技能id
     * @param callback 结果回调
     */
    public void requestPlayLoopIntent(String skillId, final IMediaWareControlCallback callback) {
        // Unlike requestControlIntent, this request also puts version into the business params.
        // Its response is read directly as MediaControlsData, not as a wrapped string.
        HashMap<String, Object> businessParams = new HashMap<>();
        businessParams.put("version", "3.0.0");
        PostRequest postRequest = HttpRequest.post().
                url(HttpGWConstants.Media_Middleware_Api.MEDIA_CONTROL)
                .param("version", "3.0.0");
        //2.build request
        postRequest.jsonStr(generateRequestStr(skillId, businessParams, "loop"))
                .callbackOnUiThread()
                .build()
                //3.make a REAL call
                .enqueue(MediaControlsData.class, new HttpCallback<MediaControlsData>() {
            @Override
            public void onSucceed(MediaControlsData data) {
                //请求成功的回调，并打印了请求内容
                if (data != null) {
                    Logger.d("requestPlayLoopIntent is success, data = " + data);
                    // The event is built from the response's from, to, app id and event, with
                    // version fixed at "3.0.0". On success the callback is never invoked: the
                    // result goes out only through the EventBus.
                    EventMediaV3 eventMediaV3 = new EventMediaV3.Builder()
                            .from(data.getFrom())
                            .to(data.getTo())
                            .appid(data.getAppId())
                            .event(data.getEvent())
                            .version("3.0.0")
                            .build();

                    //提交播控列表状态
                    Logger.d("start post event =" + eventMediaV3.toString());
                    EventBus.getDefault().post(eventMediaV3);

                } else {
                    Logger.d("response data is empty");
                    if (callback != null) {
                        callback.onFailed("-1", "response data is empty");
                    }

                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                //请求失败的回调
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 请求当前播放属性的接口
     *
     * @param skillId  技能id
     * @param callback 结果回调
     */
    public void requestPlayInfoIntent(final String skillId, final IMediaPlayInfoCallback callback) {
        // Play info needs no business params, so null is passed to the request builder.
        PostRequest postRequest = HttpRequest.post().
                url(HttpGWConstants.Media_Middleware_Api.MEDIA_CONTROL)
                .param("version", "3.0.0");
        //2.build request
        postRequest.jsonStr(generateRequestStr(skillId, null, "playing_info"))
                .callbackOnUiThread()
                .build()
                //3.make a REAL call
                .enqueue(MediaWareResponse.class, new HttpCallback<MediaWareResponse>() {
            @Override
            public void onSucceed(MediaWareResponse response) {
                if (response != null
                        && !TextUtils.isEmpty(response.getResponse())) {
                    //转换第二次请求返回包装
                    MediaWarePlayInfoData mediaWarePlayInfoData = JSONHelper.fromJson(response.getResponse(), MediaWarePlayInfoData.class);
                    // A payload without data still counts as success: the callback receives
                    // onSucceed(null) and no event is posted, so callers must handle a null
                    // template.
                    if (mediaWarePlayInfoData != null && mediaWarePlayInfoData.getData() != null) {
                        MediaEventTemplate mediaEventTemplate = mediaWarePlayInfoData.getData();
                        Logger.d("requestPlayInfoIntent success" + mediaEventTemplate.toString());
                        if (callback != null) {
                            // The callback is told of success before the event is mapped, so a
                            // mapping failure below still leaves the caller with a success result.
                            callback.onSucceed(mediaEventTemplate);
                        }
                        //3.mappingTemplate data 2 media event
                        EventMediaV3 eventMediaV3 = RKMediaUtil.mappingPlayInfoData2Event(mediaEventTemplate, skillId);
                        if (eventMediaV3 == null) {
                            Logger.e("requestPlayInfoIntent mapping failed ");
                            return;
                        }
                        //post data
                        EventBus.getDefault().post(eventMediaV3);
                    } else {
                        if (callback != null) {
                            callback.onSucceed(null);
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
                // Network or gateway failures pass their own code and message through unchanged.
                Logger.e("requestPlayInfoIntent, errorCode: " + errorCode + " ;errorMsg: " + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        });

    }

    /**
     * Common params are added before build, and sign() runs on the built object before it is
     * serialized, so every field is set by the time it is signed.
     */
    private String generateRequestStr(String skillId, HashMap<String, Object> businessParams, String intent) {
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
