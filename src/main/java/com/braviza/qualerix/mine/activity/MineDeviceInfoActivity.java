/*
 * Displays one device's fields, each read as a string extra from the launching intent, with a back
 * button that finishes the activity. onCreate binds the views, fills them from the intent, then
 * wires the click handler. The order matters because initViews and doClick both use the views that
 * bindViews looked up.
 */
package com.braviza.qualerix.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;

public class MineDeviceInfoActivity extends ProjectBaseActivity {

    private ImageView headerBack;
    private TextView headerTitle;
    private TextView deviceNick;
    private TextView deviceTypeID;
    private TextView deviceID;
    private TextView deviceSN;
    private TextView deviceSSID;
    private TextView deviceOTA;
    private TextView deviceMAC;
    private TextView deviceIP;
    private TextView deviceLanIp;
    private MineDeviceInfoActivity thisActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_device_info);
        // The activity keeps a reference to itself, set before any view work.
        thisActivity = this;
        bindViews();
        initViews();
        doClick();
    }

    private void bindViews() {
        headerBack = (ImageView) findViewById(R.id.header_back_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        deviceNick = (TextView) findViewById(R.id.tv_device_nick);
        deviceTypeID = (TextView) findViewById(R.id.tv_device_type_id);
        deviceID = (TextView) findViewById(R.id.tv_device_id);
        deviceSN = (TextView) findViewById(R.id.tv_device_sn);
        deviceSSID = (TextView) findViewById(R.id.tv_device_ssid);
        deviceOTA = (TextView) findViewById(R.id.tv_device_ota);
        deviceMAC = (TextView) findViewById(R.id.tv_device_mac);
        deviceIP = (TextView) findViewById(R.id.tv_device_ip);
        deviceLanIp = (TextView) findViewById(R.id.tv_device_lan_ip);

    }

    private void initViews() {
        headerTitle.setText("设备信息");
        // The back icon is made visible so the finish handler attached in doClick can be tapped.
        headerBack.setVisibility(View.VISIBLE);
        // The key names match the extras MineDeviceManagerActivity writes, such as "DeviceNick"
        // and "Lan_ip". An absent key makes getStringExtra return null, and the TextView then
        // shows empty text.
        deviceNick.setText(getIntent().getStringExtra("DeviceNick"));
        deviceTypeID.setText(getIntent().getStringExtra("Device_type_id"));
        deviceID.setText(getIntent().getStringExtra("DeviceId"));
        deviceSN.setText(getIntent().getStringExtra("Sn"));
        deviceSSID.setText(getIntent().getStringExtra("Ssid"));
        deviceOTA.setText(getIntent().getStringExtra("Ota"));
        deviceMAC.setText(getIntent().getStringExtra("Mac"));
        deviceIP.setText(getIntent().getStringExtra("Ip"));
        deviceLanIp.setText(getIntent().getStringExtra("Lan_ip"));
    }

    private void doClick() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing pops this screen without setting a result.
                finish();
            }
        });
    }
}
