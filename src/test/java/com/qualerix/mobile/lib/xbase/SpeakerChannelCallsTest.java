package com.qualerix.mobile.lib.xbase;

import com.qualerix.mobile.lib.entity.bean.channel.ChannelMessageBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDevice;
import com.qualerix.mobile.lib.entity.event.skill.EventAlarmBean;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceListCallback;
import com.qualerix.mobile.sdk.SdkTestBase;
import com.qualerix.mobile.skill.lib.RKSkillManager;
import com.qualerix.mobile.skill.lib.callback.IOperationAlarmCallback;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The library's calls to the speaker that the app doesn't make: its LED and screensaver settings
 * over the MQTT channel, and the alarm theme (over the channel, and through the alarm cloud). Behind
 * the licence check and logged in as SdkTestBase sets it up, against the speaker stand-in.
 */
public class SpeakerChannelCallsTest extends SdkTestBase {

    /** The speaker's answer on this topic, as the channel hands it to subscribers. */
    private static String answer(String topic) {
        return event(ChannelMessageBean.class, m -> topic.equals(m.getTopic()) && DEVICE.equals(m.getSourceDevice().getDeviceId()))
                .getText();
    }

    /** Lists the account's speakers, as a caller does first; the first becomes the current one. */
    private static void listSpeakers() {
        boolean[] listed = new boolean[1];
        RKDeviceCenter.getInstance().getDeviceList(new IGetDeviceListCallback() {
            public void onGetDeviceListSucceed(List<RKDevice> devices) { listed[0] = true; }
            public void onGetDeviceListFailed(String code, String msg) { throw new AssertionError(code); }
        });
        waitFor(() -> listed[0]);
        assertEquals(DEVICE, RKDeviceCenter.getInstance().getCurrentDeviceId());
    }

    @Test
    public void theLedAndScreensaverAreSetAndReadBack() {
        RKDeviceCenter.alien().setLedColor(DEVICE, "#FF8800");
        assertEquals("#FF8800", answer("set_led_color"));
        RKDeviceCenter.alien().getLedColor(DEVICE);
        assertEquals("#FF8800", answer("get_led_color"));

        RKDeviceCenter.alien().setSystemScreenSaver(DEVICE, "photo", null);
        assertEquals("photo", answer("set_screensaver_type"));
        RKDeviceCenter.alien().getScreenSaver(DEVICE);
        assertEquals("photo", answer("get_screensaver_type"));
        RKDeviceCenter.alien().setScreenSaver(Collections.singletonList("https://s.appvendorcdn.example/photos/lake.jpg"),
                DEVICE, null);
        assertTrue(answer("set_album_screensaver").contains("lake.jpg"));
    }

    @Test
    public void anAlarmThemeIsChosenOnTheSpeakerAndInTheCloud() {
        listSpeakers();
        // The speaker keeps its alarms itself, so the theme goes to it over the channel.
        RKSkillManager.alarm().selectAlarmTopic(2);
        assertEquals("Piano", event(EventAlarmBean.class, e -> e.getTopic() == 2 && DEVICE.equals(e.getFrom())).getTopicName());

        // The cloud's alarms come with the speaker's theme; then the theme is chosen in the cloud.
        String[] listed = new String[1];
        RKSkillManager.alarmCloud().getAlarmList(DEVICE, new IOperationAlarmCallback() {
            public void onOperationAlarmSucceed(EventAlarmBean alarms) { listed[0] = alarms.getTopicName(); }
            public void onOperationAlarmFailed(String code, String msg) { listed[0] = code; }
        });
        waitFor(() -> listed[0] != null);
        assertEquals("Piano", listed[0]);
        RKSkillManager.alarmCloud().selectAlarmTheme(1);
        assertEquals("Birdsong", event(EventAlarmBean.class, e -> e.getTopic() == 1).getTopicName());
    }
}
