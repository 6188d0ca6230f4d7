/*
 * Checks two kinds of forwarded events. A message sent to the speaker over vui comes back as an
 * SDKChannelMessage. A Bluetooth bind ends in a bind status event and a newly listed device. The
 * Bluetooth test runs its binder calls in sequence: enable the adapter, advertise, scan, stop the
 * scan, connect, send the Wi-Fi data, wait for the bound status, release, then list.
 */
package com.qualerix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTScanCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.bluetooth.DeviceBinderData;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.event.SDKBinderStatusEvent;
import com.qualerix.mobile.sdk.event.SDKChannelMessage;

import org.junit.Test;

import cloudstub.BleSpeaker;

/**
 * The forwarder's channel message and bind status events (volume, media and reset events are
 * checked with their jobs in the device and media tests); the bind is the speaker's over Bluetooth.
 */
public class SDKEventForwarderTest extends SdkTestBase {

    @Test
    public void speakerMessagesReachSubscribersAsChannelMessages() {
        Reply<IChannelPublishCallback> sent = reply(IChannelPublishCallback.class);
        // Topic version with payload 1; the answer is matched by that topic and by DEVICE as its
        // source.
        QualerixMobileSDK.vui.sendMessage(DEVICE, "version", "1", sent.cb);
        sent.ok();
        SDKChannelMessage pong = event(SDKChannelMessage.class, m -> "version".equals(m.getTopic())
                && DEVICE.equals(m.getSourceDevice().getDeviceId()));
        // The receiving side's account id must be the signed-in user.
        assertEquals(userId(), pong.getReceiveDevice().getAccountId());
    }

    @Test
    public void speakerBoundOverBluetoothIsListedAndItsBindStatusForwarded() {
        // The shadow adapter is switched on before any scan is started.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new BleSpeaker("FXH-0400", "0502031835000400", DEVICE_TYPE, "home-5G").advertise();
        Reply<IBTScanCallBack> found = reply(IBTScanCallBack.class);
        // FXH is the start of the advertised speaker's name FXH-0400, so the scan is expected to
        // report that speaker.
        QualerixMobileSDK.binder.startBTScan("FXH", found.cb);
        BTDeviceBean speaker = found.value();
        // The scan is stopped before connecting to the found speaker by its name.
        QualerixMobileSDK.binder.stopBTScan();
        Reply<IBTConnectCallBack> connected = reply(IBTConnectCallBack.class);
        QualerixMobileSDK.binder.connectBT(speaker.getName(), connected.cb);
        connected.ok();
        Reply<IBinderCallBack> sent = reply(IBinderCallBack.class);
        QualerixMobileSDK.binder.sendBTBinderData(
                DeviceBinderData.newBuilder().wifiSsid("home-5G").wifiPwd("secret-pw").wifiBssid("").build(), sent.cb);
        sent.ok();
        // The speaker reports each step as a bind status; 201 is bound.
        event(SDKBinderStatusEvent.class, e -> "0502031835000400".equals(e.getDeviceId()) && "201".equals(e.getSCode()));
        // Bluetooth is released only after the bound status, and the device list is then checked
        // for the new id.
        QualerixMobileSDK.binder.releaseBT();
        assertTrue(SDKDeviceTest.listedIds().contains("0502031835000400"));
    }
}
