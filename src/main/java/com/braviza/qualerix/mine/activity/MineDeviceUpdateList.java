/*
 * Shows the account's devices in a list and checks each one for a system update. On creation it
 * registers with EventBus, fetches the device list from the SDK, builds the rows and asks every
 * online device for its version info. The answers arrive later as EventDeviceSysUpdate events.
 * Both those answers and offline rows reach the UI one second later through mHandler, which
 * updates the row and moves the header button out of its busy "检测中..." label. Tapping an online
 * row opens MineDeviceUpdate with the versions from that device's latest stored event, and the
 * header button repeats the whole fetch and check.
 */
package com.braviza.qualerix.mine.activity;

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

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceSysUpdate;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.ToastUtil;
import com.braviza.qualerix.mine.adapter.DetectionDeviceUpdateAdapter;
import com.braviza.qualerix.mine.bean.MineDeviceUpdateBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineDeviceUpdateList extends ProjectBaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mDetection;
    private RecyclerView mRecycler;

    private LinearLayout mTip;
    private ImageView mTipImg;
    private TextView mTipText;

    /**
     * Row models built from the SDK list, one per device in SDK order. The list is null until the
     * first non-empty fetch, then cleared and refilled on each later one.
     */
    private List<MineDeviceUpdateBean> deviceData;

    private DetectionDeviceUpdateAdapter mAdapter;

    /**
     * Entries are only ever added or replaced here, so a device keeps its last event across
     * refreshes.
     */
    private Map<String, EventDeviceSysUpdate> mEvent = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens before the fetch so that version events triggered by
        // detectionUpdate have a subscriber. Views are bound before initView uses them, and the
        // dialog opened here is closed by whichever fetch callback runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_device_update_list);
        EventBus.getDefault().register(this);
        bindView();
        initView();
        showDialog("正在获取设备列表，请稍后", "", "");
        getDeviceList();
    }

    private void bindView() {
        mBack = findViewById(R.id.header_back_left);
        mTitle = findViewById(R.id.header_title);
        mDetection = findViewById(R.id.header_save);
        mRecycler = findViewById(R.id.rv_detection_device_update);
        mTip = findViewById(R.id.ll_tip);
        mTipImg = findViewById(R.id.iv_tip);
        mTipText = findViewById(R.id.btn_tip);
    }

    private void initView() {
        mBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("检测升级");
    }

    /**
     * Fetches devices asynchronously. An empty result and a failure both hide the list, show the
     * tip panel and set the header button to a red "立即检测" so the user can retry; the two cases
     * differ only in the tip text.
     */
    private void getDeviceList() {
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> deviceList) {
                if (CollectionUtils.isEmpty(deviceList)) {
                    mRecycler.setVisibility(View.GONE);
                    mTipImg.setImageDrawable(getResources().getDrawable(R.drawable.ad106_ic_logo_small));
                    mTipText.setText("该账号未绑定音箱");
                    mTip.setVisibility(View.VISIBLE);
                    mDetection.setText("立即检测");
                    mDetection.setTextColor(getResources().getColor(R.color.red_2));
                    closeDialog();
                } else {
                    // Both branches rebuild the rows the same way: the first time the list is
                    // created, and after that it is cleared so the same list object stays in use.
                    // Example: the SDK returns [A, B], so deviceData holds beans with A's and B's
                    // nick, id and online flag at positions 0 and 1.
                    if (deviceData == null) {
                        deviceData = new ArrayList<>();
                        for (int i = 0; i <= deviceList.size() - 1; i++) {
                            deviceData.add(i, new MineDeviceUpdateBean(deviceList.get(i).getDeviceNick(), deviceList.get(i).getDeviceId(), deviceList.get(i).isOnline()));
                        }
                        initAdapter();
                    } else {
                        deviceData.clear();
                        for (int i = 0; i <= deviceList.size() - 1; i++) {
                            deviceData.add(i, new MineDeviceUpdateBean(deviceList.get(i).getDeviceNick(), deviceList.get(i).getDeviceId(), deviceList.get(i).isOnline()));
                        }
                        initAdapter();
                    }
                }
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                mRecycler.setVisibility(View.GONE);
                mTipImg.setImageDrawable(getResources().getDrawable(R.drawable.ad106_ic_logo_small));
                mTipText.setText("连接异常，请稍后");
                mTip.setVisibility(View.VISIBLE);
                mDetection.setText("立即检测");
                mDetection.setTextColor(getResources().getColor(R.color.red_2));
                closeDialog();

            }
        });
    }

    /**
     * Runs after each successful non-empty fetch. It closes the loading dialog, puts the header
     * button in its gray busy state, attaches a fresh vertical adapter over deviceData, wires the
     * click listeners and starts the version check. doClick must come after the adapter is created
     * because it sets the item listener on mAdapter.
     */
    private void initAdapter() {
        closeDialog();
        mDetection.setVisibility(View.VISIBLE);
        mDetection.setText("检测中...");
        mDetection.setTextColor(getResources().getColor(R.color.gray_2));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MineDeviceUpdateList.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        mAdapter = new DetectionDeviceUpdateAdapter(MineDeviceUpdateList.this, deviceData);
        mRecycler.setAdapter(mAdapter);
        doClick();
        detectionUpdate();
    }

    /**
     * <p>
     * 检测升级
     */
    private void detectionUpdate() {
        // Each online row asks its device for version info. The SDK callback only logs, and the
        // result itself comes back as an EventDeviceSysUpdate to onUpdateEvent. Each offline row
        // posts message 2 carrying its position. Example: rows [A online, B offline, C online]
        // send requests for A and C and post what=2, obj=1, delayed by 1000 ms.
        if (mAdapter.getAdapterData() != null) {
            for (int i = 0; i <= mAdapter.getAdapterData().size() - 1; i++) {
                if (mAdapter.getAdapterData().get(i).isOnline()) {
                    final String id = mAdapter.getAdapterData().get(i).getDeviceID();
                    QualerixMobileSDK.device.getVersionInfo(id, new IChannelPublishCallback() {
                        @Override
                        public void onSucceed() {
                            Log.i("DetectionDeviceUpdate", "设备" + id + "获取版本信息成功");
                        }

                        @Override
                        public void onFailed() {
                            Log.i("DetectionDeviceUpdate", "设备" + id + "获取版本信息失败");
                        }
                    });
                } else {
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = i;
                    // Handling this message also resets the header button, so one offline row ends
                    // the busy state about one second in, whether or not the online devices have
                    // answered.
                    mHandler.sendMessageDelayed(message, 1000);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(EventDeviceSysUpdate event) {
        Log.i("监听设备升级", "设备升级消息" + event.getVersionInfo());
        // Holds the most recent event of each device. The item click reads the versions for the
        // detail screen from the event of the tapped row's device.
        mEvent.put(event.getFrom(), event);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = event;
        mHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Sets update code 2 and clears the text and image markers of the row at position, then
     * redraws only that row.
     */
    private void markDeviceOffline(int position) {
        deviceData.get(position).setUpdateCode(2);
        deviceData.get(position).setUpdateText(0);
        deviceData.get(position).setUpdateImg(0);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * Copies the event's check code into every row whose device id equals the event's sender, and
     * resets that row's text and image markers to 0. Example: an event from device B with check
     * code 1 updates only B's row. Index j comes from the adapter's data but is applied to
     * deviceData, so both must keep the same order. A sender id with no matching row changes
     * nothing.
     */
    private void updateItem(EventDeviceSysUpdate event) {
        Log.i("更新码", "-" + event.getVersionInfo().getCheckCode());
        String deviceID = event.getFrom();
        String userID = event.getTo();
        int updateStatus = event.getVersionInfo().getCheckCode();
        String currentVersion = event.getVersionInfo().getCurrentVersion();
        String newVersionInfo = event.getVersionInfo().getChangelog();
        Log.i("DetectionDeviceUpdate", "设备ID：" + deviceID + "-" + "用户ID：" + userID + "-" + "更新码：" + updateStatus + "-" + "当前版本：" + currentVersion + "-" + "新版本：" + newVersionInfo);
        for (int j = 0; j <= mAdapter.getAdapterData().size() - 1; j++) {
            if (mAdapter.getAdapterData().get(j).getDeviceID().equals(deviceID)) {
                Log.i("DetectionDeviceUpdate", "匹配成功");
                deviceData.get(j).setUpdateCode(updateStatus);
                deviceData.get(j).setUpdateText(0);
                deviceData.get(j).setUpdateImg(0);
                mAdapter.notifyItemChanged(j);
            }
        }
    }

    private void doClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineDeviceUpdateList.this.finish();
            }
        });
        // Re-runs the fetch. If the tip panel is showing after an empty or failed result, it is
        // hidden and the list is shown again before the new request.
        mDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDetection.setText("检测中...");
                mDetection.setTextColor(getResources().getColor(R.color.gray_2));
                if (mTip.getVisibility() == View.VISIBLE) {
                    mTip.setVisibility(View.GONE);
                    mRecycler.setVisibility(View.VISIBLE);
                }
                getDeviceList();
            }
        });
        mAdapter.setOnItemClickListener(new DetectionDeviceUpdateAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored while the button shows the busy label. For an online row, the
                // version, current version, changelog and check code from that device's stored
                // event are passed on. An online device with no event yet makes the tap do
                // nothing, and an offline row shows a toast instead.
                if (!mDetection.getText().equals("检测中...")) {
                    EventDeviceSysUpdate mEvent = MineDeviceUpdateList.this.mEvent.get(mAdapter.getAdapterData().get(position).getDeviceID());
                    if (mAdapter.getAdapterData().get(position).isOnline()) {
                        if (mEvent == null) {
                            return;
                        }
                        Intent intent = new Intent(MineDeviceUpdateList.this, MineDeviceUpdate.class);
                        intent.putExtra("nick", mAdapter.getAdapterData().get(position).getDeviceNick());
                        intent.putExtra("deviceId", mAdapter.getAdapterData().get(position).getDeviceID());
                        intent.putExtra("type", "Mini");
                        intent.putExtra("newVersion", mEvent.getVersionInfo().getVersion());
                        intent.putExtra("currentVersion", mEvent.getVersionInfo().getCurrentVersion());
                        intent.putExtra("changelog", mEvent.getVersionInfo().getChangelog());
                        intent.putExtra("checkCode", mEvent.getVersionInfo().getCheckCode());
                        startActivity(intent);
                    } else {
                        ToastUtil.showLong(MineDeviceUpdateList.this, "设备离线，无法更新");
                    }
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    EventDeviceSysUpdate event = (EventDeviceSysUpdate) msg.obj;
                    updateItem(event);
                    mDetection.setText("立即检测");
                    mDetection.setTextColor(getResources().getColor(R.color.red_2));
                    break;
                case 2:
                    int position = (int) msg.obj;
                    markDeviceOffline(position);
                    mDetection.setText("立即检测");
                    mDetection.setTextColor(getResources().getColor(R.color.red_2));
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
