package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;

import com.qualerix.mobile.lib.entity.event.binder.EventBinderStatus;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.event.SDKBinderStatusEvent;
import com.qualerix.mobile.sdk.event.SDKChannelMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/**
 * The forwarder's channel message and bind status events (volume, media and reset events are
 * checked with their jobs in the device and media tests).
 */
public class SDKEventForwarderTest extends SdkTestBase {

    @Test
    public void speakerMessagesReachSubscribersAsChannelMessages() {
        Reply<IChannelPublishCallback> sent = reply(IChannelPublishCallback.class);
        QualerixMobileSDK.vui.sendMessage(DEVICE, "version", "1", sent.cb);
        sent.ok();
        SDKChannelMessage pong = event(SDKChannelMessage.class, m -> "version".equals(m.getTopic())
                && DEVICE.equals(m.getSourceDevice().getDeviceId()));
        assertEquals(userId(), pong.getReceiveDevice().getAccountId());
    }

    @Test
    public void bindStatusReachesSubscribersAsTheSdkEvent() {
        EventBus.getDefault().postSticky(EventBinderStatus.builder().deviceId(DEVICE).sCode("200").sMsg("bound").build());
        assertEquals("200", event(SDKBinderStatusEvent.class, e -> DEVICE.equals(e.getDeviceId())).getSCode());
    }
}
