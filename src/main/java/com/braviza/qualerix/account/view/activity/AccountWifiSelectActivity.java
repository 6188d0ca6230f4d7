/*
 * Fills a list with the phone's last Wi-Fi scan results as soon as the screen opens, then asks for
 * a fresh scan. It refills the list each time the system broadcasts that results are ready. A tap
 * reads the chosen network's capability string to pick the result code, returns the name under the
 * wifiName extra and closes the screen. The receiver lives from onCreate to onDestroy.
 */
package com.braviza.qualerix.account.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.account.view.adapter.AccountSelectWifiAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Wi-Fi networks around the phone; picking one returns its name to
 * AccountWifiEditActivity: result 2 for a secured network, 3 for an open one.
 */
public class AccountWifiSelectActivity extends AccountBaseActivity {

    private WifiManager wifiManager;
    private RecyclerView rvWifi;
    /**
     * Reused across scans: it is cleared and refilled each time, and tap positions index into it.
     */
    private final List<ScanResult> mData = new ArrayList<>();

    /**
     * Shows each new scan's networks.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showScanResults();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_select_wifi);
        Button back = findViewById(R.id.btn_back);
        TextView title = findViewById(R.id.tv_head_title);
        rvWifi = findViewById(R.id.rv_wifi_list);
        title.setText("选择网络");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rvWifi.setLayoutManager(new LinearLayoutManager(this));
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Showing the cached results first puts something on screen before the new scan finishes.
        showScanResults();
        wifiManager.startScan();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; leaving the receiver registered would leak this
        // activity.
        unregisterReceiver(scanReceiver);
        super.onDestroy();
    }

    private void showScanResults() {
        mData.clear();
        mData.addAll(wifiManager.getScanResults());
        // The adapter drops the networks with no name from mData, so positions match mData.
        AccountSelectWifiAdapter adapter = new AccountSelectWifiAdapter(this, mData);
        adapter.setItemClickListener(new AccountSelectWifiAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String SSID, int pos) {
                String capabilities = mData.get(pos).capabilities;
                // Any of these markers counts as secured. For example, [WPA2-PSK-CCMP][ESS] gives
                // result 2, while [ESS] alone gives 3.
                boolean secured = capabilities.contains("WEP") || capabilities.contains("PSK")
                        || capabilities.contains("EAP") || capabilities.contains("WPA");
                Intent data = new Intent();
                data.putExtra("wifiName", SSID);
                setResult(secured ? 2 : 3, data);
                finish();
            }
        });
        rvWifi.setAdapter(adapter);
    }
}
