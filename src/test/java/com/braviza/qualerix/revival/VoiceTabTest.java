/*
 * Tests the voice tab, the RevivalFragment inside the main pager. Typed commands and speech mode
 * must add cards to the tab's msgDataList, and a reopened tab must load that history back. A
 * suggested alarm command must give a Brief card that opens ClockActivity, and an image card
 * posted on EventBus must open ContentDetailsActivity. Leaving the pager while its history request
 * is held must not crash. voiceTab makes DEVICE current and then opens the pager. cards and
 * lastCard read the fragment's list through field, and type submits text with the send editor
 * action and then idles.
 */
package com.braviza.qualerix.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.braviza.qualerix.PagerTestBase;
import com.braviza.qualerix.R;
import com.braviza.qualerix.clock_alarm.activity.ClockActivity;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.content.activity.ContentDetailsActivity;
import com.braviza.qualerix.revival.bean.CardListBean;
import com.braviza.qualerix.revival.fragment.RevivalFragment;
import com.qualerix.mobile.lib.base.http.HttpRequest;
import com.qualerix.mobile.lib.base.json.JSONHelper;
import com.qualerix.mobile.lib.entity.bean.channel.CardMsgBean;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The voice tab: card history, typed commands and speech, suggested commands, a card opening its screen. */
public class VoiceTabTest extends PagerTestBase {

    private RevivalFragment voiceTab() {
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
        MainPagerActivity pager = open(MainPagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainPagerActivity.class));
        return (RevivalFragment) pager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RevivalFragment).findFirst().get();
    }

    private static List<CardListBean> cards(RevivalFragment tab) {
        return field(tab, "msgDataList");
    }

    private static String lastCard(RevivalFragment tab) {
        List<CardListBean> cards = cards(tab);
        // An empty list gives "", so a wait's contains check stays false instead of throwing.
        return cards.isEmpty() ? "" : cards.get(cards.size() - 1).getTemplate();
    }

    private static void type(RevivalFragment tab, String text) {
        EditText input = tab.getView().findViewById(R.id.et_search);
        input.setText(text);
        // The send action reaches the input's editor-action handling as a keyboard send would;
        // idle then lets the posted work run.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle();
    }

    @Test
    public void typedCommandIsAnsweredByACardKeptInTheHistory() {
        RevivalFragment tab = voiceTab();
        type(tab, "tell me a joke");
        waitFor(() -> lastCard(tab).contains("better reception"));
        // The last card's feedback voice echoes the typed text.
        assertEquals("tell me a joke", cards(tab).get(cards(tab).size() - 1).getFeedback().getVoice());
        int shown = cards(tab).size();

        // The history of a fresh tab holds the card: a short last page is shown too.
        RevivalFragment again = voiceTab();
        // At least as many cards as before are required, since the reloaded history may hold more;
        // the joke card must still be last.
        waitFor(() -> cards(again).size() >= shown && lastCard(again).contains("better reception"));
    }

    @Test
    public void speechModeMakesTheSpeakerSayTheText() {
        RevivalFragment tab = voiceTab();
        ((CheckBox) tab.getView().findViewById(R.id.cb_command_or_speak)).setChecked(true);
        // With the checkbox checked, the text is sent for speech rather than as a command, and the
        // card's template carries it as tts.
        type(tab, "dinner is ready");
        waitFor(() -> lastCard(tab).contains("\"tts\":\"dinner is ready\""));
    }

    @Test
    public void suggestedAlarmCommandGivesABriefCardThatOpensTheAlarmList() {
        RevivalFragment tab = voiceTab();
        tap(tab.getView().findViewById(R.id.btn_clock));
        TagFlowLayout tags = tab.getView().findViewById(R.id.tf_tag_view);
        // Tapping btn_clock fills the tag layout with alarm commands; the fourth tag is the one
        // that asks for alarms.
        View askAlarms = tags.getChildAt(3);
        assertEquals("我有几个闹钟", ((TextView) askAlarms).getText().toString());
        tap(askAlarms);
        waitFor(() -> "Brief".equals(cards(tab).isEmpty() ? "" : cards(tab).get(cards(tab).size() - 1).getType()));
        RecyclerView list = tab.getView().findViewById(R.id.mRecyclerView);
        // The list position of a card equals its index in msgDataList, so the last card's brief
        // area is tapped.
        tapRow(list, cards(tab).size() - 1, R.id.cl_brief);
        Intent alarms = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ClockActivity.class.getName(), alarms.getComponent().getClassName());
        // ClockActivity receives the current device as deviceID.
        assertEquals(DEVICE, alarms.getStringExtra("deviceID"));
    }

    /** While set, the card history's requests wait for it: a slow network. */
    private static volatile CountDownLatch slowHistory;

    @Test
    public void leavingTheTabBeforeItsHistoryArrivesDoesNotCrash() {
        // The interceptor is added only while slowHistory is still null; a later run just sets a
        // new latch, which the same interceptor reads.
        if (slowHistory == null) {
            HttpRequest.addInterceptor(chain -> {
                // The latch is read once into a local, so a change to slowHistory mid-request does
                // not affect this one.
                CountDownLatch wait = slowHistory;
                // Only requests for the card path are held, for up to 10 seconds; other requests
                // pass through at once.
                if (wait != null && chain.request().url().encodedPath().equals("/v2/rc/card")) {
                    try {
                        wait.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // An interruption is rethrown as InterruptedIOException, an IOException
                        // that an OkHttp interceptor may throw.
                        throw new java.io.InterruptedIOException();
                    }
                }
                return chain.proceed(chain.request());
            });
        }
        slowHistory = new CountDownLatch(1);
        QualerixMobileSDK.device.setCurrentDevice(QualerixMobileSDK.device.getDevice(DEVICE));
        // setup runs the full lifecycle, which sends the history request; the pager is then
        // destroyed while that request is held.
        ActivityController<MainPagerActivity> pager = Robolectric.buildActivity(MainPagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainPagerActivity.class)).setup();
        pager.pause().stop().destroy();
        // The tab's history answers now, to a tab no longer on screen.
        slowHistory.countDown();
        // The test waits two seconds so the late answer can reach the destroyed tab; it passes if
        // nothing throws in that time.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void anImageCardOpensTheAlbumItsLinkNames() {
        RevivalFragment tab = voiceTab();
        String template = "{\"type\":\"Image\",\"title\":\"Radio\",\"items\":[{\"title\":\"Fables\",\"subtitle\":\"\","
                + "\"imageUrl\":\"\",\"linkUrl\":\"qualerix://media/detail?id=stories&skillId=radio\"}]}";
        String card = "{\"type\":\"Summary\",\"appid\":\"radio\",\"template\":" + template + "}";
        // The template sits inside the card, and toJson turns the card into a JSON string placed
        // in msgTxt. The message is posted on the default EventBus, as a card arriving from the
        // channel.
        EventBus.getDefault().post(JSONHelper.fromJson("{\"msgTxt\":" + JSONHelper.toJson(card) + "}", CardMsgBean.class));
        waitFor(() -> "Image".equals(cards(tab).get(cards(tab).size() - 1).getType()));
        // The image area of the last row, the new card, is tapped.
        tapRow(tab.getView().findViewById(R.id.mRecyclerView), cards(tab).size() - 1, R.id.cl_image);
        Intent album = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ContentDetailsActivity.class.getName(), album.getComponent().getClassName());
        // GroupID comes from the id in the item's link, here stories.
        assertEquals("stories", album.getStringExtra("GroupID"));
    }
}
