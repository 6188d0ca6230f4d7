/*
 * Shows a device's nickname, type and firmware version from intent extras, plus an update button
 * when the intent flags a newer version. The button asks the SDK to start a system update for the
 * "deviceId" extra. onCreate binds the views, fills them, then attaches the back and update
 * handlers, in that order because each step uses views found by the one before.
 */
package com.braviza.qualerix.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.qualerix.mobile.sdk.QualerixMobileSDK;

public class MineDeviceUpdate extends ProjectBaseActivity {
    private ImageView mBack;
    private TextView mTitle;
    private TextView tv_device_nick, tv_device_type, tv_device_version;
    private ImageView iv_device_is_update;
    private Button btn_update;
    private TextView tv_update_log;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_device_update);
        bindView();
        initView();
        doClick();
    }

    private void bindView() {
        mBack = (ImageView) findViewById(R.id.header_back_left);
        mTitle = (TextView) findViewById(R.id.header_title);
        tv_device_nick = (TextView) findViewById(R.id.tv_device_nick);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_version = (TextView) findViewById(R.id.tv_device_version);
        tv_update_log = (TextView) findViewById(R.id.tv_update_log);
        btn_update = (Button) findViewById(R.id.btn_update);
    }

    private void initView() {
        mBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("设备升级");
        tv_device_nick.setText(getIntent().getStringExtra("nick"));
        tv_device_type.setText(getIntent().getStringExtra("type"));
        // getStringExtra returns null when the key was never put, so a missing changelog shows a
        // fixed placeholder instead of empty text.
        if (getIntent().getStringExtra("changelog") == null) {
            tv_update_log.setText("暂无更新日志");
        } else {
            tv_update_log.setText(getIntent().getStringExtra("changelog"));
        }

        // checkCode defaults to 0 when absent. A value of 0 shows currentVersion and hides the
        // button; any other value, such as 1, shows newVersion and shows the button.
        if (getIntent().getIntExtra("checkCode", 0) == 0) {
            tv_device_version.setText(getIntent().getStringExtra("currentVersion"));
            btn_update.setVisibility(View.GONE);
        } else {
            tv_device_version.setText(getIntent().getStringExtra("newVersion"));
            btn_update.setVisibility(View.VISIBLE);
        }
    }

    private void doClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deviceId extra is read at tap time. No callback is passed, so this screen
                // shows nothing about the update's outcome and stays open.
                QualerixMobileSDK.device.startSystemUpdate(getIntent().getStringExtra("deviceId"), null);
            }
        });
    }
}
