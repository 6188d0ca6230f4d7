/*
 * Runs the device functions of QualerixMobileSDK.device: listing, nickname and location, unbind,
 * factory reset, ping, battery, volume, night mode, key-value storage, speaker Bluetooth commands
 * and the version check. Many tests call listedIds before getDevice or an update, and again after
 * an update, because fresh listing is how the stored values are read back. Extra speakers are
 * bound on the cloud side under their own ids, so unbinding or resetting them leaves the shared
 * DEVICE for the other tests. The ping helper keeps asking while the library reports a ping cycle
 * that is still running.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceSysUpdate;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.RKDeviceCenter;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceNightMode;
import com.qualerix.mobile.lib.xbase.device.callback.IPingDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateLocationCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateNickNameCallback;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKBluetoothDeviceCallback;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.qualerix.mobile.sdk.callback.SDKServiceInfoCallback;
import com.qualerix.mobile.sdk.event.SDKVolumeChange;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The device jobs through QualerixMobileSDK.device against the cloud and speaker stand-ins. */
public class SDKDeviceTest extends SdkTestBase {

    /**
     * Also used by the forwarder and media tests. A null device list gives an empty result, so a
     * contains check fails instead of throwing.
     */
    static List<String> listedIds() {
        Reply<SDKGetDeviceListCallback> listed = reply(SDKGetDeviceListCallback.class);
        QualerixMobileSDK.device.getDeviceList(listed.cb);
        List<String> ids = new ArrayList<>();
        List<SDKDevice> devices = listed.value();
        for (SDKDevice d : devices == null ? new ArrayList<SDKDevice>() : devices) {
            ids.add(d.getDeviceId());
        }
        return ids;
    }

    @Test
    public void listShowsTheBoundSpeaker() {
        assertTrue(listedIds().contains(DEVICE));
        // Read after listedIds, so getDevice can see the listed device.
        assertEquals(DEVICE_TYPE, QualerixMobileSDK.device.getDevice(DEVICE).getDevice_type_id());
    }

    @Test
    public void nickAndLocationAreStoredAndListed() {
        listedIds();
        Reply<IUpdateNickNameCallback> nick = reply(IUpdateNickNameCallback.class);
        QualerixMobileSDK.device.updateNick(DEVICE, "Kitchen", nick.cb);
        nick.ok();
        // Country, province and city are all set, but only the city is compared afterwards.
        RKDeviceLocation where = RKDeviceLocation.newBuilder().country("China").province("Zhejiang").city("Hangzhou").build();
        Reply<IUpdateLocationCallback> location = reply(IUpdateLocationCallback.class);
        QualerixMobileSDK.device.updateLocation(DEVICE, where, location.cb);
        location.ok();
        // Listing again after both updates, so getDevice and getLocation return the stored values.
        listedIds();
        assertEquals("Kitchen", QualerixMobileSDK.device.getDevice(DEVICE).getDeviceNick());
        assertEquals("Hangzhou", QualerixMobileSDK.device.getLocation(DEVICE).getCity());
    }

    @Test
    public void unbindTakesTheSpeakerOffTheList() {
        // A second speaker bound only for this test, so unbinding it leaves DEVICE in place.
        cloud.bindDevice(userId(), "0502031835000201", DEVICE_TYPE);
        assertTrue(listedIds().contains("0502031835000201"));
        Reply<IUnbindDeviceCallback> unbound = reply(IUnbindDeviceCallback.class);
        QualerixMobileSDK.device.unbindDevice("0502031835000201", unbound.cb);
        unbound.ok();
        assertFalse(listedIds().contains("0502031835000201"));
    }

    @Test
    public void factoryResetUnbindsTheSpeakerWhichThenAnswersNoPing() {
        cloud.bindDevice(userId(), "0502031835000202", DEVICE_TYPE);
        listedIds();
        // The SDKDevice is taken before the reset, because ping still needs it after the speaker
        // is gone from the list.
        SDKDevice speaker = QualerixMobileSDK.device.getDevice("0502031835000202");
        Reply<IChannelPublishCallback> reset = reply(IChannelPublishCallback.class);
        QualerixMobileSDK.device.resetDevice("0502031835000202", reset.cb);
        reset.ok();
        // The unbind event for this id shows that the reset went through; the cloud binding is
        // then checked directly.
        event(EventUnbind.class, e -> e.getDeviceId().equals("0502031835000202"));
        assertFalse(cloud.devicesOf(userId()).contains("0502031835000202"));
        // Index 1 holds the ping result: a reset speaker must time out instead of answering true.
        assertEquals("ERROR_TIMEOUT", ping(speaker)[1]);
    }

    @Test
    public void pingedSpeakerIsOnline() {
        listedIds();
        Object[] answer = ping(QualerixMobileSDK.device.getDevice(DEVICE));
        // The answer holds the device id at index 0 and the online flag at index 1.
        assertEquals(DEVICE, answer[0]);
        assertEquals(true, answer[1]);
    }

    @Test
    public void aSpeakerThatComesOnlineReportsItsBattery() {
        cloud.bindDevice(userId(), "0502031835000203", DEVICE_TYPE);
        listedIds();
        // The battery shows up some time after listing, so it is polled until it is not null
        // before its percent is compared.
        waitFor(() -> RKDeviceCenter.getInstance().getCachedDevice("0502031835000203").getBattery() != null);
        assertEquals(87, RKDeviceCenter.getInstance().getCachedDevice("0502031835000203").getBattery().getPercent());
    }

