/*
 * Sends each playback command for the current app to a native-app control, a cloud control, or
 * both, depending on which of the bean's native and cloud app ids are non-empty. getPlayInfo asks
 * the gateway for play info, then does one of three things: it maps the returned template into an
 * EventMediaV3 and posts it on the EventBus, asks both controls by app id, or falls back to
 * getPlayInfoOld. Most commands take their target from RKMediaManager's current app bean, and
 * cloud calls take the position from MediaEventHelper's current offset. playMediaV3 trims the
 * track list to a window around the chosen index before sending it on.
 */
package com.qualerix.mobile.lib.xbase.media.control;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.base.http.request.PostRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.media.PlayInfoResponse;
import com.qualerix.mobile.lib.entity.bean.media.SkillBean;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWRequest;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.RKMediaUtil;
import com.qualerix.mobile.lib.xbase.media.callback.IControlCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.ISeekToCallback;
import com.qualerix.mobile.lib.xbase.media.helper.MediaEventHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Des：播控接口适配器，同时分发到 nativeapp 和云端
 */
public class RKMediaCompatControl {
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RKMediaCompatControl instance = null;

    private RKMediaCompatControl() {

    }

    /**
     * The first null check skips the lock once the instance exists. The second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static RKMediaCompatControl getInstance() {
        if (instance == null) {
            synchronized (RKMediaCompatControl.class) {
                if (instance == null) {
                    instance = new RKMediaCompatControl();
                }
            }
        }
        return instance;
    }

    /**
     * 主动请求最新的playinfo
     */
    public void getPlayInfo() {
        // Without a current device id there is nothing to ask for, so the method returns quietly
        // and does not fall back to getPlayInfoOld.
        final String deviceId = RKDeviceCenter.getInstance().getCurrentDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        HttpGWRequest httpGWRequest = HttpGWRequest.newBuilder()
                .addParam("DeviceId", deviceId)
                .build();
        String jsonStr = httpGWRequest.toJson();


        // 请求网关代理的playinfo接口
        PostRequest postRequest = HttpRequest.post().url(HttpGWConstants.Api.MEDIA_PLAYINFO);
        // The request runs asynchronously. In onSucceed the skill id and template choose the path:
        // no skill or an empty skill id goes to the old path, a skill id without a template asks
        // by app id, and both present means the template is parsed here.
        postRequest.jsonStr(jsonStr).build()
                .enqueue(PlayInfoResponse.class, new HttpCallback<PlayInfoResponse>() {
            @Override
            public void onSucceed(PlayInfoResponse data) {
                Logger.d("jorn services playinfo data " + data);
                // 没有技能信息时走旧接口
                SkillBean skillBean = data.getSkill();
                if (skillBean == null) {
                    getPlayInfoOld();
                    return;
                }
                String skillId = skillBean.getSkillId();
                String template = skillBean.getTemplate();
                if (TextUtils.isEmpty(skillId)) {
                    Logger.d("jorn services playinfo template is null ");
                    getPlayInfoOld();
                    return;
                } else if (!TextUtils.isEmpty(skillId) && TextUtils.isEmpty(template)) {
                    Logger.d("jorn services playinfo skillId " + skillId + " template is null so getPlayInfo appid=" + skillId);
                    // Both controls get the bean RKMediaManager resolves for this skill id. The
                    // old path, by contrast, asks them without any app.
                    RKMediaNativeControl.getInstance().getPlayInfoByAppId(RKMediaManager.getAppBean(skillId));
                    RKMediaCloudControl.getInstance().getPlayInfoByAppId(RKMediaManager.getAppBean(skillId));
                    return;
                }
                // 内部解析并使用v3去转换和发起event通知
                MediaEventTemplate mediaEventTemplate = JSONHelper.fromJson(template, MediaEventTemplate.class);
                // A template that fails to parse ends the request here, with no fallback to the
                // old path.
                if (mediaEventTemplate == null) {
                    Logger.w("jorn services template gson format failed ");
                    return;
                }
                // The event is addressed from the device to the current user before it is mapped
                // with the skill id.
                mediaEventTemplate.setFrom(deviceId);
                mediaEventTemplate.setTo(RKAccountCenter.getInstance().getUserId());
                //3.mappingTemplate data 2 media event
                EventMediaV3 eventMediaV3 = RKMediaUtil.mappingPlayInfoData2Event(mediaEventTemplate, skillId);
                if (eventMediaV3 == null) {
                    Logger.e("sendPlayInfoRequestV3 mapping failed ");
                    return;
                }
                //post data
                EventBus.getDefault().post(eventMediaV3);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Logger.e("errorCode =" + errorCode + " ;errorMsg=" + errorMsg);
                // Any gateway failure, whatever its error code, falls back to asking the cloud and
                // native sides separately.
                getPlayInfoOld();
            }
        });
    }

