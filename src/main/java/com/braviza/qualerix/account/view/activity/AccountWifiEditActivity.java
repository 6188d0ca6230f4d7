/*
 * Collects the Wi-Fi name and password that AccountWifiConnectActivity sends to the device. The
 * name is prefilled with the phone's current SSID when Wi-Fi is connected. It can also be replaced
 * by picking a network in AccountWifiSelectActivity, whose result code decides whether the
 * password row is shown (2) or hidden (3). If the phone's hotspot is on, choosing a network shows
 * a warning that can open the system tethering settings instead of the picker; the hotspot state
 * is read through reflection. Sending requires a non-empty name and passes both values as Intent
 * extras.
 */
package com.braviza.qualerix.account.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.common.utils.DensityUtil;
import com.braviza.qualerix.common.utils.NetUtils;
import com.braviza.qualerix.common.utils.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

public class AccountWifiEditActivity extends AccountBaseActivity {

    private ImageButton ibBack, ibPwdVisibleOrGone;
    private TextView tvTip1, tvTip2, tvTip3, tvTip4, tvSelectWifi;
    private EditText etWifiName, etWifiPwd;
    private Button btnSend;
    private AccountWifiEditActivity thisActivity;
    private ConstraintLayout cl_wifi_pwd;
    private boolean isNoPwd = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_edit_wifi);
        thisActivity = this;
        bindViews();
        initViews();
        setListener();
        // Views must be bound before initViews and the listeners use them; doClick wires the
        // buttons last.
        doClick();
    }

    private void bindViews() {
        ibBack = findViewById(R.id.ib_back);
        tvTip1 = findViewById(R.id.tv_tip_1);
        tvTip2 = findViewById(R.id.tv_tip_2);
        tvTip3 = findViewById(R.id.tv_tip_3);
        tvTip4 = findViewById(R.id.tv_tip_4);
        tvSelectWifi = findViewById(R.id.tv_select_wifi);
        ibPwdVisibleOrGone = findViewById(R.id.cb_pwd_visible_or_gone);
        btnSend = findViewById(R.id.btn_send);
        etWifiName = findViewById(R.id.et_wifi_name);
        etWifiPwd = findViewById(R.id.et_wifi_pwd);
        cl_wifi_pwd = findViewById(R.id.cl_wifi_pwd);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        tvTip1.setText("连接WiFi");
        tvTip2.setText("填写正确信息,使复兴号连接到你的WiFi");
        tvTip3.setText("连接出现问题？");
        tvTip4.setText("小提示：支持开启手机热点为复兴号联网");
        tvSelectWifi.setText("选择网络");
        etWifiName.setHint("WiFi");
        // The name is prefilled only while Wi-Fi is connected, so otherwise the field starts empty
        // and shows the hint.
        if (NetUtils.wifiIsConnected(this)) {
            etWifiName.setText(NetUtils.getConnectWifiSsid(this));
        }
        etWifiPwd.setHint("PassWord");
        btnSend.setText("发送到音箱");
        // Puts the cursor after any prefilled text; the password field is empty here, so its
        // cursor lands at 0.
        etWifiName.setSelection(etWifiName.getText().length());
        etWifiPwd.setSelection(etWifiPwd.getText().length());
        // 设置密码不可见
        etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private void setListener() {
        // WiFi名称输入监听
        etWifiName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // 密码输入监听
        etWifiPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void doClick() {
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSelectWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the hotspot on, the picker is not opened and closeAp offers the tethering
                // settings instead. Request code 1 is the one onActivityResult checks for result
                // code 2.
                if (AccountWifiEditActivity.this.isWifiApEnabled()) {
                    closeAp();
                } else {
                    Intent intent = new Intent(thisActivity, AccountWifiSelectActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        ibPwdVisibleOrGone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwdVisibleOrGone();
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendData();
            }
        });
    }

    private void pwdVisibleOrGone() {
        // 129 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128), the type set in
        // initViews. On a match the icon switches to visible and the type becomes 128 alone, which
        // no longer equals 129, so the next click takes the else branch and restores 129 with the
        // hidden icon.
        if (etWifiPwd.getInputType() == 129) {
            ibPwdVisibleOrGone.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_visible));
            etWifiPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            ibPwdVisibleOrGone.setImageDrawable(getResources().getDrawable(R.drawable.ic_login_gone));
            etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private void sendData() {
        // The emptiness check uses the untrimmed text while the extra is trimmed, so a name of
        // only spaces passes and is sent as an empty string. The password is sent as typed, even
        // when its row is hidden.
        if (!TextUtils.isEmpty(etWifiName.getText().toString())) {
            Bundle bundle = new Bundle();
            //绑定键值，以区分内容
            bundle.putString("wifiName", etWifiName.getText().toString().trim());
            bundle.putString("wifiPwd", etWifiPwd.getText().toString());
            // The extra keys must match the ones read in AccountWifiConnectActivity.initViews.
            // This screen is not finished, so when the connect screen finishes the user returns
            // here.
            Intent intent = new Intent(thisActivity, AccountWifiConnectActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.showShort(thisActivity, getString(R.string.wifi_name_empty));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 is accepted only for request 1, while result code 3 is accepted for any
        // request. A null Intent is ignored in both cases, leaving the name and the row unchanged.
        if (resultCode == 2) {
            // 有密码Wifi
            if (requestCode == 1) {
                if (data != null) {
                    isNoPwd = false;
                    // Shows the password row for a network that needs one, and replaces the name
                    // with the picker's wifiName extra.
                    cl_wifi_pwd.setVisibility(View.VISIBLE);
                    etWifiName.setText(data.getStringExtra("wifiName"));
                }
            }
        } else if (resultCode == 3) {
            // 开放Wifi
            if (data != null) {
                isNoPwd = true;
                // Hides the password row for an open network; any password already typed stays in
                // the field and is still sent.
                cl_wifi_pwd.setVisibility(View.GONE);
                etWifiName.setText(data.getStringExtra("wifiName"));
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void closeAp() {
        final Dialog dialog = new Dialog(thisActivity, R.style.BottomDialog_music);
        // Reuses the logout dialog layout and relabels its title, content and OK button. The
        // content is parsed as HTML, so the PS part renders in a small red font.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
        dialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        // Width is the screen width minus 16dp, with a 16dp bottom margin.
        params.bottomMargin = DensityUtil.dp2px(this, 16f);
        contentView.setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);
        TextView title = contentView.findViewById(R.id.title);
        TextView content = contentView.findViewById(R.id.content);
        Button btn_cancel = contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = contentView.findViewById(R.id.btn_ok);
        btn_ok.setText("去关闭");
        content.setGravity(Gravity.START);
        title.setText("警告");
        String tipHtml = "检测到您开启了手机热点。开启热点将无法搜索到附近WIFI。<br/>" +
                "<font color='#FF0000'><small>PS:如果您想使用手机热点给复兴号配置网络，" +
                "那么直接输入您的热点信息让复兴号连接即可，无需选择网络。</small></font>";
        content.setText(Html.fromHtml(tipHtml));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setAction(Intent.ACTION_MAIN);
                // Targets the Settings tethering screen by explicit package and class name rather
                // than by an action.
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$TetherSettingsActivity");
                intent.setComponent(cn);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    //  公开方法，用来判断是否打开了ap
    public boolean isWifiApEnabled() {
        try {
            // The application context is used so the system service is not tied to this activity's
            // context.
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // isWifiApEnabled is not part of the public WifiManager SDK, so it is looked up by
            // name and invoked through reflection; the Boolean result is then unboxed.
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(mWifiManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Each checked reflection failure is printed and falls through to here, so a lookup
        // failure is treated as hotspot off and the picker opens.
        return false;
    }
}