    /** The lib pings listed devices itself, one ping cycle at a time (a silent one's lasts about a minute): ask again once it has ended. */
    private static Object[] ping(SDKDevice speaker) {
        // A one-element array lets the lambda hand the last answer out, since a lambda cannot
        // assign to a local variable.
        Object[][] answer = new Object[1][];
        waitFor(() -> {
            Reply<IPingDeviceCallback> ping = reply(IPingDeviceCallback.class);
            QualerixMobileSDK.device.pingDevice(speaker, ping.cb);
            answer[0] = ping.any();
            // Any answer except the same-task-running code ends the wait; that code means a cycle
            // is still going, so the ping is sent again on the next poll.
            return !"ping_device_SAME_TASK_RUNNING".equals(answer[0][1]);
        }, 120000);
        return answer[0];
    }

    @Test
    public void volumeIsSetAndReadBack() {
        QualerixMobileSDK.device.changeVolume(DEVICE, 30);
        // The change counts as done once a volume event reports 30.
        event(SDKVolumeChange.class, e -> "30".equals(e.getVolumeTemplate().getMediaCurrent()));
        // Cleared so that the next match must come from the getVolume answer, not from the event
        // the changeVolume call already produced.
        events.seen.clear();
        QualerixMobileSDK.device.getVolume(DEVICE);
        // The matched event must have been sent from DEVICE.
        assertEquals(DEVICE, event(SDKVolumeChange.class, e -> "30".equals(e.getVolumeTemplate().getMediaCurrent())).getFrom());
    }

    @Test
    public void nightModeIsStoredAndReadFromTheList() {
        NightModeBean night = new NightModeBean();
        night.setAction("open");
        night.setStartTime("22:30");
        night.setEndTime("07:00");
        listedIds();
        Reply<IUpdateCustomInfoCallback> updated = reply(IUpdateCustomInfoCallback.class);
        QualerixMobileSDK.device.updateNightMode(DEVICE, night, updated.cb);
        // The night mode is stored, then the list is fetched again before getNightMode reads it
        // back.
        updated.ok();
        listedIds();
        Reply<IGetDeviceNightMode> read = reply(IGetDeviceNightMode.class);
        QualerixMobileSDK.device.getNightMode(DEVICE, read.cb);
        NightModeBean back = read.value();
        assertEquals("22:30", back.getStartTime());
        assertEquals("07:00", back.getEndTime());
    }

    @Test
    public void keyValueStoreKeepsEachNamespace() {
        listedIds();
        Reply<SDKServiceInfoCallback> stored = reply(SDKServiceInfoCallback.class);
        // Stores a JSON object under the app_prefs namespace; the read below asks for the single
        // key color in that namespace.
        QualerixMobileSDK.device.storeServiceInfo(DEVICE, "app_prefs", "{\"color\":\"red\"}", stored.cb);
        stored.ok();
        Reply<SDKServiceInfoCallback> read = reply(SDKServiceInfoCallback.class);
        QualerixMobileSDK.device.getServiceInfo(DEVICE, "app_prefs", "color", read.cb);
        assertEquals("red", read.value());
    }

    @Test
    public void speakerBluetoothCommandsAreSent() {
        SDKDeviceBluetoothHelper bt = QualerixMobileSDK.device.bluetooth();
        List<Reply<SDKBluetoothDeviceCallback>> sent = new ArrayList<>();
        // Six replies, one for each command below, in the same order.
        for (int i = 0; i < 6; i++) {
            sent.add(reply(SDKBluetoothDeviceCallback.class));
        }
        bt.openBluetooth(DEVICE, sent.get(0).cb);
        bt.queryStatus(DEVICE, sent.get(1).cb);
        bt.refreshDevices(DEVICE, sent.get(2).cb);
        bt.connectDevice(DEVICE, "Phone", "AA:BB:CC:DD:EE:FF", sent.get(3).cb);
        bt.disconnectDevice(DEVICE, sent.get(4).cb);
        bt.closeBluetooth(DEVICE, sent.get(5).cb);
        for (Reply<SDKBluetoothDeviceCallback> r : sent) {
            // Each of the six commands must have answered the string true.
            assertEquals("true", r.value());
        }
        Reply<SDKBluetoothDeviceCallback> noAddress = reply(SDKBluetoothDeviceCallback.class);
        bt.connectDevice(DEVICE, "Phone", "", noAddress.cb);
        // An empty address must fail with code -1.
        assertFailedWith("-1", noAddress);
    }

    @Test
    public void versionCheckIsAnsweredBySpeaker() {
        Reply<IChannelPublishCallback> asked = reply(IChannelPublishCallback.class);
        QualerixMobileSDK.device.getVersionInfo(DEVICE, asked.cb);
        asked.ok();
        EventDeviceSysUpdate answer = event(EventDeviceSysUpdate.class, e -> DEVICE.equals(e.getFrom()));
        assertFalse(answer.getVersionInfo().getVersion().isEmpty());
        // The offered version must be non-empty and differ from the current one.
        assertFalse(answer.getVersionInfo().getVersion().equals(answer.getVersionInfo().getCurrentVersion()));
    }
}
