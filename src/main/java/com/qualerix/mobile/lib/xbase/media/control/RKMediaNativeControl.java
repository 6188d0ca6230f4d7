/*
 * Turns media-control requests for a media app into messages for the currently selected device and
 * publishes them on the "forward" channel through ChannelCenter. The command methods and
 * playByRemoteV3 first pass the app bean through checkParams, which can silently drop the request
 * based on the bean, the current device and the device's cloudSkill map. buildCommonNlpParam then
 * fills a fresh NlpBean with the intent and the app's native id, and that bean is serialized to
 * JSON as the message content. getInitialInfo instead queues getPlayInfoByAppId on the thread pool
 * for every configured media app, which sends a ServiceRequestBean object rather than a JSON
 * string. The only shared state is the lazily created singleton.
 */
package com.qualerix.mobile.lib.xbase.media.control;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.base.thread.ThreadPoolHelper;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ForwardMessage;
import com.qualerix.mobile.lib.entity.bean.channel.NlpMsgBean;
import com.qualerix.mobile.lib.entity.bean.channel.ServiceRequestBean;
import com.qualerix.mobile.lib.entity.bean.device.DeviceCompat;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.natives.params.PlayParams;
import com.qualerix.mobile.lib.xbase.account.RKAccountCenter;
import com.qualerix.mobile.lib.xbase.appserver.RKAppServerManager;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;

import java.util.List;

/**
 * 音频原生命令操作对象
 */

public class RKMediaNativeControl {

    /**
     * Must be volatile for double-checked locking, so a thread that sees a non-null reference also
     * sees a fully constructed object.
     */
    private static volatile RKMediaNativeControl instance;


    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private RKMediaNativeControl() {
    }


