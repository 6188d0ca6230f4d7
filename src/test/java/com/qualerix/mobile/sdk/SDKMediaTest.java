/*
 * Covers the media and third-party auth functions: browsing skills, play controls whose speaker
 * events are forwarded, KuGou account binding, the V3 cloud protocol through RKMediaManager, cloud
 * control and seek, asking again after a channel reconnect, and media auth. control,
 * playNextPreviousPause and playV3 make the shared DEVICE current and clear seen events before
 * each request, so each event match belongs to that request. Tests that need the radio app get it
 * through radio(), which polls because getAppBean can return null until the app is known.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.base.http.callback.HttpCallback;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaAuthData;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSearchV3Data;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaSeekToData;
import com.qualerix.mobile.lib.entity.event.media.EventMediaV3;
import com.qualerix.mobile.lib.xbase.appserver.bean.InternalAppBean;
import com.qualerix.mobile.lib.xbase.channel.ChannelCenter;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceDefaultSkillListCallback;
import com.qualerix.mobile.lib.xbase.media.RKMediaManager;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaAuthDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaDetailDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaSearchDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.ISeekToCallback;
import com.qualerix.mobile.lib.xbase.media.helper.RKMediaAuthHelper;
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

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The media jobs through QualerixMobileSDK.media and thirdAuth against the cloud and speaker stand-ins. */
public class SDKMediaTest extends SdkTestBase {

    @Test
    public void skillsAreBrowsedFromHomeToListAndDetail() {
        Reply<IMediaWareSkillListCallback> skills = reply(IMediaWareSkillListCallback.class);
        QualerixMobileSDK.media.requestSkillListIntent(skills.cb);
        // The first skill must be radio, the skill id the rest of the browsing calls use.
        assertEquals("radio", skills.<List<SkillBean>>value().get(0).getSkillId());
        Reply<IGetMediaHomeDataCallBack> home = reply(IGetMediaHomeDataCallBack.class);
        QualerixMobileSDK.media.requestHomeIntent("radio", home.cb);
        assertFalse(home.<MediaHomeV3Data>value().getComponents().isEmpty());
        Reply<IGetMediaListDataCallBack> list = reply(IGetMediaListDataCallBack.class);
        // The stations list is expected to hold two items, Classic 98 first.
        QualerixMobileSDK.media.requestListIntent("radio", "stations", "", 1, 2, "", list.cb);
        MediaListV3Data stations = list.value();
        assertEquals(2, stations.getItems().size());
        assertEquals("Classic 98", stations.getItems().get(0).getTitle());
        Reply<IGetMediaWareDetailDataCallBack> detail = reply(IGetMediaWareDetailDataCallBack.class);
        // The stories detail in ascending order is expected to carry the title Fables.
        QualerixMobileSDK.media.requestDetailIntent("radio", "stories", 0, 9, "asc", "", detail.cb);
        MediaDetailV3Data stories = detail.value();
        assertEquals("Fables", stories.getInfo().getTitle());
    }

    /** A control request, whose answer names the item, and the speaker's media event that the forwarder hands on. */
    private static void control(Consumer<IMediaWareControlCallback> request, String event, String title) {
        // Titles repeat across steps, so clearing first keeps an event from an earlier control
        // from matching this one.
        events.seen.clear();
        Reply<IMediaWareControlCallback> sent = reply(IMediaWareControlCallback.class);
        request.accept(sent.cb);
        // The request's own answer must name the expected item before the forwarded event is
        // awaited.
        assertEquals(title, sent.<MediaWareControlData>value().getItem().getTitle());
        // The event must match both the event name and the item title.
        event(SDKMediaEvent.class, e -> event.equals(e.getEvent()) && title.equals(e.getTemplate().getItem().getTitle()));
    }