    /**
     * 旧方式：分别向云端和 nativeapp 请求 playinfo
     */
    public void getPlayInfoOld() {
        // No app bean is passed on this path; the cloud side gets getPlayInfo and the native side
        // gets getInitialInfo.
        RKMediaCloudControl.getInstance().getPlayInfo();
        RKMediaNativeControl.getInstance().getInitialInfo();
    }

    /**
     * Sends a pause with no callback, so the caller gets no result. The native and cloud checks
     * are not exclusive, so a bean with both ids is paused on both sides, and a bean with neither
     * does nothing.
     */
    public void pause() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("media pause appBean is null ");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().pause(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().pause(appBean.getRequestUrl()
                    , appBean.getRequestDomain(), MediaEventHelper.getInstance().getCurrentOffset());
        }
    }

    /**
     * 主动请求 暂停播放
     */
    public void pause(InternalAppBean appBean, IControlCallBack callBack) {
        // A null bean is reported to the callback at once under ERROR_PAUSE_FAILED.
        if (appBean == null) {
            Logger.e("media pause appBean is null ");
            if (callBack != null) {
                callBack.onFailed("ERROR_PAUSE_FAILED", "The appId is invalid..");
            }
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().pause(appBean);
            if (callBack != null) {
                // The native branch reports success right after the native call returns, with a
                // bean addressed from the current user to the current device.
                RCBaseBean rcBaseBean = new RCBaseBean();
                rcBaseBean.setFrom(RKAccountCenter.getInstance().getUserId());
                rcBaseBean.setTo(RKDeviceCenter.getInstance().getCurrentDeviceId());
                callBack.onSucceed(rcBaseBean);
                // Clearing the local reference means a bean with both ids hands null to the cloud
                // call, so the caller is told of success only once, by the native branch.
                callBack = null;
            }
        }
        // If the bean has neither id, the callback is never invoked.
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().pause(appBean.getRequestUrl()
                    , appBean.getRequestDomain(), MediaEventHelper.getInstance().getCurrentOffset(), callBack);
        }
    }

    /**
     * 主动请求 恢复播放
     */
    public void resume(InternalAppBean appBean, IControlCallBack callBack) {
        if (appBean == null) {
            Logger.e("media resume appBean is null ");
            if (callBack != null) {
                callBack.onFailed("ERROR_RESUME_FAILED", "The appId is invalid..");
            }
            return;
        }
        // Same reporting as pause: native success is reported at once and the callback is then
        // cleared, so a cloud-only bean is the only case where the cloud call reports the result.
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().resume(appBean);
            if (callBack != null) {
                RCBaseBean rcBaseBean = new RCBaseBean();
                rcBaseBean.setFrom(RKAccountCenter.getInstance().getUserId());
                rcBaseBean.setTo(RKDeviceCenter.getInstance().getCurrentDeviceId());
                callBack.onSucceed(rcBaseBean);
                callBack = null;
            }
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().resume(appBean.getRequestUrl()
                    , appBean.getRequestDomain(), MediaEventHelper.getInstance().getCurrentOffset(), callBack);
        }
    }

    /**
     * 主动请求 恢复播放
     */
    public void resume() {
        // Counterpart of pause(): it sends no callback and may run on both sides.
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("media resume appBean is null ");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().resume(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().resume(appBean.getRequestUrl()
                    , appBean.getRequestDomain(), MediaEventHelper.getInstance().getCurrentOffset());
        }
    }

    /**
     * @param seekms      跳转位置
     * @param duration    总时长
     * @param callback seekTo回调
     */
    public void seekTo(int seekms, int duration, ISeekToCallback callback) {

        // Unlike pause and resume with a callback, the target here is always the manager's current
        // bean, not one passed in.
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("media seekTo appBean is null ");
            if (callback != null) {
                callback.onFailed("ERROR_SEEK_FAILED", "The appId is invalid..");
            }
            return;
        }
        // Seeking is only forwarded to the cloud. For a bean with no cloud app id, callback is
        // never invoked.
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().seekTo(appBean.getRequestUrl()
                    , appBean.getRequestDomain(), seekms, duration, callback);
        }
    }

    /**
     *
     * @param callback 播放下一歌曲回调
     */
    public void next(HttpCallback<RCBaseBean> callback) {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("media resume appBean is null ");
            if (callback != null) {
                callback.onFailed("ERROR_NEXT_FAILED", "The appId is invalid..");
            }
            return;
        }
        // The native call takes no callback, so for a native-only bean the callback is never
        // invoked. Only the cloud branch reports a result.
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().playNext(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().playNext(appBean.getRequestUrl()
                    , appBean.getRequestDomain(), MediaEventHelper.getInstance().getCurrentOffset(), callback);
        }
    }

    /**
     *
     * @param callback 播放上一歌曲回调
     */
    public void previous(HttpCallback<RCBaseBean> callback) {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("playPrevious appBean is null");
            if (callback != null) {
                callback.onFailed("ERROR_PREVIOUS_FAILED", "The appId is invalid..");
            }
            return;
        }
        // Follows the same rule as next: only the cloud branch receives the callback.
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().playPrevious(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().playPrevious(appBean.getRequestUrl()
                    , appBean.getRequestDomain(), MediaEventHelper.getInstance().getCurrentOffset(), callback);
        }
    }

    /**
     * 设置是列表播放
     */
    public void loop() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("playPrevious appBean is null");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().loop(appBean);
        }
        // Unlike pause, resume, next and previous, the cloud loop call gets no playback offset.
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().loop(appBean.getRequestUrl()
                    , appBean.getRequestDomain());
        }
    }
    /**
     * 取消列表循环
     */
    public void cancelLoop() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("cancelLoop appBean is null");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().cancelLoop(appBean);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().cancelLoop(appBean.getRequestUrl()
                    , appBean.getRequestDomain());
        }
    }

    /**
     * 喜欢歌曲
     */
    public void like() {

        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();

        if (appBean == null) {
            Logger.e("like appBean is null");
            return;
        }
        // The native side is notified before the cloud checks. An empty cloud id or a missing
        // current item stops only the cloud part.
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().like(appBean);
        }

        MediaItem mediaItem = MediaEventHelper.getInstance().getCurrentItem();
        if (TextUtils.isEmpty(appBean.getCloudAppId()) || mediaItem == null) {
            Logger.e("like cloudAppId is null or mediaItem is null");
            return;
        }

        // getRequestVersion must not be null here, because switching on a null String throws
        // NullPointerException. Any version other than "3.0.0" sends nothing to the cloud.
        String version = appBean.getRequestVersion();
        switch (version) {
            case "3.0.0":
                RKMediaCloudControl.getInstance().like(appBean.getRequestUrl(), appBean.getRequestDomain()
                        , mediaItem);
                break;
        }
    }

    /**
     * 取消喜欢
     */
    public void cancelLike() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("cancelLike appBean is null");
            return;
        }
        // Mirrors like(): the native cancel always runs for a native bean, and the cloud cancel
        // needs a cloud id, a current item and version "3.0.0".
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().cancelLike(appBean);
        }
        MediaItem mediaItem = MediaEventHelper.getInstance().getCurrentItem();
        if (TextUtils.isEmpty(appBean.getCloudAppId()) || mediaItem == null) {
            Logger.e("cancelLike cloudAppId is null or mediaItem is null");
            return;
        }
        String version = appBean.getRequestVersion();
        switch (version) {
            case "3.0.0":
                RKMediaCloudControl.getInstance().cancelLike(appBean.getRequestUrl()
                        , appBean.getRequestDomain(), mediaItem);
                break;

        }
    }

    /**
     * 不喜欢歌曲
     */
    public void disLikeTrack() {
        InternalAppBean appBean = RKMediaManager.getInstance().getCurrentAppBean();
        if (appBean == null) {
            Logger.e("disLikeTrack appBean is null");
            return;
        }
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            RKMediaNativeControl.getInstance().disLikeSong(appBean);
        }
        // The current item comes from MediaEventHelper, not from the bean, so the cloud dislike
        // targets whatever item is playing now.
        MediaItem mediaItem = MediaEventHelper.getInstance().getCurrentItem();
        if (TextUtils.isEmpty(appBean.getCloudAppId()) || mediaItem == null) {
            Logger.e("like cloudAppId is null or mediaItem is null");
            return;
        }
        String version = appBean.getRequestVersion();
        switch (version) {
            case "3.0.0":
                RKMediaCloudControl.getInstance().disLike(appBean.getRequestUrl()
                        , appBean.getRequestDomain(), mediaItem);
                break;

        }
    }


    /**
     * 播放指定歌曲
     *
     * @param groupId  分组id
     * @param id       id
     * @param extend   扩展参数
     * @param index    播放歌曲列表位置
     * @param items    歌曲列表
     */
    public void playMediaV3(InternalAppBean appBean, String groupId, String id, String extend,
                           int index, List<MediaItem> items, final HttpCallback<RCBaseBean> callback) {
        // A null or empty list, or an index outside it, yields null and the method returns without
        // calling the callback. appBean is dereferenced below without a null check, so callers
        // must pass one.
        List<MediaItem> itemList = subTrackList(items, index);
        if (CollectionUtils.isEmpty(itemList)) {
            Logger.e("RKMediaCompatControl playMediaV3 subMediaItems error ");
            return;
        }

        // Reading items.get(index) here cannot go out of range, because subTrackList has already
        // checked the index.
        MediaItem mediaItem = items.get(index);
        if (!TextUtils.isEmpty(appBean.getNativeAppId())) {
            // The chosen item's position is recomputed inside the window through indexOf, which
            // goes by equals and returns the first match. For example, index 50 in 100 items gives
            // the window 30..70, so the position sent is 20.
            RKMediaNativeControl.getInstance().playByRemoteV3(appBean, itemList.indexOf(mediaItem), itemList);
        }
        if (!TextUtils.isEmpty(appBean.getCloudAppId())) {
            RKMediaCloudControl.getInstance().playMedia(appBean.getRequestUrl()
                    , appBean.getRequestDomain(), appBean.getDataType()
                    , groupId, id, extend, itemList.indexOf(mediaItem), itemList, callback);
        }
    }

    /**
     * 截取指定播放子链表（前后各最多 20 项）
     * @param tackList 完整链表
     * @param index 截取位置
     */
    private static <T> List<T> subTrackList(List<T> tackList, int index) {
        // Returns a window of up to 20 items before and 20 after the index, so at most 41 items. A
        // null or empty list, or an out-of-range index, returns null.
        if (CollectionUtils.isEmpty(tackList)) {
            return null;
        }

        if (index < 0 || index > tackList.size() - 1) {
            Logger.e("RKMediaCompatControl subTrackList index is illegal");
            return null;
        }

        // For example, with 30 items and index 5: fromIndex is clamped from -15 to 0 and toInex is
        // 26, so 26 items come back with the target still at position 5.
        int fromIndex = index - 20;
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        // The +1 accounts for subList's exclusive end. With 100 items and index 50 the range is 30
        // to 71, which is 41 items.
        int toInex = index + 20 + 1;
        if (toInex > tackList.size()) {
            toInex = tackList.size();
        }
        // subList returns a view backed by the caller's list, not a copy, so later changes to that
        // list show through the window.
        return tackList.subList(fromIndex, toInex);
    }
}
