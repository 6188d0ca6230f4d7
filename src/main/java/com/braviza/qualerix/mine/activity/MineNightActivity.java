/*
 * Reads a device's night-mode setting, lets the user turn it on or off and pick start and end
 * times, and writes it back through the SDK. onCreate takes the device id from the intent, binds
 * the views, fetches the current setting and wires the listeners. The two time labels are the only
 * store of the chosen times: the fetch or the time picker fills them, and updateNightMode reads
 * them back on save. The checkbox only shows or hides the time section, and nothing is sent until
 * the header save is tapped.
 */
package com.braviza.qualerix.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.qualerix.mobile.lib.entity.bean.device.NightModeBean;
import com.qualerix.mobile.lib.xbase.device.callback.IGetDeviceNightMode;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateCustomInfoCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.ToastUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * description: 夜间模式
 */
public class MineNightActivity
        extends ProjectBaseActivity {
    private ImageView headerBack;
    private TextView headerTitle, headerSave;
    private CheckBox cbNight;
    private ConstraintLayout clStartTime,clEndTime,clSetTime;
    private TextView tvStartTime,tvEndTime;
    /**
     * Rebuilt on every setTime call; the dialog buttons reach the picker through this field, so
     * they always act on the picker most recently built.
     */
    private TimePickerView tp_hour;
    /**
     * The zero-padded two-digit hour and minute of the last pick, joined into the label text
     * inside onTimeSelect.
     */
    private String save_hour;
    private String save_minute;
    /**
     * Replaced in onCreate by the intent's "DeviceId" extra, which getStringExtra returns as null
     * when the extra is absent.
     */
    private String deviceID = "";
    private MineNightActivity thisActivity;

    /**
     * Tells setTime which label receives the picked time; any value other than SET_START_TIME is
     * treated as the end time.
     */
    private final int SET_START_TIME = 0;
    private final int SET_END_TIME = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_night_mode);
        deviceID = getIntent().getStringExtra("DeviceId");
        thisActivity = this;
        // bindViews must run first, because initViews and the listeners in doClick use the fields
        // it fills.
        bindViews();
        initViews();
        doClick();
    }

    private void bindViews() {
        headerBack = findViewById(R.id.header_back_left);
        headerTitle = findViewById(R.id.header_title);
        headerSave = findViewById(R.id.header_save);
        cbNight = findViewById(R.id.cb_night);
        clStartTime = findViewById(R.id.cl_start_time);
        clEndTime = findViewById(R.id.cl_end_time);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        clSetTime = findViewById(R.id.cl_set_time);
    }

    private void initViews() {
        headerBack.setVisibility(View.VISIBLE);
        headerTitle.setText("夜间模式");
        headerSave.setVisibility(View.VISIBLE);
        // The fetch is asynchronous; the loading dialog stays up until one of the two callbacks
        // closes it.
        getNightMode();
    }

    /**
     * 获取夜间模式数据
     */
    private void getNightMode() {
        showDialog(getString(R.string.loading), "", "");
        QualerixMobileSDK.device.getNightMode(deviceID, new IGetDeviceNightMode() {
            @Override
            public void onGetDeviceNightModeSucceed(NightModeBean nightModeBean) {
                if (nightModeBean != null) {
                    tvStartTime.setText(nightModeBean.getStartTime());
                    tvEndTime.setText(nightModeBean.getEndTime());
                    // An action other than "open" or "close" sets the times but leaves the
                    // checkbox and the time section as the layout defines them.
                    if (nightModeBean.getAction().equals("open")) {
                        cbNight.setChecked(true);
                        clSetTime.setVisibility(View.VISIBLE);
                    } else if (nightModeBean.getAction().equals("close")) {
                        cbNight.setChecked(false);
                        clSetTime.setVisibility(View.GONE);
                    }
                } else {
                    // With no stored settings, both labels show a placeholder. A later save with
                    // the switch on is refused until both times are picked.
                    tvStartTime.setText("未设置");
                    tvEndTime.setText("未设置");
                }
                // Closed in both branches, so the dialog also goes away when the bean is null.
                closeDialog();
            }

            @Override
            public void onGetDeviceNightModeFailed(String code, String msg) {
                // On failure the labels keep their layout text, and the user only sees a short
                // toast.
                Log.i("获取夜间模式失败:", "<错误代码：" + code + "><错误信息:" + msg + ">");
                closeDialog();
                ToastUtil.showShort(MineNightActivity.this, "获取数据失败");
            }
        });
    }

    private void doClick() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headerSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNightMode();
            }
        });

        // Unchecking only hides the section and keeps the label text, so the times come back if
        // the switch is turned on again.
        cbNight.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    clSetTime.setVisibility(View.VISIBLE);
                } else {
                    clSetTime.setVisibility(View.GONE);
                }
            }
        });

        clStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(SET_START_TIME);
            }
        });

        clEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTime(SET_END_TIME);
            }
        });
    }

    /**
     * 更新夜间模式
     */
    private void updateNightMode() {
        // The check applies only when the switch is on. For example, start "22:00" with end "未设置"
        // gives a toast and sends no request.
        if (cbNight.isChecked() && ("未设置".equals(tvStartTime.getText().toString())
                || "未设置".equals(tvEndTime.getText().toString()))) {
            ToastUtil.showShort(MineNightActivity.this, "请选择开始和结束时间");
            return;
        }
        showDialog(getString(R.string.loading), "", "");
        NightModeBean nightModeBean = new NightModeBean();
        // When on, the times sent are exactly the label text, whether it came from the device or
        // the picker.
        if (cbNight.isChecked()) {
            nightModeBean.setAction("open");
            nightModeBean.setStartTime(tvStartTime.getText().toString());
            nightModeBean.setEndTime(tvEndTime.getText().toString());
        } else {
            // When off, fixed text is sent for both times instead of the label contents.
            nightModeBean.setAction("close");
            nightModeBean.setStartTime("未设置时间");
            nightModeBean.setEndTime("未设置时间");
        }
        QualerixMobileSDK.device.updateNightMode(deviceID, nightModeBean, new IUpdateCustomInfoCallback() {
            @Override
            public void onUpdateSucceed() {
                // Logs the label text, which for the "open" case is what was sent.
                Log.i("更新夜间模式成功:", "<开始时间：" + tvStartTime.getText() + "><结束时间:" + tvEndTime.getText() + ">");
                closeDialog();
                ToastUtil.showShort(MineNightActivity.this, "夜间模式设置成功");
                // The screen closes only on success; on failure it stays open so the user can save
                // again.
                finish();
            }

            @Override
            public void onUpdateFailed(String code, String msg) {
                Log.i("更新夜间模式失败:", "<错误代码：" + code + "><错误信息:" + msg + ">");
                closeDialog();
                ToastUtil.showShort(MineNightActivity.this, "夜间模式设置失败");
            }
        });
    }

    /**
     * Builds and shows a fresh picker each time; type decides the dialog title and which label the
     * result fills.
     */
    private void setTime(final int type) {
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();

        // Calendar months are zero-based, so these bounds are 23 February and 28 March.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2014, 1, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 2, 28);

        tp_hour = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Pads each part to two digits: 7 h 5 min becomes "07:05", while 22 h 30 min stays
                // "22:30".
                if (date.getHours() < 10) {
                    save_hour = "0" + date.getHours();
                } else {
                    save_hour = String.valueOf(date.getHours());
                }
                if (date.getMinutes() < 10) {
                    save_minute = "0" + date.getMinutes();
                } else {
                    save_minute = String.valueOf(date.getMinutes());
                }
                String timeData  = save_hour + ":" + save_minute;
                // Only the label is updated here; nothing reaches the device until updateNightMode
                // runs.
                if (type == SET_START_TIME) {
                    tvStartTime.setText(timeData);
                } else {
                    tvEndTime.setText(timeData);
                }
            }
        })


                .setDate(selectedDate)
                .isCyclic(true)
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "时", "分", "")                            //设置空字符串以隐藏单位提示   hide label
                .setLayoutRes(R.layout.dialog_night_mode, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView title = v.findViewById(R.id.tv_title);
                        Button btnOk = v.findViewById(R.id.btn_ok);
                        Button btnCancel = v.findViewById(R.id.btn_cancel);
                        if(type == SET_START_TIME){ title.setText("选择开始时间"); }else { title.setText("选择结束时间"); }

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData calls onTimeSelect with the current wheel values
                                // before the dialog closes; cancel below only dismisses, so the
                                // labels keep their old text.
                                tp_hour.returnData();
                                tp_hour.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tp_hour.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(getResources().getColor(R.color.red_2))
                .setTextColorCenter(getResources().getColor(R.color.red_2))
                .setOutSideCancelable(true)
                .setDecorView((ViewGroup) this.getWindow().getDecorView().findViewById(R.id.parentasd))
                .build();
        // The picker is built fresh on each call and shown at once.
        tp_hour.show();
    }
}
