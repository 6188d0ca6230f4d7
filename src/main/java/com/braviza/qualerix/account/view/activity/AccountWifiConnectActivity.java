/*
 * Drives the screen shown while the device joins Wi-Fi. onCreate registers with EventBus, starts a
 * one-second progress tick and sends the SSID and password from the launching Intent through the
 * SDK binder. Binder status events and send failures are turned into Handler messages, so status
 * changes reach the views only through handleMessage. Success codes mark the connect, verification
 * and bind steps and set the bar to 20, 40 and 60, and the bind step also opens the main pager. A
 * failure stops the tick, zeroes the bar and shows a dialog whose button closes this screen; Back
 * is swallowed throughout.
 */
package com.braviza.qualerix.account.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBinderCallBack;
import com.qualerix.mobile.binder.lib.bluetooth.exception.BleException;
import com.qualerix.mobile.lib.entity.bean.bluetooth.BTDeviceBean;
import com.qualerix.mobile.lib.entity.bean.bluetooth.DeviceBinderData;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.event.SDKBinderStatusEvent;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.utils.AppManagerDelegate;
import com.braviza.qualerix.common.utils.DensityUtil;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountWifiConnectActivity extends AccountBaseActivity {

    private TextView tv_tip_1,tv_tip_2,tv_connect,tv_verification,tv_bind;
    private AccountWifiConnectActivity thisActivity;
    private ImageView iv_connect,iv_verification,iv_bind;
    private ProgressBar progressBar;
    /**
     * Every failure path fills in what/obj here and sends a copy, so a second failure never sends
     * a Message that is already queued or recycled.
     */
    private Message msg = Message.obtain();
    private String wifiName = "",wifiPwd = "";
    /**
     * Overwritten by every status event with that event's device ID; within this class it is read
     * only for logging.
     */
    private String currentConnectDeviceID = "";
    /**
     * Shared bar value. The tick adds 1 each second, while step messages overwrite it with 20, 40
     * or 60: after 25 ticks a connect success moves the bar from 25 back to 20, and ticking
     * continues from there.
     */
    private int progressNumber = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WIFI_FAILED:// Wifi错误
                    // Stops the self-rescheduling tick before zeroing the bar, otherwise the next
                    // tick would keep raising it under the error dialog.
                    mHandler.removeMessages(START_PROGRESS);
                    progressBar.setProgress(0);
                    // msg.obj is either a String reason or the BleException from onSendFailed;
                    // String.valueOf renders either, and a null obj becomes the text null.
                    ErrorDialog("配网异常",String.valueOf(msg.obj),"确定");
                    break;
                case WIFI_CONNECT_SUCCEED:// Wifi连接成功
                    tv_connect.setTextColor(getResources().getColor(R.color.black));
                    iv_connect.setVisibility(View.VISIBLE);
                    progressNumber = 20;
                    progressBar.setProgress(progressNumber);
                    break;
                case WIFI_VERIFICATION_SUCCEED:// Wifi登录成功
                    tv_verification.setTextColor(getResources().getColor(R.color.black));
                    iv_verification.setVisibility(View.VISIBLE);
                    progressNumber = 40;
                    progressBar.setProgress(progressNumber);
                    break;
                case WIFI_BIND_SUCCEED:// Wifi绑定成功
                    tv_bind.setTextColor(getResources().getColor(R.color.black));
                    iv_bind.setVisibility(View.VISIBLE);
                    progressNumber = 60;
                    progressBar.setProgress(progressNumber);
                    // Leaves for the main pager; the tick is not removed here, and queued messages
                    // are dropped only when onDestroy runs.
                    Intent intent = new Intent(thisActivity, MainPagerActivity.class);
                    startActivity(intent);
                    AppManagerDelegate.getInstance().finishAllActivity();
                    break;
                case START_PROGRESS:// 启动进度条
                    progressNumber++;
                    progressBar.setProgress(progressNumber);
                    // Removing pending ticks before re-posting keeps a single START_PROGRESS in
                    // the queue, so the bar advances by one per second even if a tick was posted
                    // twice.
                    mHandler.removeMessages(START_PROGRESS);
                    mHandler.sendEmptyMessageDelayed(START_PROGRESS,1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for mHandler; they are constant variables, so they are valid case labels even
     * though they are declared after the Handler.
     */
    private final int WIFI_FAILED = 0,
            WIFI_CONNECT_SUCCEED = 1,
            WIFI_VERIFICATION_SUCCEED = 2,
            WIFI_BIND_SUCCEED = 3,
            START_PROGRESS = 4
                    ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_connect_wifi);
        thisActivity = this;
        // Registered before sendWifiData so that status events triggered by the send are not
        // missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        bindViews();
        initViews();
        // Runs last because initViews reads the SSID and password extras that the binder data is
        // built from.
        sendWifiData();
    }

    private void bindViews(){
        tv_tip_1 = findViewById(R.id.tv_tip_1);
        tv_tip_2 = findViewById(R.id.tv_tip_2);
        tv_connect = findViewById(R.id.tv_connect);
        tv_verification = findViewById(R.id.tv_verification);
        tv_bind = findViewById(R.id.tv_bind);
        iv_connect = findViewById(R.id.iv_connect);
        iv_verification = findViewById(R.id.iv_verification);
        iv_bind = findViewById(R.id.iv_bind);
        progressBar = findViewById(R.id.sb_connect);
    }

    @SuppressLint("SetTextI18n")
    private void initViews(){
        // getStringExtra returns null when the extra is absent, replacing the empty defaults; the
        // value is passed to the builder unchanged.
        wifiName = getIntent().getStringExtra("wifiName");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        tv_tip_1.setText("音箱正在连接网络");
        tv_tip_2.setText("请耐心等待,预计需要1分钟");
        tv_connect.setText("正在连接WiFI");
        tv_verification.setText("正在进行身份验证");
        tv_bind.setText("正在将设备绑定到你的账号");
        // The first tick fires after one second; from then on the tick case reposts itself.
        mHandler.sendEmptyMessageDelayed(START_PROGRESS,1000);
    }

    private void sendWifiData(){
        DeviceBinderData binderData = DeviceBinderData.newBuilder()
                .wifiPwd(wifiPwd).wifiSsid(wifiName).wifiBssid("").build();
        // The success callback only logs; progress is driven by the SDKBinderStatusEvent codes
        // handled in onGetDeviceSatatus.
        QualerixMobileSDK.binder.sendBTBinderData(binderData, new IBinderCallBack() {
            @Override
            public void onSendSucceed(BTDeviceBean btDeviceBean) {
                Log.i("登录","-发送Wifi数据成功");
            }

            @Override
            public void onSendFailed(BTDeviceBean btDeviceBean, BleException e) {
                // Fills the shared template and posts a copy, so the failure is shown from
                // mHandler rather than from the callback's thread.
                msg.what = WIFI_FAILED;
                msg.obj = e;
                mHandler.sendMessage(Message.obtain(msg));
                Log.i("登录","-发送Wifi数据失败："+btDeviceBean+e);
            }
        });
    }

    /**
     * 配对绑定进度订阅
      */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceSatatus(SDKBinderStatusEvent sdkBinderStatusEvent) {
        // Switching on a String throws NullPointerException if the event carries no code; codes
        // without a case are ignored.
        String code = sdkBinderStatusEvent.getSCode();
        currentConnectDeviceID = sdkBinderStatusEvent.getDeviceId();
        Log.e("登录","-正在连接的设备ID："+currentConnectDeviceID);
        // Codes 11, 101 and 201 advance the three steps, and 10, 100 and 200 are in-progress
        // states that only log. Each negative code maps to a user-facing reason sent as
        // WIFI_FAILED.
        switch (code) {
            case "10":// Agent wifi 连接中
                Log.i("登录","-Wifi连接中");
                break;
            case "11":// Agent wifi 连接成功
                mHandler.sendEmptyMessage(WIFI_CONNECT_SUCCEED);
                Log.i("登录","-Wifi连接成功");
                break;
            case "-11":// Agent wifi 密码错误
                // ThreadMode.MAIN already delivers on the main thread, but failures still go
                // through mHandler so the tick is stopped in the same place as for send failures.
                msg.what = WIFI_FAILED;
                msg.obj = "Wifi密码错误";
                mHandler.sendMessage(Message.obtain(msg));
                Log.i("登录","-Wifi密码错误");
                break;
            case "-12":// Agent wifi 连接超时
                msg.what = WIFI_FAILED;
                msg.obj = "Wifi连接超时";
                mHandler.sendMessage(Message.obtain(msg));
                Log.i("登录","-Wifi连接超时");
                break;
            case "-13":// Agent wifi 不可用
                msg.what = WIFI_FAILED;
                msg.obj = "没找到当前Wifi";
                mHandler.sendMessage(Message.obtain(msg));
                Log.i("登录","-没找到当前Wifi");
                break;
            case "-14":// Agent wifi 密码长度不正确
                msg.what = WIFI_FAILED;
                msg.obj = "Wifi密码长度不正确";
                mHandler.sendMessage(Message.obtain(msg));
                Log.i("登录","-Wifi密码长度不正确");
                break;
            case "100":// Agent 服务器登陆中
                Log.i("登录","-登录中");
                break;
            case "101":// Agent 服务器登陆成功
                mHandler.sendEmptyMessage(WIFI_VERIFICATION_SUCCEED);
                Log.e("登录","-登录成功");
                break;
            case "-101":// Agent 服务器登陆失败
                msg.what = WIFI_FAILED;
                msg.obj = "登录失败";
                mHandler.sendMessage(Message.obtain(msg));
                Log.i("登录","-登录失败");
                break;
            case "200":// Agent 服务器绑定中
                Log.i("登录","-绑定中");
                break;
            case "201":// Agent 服务器绑定成功
                mHandler.sendEmptyMessage(WIFI_BIND_SUCCEED);
                Log.i("登录","-绑定成功");
                break;
            case "-201":// Agent 服务器绑定失败
                msg.what = WIFI_FAILED;
                msg.obj = "绑定失败";
                mHandler.sendMessage(Message.obtain(msg));
                Log.i("登录","-绑定失败");
                break;
            default:
                break;
        }
    }

    private void ErrorDialog(String title, String content,String btnText){
        // Bottom-anchored dialog whose width is the screen width minus 16dp, sitting 8dp above the
        // bottom edge.
        final Dialog errorDialog = new Dialog(thisActivity,R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
        errorDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        params.bottomMargin = DensityUtil.dp2px(this, 8f);
        contentView.setLayoutParams(params);
        // Touching outside only dismisses the dialog. The screen stays open with the bar at 0 and
        // no tick running, and the Back key is still swallowed.
        errorDialog.setCanceledOnTouchOutside(true);
        // requireNonNull fails fast if the dialog has no window; the following line reuses that
        // same window.
        Objects.requireNonNull(errorDialog.getWindow()).setGravity(Gravity.BOTTOM);
        errorDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        Button btn_ok = contentView.findViewById(R.id.btn_ok);
        tv_title.setText(title);
        tv_content.setText(content);
        btn_ok.setText(btnText);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
                // Besides a bind success, this finish() is the only way out of the screen, since
                // Back is consumed.
                finish();
            }
        });
        errorDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the pending tick and any queued step messages, so no handler code touches views
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes Back on both down and up events, so pairing cannot be abandoned part-way; other
        // keys dispatch normally.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
