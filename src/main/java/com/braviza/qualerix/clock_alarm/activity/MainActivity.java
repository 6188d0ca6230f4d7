/*
 * Shows a menu screen for one device, named by the launching intent's "deviceID" and "deviceNick"
 * extras, with entries into the alarm and reminder screens. onCreate runs bindView, getIntentData,
 * initView and doClick in that order. The views must be found before initView writes into them,
 * and the extras must be read before initView builds the tip strings. Each entry tap asks the SDK
 * whether the device is online. It then either starts ClockActivity or RemindActivity with the
 * same deviceID, or shows a long toast.
 */
package com.braviza.qualerix.clock_alarm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;

/**
 * 闹钟与提醒首页
 */
public class MainActivity extends ProjectBaseActivity {

    //数据类型
    private String deviceID;            // 设备ID
    private String deviceNick;          // 设备昵称
    private MainActivity thisActivity;

    //控件
    private ImageView header_back;      // 返回键
    private TextView header_title;      // 标题
    private ConstraintLayout cl_clock;  // 闹钟容器
    private ConstraintLayout cl_remind; // 提醒容器
    private TextView tv_clock_tip;      // 闹钟提示
    private TextView tv_remind_tip;     // 提醒提示


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_main_activity);
        // Kept so the anonymous click listeners can pass the activity as a Context, since `this`
        // inside them is the listener.
        thisActivity = MainActivity.this;
        bindView();
        // Must run before initView: if deviceNick were still null, string concatenation would
        // produce "为null设置闹钟".
        getIntentData();
        initView();
        doClick();
    }

    private void bindView() {
        header_back = findViewById(R.id.header_back_left);
        header_title = findViewById(R.id.header_title);
        cl_clock = findViewById(R.id.cl_clock);
        cl_remind = findViewById(R.id.cl_remind);
        tv_clock_tip = findViewById(R.id.tv_clock_tip);
        tv_remind_tip = findViewById(R.id.tv_remind_tip);
    }

    private void getIntentData() {
        // getStringExtra yields null when the extra is absent, and that null is then passed on to
        // the SDK lookups and child intents.
        deviceID = getIntent().getStringExtra("deviceID");
        deviceNick = getIntent().getStringExtra("deviceNick");
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("闹钟与提醒");
        // deviceNick is used only in these two labels. It is not forwarded to the child screens.
        tv_clock_tip.setText("为" + deviceNick + "设置闹钟");
        tv_remind_tip.setText("为" + deviceNick + "设置提醒");
    }

    private void doClick() {
        //返回键
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 进入闹钟界面
        cl_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online state comes from the device whose card was tapped (the deviceID extra).
                if (QualerixMobileSDK.device.getDevice(deviceID).isOnline()) {
                    // Only deviceID is handed to ClockActivity, which must look everything else up
                    // by that ID.
                    Intent intent = new Intent(thisActivity, ClockActivity.class);
                    intent.putExtra("deviceID", deviceID);
                    startActivity(intent);
                } else {
                    // The offline message shows the raw deviceID rather than the nickname.
                    Toast.makeText(thisActivity, deviceID + "离线，请稍后重试。", Toast.LENGTH_LONG).show();
                }
            }
        });
        // 进入提醒界面
        cl_remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QualerixMobileSDK.device.getDevice(deviceID).isOnline()) {
                    // Same online gate as the alarm entry, but it opens the reminder list instead.
                    Intent intent = new Intent(thisActivity, RemindActivity.class);
                    intent.putExtra("deviceID", deviceID);
                    startActivity(intent);
                } else {
                    Toast.makeText(thisActivity, deviceID + "复兴号离线，请稍后重试。", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
