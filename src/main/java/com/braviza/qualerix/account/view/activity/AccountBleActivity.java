/*
 * Scans for Bluetooth devices through the SDK binder, lists them in a popup, connects to the one
 * tapped and opens AccountWifiEditActivity on success. onCreate binds the views, starts the
 * spinner, builds the popup, starts a scan through checkBle and schedules a stop message
 * BLE_SCAN_TIME later. The scan callback appends to mData and posts a count update. The connect
 * callbacks post to mHandler, which does the UI work in handleMessage. isClose records that the
 * popup was dismissed. isResume is set after a successful connection, so that returning to this
 * screen clears the list and scans again.
 */
package com.braviza.qualerix.account.view.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTConnectCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTScanCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.account.view.adapter.AccountBleAdapter;
import com.braviza.qualerix.common.widget.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AccountBleActivity extends AccountBaseActivity {

    /**
     * Message codes read by mHandler's switch.
     */
    private static final int BLE_START_SCAN = 0;
    private static final int BLE_STOP_SCAN = 1;
    private static final int BLE_CONNECT = 2;
    private static final int BLE_CONNECT_SUCCESS = 3;
    private static final int BLE_CONNECT_FAIL = 4;
    private static final int BLE_UPDATE_DEVICE_NUMBER = 5;
    /**
     * Scan window in milliseconds: 10000 ms is 10 s. Both onCreate and refresh use it as the delay
     * before BLE_STOP_SCAN.
     */
    private static final int BLE_SCAN_TIME = 10000;//扫描的时间

    private AccountBleActivity thisActivity;
    private BluetoothManager bleManager;
    private BluetoothAdapter bleAdapter;
    private CommonPopupWindow popupWindow;
    private AccountBleAdapter mAdapter;
    private ImageButton ibBack;
    private RecyclerView rv_device_list;
    private TextView tv_scan, tv_tip_1, tv_tip_2, tv_tip_5, tvDeviceNumber;
    private ImageView iv_scan;
    private ConstraintLayout cl_body, clScanDevice;
    private LinearLayout llDeviceVisible;
    /**
     * Backing list handed to AccountBleAdapter. Every add or clear here is followed by
     * notifyDataSetChanged so the popup list matches it.
     */
    private List<BTDeviceBean> mData = new ArrayList<>();
    /**
     * Becomes true once the popup is dismissed. From then on, new devices do not reopen the popup
     * unless isResume is also true.
     */
    private boolean isClose = false;
    private boolean isResume = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_connect_ble);
        thisActivity = this;
        bindViews();
        initViews();
        startAnimator();
        initPopupWindow();
        checkBle();
        doClick();
        //10秒之后停止扫描
        mHandler.sendEmptyMessageDelayed(BLE_STOP_SCAN, BLE_SCAN_TIME);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // isResume is only true after a connection succeeded. The old results are dropped so the
        // list is rebuilt from a fresh scan.
        if (isResume) {
            mData.clear();
            scanBle();
        }
        // On first start onResume follows onCreate, so a scan starts again here. scanBle stops the
        // running scan before restarting it.
        checkBle();
    }

    @Override
    protected void onDestroy() {
        QualerixMobileSDK.binder.stopBTScan();
        // Drops the pending delayed BLE_STOP_SCAN and any queued connect results, so handleMessage
        // cannot touch views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化PopuoWindow
     */
    private void initPopupWindow() {
        // The popup shows the device list horizontally. Its adapter wraps mData directly.
        popupWindow = new CommonPopupWindow(thisActivity,
                R.layout.login_popup_ble_device,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {
                View view = getContentView();
                rv_device_list = view.findViewById(R.id.rv_device_list);
            }

            @Override
            protected void initEvent() {
                mAdapter = new AccountBleAdapter(thisActivity, mData);
                LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rv_device_list.setLayoutManager(layoutManager);
                rv_device_list.setAdapter(mAdapter);
            }
        };
        // Any dismiss, whether by the user or by the handler, restores full brightness, marks the
        // popup as closed and shows llDeviceVisible as the tap target that reopens it.
        popupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                isClose = true;
                llDeviceVisible.setVisibility(View.VISIBLE);

            }
        });
        CommonPopupWindow.LayoutGravity gravity = new CommonPopupWindow.LayoutGravity(384);
    }

    /**
     * 检查蓝牙状态
     */
    private void checkBle() {
        // If the SDK reports Bluetooth off, the system adapter is switched on first. Both branches
        // then start a scan.
        boolean btStatus = QualerixMobileSDK.binder.getBTStatus();
        if (!btStatus) {
            bleManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bleManager != null) {
                bleAdapter = bleManager.getAdapter();
            }
            bleAdapter.enable();
            scanBle();
        } else {
            scanBle();
        }

    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        tv_tip_1 = findViewById(R.id.tv_tip_1);
        tv_tip_2 = findViewById(R.id.tv_tip_2);
        tv_tip_5 = findViewById(R.id.tv_tip_5);
        tvDeviceNumber = findViewById(R.id.tv_device_number);
        ibBack = findViewById(R.id.ib_back);
        iv_scan = findViewById(R.id.iv_scan);
        tv_scan = findViewById(R.id.tv_scan);
        llDeviceVisible = findViewById(R.id.ll_device_visible);
        clScanDevice = findViewById(R.id.cl_scan_device);
        cl_body = findViewById(R.id.cl_body);
    }

    /**
     * 初始化页面信息
     */
    @SuppressLint("SetTextI18n")
    private void initViews() {
        tv_tip_1.setText("连接蓝牙");
        tv_tip_2.setText("请确保手机蓝牙打开,选择需要连接的设备");
        tv_tip_5.setText("发现可连接音箱");
        tv_scan.setText("搜索音响中...");
    }

    /**
     * 设置动画属性控制器
     */
    private void startAnimator() {
        // One full turn every 500 ms with a linear interpolator gives a constant spin that repeats
        // until BLE_STOP_SCAN hides iv_scan.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv_scan, "rotation", 0f, 360f);
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.start();
    }

    /**
     * 扫描音响
     */
    private void scanBle() {
        // Stopping first means repeated calls from onResume, refresh or a failed connection
        // restart the scan rather than start a second one.
        QualerixMobileSDK.binder.stopBTScan();
        QualerixMobileSDK.binder.startBTScan("FXH", new IBTScanCallBack() {
            @Override
            public void onNewDevicesFound(BTDeviceBean btDeviceBean) {
                // Null results are ignored. Non-null devices are appended without a duplicate
                // check, and the list is refreshed at once.
                if (btDeviceBean != null) {
                    mData.add(btDeviceBean);
                    mAdapter.notifyDataSetChanged();
                    // The popup opens on a device found while it has not yet been dismissed, or
                    // after a successful connection, dimming the window to half.
                    if (!isClose) {
                        backgroundAlpha(0.5f);
                        popupWindow.showAtLocation(cl_body, Gravity.CENTER, 0, 0);
                    }
                    if (isResume) {
                        backgroundAlpha(0.5f);
                        popupWindow.showAtLocation(cl_body, Gravity.CENTER, 0, 0);
                    }
                    // The count travels as a boxed Integer in msg.obj. For example, the third
                    // device found posts 3, and the handler shows "3".
                    Message msg = new Message();
                    msg.what = BLE_UPDATE_DEVICE_NUMBER;
                    msg.obj = mData.size();
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    private void doClick() {
        // Hides the "devices found" link and reopens the dismissed popup over cl_body with the
        // background dimmed.
        llDeviceVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llDeviceVisible.setVisibility(View.GONE);
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(cl_body, Gravity.CENTER, 0, 0);
            }
        });
        clScanDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bluetooth is released through the binder before leaving, in addition to stopping
                // the scan.
                QualerixMobileSDK.binder.stopBTScan();
                QualerixMobileSDK.binder.releaseBT();
                finish();
            }
        });
        // A tapped row hands its name to connectBle.
        mAdapter.setItemClickListener(new AccountBleAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String bleName, int position) {
                connectBle(bleName);
            }
        });
    }

    /**
     * 连接蓝牙
     *
     * @param bleName
     */
    private void connectBle(String bleName) {
        // The stop runs on mHandler, halting the scan and spinner before results arrive.
        mHandler.sendEmptyMessage(BLE_STOP_SCAN);
        // Both outcomes are turned into handler messages, so the dismiss, toast and activity start
        // happen in handleMessage rather than inside the callback.
        QualerixMobileSDK.binder.connectBT(bleName, new IBTConnectCallBack() {
            /**
             * 连接成功
             * @param btDeviceBean
             */
            @Override
            public void onConnectSucceed(BTDeviceBean btDeviceBean) {
                Log.i("蓝牙连接成功-", "<BTDeviceBean:" + btDeviceBean + ">");
                mHandler.sendEmptyMessage(BLE_CONNECT_SUCCESS);
            }

            /**
             * 连接失败
             * @param btDeviceBean
             * @param e
             */
            @Override
            public void onConnectFailed(BTDeviceBean btDeviceBean, BleException e) {
                Log.i("蓝牙连接失败-", "<BTDeviceBean:" + btDeviceBean + "><BleException:" + e + ">");
                mHandler.sendEmptyMessage(BLE_CONNECT_FAIL);
            }
        });
    }

    private void refresh() {
        // Replaces any pending stop with a new 10 s stop for this scan.
        mHandler.removeMessages(BLE_STOP_SCAN);
        mHandler.sendEmptyMessageDelayed(BLE_STOP_SCAN, BLE_SCAN_TIME);
        // Resets the scan UI: spinner visible again and the count back to "0".
        tv_scan.setText("搜索音箱中...");
        iv_scan.setVisibility(View.VISIBLE);
        tvDeviceNumber.setText("0");
        // The SDK's found list and mData are both cleared, so the new scan starts from empty.
        QualerixMobileSDK.binder.stopBTScanAndClearList();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        scanBle();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 停止搜索音响
                 */
                case BLE_STOP_SCAN:
                    QualerixMobileSDK.binder.stopBTScan();
                    iv_scan.setVisibility(View.GONE);
                    tv_scan.setText("搜索音响");
                    break;
                /**
                 * 连接音响
                 */
                case BLE_CONNECT:
                    QualerixMobileSDK.binder.stopBTScan();
                    break;
                /**
                 * 连接成功
                 */
                case BLE_CONNECT_SUCCESS:
                    // Makes the next onResume clear the list and rescan, and lets newly found
                    // devices reopen the popup.
                    isResume = true;
                    // This dismiss also runs the OnDismissListener, so isClose becomes true and
                    // llDeviceVisible appears.
                    popupWindow.getPopupWindow().dismiss();
                    QualerixMobileSDK.binder.stopBTScan();
                    Intent intent = new Intent(thisActivity, AccountWifiEditActivity.class);
                    startActivity(intent);
                    break;

                /**
                 * 连接失败
                 */
                case BLE_CONNECT_FAIL:
                    Toast.makeText(thisActivity, "连接失败", Toast.LENGTH_SHORT).show();
                    // The dismiss sets isClose. The rescan that follows shows results through
                    // llDeviceVisible, not by reopening the popup, unless a connection has already
                    // succeeded once.
                    popupWindow.getPopupWindow().dismiss();
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    scanBle();
                    break;
                case BLE_UPDATE_DEVICE_NUMBER:
                    // obj is the Integer posted by the scan callback, turned into text for the
                    // counter.
                    String number = msg.obj.toString();
                    tvDeviceNumber.setText(number);

                    break;
            }
        }
    };

    /**
     * Sets the alpha of the whole window: 0.5f while the popup is shown, 1f on dismiss.
     * FLAG_DIM_BEHIND is added on every call, including the restore.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
