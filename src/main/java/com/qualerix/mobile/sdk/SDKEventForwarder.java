/*
 * Bridges internal EventBus events to SDK-facing event types on the same default EventBus. Each
 * subscriber copies fields from an internal event into a newly built SDK event and posts it, so
 * SDK listeners depend only on the SDK types. Registration happens once in the constructor, and
 * delivery starts from then on. Bind status is handled as a sticky event on the main thread and
 * reposted as sticky. A device reset with status "0" does not produce an SDK event: it updates the
 * cached device list and posts an internal unbind event.
 */
package com.qualerix.mobile.sdk;

import android.text.TextUtils;

import com.qualerix.mobile.lib.base.util.Logger;
import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.event.binder.EventBinderStatus;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceReset;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.entity.event.device.EventVolumeChange;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.sdk.event.SDKBinderStatusEvent;
import com.qualerix.mobile.sdk.event.SDKChannelMessage;
import com.qualerix.mobile.sdk.event.SDKMediaEvent;
import com.qualerix.mobile.sdk.event.SDKVolumeChange;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 将内部事件转换为 SDK 对外的事件并重新发送。
 */
public class SDKEventForwarder {

    /**
     * Package-private, so only code in this package creates the forwarder. The isRegistered guard
     * stops a second register call on the same instance, which EventBus rejects with an exception.
     */
    SDKEventForwarder() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * BACKGROUND mode keeps the conversion off the main thread when the message is posted from it.
     * When the message is posted from a background thread, the handler runs on that thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceivedChannelMessage(ChannelMessageBean channelMessageBean) {
        if (null == channelMessageBean) {
            Logger.w("The message is invalid.");
            return;
        }

        Logger.d("onReceivedChannelMessage - " + channelMessageBean.toString());

        SDKChannelMessage sdkChannelMessage = SDKChannelMessage.builder()
                .receiveDevice(channelMessageBean.getReviceDevice())
                .sourceDevice(channelMessageBean.getSourceDevice())
                .messageId(channelMessageBean.getMessageId())
                .reqId(channelMessageBean.getReqId())
                .topic(channelMessageBean.getTopic())
                .text(channelMessageBean.getText())
                .expireTime(channelMessageBean.getExpireTime())
                .build();

        EventBus.getDefault().post(sdkChannelMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceivedMediaEvent(EventMediaV3 eventMediaV3) {
        if (null == eventMediaV3) {
            Logger.e("The event is invalid.");
            return;
        }

        Logger.d("onReceivedMediaEvent - " + eventMediaV3.toString());

        SDKMediaEvent sdkMediaEvent = SDKMediaEvent.builder()
                .appId(eventMediaV3.getAppid())
                .event(eventMediaV3.getEvent())
                .version(eventMediaV3.getVersion())
                .template(eventMediaV3.getTemplateBean())
                .build();

        EventBus.getDefault().post(sdkMediaEvent);
    }

    /**
     * Sticky subscription means registration immediately delivers the last posted
     * EventBinderStatus, if there is one. postSticky keeps the converted status so that SDK
     * subscribers registering later still receive the latest one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBindStatus(EventBinderStatus eventBinderStatus) {

        Logger.d("onReceivedBindStatusMessage: " + eventBinderStatus);
        SDKBinderStatusEvent deviceBindingStatusMessage = SDKBinderStatusEvent.builder()
                .deviceId(eventBinderStatus.getDeviceId())
                .sCode(eventBinderStatus.getSCode())
                .sMsg(eventBinderStatus.getSMsg())
                .build();

        EventBus.getDefault().postSticky(deviceBindingStatusMessage);

    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVolumeChange(EventVolumeChange eventVolumeChange) {
        Logger.d("onReceivedBindStatusMessage: " + eventVolumeChange);
        if (null == eventVolumeChange) {
            return;
        }

        SDKVolumeChange sdkVolumeChange = SDKVolumeChange.builder()
                .volumeTemplate(eventVolumeChange.getVolumeTemplate())
                .event(eventVolumeChange.getEvent())
                .from(eventVolumeChange.getFrom())
                .to(eventVolumeChange.getTo())
                .build();
        EventBus.getDefault().post(sdkVolumeChange);
    }

    /**
     * Only status "0" acts: the device named by getFrom is dropped from the cached list and an
     * EventUnbind for it is posted. A null or empty status, or any other value, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetSetting(EventDeviceReset eventDeviceReset) {
        String state = eventDeviceReset.getStatus();
        if (TextUtils.isEmpty(state)) return;

        switch (state) {
            case "0":
                RKDeviceCenter.getInstance().removeDeviceFromCachedDeviceList(eventDeviceReset.getFrom());
                EventBus.getDefault().post(new EventUnbind(eventDeviceReset.getFrom()));
                break;
            default:
                break;
        }
    }

}
