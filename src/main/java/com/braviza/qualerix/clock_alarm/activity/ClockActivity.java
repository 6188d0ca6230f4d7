/*
 * Shows the alarm list of one device, fetched through the SDK's cloud alarm service. onCreate
 * binds views, reads the deviceID extra, starts the first fetch and wires the clicks. SDK
 * callbacks post message codes to mHandler, which closes the loading dialog and switches among the
 * empty, list and error layouts. The handler also runs the delayed refetch after a delete. The add
 * and edit screens are started with request code 100, and a result code of 100 from either of them
 * triggers a fresh fetch.
 */
package com.braviza.qualerix.clock_alarm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.qualerix.mobile.sdk.callback.SDKGetAlarmListCallback;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;
import com.braviza.qualerix.R;
import com.braviza.qualerix.clock_alarm.adapter.ClockAdapter;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;

import java.util.List;

/**
 * 页面效果：闹钟列表
 */
public class ClockActivity extends ProjectBaseActivity {

    /**
     * Used as the log tag for every log call in this activity.
     */
    private final String TAG = "闹钟列表";

    /**
     * These four values are the what codes that mHandler switches on, so they must stay distinct.
     */
    private final int REQUEST_CLOCK_LIST = 0;            //获取闹钟列表

    private final int TYPE_NULL = 1;                     //闹钟为空
    private final int TYPE_SUCCEED = 2;                  //获取闹钟成功
    private final int TYPE_FAILED = 3;                   //获取闹钟失败

    private String deviceID;
    /**
     * Written on the SDK callback thread before TYPE_SUCCEED is posted, then read on the main
     * thread in requestSucceed.
     */
    private List<SDKAlarm> mData;

    /**
     * Lets the anonymous listeners and callbacks use the activity as a Context where this would
     * refer to the inner object.
     */
    private ClockActivity thisActivity;
    private ClockAdapter mAdapter;

    private ImageView header_back; //返回键
    private TextView header_title; //标题

