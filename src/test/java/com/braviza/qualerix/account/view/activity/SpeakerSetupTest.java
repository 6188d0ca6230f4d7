package com.braviza.qualerix.account.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.braviza.qualerix.PagerTestBase;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cloudstub.BleSpeaker;

/** Speaker setup: the bind guide's checks, the BLE scan and connect, the Wi-Fi entry and choice, the bind. */
public class SpeakerSetupTest extends PagerTestBase {

    /**
     * Grants fine location and turns GPS on, so the guide's location check passes and only
     * Bluetooth is left to test.
     */
    private static void locationOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void bindGuideSwitchesBluetoothOnThenOpensTheScan() {
        locationOn();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the first tap on next has to enable it instead of opening the
        // scan.
        shadowOf(adapter).setEnabled(false);
        AccountTipActivity guide = open(AccountTipActivity.class, new Intent());
        tap(guide.findViewById(R.id.btn_next));
        assertTrue(adapter.isEnabled());
        // Enabling alone starts nothing; the guide waits for the state broadcast sent next.
        assertNull(shadowOf(guide).getNextStartedActivity());
        // The adapter reports it is on, as Android does once enabling completes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitFor(() -> shadowOf(guide).peekNextStartedActivity() != null);
        assertEquals(AccountBleActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // With Bluetooth on, next opens the scan at once.
        tap(guide.findViewById(R.id.btn_next));
        assertEquals(AccountBleActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void speakerFoundConnectedSentThePickedWifiAndBound() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new BleSpeaker("FXH-0715", "0502031835000715", TYPE, "home-5G", "office").advertise();
        // The phone's Wi-Fi scan reports only this network with a WPA2 capability string, so the
        // selection list has one row, at position 0.
        ScanResult office = new ScanResult();
        office.SSID = "office";
        office.capabilities = "[WPA2-PSK-CCMP][ESS]";
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(office));

        AccountBleActivity scan = open(AccountBleActivity.class, new Intent());
        // The list is read by reflection; the wait ends once exactly one speaker is found.
        waitFor(() -> ((android.support.v7.widget.RecyclerView) field(scan, "rv_device_list")).getAdapter().getItemCount() == 1);
        tapRow(field(scan, "rv_device_list"), 0, R.id.btn_connect);
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        AccountWifiEditActivity edit = follow(scan, AccountWifiEditActivity.class);

        EditText name = edit.findViewById(R.id.et_wifi_name);
        // With the name cleared, send must show the empty-name toast and start no screen.
        name.setText("");
        tap(edit.findViewById(R.id.btn_send));
        assertEquals(edit.getString(R.string.wifi_name_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        tap(edit.findViewById(R.id.tv_select_wifi));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        AccountWifiSelectActivity select = open(AccountWifiSelectActivity.class, pick);
        // tapRow lays the list out itself so the row's holder exists; tapping row 0 picks the
        // network and finishes the selection screen.
        tapRow(select.findViewById(R.id.rv_wifi_list), 0, 0);
        assertTrue(select.isFinishing());
        // Handing the result back fills the name field with the picked network.
        shadowOf(edit).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("office", name.getText().toString());
        ((EditText) edit.findViewById(R.id.et_wifi_pwd)).setText("secret-pw");
        tap(edit.findViewById(R.id.btn_send));

        AccountWifiConnectActivity connect = follow(edit, AccountWifiConnectActivity.class);
        // The connect screen starts the main pager once the bind is done, and the cloud must then
        // list the new id under the logged-in account.
        waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        assertEquals(MainPagerActivity.class.getName(), shadowOf(connect).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cloud.devicesOf(QualerixMobileSDK.account.getUserId()).contains("0502031835000715"));
    }
}
