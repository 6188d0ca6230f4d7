/*
 * Edits an existing cloud alarm. It reads the device id and the alarm from the intent, preselects
 * the alarm's hour, minute and repeat option, and sends the edited values through the SDK's
 * updateAlarm under the same alarm id. The picker and radio listeners write into the save_* fields
 * and repeatType, and updateClock reads them when the update footer is tapped. The date part is
 * today's date, not the old alarm's. isUpdating blocks repeated taps while a request is pending
 * and is cleared only on failure. On success, mHandler sets result code 100 after 500 ms and
 * closes the screen.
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

public class ClockUpdateActivity extends ProjectBaseActivity{
    private final String TAG = "ClockUpdateActivity";
    private ClockUpdateActivity thisActivity;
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
    private LinearLayout ll_foot_update;
    /**
     * Device whose alarm is edited, read from the "deviceID" intent extra.
     */
    private String deviceID;
    /**
     * Alarm being edited, read from the "SDKAlarm" parcelable extra. Its repeat code, hour, minute
     * and id seed this screen and the update request.
     */
    private SDKAlarm oldAlarm;
    /**
     * Message code that mHandler acts on after a successful update.
     */
    private final int  HAN_ADD_CLOCK = 0;
    private int save_year;
    private int save_month;
    private int save_day;
    private int save_hour;
    private int save_minute;
    /**
     * Starts null and is first set by initView from the old alarm's repeat code, then by the radio
     * listener.
     */
    private String repeatType;
    private boolean isSave = false;
    /**
     * Volatile because the click handler sets it on the main thread while onFailed clears it from
     * the SDK callback, which may run on another thread.
     */
    private volatile boolean isUpdating = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity_update_clock);
        thisActivity = this;
        bindView();
        // getIntentData must come before initView and initPickData, since both read oldAlarm.
        // setListener runs last, so preselecting a radio button in initView does not go through
        // the radio listener.
        getIntentData();
        initView();
        initPickData();
        setListener();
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
        ll_foot_update = (LinearLayout) findViewById(R.id.ll_foot_update);
    }

    private void getIntentData(){
        deviceID = getIntent().getStringExtra("deviceID");
        oldAlarm = getIntent().getParcelableExtra("SDKAlarm");
    }

    private void initView(){
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("更新闹钟");
        // Preselect the repeat option of the alarm being edited
        switch (oldAlarm.getRepeatType()){
            case "":{
                rb_once.setChecked(true);
                repeatType = "";
                break;
            }
            case "DAY":{
                rb_everyday.setChecked(true);
                repeatType = "DAY";
                break;
            }
            case "WEEKDAY":{
                rb_weekday.setChecked(true);
                repeatType = "WEEKDAY";
                break;
            }
            case "WEEKEND":{
                rb_weekend.setChecked(true);
                repeatType = "WEEKEND";
                break;
            }
            case "D1":{
                rb_monday.setChecked(true);
                repeatType = "D1";
                break;
            }
            case "D2":{
                rb_tuesday.setChecked(true);
                repeatType = "D2";
                break;
            }
            case "D3":{
                rb_wednesday.setChecked(true);
                repeatType = "D3";
                break;
            }
            case "D4":{
                rb_thursday.setChecked(true);
                repeatType = "D4";
                break;
            }
            case "D5":{
                rb_friday.setChecked(true);
                repeatType = "D5";
                break;
            }
            case "D6":{
                rb_saturday.setChecked(true);
                repeatType = "D6";
                break;
            }
            case "D7":{
                rb_sunday.setChecked(true);
                repeatType = "D7";
                break;
            }
        }
    }

    /**
     * Hour and minute come from the old alarm, but year, month and day are read again from the
     * current date. An alarm saved on an earlier day is therefore sent with today's date.
     */
    private void initPickData(){
        save_year = GetCurrentTime.getYear();
        save_month = GetCurrentTime.getMonth();
        save_day = GetCurrentTime.getDay();
        save_hour = oldAlarm.getHour();
        save_minute = oldAlarm.getMinute();
        // The range is set before setValue because NumberPicker clamps its value to the current
        // range. The old alarm's hour must lie in 0–23 and its minute in 0–59, or the shown value
        // is clamped.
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
        np_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Stores the picked hour directly; the picker bounds it to 0–23.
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
        ll_foot_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps while a request is in flight. After a success the flag stays true, so
                // further taps are ignored until the screen finishes.
                if (isUpdating) {
                    return;
                }
                isUpdating = true;
                updateClock();
            }
        });
        rb_parent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isSave = true;
                // Maps the checked button to the repeat code: once to "", every day to "DAY",
                // Monday through Sunday to "D1" through "D7", weekdays to "WEEKDAY", weekend to
                // "WEEKEND". A button id not listed leaves repeatType as it was.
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
    }

    /**
     * The alarmId taken from oldAlarm tells the SDK which alarm to replace. Every other field
     * comes from this screen's current state at tap time.
     */
    private void updateClock(){
        SDKAlarm alarm = SDKAlarm.builder()
                .alarmId(oldAlarm.getAlarmId())
                .year(save_year)
                .month(save_month)
                .day(save_day)
                .hour(save_hour)
                .minute(save_minute)
                .repeatType(repeatType)
                .build();
        QualerixMobileSDK.skill.cloudAlarm().updateAlarm(deviceID, alarm,
                new SDKOperateAlarmCallback() {
                    @Override
                    public void onSucceed() {
                        closeDialog();
                        Log.i(TAG, "闹钟更新成功");
                        // Finishing is posted to mHandler with a 500 ms delay. mHandler was built
                        // on the thread that constructed the activity, so setResult and finish run
                        // there, whatever thread onSucceed runs on.
                        mHandler.sendEmptyMessageDelayed(HAN_ADD_CLOCK, 500);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        closeDialog();
                        Log.i(TAG, "闹钟更新失败"+"<"+s+"><"+s1+">");
                        // Cleared before the toast so the footer accepts a new tap as soon as the
                        // failure is known.
                        isUpdating = false;
                        // On failure the screen stays open with the edited values, so the user can
                        // retry the update. The SDK answers on its own thread, and a toast needs the
                        // main one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(thisActivity, "更新失败，请稍后重试。", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
        );
    }

    // Returns to the caller with a result once the alarm has been updated
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only HAN_ADD_CLOCK is handled; any other message code is ignored.
            switch (msg.what){
                case HAN_ADD_CLOCK:{
                    // The caller receives 100 as the result code, not RESULT_OK, with no result
                    // Intent attached, the same code the add screen returns.
                    int RESULT_CODE = 100;
                    setResult(RESULT_CODE);
                    finish();
                    break;
                }
            }
        }
    };
}
