/*
 * Drives the SDK's voice calls with the shared DEVICE and the logged-in user from SdkTestBase.
 * Outgoing ASR and TTS text is checked by waiting for a CardMsgBean event from that speaker on the
 * default EventBus, which SdkTestBase records from the start of each test. The correction test
 * runs one rule through create, update, find, history and delete in that order, each step using
 * the id that create returned.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualerix.mobile.home.lib.callback.IGetAsrErrorCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorListCallback;
import com.qualerix.mobile.home.lib.callback.IGetAsrErrorManageCallback;
import com.qualerix.mobile.home.lib.callback.IGetCardsCallback;
import com.qualerix.mobile.lib.entity.bean.home.AsrErrorCorrectBean;
import com.qualerix.mobile.lib.entity.bean.channel.CardMsgBean;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;

import org.junit.Test;

import java.util.List;

/** The voice jobs through QualerixMobileSDK.vui against the cloud and speaker stand-ins. */
public class SDKVuiTest extends SdkTestBase {

    @Test
    public void asrReachesTheSpeakerWhoseCardIsListed() {
        Reply<IChannelPublishCallback> sent = reply(IChannelPublishCallback.class);
        QualerixMobileSDK.vui.sendAsr(DEVICE, "tell me a joke", sent.cb);
        sent.ok();
        // Waits for the speaker's card echoing the request, so the card list is read only after
        // that exchange has happened.
        event(CardMsgBean.class, c -> DEVICE.equals(c.getFrom()) && c.getMsgTxt().contains("tell me a joke"));
        Reply<IGetCardsCallback> cards = reply(IGetCardsCallback.class);
        QualerixMobileSDK.vui.getCardList(0, 10, cards.cb);
        List<CardMsgBean> list = cards.value();
        // The last card of the page read from offset 0 with size 10 must mention reception.
        assertTrue(list.get(list.size() - 1).getMsgTxt().contains("reception"));
    }

    @Test
    public void ttsReachesTheSpeakerWithItsPrefix() {
        Reply<IChannelPublishCallback> sent = reply(IChannelPublishCallback.class);
        QualerixMobileSDK.vui.sendTts(DEVICE, "TTSgood morning", sent.cb);
        sent.ok();
        // The text goes out as TTSgood morning, and the test expects it back lowercased and
        // quoted, as "ttsgood morning".
        event(CardMsgBean.class, c -> DEVICE.equals(c.getFrom()) && c.getMsgTxt().contains("\"ttsgood morning\""));
    }

    @Test
    public void asrCorrectionRulesAreCreatedFoundUpdatedAndDeleted() {
        Reply<IGetAsrErrorCallback> created = reply(IGetAsrErrorCallback.class);
        QualerixMobileSDK.vui.asrCorrectCreate("play jazz music", "play jazz", created.cb);
        long rule = created.<AsrErrorCorrectBean>value().getRuleId();
        Reply<IGetAsrErrorManageCallback> updated = reply(IGetAsrErrorManageCallback.class);
        QualerixMobileSDK.vui.asrCorrectUpdate(rule, "play jazz music", "play some jazz", updated.cb);
        updated.ok();
        Reply<IGetAsrErrorCallback> found = reply(IGetAsrErrorCallback.class);
        QualerixMobileSDK.vui.asrCorrectFind("play jazz music", found.cb);
        // find looks up by source text and must return the target set by update, not the one given
        // at create.
        assertEquals("play some jazz", found.<AsrErrorCorrectBean>value().getTargetText());
        Reply<IGetAsrErrorListCallback> history = reply(IGetAsrErrorListCallback.class);
        QualerixMobileSDK.vui.asrCorrectHistory(1, 10, history.cb);
        assertEquals(rule, history.<List<AsrErrorCorrectBean>>value().get(0).getRuleId());
        Reply<IGetAsrErrorManageCallback> deleted = reply(IGetAsrErrorManageCallback.class);
        QualerixMobileSDK.vui.asrCorrectDelete(rule, deleted.cb);
        deleted.ok();
        Reply<IGetAsrErrorListCallback> after = reply(IGetAsrErrorListCallback.class);
        QualerixMobileSDK.vui.asrCorrectHistory(1, 10, after.cb);
        List<AsrErrorCorrectBean> left = after.value();
        // History after the delete may be null or empty.
        assertTrue(left == null || left.isEmpty());
    }
}