    public static RKMediaNativeControl getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (RKMediaNativeControl.class) {
                if (instance == null) {
                    instance = new RKMediaNativeControl();
                }
            }
        }
        return instance;
    }

    /**
     * 不喜欢
     */
    public void disLikeSong(InternalAppBean appBean) {
        // When checkParams rejects the bean, nothing is sent and the caller gets no signal beyond
        // a log line.
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // The message domain is the bean's native app id and the intent is the fixed string
        // "dislike"; slots and params are left empty.
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "dislike");
        // The sender is the logged-in user and the receiver is the current device id, read again
        // here rather than taken from the device that checkParams inspected.
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        // Publishes to the current device on the "forward" topic with a null final argument, so no
        // result reaches this method.
        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 暂停
     */
    public void pause(InternalAppBean appBean) {
        // Same checks as disLikeSong.
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // Builds the same message as disLikeSong with the intent "pause".
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "pause");
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 继续播放
     */
    public void resume(InternalAppBean appBean) {
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // Same flow as pause; only the intent string "resume" differs.
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "resume");
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 下一首
     */
    public void playNext(InternalAppBean appBean) {
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // The intent "next" is the only difference from the other command methods.
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "next");
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 上一首
     */
    public void playPrevious(InternalAppBean appBean) {
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // Same flow with the intent "previous".
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "previous");
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 列表循环
     */
    public void loop(InternalAppBean appBean) {
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // Same flow with the intent "loop".
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "loop");
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 取消列表循环
     */
    public void cancelLoop(InternalAppBean appBean) {
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // The intent uses an underscore, "cancel_loop"; the device side sees exactly this string.
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "cancel_loop");
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 喜欢
     */
    public void like(InternalAppBean appBean) {
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // Same flow with the intent "like".
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "like");
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 取消喜欢
     */
    public void cancelLike(InternalAppBean appBean) {
        if (!checkParams(appBean)) {
            return;
        }
        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        // Same flow with the intent "cancel_like".
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "cancel_like");
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }


    /**
     * Fans out one play-info request per configured media app. The log text names a different
     * method than this one.
     */
    public void getInitialInfo() {
        Logger.i("getPlayinfo is called ..");
        List<InternalAppBean> mediaList = RKAppServerManager.appConfig().getMediaList();
        // A null or empty media list logs an error and sends nothing.
        if (CollectionUtils.isEmpty(mediaList)) {
            Logger.e("getInitialInfo mediaList is empty do nothing");
            return;
        }
        for (final InternalAppBean appBean : mediaList) {
            // Apps that fail checkParams are skipped here, which is the only place
            // getPlayInfoByAppId gets that device and cloudSkill filtering.
            if (!checkParams(appBean)) {
                continue;
            }
            // Each app gets its own pool task, so requests may run in parallel and in any order.
            // The 100 ms sleep comes after the request inside the worker, so it holds only that
            // worker and does not space out the loop.
            ThreadPoolHelper.getInstance().threadExecute(new Runnable() {
                @Override
                public void run() {
                    getPlayInfoByAppId(appBean);
                    SystemClock.sleep(100);
                }
            });
        }
    }

    /**
     * Package-private and without a call to checkParams, so any direct caller skips the device and
     * cloudSkill checks. It returns quietly on a null bean or on an empty rcDomain, descriptor or
     * native app id.
     */
    void getPlayInfoByAppId(InternalAppBean appBean) {
        if (appBean == null) {
            return;
        }
        String rcDomain = appBean.getRcDomain();
        if (TextUtils.isEmpty(rcDomain)) {
            Logger.e("getInitialInfo rcDomain is empty ");
            return;
        }

        String descriptor = appBean.getDescriptor();
        if (TextUtils.isEmpty(descriptor)) {
            Logger.e("getInitialInfo descriptor is empty");
            return;
        }

        // The native app id must be present even though the message below is addressed with
        // rcDomain.
        if (TextUtils.isEmpty(appBean.getNativeAppId())) {
            Logger.w("RKMediaNativeControl getPlayInfoByAppId nativeAppid is null");
            return;
        }

        // The request carries the fixed transaction value "1" and the app's descriptor under
        // rcDomain.
        ServiceRequestBean mediaRequest = ServiceRequestBean.builder()
                .domain(rcDomain)
                .transaction("1")
                .descriptor(descriptor)
                .build();

        // Unlike the command methods, the content is the request object itself rather than a JSON
        // string, the domain is rcDomain, and getInfos is also set to rcDomain.
        ForwardMessage<ServiceRequestBean> forwardMessage = ForwardMessage.<ServiceRequestBean>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(rcDomain)
                .appId(appBean.getAppId())
                .content(mediaRequest)
                .getInfos(rcDomain)
                .build();

        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }

    /**
     * 播放云端数据
     */
    void playByRemoteV3(InternalAppBean appBean, int index, List<MediaItem> mediaItems) {
        if (!checkParams(appBean)) {
            return;
        }

        // A null or empty item list logs an error and sends nothing.
        if (CollectionUtils.isEmpty(mediaItems)) {
            Logger.e("mediaItems list is empty  send error");
            return;
        }

        NlpMsgBean.MessageBean.NlpBean nlpBean = new NlpMsgBean.MessageBean.NlpBean();
        buildCommonNlpParam(nlpBean, appBean.getNativeAppId(), "play_by_remote");
        // Replaces the empty params set by buildCommonNlpParam. The params are tagged "3.0.0"
        // while the NLP bean itself keeps version "1.0".
        PlayParams params = new PlayParams(index, mediaItems);
        params.setVersion("3.0.0");
        nlpBean.setParams(params);
        // Slots are set to a new empty Object again, replacing the one buildCommonNlpParam already
        // set.
        nlpBean.setSlots(new Object());
        ForwardMessage<String> forwardMessage = ForwardMessage.<String>builder()
                .from(RKAccountCenter.getInstance().getUserId())
                .to(RKDeviceCenter.getInstance().getCurrentDeviceId())
                .domain(appBean.getNativeAppId())
                .appId(appBean.getAppId())
                .content(JSONHelper.toJson(nlpBean))
                .build();
        // Serializes the bean a second time just for the debug log, after the message content was
        // built.
        Logger.d("playByRemoteV3 =" + JSONHelper.toJson(nlpBean));
        ChannelCenter.getInstance().publish(RKDeviceCenter.getInstance().getCurrentDeviceId(),
                "forward",
                forwardMessage,
                null);
    }


    /**
     * Decides whether a media command may go to the current device. It rejects a null bean, an
     * empty native app id, a missing current device or an empty device id, and logs each case.
     */
    private boolean checkParams(InternalAppBean appBean) {
        if (appBean == null) {
            Logger.e("The params is empty.");
            return false;
        }

        if (TextUtils.isEmpty(appBean.getNativeAppId())) {
            Logger.e("checkParams nativeAppId is empty do nothing");
            return false;
        }

        RKDevice currentDevice = RKDeviceCenter.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            Logger.e("currentDevice is null !");
            return false;
        }
        String deviceId = currentDevice.getId();
        if (TextUtils.isEmpty(deviceId)) {
            Logger.e("qualerixId is null !");
            return false;
        }

        // Without compat data or with an empty cloudSkill map, the check passes and the command
        // goes straight to the device.
        DeviceCompat deviceCompat = currentDevice.getCompat();

        if (deviceCompat == null
                || deviceCompat.getCloudSkill() == null
                || deviceCompat.getCloudSkill().size() == 0) {
            Logger.i("current device cloudSkill is null, send msg to device directly");
            return true;
        }

        // Only send when the device explicitly marks this cloud app as false
        String appId = appBean.getCloudAppId();
        // Passes only when cloudAppId is non-empty and maps to false. With cloudAppId "a": {"a":
        // false} sends, {"a": true} blocks, and a map lacking "a" blocks, as does an empty
        // cloudAppId.
        if (!TextUtils.isEmpty(appId)
                && deviceCompat.getCloudSkill().get(appId) != null
                && !(Boolean) deviceCompat.getCloudSkill().get(appId)) {
            return true;
        }
        // Every case not accepted above ends here and is logged as not needing to be sent.
        Logger.i("the app " + appId + " needn't send to device!");
        return false;
    }

    /**
     * 构建公共nlp  bean 数据
     */
    private void buildCommonNlpParam(NlpMsgBean.MessageBean.NlpBean nlpBean, String domain,
                                     String intent) {
        // A null bean is logged and left as it is; the callers in this class always pass a freshly
        // created bean.
        if (nlpBean == null) {
            Logger.e("buildCommonNlpParam nlpBean is null");
            return;
        }
        // Slots and params start as empty placeholder objects. playByRemoteV3 overwrites params
        // afterwards.
        nlpBean.setSlots(new Object());
        nlpBean.setParams(new Object());
        // The NLP version is fixed at "1.0" for every message built here, and the domain is
        // whatever the caller passes, which is always the native app id.
        nlpBean.setVersion("1.0");
        nlpBean.setDomain(domain);
        nlpBean.setIntent(intent);
    }

}