    @Test
    public void playControlsReachTheSpeakerWhoseEventsAreForwarded() {
        // After this helper City FM is paused, which the play info must report.
        playNextPreviousPause("radio", "r1", "City FM", "Classic 98");
        Reply<IMediaPlayInfoCallback> paused = reply(IMediaPlayInfoCallback.class);
        QualerixMobileSDK.media.requestPlayInfoIntent("radio", paused.cb);
        assertEquals("PAUSED", paused.<MediaEventTemplate>value().getControlInfo().getState());
        // Resuming brings back the paused City FM, and the play info read next must name it.
        control(cb -> QualerixMobileSDK.media.requestResumeIntent("radio", cb), "ON_RESUMED", "City FM");
        Reply<IMediaPlayInfoCallback> info = reply(IMediaPlayInfoCallback.class);
        QualerixMobileSDK.media.requestPlayInfoIntent("radio", info.cb);
        assertEquals("City FM", info.<MediaEventTemplate>value().getItem().getTitle());
    }

    @Test
    public void controlsWorkAfterASongsItemPlays() {
        // Same sequence on the songs skill; resuming must then return to Morning Light.
        playNextPreviousPause("songs", "t1", "Morning Light", "Long Road");
        control(cb -> QualerixMobileSDK.media.requestResumeIntent("songs", cb), "ON_RESUMED", "Morning Light");
    }

    /** The shared speaker, listed, is the current one. */
    private static void useSharedSpeaker() {
        SDKDeviceTest.listedIds();
        // listedIds runs first so getDevice can return the shared speaker for setCurrentDevice.
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
    }

    /** On the shared speaker: plays the item, goes to the next and back, and pauses it. */
    private static void playNextPreviousPause(String skill, String id, String title, String nextTitle) {
        useSharedSpeaker();
        // Play, next and previous must each report ON_PLAYING, previous must return to the first
        // title, and pause keeps that title.
        control(cb -> QualerixMobileSDK.media.requestPlayIntent(skill, id, cb), "ON_PLAYING", title);
        control(cb -> QualerixMobileSDK.media.requestNextIntent(skill, cb), "ON_PLAYING", nextTitle);
        control(cb -> QualerixMobileSDK.media.requestPreviousIntent(skill, cb), "ON_PLAYING", title);
        control(cb -> QualerixMobileSDK.media.requestPauseIntent(skill, cb), "ON_PAUSED", title);
    }

    @Test
    public void thirdPartyAccountIsBoundReadAndUnbound() {
        Reply<IGetThirdOauthInfoCallback> info = reply(IGetThirdOauthInfoCallback.class);
        QualerixMobileSDK.thirdAuth.getThirdOauthInfo("KUGOU", DEVICE_TYPE, info.cb);
        // The KuGou auth info for this device type must carry music-app-id as its base app id.
        assertEquals("music-app-id", info.<ThirdOauthInfoBean>value().getBaseAppId());
        Reply<VoidCallback> bound = reply(VoidCallback.class);
        // Binds a KuGou account whose JSON token the auth calls later hand back.
        QualerixMobileSDK.thirdAuth.uploadKuGouBind(DEVICE_TYPE, DEVICE, "{\"token\":\"music-token\"}", bound.cb);
        bound.ok();
        Reply<IGetThirdOauthTokenCallback> token = reply(IGetThirdOauthTokenCallback.class);
        QualerixMobileSDK.thirdAuth.getThirdOauthToken("KUGOU", DEVICE_TYPE, DEVICE, token.cb);
        assertEquals("KUGOU", token.<ThirdOauthToken>value().getType());
        Reply<IUnbindAuthCallback> unbound = reply(IUnbindAuthCallback.class);
        // Unbinding goes through media.thirdAuth(), and the top-level thirdAuth token read must
        // then see it gone.
        QualerixMobileSDK.media.thirdAuth().unbindThirdAuth("KUGOU", unbound.cb);
        unbound.ok();
        Reply<IGetThirdOauthTokenCallback> gone = reply(IGetThirdOauthTokenCallback.class);
        QualerixMobileSDK.thirdAuth.getThirdOauthToken("KUGOU", DEVICE_TYPE, DEVICE, gone.cb);
        // After the unbind the token read still succeeds, but with a null token.
        assertNull(gone.<ThirdOauthToken>value().getToken());
    }

