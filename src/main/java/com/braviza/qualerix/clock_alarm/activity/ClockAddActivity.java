/*
 * Builds a new cloud alarm for one device from an hour picker, a minute picker and a repeat-option
 * radio group, then sends it through the SDK's addAlarm. The picker and radio listeners write into
 * the save_* fields and repeatType, and commitClock reads them when the confirm footer is tapped.
 * Year, month and day are today's date, read once at startup; only hour, minute and repeat come
 * from the user. On success a delayed message on mHandler sets result code 100 and closes the
 * screen. On failure a long toast is shown and the screen stays open for another try.
 */
package com.braviza.qualerix.clock_alarm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.GetCurrentTime;
import com.braviza.qualerix.common.widget.CustomNumberPicker;

public class ClockAddActivity extends ProjectBaseActivity{
    private ClockAddActivity thisActivity;
    private ImageView header_back;
    private TextView header_title;
    private CustomNumberPicker np_hour;
    private CustomNumberPicker np_minute;
    private RadioGroup rb_parent;
    private RadioButton rb_once;
    private RadioButton rb_everyday;
    private RadioButton rb_weekday;
    private RadioButton rb_weekend;
    private RadioButton rb_monday;
    private RadioButton rb_tuesday;
    private RadioButton rb_wednesday;
    private RadioButton rb_thursday;
    private RadioButton rb_friday;
    private RadioButton rb_saturday;
    private RadioButton rb_sunday;
    private LinearLayout ll_foot_confirm;
    /**
     * Device the alarm is added to, read from the "deviceID" intent extra and passed unchanged to
     * addAlarm.
     */
    private String deviceID;
    /**
     * Message code that mHandler acts on after a successful add.
     */
    private final int HAN_ADD_CLOCK = 0;
    /**
     * Date part of the alarm, filled from the current date in initPickData; no listener changes
     * year, month or day.
     */
    private int save_year;
    private int save_month;
    private int save_day;
    /**
     * Hour in 0–23 and minute in 0–59, seeded from the current time and overwritten by each picker
     * change.
     */
    private int save_hour;
    private int save_minute;
    /**
     * Repeat code sent to the SDK; the empty string stands for the once option, which is also the
     * button checked at startup.
     */
    private String repeatType = "";
    private boolean isSave = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity_add_clock);
        thisActivity = this;
        // bindView must run first because every later step uses the views it looks up. initView
        // checks the once button before setListener attaches the radio listener, so that first
        // check does not run the listener, and repeatType keeps its empty default.
        bindView();
        initView();
        getIntentData();
        setListener();
        initPickData();
    }

    private void bindView(){
        header_back = (ImageView) findViewById(R.id.header_back_left);
        header_title = (TextView) findViewById(R.id.header_title);
        np_hour = (CustomNumberPicker) findViewById(R.id.np_hour);
        np_minute = (CustomNumberPicker) findViewById(R.id.np_minute);
        // radiogroup
        rb_parent = (RadioGroup) findViewById(R.id.rb_parent);
        rb_once = (RadioButton) findViewById(R.id.rb_once);
        rb_everyday = (RadioButton) findViewById(R.id.rb_everyday);
        rb_weekday = (RadioButton) findViewById(R.id.rb_weekday);
        rb_weekend = (RadioButton) findViewById(R.id.rb_weekend);
        rb_monday = (RadioButton) findViewById(R.id.rb_monday);
        rb_tuesday = (RadioButton) findViewById(R.id.rb_tuesday);
        rb_wednesday = (RadioButton) findViewById(R.id.rb_wednesday);
        rb_thursday = (RadioButton) findViewById(R.id.rb_thursday);
        rb_friday = (RadioButton) findViewById(R.id.rb_friday);
        rb_saturday = (RadioButton) findViewById(R.id.rb_saturday);
        rb_sunday = (RadioButton) findViewById(R.id.rb_sunday);
        ll_foot_confirm = (LinearLayout) findViewById(R.id.ll_foot_confirm);
    }

    private void getIntentData(){
        deviceID = getIntent().getStringExtra("deviceID");
    }

    private void initView(){
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("添加闹钟");
        rb_once.setChecked(true);
    }

    /**
     * Captures the current date and time once. For example, opening the screen at 07:45 shows 7
     * and 45, and if the pickers are never touched it submits 07:45 with today's date.
     */
    private void initPickData(){
        save_year = GetCurrentTime.getYear();
        save_month = GetCurrentTime.getMonth();
        save_day = GetCurrentTime.getDay();
        save_hour = GetCurrentTime.getHourOfDay();
        save_minute = GetCurrentTime.getMinute();
        // The range is set before setValue because NumberPicker clamps its value to the current
        // range; with the default range the hour would not survive.
        np_hour.setMaxValue(23);
        np_hour.setMinValue(0);
        np_hour.setValue(save_hour);
        np_hour.setNumberPickerDividerColor(np_hour);
        np_hour.setNumberPickerFontAndColor(np_hour);
        np_minute.setMaxValue(59);
        np_minute.setMinValue(0);
        np_minute.setValue(save_minute);
        np_minute.setNumberPickerDividerColor(np_minute);
        np_minute.setNumberPickerFontAndColor(np_minute);
    }

    private void setListener(){
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each scroll stores the picker's new value directly; no check is needed since the picker
        // bounds it to 0–23, or 0–59 for minutes.
        np_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                save_hour = newVal;
                isSave = true;
            }
        });
        np_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                save_minute = newVal;
                isSave = true;
            }
        });
        // Maps the checked button to the repeat code the SDK receives: once to "", every day to
        // "DAY", Monday through Sunday to "D1" through "D7", weekdays to "WEEKDAY", weekend to
        // "WEEKEND". For example, tapping Wednesday sets "D3". A button id not listed leaves
        // repeatType as it was.
        rb_parent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isSave = true;
                switch (checkedId){
                    case R.id.rb_once:{
                        rb_once.setChecked(true);
                        repeatType = "";
                        break;
                    }
                    case R.id.rb_everyday:{
                        rb_everyday.setChecked(true);
                        repeatType = "DAY";
                        break;
                    }
                    case R.id.rb_monday:{
                        rb_monday.setChecked(true);
                        repeatType = "D1";
                        break;
                    }
                    case R.id.rb_tuesday:{
                        rb_tuesday.setChecked(true);
                        repeatType = "D2";
                        break;
                    }
                    case R.id.rb_wednesday:{
                        rb_wednesday.setChecked(true);
                        repeatType = "D3";
                        break;
                    }
                    case R.id.rb_thursday:{
                        rb_thursday.setChecked(true);
                        repeatType = "D4";
                        break;
                    }
                    case R.id.rb_friday:{
                        rb_friday.setChecked(true);
                        repeatType = "D5";
                        break;
                    }
                    case R.id.rb_saturday:{
                        rb_saturday.setChecked(true);
                        repeatType = "D6";
                        break;
                    }
                    case R.id.rb_sunday:{
                        rb_sunday.setChecked(true);
                        repeatType = "D7";
                        break;
                    }
                    case R.id.rb_weekday:{
                        rb_weekday.setChecked(true);
                        repeatType = "WEEKDAY";
                        break;
                    }
                    case R.id.rb_weekend:{
                        rb_weekend.setChecked(true);
                        repeatType = "WEEKEND";
                        break;
                    }
                }
            }
        });
        ll_foot_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opens before the request, and both SDK callbacks close it.
                showDialog("加载中","","");
                commitClock();
            }
        });
    }

    /**
     * Reads the fields at tap time, so the last picker and radio changes before the tap are what
     * get sent.
     */
    private void commitClock(){
        SDKAlarm alarm = SDKAlarm.builder()
                .year(save_year)
                .month(save_month)
                .day(save_day)
                .hour(save_hour)
                .minute(save_minute)
                .repeatType(repeatType)
                .build();
        QualerixMobileSDK.skill.cloudAlarm().addAlarm(deviceID, alarm,
                new SDKOperateAlarmCallback() {
                    @Override
                    public void onSucceed() {
                        closeDialog();
                        // Success is not handled by finishing here. It is posted to mHandler with
                        // a 500 ms delay, and mHandler was built on the thread that constructed
                        // the activity, so setResult and finish run on that thread.
                        mHandler.sendEmptyMessageDelayed(HAN_ADD_CLOCK, 500);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        closeDialog();
                        Log.i("123123","(s-"+s+")"+"(s1"+s1+")");
                        // The codes s and s1 are only logged, not inspected, so a single message
                        // covers both a network error and a duplicate alarm.
                        Toast.makeText(thisActivity, "添加失败，请确认网络是否正常，以及是否添加了重复闹钟。", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    // Returns to the caller with a result once the alarm has been added
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only HAN_ADD_CLOCK is handled; any other message code is ignored.
            switch (msg.what){
                case HAN_ADD_CLOCK:{
                    // The caller receives 100 as the result code, not RESULT_OK, and no result
                    // Intent is attached.
                    int RESULT_CODE = 100;
                    setResult(RESULT_CODE);
                    finish();
                    break;
                }
            }
        }
    };
}
