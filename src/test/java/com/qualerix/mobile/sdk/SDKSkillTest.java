/*
 * Exercises the SDK's alarm and reminder calls end to end against CloudStub, each test on a
 * speaker of its own so lists never mix. Cloud alarms and reminders are read back right after the
 * callback reports success. Speaker-side ones are polled with waitFor, since a publish callback
 * only says the message went out. Reminders are created by replaying the voice message a speaker
 * receives, then read through either the speaker or the cloud list.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.qualerix.mobile.sdk.bean.SDKRemind;
import com.qualerix.mobile.sdk.callback.SDKGetAlarmListCallback;
import com.qualerix.mobile.sdk.callback.SDKGetRemindListCallback;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;

import org.junit.Test;

import java.util.List;

/**
 * Alarms and reminders through QualerixMobileSDK.skill: in the cloud (cloudAlarm, cloudRemind) and
 * on the speaker (alarm, remind), each on its own speaker.
 */
public class SDKSkillTest extends SdkTestBase {

    /**
     * Binds id to the logged-in user directly in CloudStub, not through the SDK, and calls
     * SDKDeviceTest.listedIds() before returning the id. Because the id differs from DEVICE,
     * unbindOtherSpeakers removes it after the test.
     */
    private static String speaker(String id) {
        cloud.bindDevice(userId(), id, DEVICE_TYPE);
        SDKDeviceTest.listedIds();
        return id;
    }

    /**
     * The date is fixed and only hour and minute vary, so tests tell alarms apart by those fields;
     * for example, at(7, 30) is later moved to hour 8.
     */
    private static SDKAlarm at(int hour, int minute) {
        return SDKAlarm.builder().year(2030).month(5).day(6).hour(hour).minute(minute).repeatType("").build();
    }

    /**
     * Reply.value() blocks until the callback arrives (up to 60 s), asserts it did not fail and
     * returns the list it delivered.
     */
    private static List<SDKAlarm> speakerAlarms(String device) {
        Reply<SDKGetAlarmListCallback> listed = reply(SDKGetAlarmListCallback.class);
        QualerixMobileSDK.skill.alarm().getList(device, listed.cb);
        return listed.value();
    }

    private static List<SDKAlarm> cloudAlarms(String device) {
        Reply<SDKGetAlarmListCallback> listed = reply(SDKGetAlarmListCallback.class);
        QualerixMobileSDK.skill.cloudAlarm().getList(device, listed.cb);
        return listed.value();
    }

    @Test
    public void cloudAlarmIsAddedUpdatedAndDeleted() {
        String device = speaker("0502031835000301");
        // A freshly bound speaker has no cloud alarm list at all, so the test expects null, not an
        // empty list.
        assertEquals(null, cloudAlarms(device));
        Reply<SDKOperateAlarmCallback> added = reply(SDKOperateAlarmCallback.class);
        QualerixMobileSDK.skill.cloudAlarm().addAlarm(device, at(7, 30), added.cb);
        added.ok();
        // The list is read straight after the add succeeds, with no waitFor, so the cloud must
        // already hold the alarm.
        SDKAlarm alarm = cloudAlarms(device).get(0);
        assertEquals(7, alarm.getHour());
        // The object read back carries its alarm id, so changing its hour and sending it again
        // updates the alarm rather than adding a second one.
        alarm.setHour(8);
        Reply<SDKOperateAlarmCallback> updated = reply(SDKOperateAlarmCallback.class);
        QualerixMobileSDK.skill.cloudAlarm().updateAlarm(device, alarm, updated.cb);
        updated.ok();
        assertEquals(8, cloudAlarms(device).get(0).getHour());
        Reply<SDKOperateAlarmCallback> deleted = reply(SDKOperateAlarmCallback.class);
        QualerixMobileSDK.skill.cloudAlarm().deleteAlarm(device, alarm.getAlarmId(), deleted.cb);
        deleted.ok();
        List<SDKAlarm> left = cloudAlarms(device);
        // After the delete, either null or an empty list is accepted.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void cloudAlarmIsAddedBeforeTheListWasRead() {
        // No list is fetched before adding, so this checks that an add works on a device whose
        // list was never read.
        String device = speaker("0502031835000305");
        Reply<SDKOperateAlarmCallback> added = reply(SDKOperateAlarmCallback.class);
        QualerixMobileSDK.skill.cloudAlarm().addAlarm(device, at(6, 15), added.cb);
        added.ok();
        assertEquals(6, cloudAlarms(device).get(0).getHour());
    }