    private LinearLayout ll_clock_tip;    //缺省图
    private LinearLayout ll_clock_error;  //错误信息
    private RecyclerView rv_clock_list;   //闹钟列表
    private LinearLayout ll_foot_add;     //添加闹钟
    private LinearLayout ll_foot_refresh; //刷新闹钟

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity_clock);
        thisActivity = this;

        bindView();
        initView();
        // deviceID has to be read before requestCloudClock, because the fetch passes it to the
        // SDK.
        getIntentData();
        requestCloudClock();
        doClick();
    }

    private void bindView() {
        //header
        header_back = findViewById(R.id.header_back_left);
        header_title = findViewById(R.id.header_title);

        //闹钟列表
        ll_clock_tip = findViewById(R.id.ll_clock_tip);
        ll_clock_error = findViewById(R.id.ll_clock_error);
        rv_clock_list = findViewById(R.id.rv_clock_list);

        //底部按钮
        ll_foot_add = findViewById(R.id.ll_foot_add);
        ll_foot_refresh = findViewById(R.id.ll_foot_refresh);
    }

    private void getIntentData() {
        deviceID = getIntent().getStringExtra("deviceID");
    }

    private void initView() {
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("闹钟");
    }

    private void doClick() {
        //back
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //add clock
        ll_foot_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, ClockAddActivity.class);
                intent.putExtra("deviceID", deviceID);
                // The add screen and the edit screen share request code 100, so onActivityResult
                // handles both the same way.
                startActivityForResult(intent, 100);
            }
        });

        //refresh clock
        ll_foot_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCloudClock();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is closed before every case. For REQUEST_CLOCK_LIST this closes the
            // delete dialog, and requestCloudClock then opens the loading dialog.
            closeDialog();
            switch (msg.what) {
                case REQUEST_CLOCK_LIST:
                    requestCloudClock();
                    break;

                case TYPE_NULL:
                    requestNull();
                    break;

                case TYPE_SUCCEED:
                    requestSucceed();
                    break;

                case TYPE_FAILED:
                    requestFailed();
                    break;
            }
        }
    };

    /**
     * 获取应用上设置的闹钟列表
     */
    private void requestCloudClock() {
        // This dialog stays up until mHandler receives one of the three result messages.
        showDialog("加载中", "", "");
        QualerixMobileSDK.skill
                .cloudAlarm()
                .getList(deviceID, new SDKGetAlarmListCallback() {
                    @Override
                    public void onSucceed(List<SDKAlarm> list) {
                        // A null or empty list leaves mData unchanged and only switches to the
                        // empty layout.
                        if (!CollectionUtils.isEmpty(list)) {
                            Log.i(TAG, "get clock list succeed<size:" + list.size() + ">");
                            mData = list;
                            mHandler.sendEmptyMessage(TYPE_SUCCEED);
                        } else {
                            mHandler.sendEmptyMessage(TYPE_NULL);
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Log.i(TAG, "get clock list failed<errorCode:" + errorCode + "><errorMsg:" + errorMsg + ">");
                        mHandler.sendEmptyMessage(TYPE_FAILED);
                    }
                });
    }

    /**
     * 闹钟为空
     */
    private void requestNull() {
        ll_clock_tip.setVisibility(View.VISIBLE);   //缺省图
        ll_clock_error.setVisibility(View.GONE);    //错误视图
        rv_clock_list.setVisibility(View.GONE);     //闹钟列表
        ll_foot_add.setVisibility(View.VISIBLE);    //添加闹钟
        ll_foot_refresh.setVisibility(View.GONE);    //刷新闹钟
    }

    /**
     * 获取闹钟列表成功
     */
    private void requestSucceed() {
        ll_clock_tip.setVisibility(View.GONE);      //缺省图
        ll_clock_error.setVisibility(View.GONE);    //错误视图
        rv_clock_list.setVisibility(View.VISIBLE);  //闹钟列表
        ll_foot_add.setVisibility(View.VISIBLE);    //添加闹钟
        ll_foot_refresh.setVisibility(View.GONE);    //刷新闹钟

        // Each successful fetch builds a new layout manager and adapter, so the list always shows
        // the latest mData.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_clock_list.setLayoutManager(linearLayoutManager);
        mAdapter = new ClockAdapter(thisActivity, mData);
        //adapter
        rv_clock_list.setAdapter(mAdapter);
        // A tap opens the edit screen, while a long press deletes the alarm at once with no
        // confirmation step.
        mAdapter.setmClickListener(new ClockAdapter.onItemClickListener() {
            @Override
            public void onItemClick(SDKAlarm sdkAlarm) {
                modifyClock(sdkAlarm);
            }
        });
        mAdapter.setmLongClickListener(new ClockAdapter.onItemLongClickListener() {
            @Override
            public void onItemLongClick(SDKAlarm sdkAlarm) {
                deleteClock(sdkAlarm);
            }
        });
    }

    /**
     * 获取闹钟列表失败
     */
    private void requestFailed() {
        ll_clock_tip.setVisibility(View.GONE);      //缺省图
        ll_clock_error.setVisibility(View.VISIBLE); //错误视图
        rv_clock_list.setVisibility(View.GONE);     //闹钟列表
        ll_foot_add.setVisibility(View.GONE);       //添加闹钟
        ll_foot_refresh.setVisibility(View.VISIBLE); //刷新闹钟
    }

    /**
     * 修改闹钟
     */
    private void modifyClock(SDKAlarm sdkAlarm) {
        Intent intent = new Intent(thisActivity, ClockUpdateActivity.class);
        intent.putExtra("deviceID", deviceID);
        intent.putExtra("SDKAlarm", sdkAlarm);
        startActivityForResult(intent, 100);
    }

    /**
     * 删除闹钟
     */
    private void deleteClock(SDKAlarm sdkAlarm) {
        showDialog("删除中", "", "");
        String alarmID = sdkAlarm.getAlarmId();
        QualerixMobileSDK.skill
                .cloudAlarm()
                .deleteAlarm(deviceID, alarmID, new SDKOperateAlarmCallback() {
                    @Override
                    public void onSucceed() {
                        Log.i(TAG, "delete clock succeed");
                        // The refetch goes through the handler after 500 ms. The delete dialog
                        // stays open until then and is replaced by the loading dialog.
                        mHandler.sendEmptyMessageDelayed(REQUEST_CLOCK_LIST, 500);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        Log.i(TAG, "delete clock failed<errorCode:" + errorCode + "><errorMsg:" + errorMsg + ">");
                        closeDialog();
                        // The SDK answers on its own thread, and a toast needs the main one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(thisActivity, "get clock failed,please checked the network and try again.", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a result code of 100 refreshes the list. Any other result, such as backing out of
        // the add or edit screen, leaves the current list as it is.
        if (requestCode == 100 && resultCode == 100) {
            requestCloudClock();
        }
    }
}
