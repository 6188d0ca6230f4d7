package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthToken;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaDetailV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaHomeV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaListV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.media.middleware.MediaWareControlData;
import com.qualerix.mobile.lib.entity.bean.media.middleware.SkillBean;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthTokenCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUnbindAuthCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaHomeDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaListDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaWareDetailDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaPlayInfoCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareControlCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareSkillListCallback;
import com.qualerix.mobile.sdk.event.SDKMediaEvent;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;

/** The media jobs through QualerixMobileSDK.media and thirdAuth against the cloud and speaker stand-ins. */
public class SDKMediaTest extends SdkTestBase {

    @Test
    public void skillsAreBrowsedFromHomeToListAndDetail() {
        Reply<IMediaWareSkillListCallback> skills = reply(IMediaWareSkillListCallback.class);
        QualerixMobileSDK.media.requestSkillListIntent(skills.cb);
        assertEquals("radio", skills.<List<SkillBean>>value().get(0).getSkillId());
        Reply<IGetMediaHomeDataCallBack> home = reply(IGetMediaHomeDataCallBack.class);
        QualerixMobileSDK.media.requestHomeIntent("radio", home.cb);
        assertFalse(home.<MediaHomeV3Data>value().getComponents().isEmpty());
        Reply<IGetMediaListDataCallBack> list = reply(IGetMediaListDataCallBack.class);
        QualerixMobileSDK.media.requestListIntent("radio", "stations", "", 1, 2, "", list.cb);
        MediaListV3Data stations = list.value();
        assertEquals(2, stations.getItems().size());
        assertEquals("Classic 98", stations.getItems().get(0).getTitle());
        Reply<IGetMediaWareDetailDataCallBack> detail = reply(IGetMediaWareDetailDataCallBack.class);
        QualerixMobileSDK.media.requestDetailIntent("radio", "stories", 0, 9, "asc", "", detail.cb);
        MediaDetailV3Data stories = detail.value();
        assertEquals("Fables", stories.getInfo().getTitle());
    }

    /** A control request, whose answer names the item, and the speaker's media event that the forwarder hands on. */
    private static void control(Consumer<IMediaWareControlCallback> request, String event, String title) {
        events.seen.clear();
        Reply<IMediaWareControlCallback> sent = reply(IMediaWareControlCallback.class);
        request.accept(sent.cb);
        assertEquals(title, sent.<MediaWareControlData>value().getItem().getTitle());
        event(SDKMediaEvent.class, e -> event.equals(e.getEvent()) && title.equals(e.getTemplate().getItem().getTitle()));
    }

    @Test
    public void playControlsReachTheSpeakerWhoseEventsAreForwarded() {
        playNextPreviousPause("radio", "r1", "City FM", "Classic 98");
        Reply<IMediaPlayInfoCallback> paused = reply(IMediaPlayInfoCallback.class);
        QualerixMobileSDK.media.requestPlayInfoIntent("radio", paused.cb);
        assertEquals("PAUSED", paused.<MediaEventTemplate>value().getControlInfo().getState());
        control(cb -> QualerixMobileSDK.media.requestResumeIntent("radio", cb), "ON_RESUMED", "City FM");
        Reply<IMediaPlayInfoCallback> info = reply(IMediaPlayInfoCallback.class);
        QualerixMobileSDK.media.requestPlayInfoIntent("radio", info.cb);
        assertEquals("City FM", info.<MediaEventTemplate>value().getItem().getTitle());
    }

    @Test
    public void controlsWorkAfterASongsItemPlays() {
        playNextPreviousPause("songs", "t1", "Morning Light", "Long Road");
        control(cb -> QualerixMobileSDK.media.requestResumeIntent("songs", cb), "ON_RESUMED", "Morning Light");
    }

    /** On the shared speaker: plays the item, goes to the next and back, and pauses it. */
    private static void playNextPreviousPause(String skill, String id, String title, String nextTitle) {
        SDKDeviceTest.listedIds();
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
        control(cb -> QualerixMobileSDK.media.requestPlayIntent(skill, id, cb), "ON_PLAYING", title);
        control(cb -> QualerixMobileSDK.media.requestNextIntent(skill, cb), "ON_PLAYING", nextTitle);
        control(cb -> QualerixMobileSDK.media.requestPreviousIntent(skill, cb), "ON_PLAYING", title);
        control(cb -> QualerixMobileSDK.media.requestPauseIntent(skill, cb), "ON_PAUSED", title);
    }

    @Test
    public void thirdPartyAccountIsBoundReadAndUnbound() {
        Reply<IGetThirdOauthInfoCallback> info = reply(IGetThirdOauthInfoCallback.class);
        QualerixMobileSDK.thirdAuth.getThirdOauthInfo("KUGOU", DEVICE_TYPE, info.cb);
        assertEquals("music-app-id", info.<ThirdOauthInfoBean>value().getBaseAppId());
        Reply<VoidCallback> bound = reply(VoidCallback.class);
        QualerixMobileSDK.thirdAuth.uploadKuGouBind(DEVICE_TYPE, DEVICE, "{\"token\":\"music-token\"}", bound.cb);
        bound.ok();
        Reply<IGetThirdOauthTokenCallback> token = reply(IGetThirdOauthTokenCallback.class);
        QualerixMobileSDK.thirdAuth.getThirdOauthToken("KUGOU", DEVICE_TYPE, DEVICE, token.cb);
        assertEquals("KUGOU", token.<ThirdOauthToken>value().getType());
        Reply<IUnbindAuthCallback> unbound = reply(IUnbindAuthCallback.class);
        QualerixMobileSDK.media.thirdAuth().unbindThirdAuth("KUGOU", unbound.cb);
        unbound.ok();
        Reply<IGetThirdOauthTokenCallback> gone = reply(IGetThirdOauthTokenCallback.class);
        QualerixMobileSDK.thirdAuth.getThirdOauthToken("KUGOU", DEVICE_TYPE, DEVICE, gone.cb);
        assertNull(gone.<ThirdOauthToken>value().getToken());
    }
}
