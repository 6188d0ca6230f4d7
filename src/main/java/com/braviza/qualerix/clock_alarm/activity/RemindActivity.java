/*
 * Loads the device's cloud reminder list through the SDK, shows it in a RecyclerView, and deletes
 * a reminder on long press. The SDK callbacks do not change views themselves; they post a message
 * code to mHandler. The handler closes the progress dialog and switches the screen into an empty,
 * list or failed state. A successful delete queues a reload after 500 ms, which goes through the
 * same request path. The footer refresh also calls that path directly. mData is written in the
 * success callback before its message is sent, so requestSucceed reads the new list.
 */
package com.braviza.qualerix.clock_alarm.activity;

import android.annotation.SuppressLint;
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
import com.qualerix.mobile.sdk.bean.SDKRemind;
import com.qualerix.mobile.sdk.callback.SDKGetRemindListCallback;
import com.qualerix.mobile.sdk.callback.SDKOperateAlarmCallback;
import com.braviza.qualerix.R;
import com.braviza.qualerix.clock_alarm.adapter.RemindAdapter;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;

import java.util.List;

public class RemindActivity extends ProjectBaseActivity {


    /**
     * Log tag used for both list-load and delete results.
     */
    private final String TAG = "RemindActivity";
    //数据类型
    private String deviceID;            // 设备ID
    private RemindActivity thisActivity;

    //控件
    private ImageView header_back;      // 返回键
    private TextView header_title;      // 标题
    private LinearLayout ll_remind_tip;     //提醒提示语
    private LinearLayout ll_remind_error; //连接失败
    private RecyclerView rv_remind_list;    //提醒列表
    private LinearLayout ll_foot_refresh; //底部刷新
    //适配器
    private RemindAdapter mAdapter;
    //数据
    private List<SDKRemind> mData;
    //常量
    private final int REQUEST_REMIND_LIST = 0; //请求提醒列表
    /**
     * These are message codes for mHandler's switch, so they must stay distinct from each other
     * and from REQUEST_REMIND_LIST (0). The value 0 means "reload", while these three report the
     * outcome of a load.
     */
    private final int TYPE_NULL = 1;           //空数据
    private final int TYPE_SUCCEED = 2;        //请求成功
    private final int TYPE_FAILED = 3;         //请求失败

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity_remind);
        thisActivity = RemindActivity.this;
        bindView();
        getIntentData();
        initView();
        // Opens the loading dialog right away; the result arrives later as a message to mHandler.
        requestCloudRemind();
        setListener();
    }

    private void bindView() {
        header_back = findViewById(R.id.header_back_left);
        header_title = findViewById(R.id.header_title);
        ll_remind_tip = findViewById(R.id.ll_remind_tip);
        ll_remind_error = findViewById(R.id.ll_remind_error);
        rv_remind_list = findViewById(R.id.rv_remind_list);
        ll_foot_refresh = findViewById(R.id.ll_foot_refresh);
    }

    private void getIntentData() {
        deviceID = getIntent().getStringExtra("deviceID");
    }

    private void initView() {
        //设置Header
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("提醒");
    }

    private void requestCloudRemind() {
        showDialog("加载中", "", "");
        QualerixMobileSDK.skill.cloudRemind().getList(deviceID, new SDKGetRemindListCallback() {
            @Override
            public void onSucceed(List<SDKRemind> list) {
                // A null list and an empty list both lead to the empty state. In that case mData
                // keeps whatever it held before.
                if (!CollectionUtils.isEmpty(list)) {
                    Log.i(TAG, "获取云提醒成功:<size:" + list.size() + ">");
                    // Set before sending TYPE_SUCCEED, because requestSucceed reads mData when the
                    // message is handled.
                    mData = list;
                    mHandler.sendEmptyMessage(TYPE_SUCCEED);
                } else {
                    mHandler.sendEmptyMessage(TYPE_NULL);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i(TAG, "获取云提醒失败:<错误代码:" + errorCode + "><错误信息:" + errorMsg + ">");
                mHandler.sendEmptyMessage(TYPE_FAILED);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every code. For REQUEST_REMIND_LIST this closes the delete dialog, and
            // requestCloudRemind then opens the loading dialog.
            closeDialog();
            switch (msg.what) {
                case REQUEST_REMIND_LIST:
                    // Reached only through the delayed message that deleteRemind posts after a
                    // successful delete.
                    requestCloudRemind();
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
    //请求无数据
    private void requestNull(){
        // Empty state shows the "no reminders" tip and the refresh footer, and hides the list.
        ll_remind_tip.setVisibility(View.VISIBLE);
        ll_remind_error.setVisibility(View.GONE);
        rv_remind_list.setVisibility(View.GONE);
        ll_foot_refresh.setVisibility(View.VISIBLE);
    }
    //请求成功
    private void requestSucceed(){
        ll_remind_tip.setVisibility(View.GONE);
        ll_remind_error.setVisibility(View.GONE);
        rv_remind_list.setVisibility(View.VISIBLE);
        ll_foot_refresh.setVisibility(View.GONE);
        // Every successful load builds a new layout manager and adapter, so the long-press
        // listener must be attached again to each new adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_remind_list.setLayoutManager(linearLayoutManager);
        mAdapter = new RemindAdapter(thisActivity, mData);
        rv_remind_list.setAdapter(mAdapter);
        mAdapter.setmLongClickListener(new RemindAdapter.onItemLongClickListener() {
            @Override
            public void onItemLongClick(SDKRemind sdkRemind) {
                // A long press deletes immediately, with no confirmation step.
                deleteRemind(sdkRemind);
            }
        });
    }
    //请求失败
    private void requestFailed(){
        // Failed state shows the error block and the refresh footer, and hides both the tip and
        // the list.
        ll_remind_tip.setVisibility(View.GONE);
        ll_remind_error.setVisibility(View.VISIBLE);
        rv_remind_list.setVisibility(View.GONE);
        ll_foot_refresh.setVisibility(View.VISIBLE);
    }

    //删除提醒
    private void deleteRemind(SDKRemind sdkRemind) {
        showDialog("删除中", "", "");
        // Deletion is keyed by the reminder's alarm ID together with the device ID.
        String alarmID = sdkRemind.getAlarmId();
        QualerixMobileSDK.skill.cloudRemind().deleteRemind(deviceID, alarmID, new SDKOperateAlarmCallback() {
            @Override
            public void onSucceed() {
                Log.i(TAG, "删除云提醒成功。");
                // The "删除中" dialog stays open through this 500 ms delay. handleMessage closes it
                // and then reloads the list, so the deleted row disappears only after the reload.
                mHandler.sendEmptyMessageDelayed(REQUEST_REMIND_LIST, 500);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i(TAG, "删除云提醒失败:<errorCode:" + errorCode + "><errorMsg:" + errorMsg + ">");
                // Closed here directly because the failure path posts no handler message that
                // would close it.
                closeDialog();
                // The SDK answers on its own thread, and a toast needs the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(thisActivity, "删除失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private void setListener() {
        //返回键--结束页面
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //刷新--请求列表
        ll_foot_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the load from either the empty or the failed state.
                requestCloudRemind();
            }
        });
    }
}