    /** The radio media app as the SDK's media list has it. */
    private static InternalAppBean radio() {
        // Polled first because getAppBean can return null until the radio app is known.
        waitFor(() -> RKMediaManager.getAppBean("radio") != null);
        return RKMediaManager.getAppBean("radio");
    }

    private static List<String> titles(List<MediaItem> items) {
        List<String> titles = new ArrayList<>();
        items.forEach(i -> titles.add(i.getTitle()));
        return titles;
    }

    /** Plays items[index] on the shared speaker through the radio app's V3 control, as a page's play does, and waits for the speaker's event. */
    private static void playV3(int index, String... ids) {
        useSharedSpeaker();
        List<MediaItem> items = new ArrayList<>();
        for (String id : ids) {
            // Only ids are set; the whole list is passed with the index of the item to play.
            items.add(new MediaItem.Builder().id(id).build());
        }
        // Cleared so that the ON_PLAYING match below must come from this play.
        events.seen.clear();
        Reply<HttpCallback> played = reply(HttpCallback.class);
        // ids[index] and index both point at the same item in items.
        RKMediaManager.control().playMediaV3(radio(), "", ids[index], "", index, items, played.cb);
        played.ok();
        // The speaker's ON_PLAYING event for this id confirms the play, and the current play app
        // must then become radio.
        event(EventMediaV3.class, e -> "ON_PLAYING".equals(e.getEvent()) && ids[index].equals(e.getTemplateBean().getItem().getId()));
        waitFor(() -> "radio".equals(RKMediaManager.getInstance().getCurrentPlayAppId()));
    }

    @Test
    public void cloudMediaAppIsBrowsedThroughTheV3Protocol() {
        // Plays r1, which is City FM, then r2; the history read at the end expects City FM last,
        // after Classic 98.
        playV3(0, "r1", "r2");
        playV3(1, "r1", "r2");
        InternalAppBean radio = radio();
        Reply<IGetMediaHomeDataCallBack> home = reply(IGetMediaHomeDataCallBack.class);
        RKMediaManager.disPlayV3().getMediaHomeData(radio, home.cb);
        assertEquals("banner", home.<MediaHomeV3Data>value().getComponents().get(0).getType());
        Reply<IGetMediaSearchDataCallBack> search = reply(IGetMediaSearchDataCallBack.class);
        RKMediaManager.disPlayV3().getMediaSearchData("jazz", radio, search.cb);
        assertEquals("[Jazz Night]", titles(search.<MediaSearchV3Data>value().getItems()).toString());
        Reply<IGetMediaSearchDataCallBack> empty = reply(IGetMediaSearchDataCallBack.class);
        RKMediaManager.disPlayV3().getMediaSearchData("", radio, empty.cb);
        // An empty search word must fail, with -1 as the code at index 0.
        assertEquals("-1", empty.failed()[0]);
        Reply<IGetMediaListDataCallBack> list = reply(IGetMediaListDataCallBack.class);
        RKMediaManager.disPlayV3().getMediaListData("stations", "", "", 0, 1, radio, list.cb);
        assertEquals("[City FM, Classic 98]", titles(list.<MediaListV3Data>value().getItems()).toString());
        Reply<IGetMediaDetailDataCallBack> detail = reply(IGetMediaDetailDataCallBack.class);
        RKMediaManager.disPlayV3().getMediaDetailData("stories", "", "", 0, 9, "desc", radio, detail.cb);
        assertEquals("[The Hare and the Tortoise, The Fox and the Grapes]",
                titles(detail.<MediaDetailV3Data>value().getList().getItems()).toString());
        Reply<IGetMediaListDataCallBack> history = reply(IGetMediaListDataCallBack.class);
        RKMediaManager.disPlayV3().getMediaHistoryData(0, 1, radio, history.cb);
        // History lists the later play first: Classic 98, then City FM.
        assertEquals("[Classic 98, City FM]", titles(history.<MediaListV3Data>value().getItems()).toString());
    }