    @Test
    public void speakerAlarmIsAddedUpdatedAndDeleted() {
        String device = speaker("0502031835000302");
        Reply<IChannelPublishCallback> added = reply(IChannelPublishCallback.class);
        QualerixMobileSDK.skill.alarm().add(device, at(6, 45), added.cb);
        added.ok();
        // The speaker applies the add after the publish callback, so the list is polled until
        // exactly one alarm appears.
        waitFor(() -> speakerAlarms(device).size() == 1);
        SDKAlarm alarm = speakerAlarms(device).get(0);
        assertEquals(45, alarm.getMinute());
        Reply<IChannelPublishCallback> updated = reply(IChannelPublishCallback.class);
        // update takes the alarm as the speaker listed it plus its replacement, here moving 6:45
        // to 9:15.
        QualerixMobileSDK.skill.alarm().update(device, alarm, at(9, 15), updated.cb);
        updated.ok();
        waitFor(() -> speakerAlarms(device).get(0).getHour() == 9);
        Reply<IChannelPublishCallback> deleted = reply(IChannelPublishCallback.class);
        // Deletes the entry as listed after the update, not the object read before it.
        QualerixMobileSDK.skill.alarm().delete(device, speakerAlarms(device).get(0), deleted.cb);
        deleted.ok();
        waitFor(() -> speakerAlarms(device).isEmpty());
    }

    /** A reminder as the speaker sets one when told by voice (sent here as the message the speaker hears). */
    private static void remindBySpeech(String device, String what) {
        // The date-time slot is a JSON object serialized to a string: 18:00 on the same day that
        // at() uses.
        JsonObject when = new JsonObject();
        when.addProperty("AbsYear", 2030);
        when.addProperty("AbsMonth", 5);
        when.addProperty("AbsDay", 6);
        when.addProperty("AbsHour", 18);
        when.addProperty("AbsMinute", 0);
        JsonObject slots = new JsonObject();
        slots.addProperty("DateTime", when.toString());
        slots.addProperty("RemindContent", what);
        JsonObject nlp = new JsonObject();
        nlp.addProperty("intent", "_setup_alarm");
        nlp.add("slots", slots);
        // JSON is nested as strings at each level: the NLP payload is text inside content, under
        // the alarm domain.
        JsonObject forward = new JsonObject();
        forward.addProperty("domain", "com.qualerix.alarm1");
        forward.addProperty("content", nlp.toString());
        Reply<IChannelPublishCallback> said = reply(IChannelPublishCallback.class);
        QualerixMobileSDK.vui.sendMessage(device, "forward", forward.toString(), said.cb);
        said.ok();
    }

    @Test
    public void speakerReminderIsListedAndDeleted() {
        String device = speaker("0502031835000303");
        remindBySpeech(device, "water the plants");
        // A one-element array lets the polling lambda hand the found reminder out, since a lambda
        // cannot assign a local.
        SDKRemind[] found = new SDKRemind[1];
        waitFor(() -> {
            Reply<SDKGetRemindListCallback> listed = reply(SDKGetRemindListCallback.class);
            QualerixMobileSDK.skill.remind().getList(device, listed.cb);
            List<SDKRemind> list = listed.value();
            found[0] = list.isEmpty() ? null : list.get(0);
            return found[0] != null;
        });
        assertEquals("water the plants", found[0].getContent());
        Reply<IChannelPublishCallback> deleted = reply(IChannelPublishCallback.class);
        // The speaker delete takes the whole reminder, whereas the cloud delete below takes only
        // its alarm id.
        QualerixMobileSDK.skill.remind().delete(device, found[0], deleted.cb);
        deleted.ok();
        waitFor(() -> {
            Reply<SDKGetRemindListCallback> listed = reply(SDKGetRemindListCallback.class);
            QualerixMobileSDK.skill.remind().getList(device, listed.cb);
            return listed.<List<SDKRemind>>value().isEmpty();
        });
    }

    @Test
    public void cloudReminderIsListedAndDeleted() {
        String device = speaker("0502031835000304");
        remindBySpeech(device, "call mum");
        SDKRemind[] found = new SDKRemind[1];
        waitFor(() -> {
            Reply<SDKGetRemindListCallback> listed = reply(SDKGetRemindListCallback.class);
            QualerixMobileSDK.skill.cloudRemind().getList(device, listed.cb);
            List<SDKRemind> list = listed.value();
            // Unlike the speaker list, the cloud list may be null before the reminder is stored,
            // so null and empty both count as not found yet.
            found[0] = list == null || list.isEmpty() ? null : list.get(0);
            return found[0] != null;
        });
        assertEquals("call mum", found[0].getContent());
        Reply<SDKOperateAlarmCallback> deleted = reply(SDKOperateAlarmCallback.class);
        QualerixMobileSDK.skill.cloudRemind().deleteRemind(device, found[0].getAlarmId(), deleted.cb);
        deleted.ok();
        // Read once, without polling, so the cloud must have removed the reminder by the time the
        // delete reports success.
        Reply<SDKGetRemindListCallback> listed = reply(SDKGetRemindListCallback.class);
        QualerixMobileSDK.skill.cloudRemind().getList(device, listed.cb);
        List<SDKRemind> left = listed.value();
        assertTrue(left == null || left.isEmpty());
    }
}