    @Test
    public void cloudControlMovesAndSeeksTheSpeaker() {
        // Plays r2 from the list r2, r3, so next moves to r3, which is Jazz Night.
        playV3(0, "r2", "r3");
        Reply<HttpCallback> next = reply(HttpCallback.class);
        RKMediaManager.control().next(next.cb);
        next.ok();
        // Only the state and title at the start are compared; what follows is not checked.
        assertTrue(cloud.playingOf(DEVICE).startsWith("PLAYING Jazz Night "));
        Reply<ISeekToCallback> seek = reply(ISeekToCallback.class);
        // Seeks to 600 of 7200; the answer echoes 600 as a string.
        RKMediaManager.control().seekTo(600, 7200, seek.cb);
        assertEquals("600", seek.<MediaSeekToData>value().getOffset());
        Reply<IMediaPlayInfoCallback> info = reply(IMediaPlayInfoCallback.class);
        QualerixMobileSDK.media.requestPlayInfoIntent("radio", info.cb);
        // At least 600 rather than exactly, because playback keeps moving between the seek and
        // this read.
        assertTrue(Integer.parseInt(info.<MediaEventTemplate>value().getItem().getOffset()) >= 600);
    }

    @Test
    public void aReconnectedChannelAsksTheMediaAppWhatTheSpeakerPlays() {
        // Index 1 plays r3, Jazz Night, which is what the media app must report after the
        // reconnect.
        playV3(1, "r1", "r3");
        ChannelCenter.getInstance().release();
        // Waits for the disconnect before restarting, so the event below comes from the new
        // connection.
        waitFor(() -> !channelConnected());
        // Cleared so that the Jazz Night event from the play itself cannot satisfy the match
        // below.
        events.seen.clear();
        ChannelCenter.getInstance().startService();
        event(EventMediaV3.class, e -> "radio".equals(e.getAppid()) && "Jazz Night".equals(e.getTemplateBean().getItem().getTitle()));
    }

    @Test
    public void mediaAuthFollowsTheAccountsMusicServiceLink() {
        Reply<VoidCallback> bound = reply(VoidCallback.class);
        QualerixMobileSDK.thirdAuth.uploadKuGouBind(DEVICE_TYPE, DEVICE, "{\"token\":\"music-token\"}", bound.cb);
        bound.ok();
        Reply<IGetMediaAuthDataCallBack> linked = reply(IGetMediaAuthDataCallBack.class);
        // The access token must be the one just bound through thirdAuth.
        new RKMediaAuthHelper().getMediaAuthData(radio(), linked.cb);
        assertEquals("music-token", linked.<MediaAuthData>value().getAccesssToken());
        Reply<IUnbindAuthCallback> unbound = reply(IUnbindAuthCallback.class);
        QualerixMobileSDK.media.thirdAuth().unbindThirdAuth("KUGOU", unbound.cb);
        unbound.ok();
        Reply<IGetMediaAuthDataCallBack> unlinked = reply(IGetMediaAuthDataCallBack.class);
        new RKMediaAuthHelper().getMediaAuthData(radio(), unlinked.cb);
        // After the unbind, the auth data must report no login.
        assertFalse(unlinked.<MediaAuthData>value().isLogin());
    }

    @Test
    public void defaultSkillListNamesTheMediaApps() {
        // getDeviceDefaultSkillList takes no device argument, so the shared speaker is made
        // current first.
        useSharedSpeaker();
        Reply<IGetDeviceDefaultSkillListCallback> skills = reply(IGetDeviceDefaultSkillListCallback.class);
        RKDeviceCenter.getInstance().getDeviceDefaultSkillList(skills.cb);
        // The first default skill must be the radio cloud app.
        assertEquals("radio", skills.<List<InternalAppBean>>value().get(0).getCloudAppId());
    }
}
