/*
 * Login screen that prefills the phone number from the locally stored user marked as recently
 * logged in. It checks that both fields are non-empty and passes them to AccountPresenter.login.
 * The presenter is attached in onCreate and detached in onDestroy. onLoginSucceed and
 * onLoginFailed handle the two outcomes. After a login succeeds, the device list decides whether
 * the user goes to MainPagerActivity or AccountTipActivity, and the activities tracked by
 * AppManagerDelegate are then finished.
 */
package com.braviza.qualerix.account.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.account.model.AccountUserBean;
import com.braviza.qualerix.account.presenter.AccountPresenter;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.utils.AppManagerDelegate;

import java.util.List;

import org.litepal.LitePal;

public class AccountLoginActivity extends AccountBaseActivity {

    @BindView(R.id.ibtn_head_back)
    public ImageButton btnBack;

    @BindView(R.id.et_phone)
    public EditText etPhone;

    @BindView(R.id.et_pwd)
    public EditText etPwd;

    @BindView(R.id.btn_register)
    public Button btnRegister;

    @BindView(R.id.btn_reset_pwd)
    public Button btnResetPwd;

    @BindView(R.id.btn_login)
    public Button btnLogin;

    @BindView(R.id.tv_head_title)
    public TextView tvTitle;

    @BindView(R.id.tv_tip)
    public TextView tv_tip;

    private AccountLoginActivity thisActivity;

    AccountPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_login_activity);
        thisActivity = this;
        // Must run before initView and doClick, because the @BindView fields stay null until
        // bound.
        ButterKnife.bind(this);
        presenter = new AccountPresenter();
        // Paired with detachView in onDestroy.
        presenter.attachView(this);
        initView();
        doClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    private void initView() {
        // LitePal query on the stored flag "1". When several rows match, the first one fills the
        // phone field. With no match the field stays empty.
        List<AccountUserBean> accountUsers = LitePal.where("isRecentlyLogin = ?", "1").find(AccountUserBean.class);
        if (accountUsers.size() != 0) {
            etPhone.setText(accountUsers.get(0).getPhone());
        }
        tvTitle.setText("登录");
    }


    private void doClick() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before the check, so input of only spaces counts as
                // empty. The trimmed values are what the presenter receives.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim()) || TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                    Toast.makeText(thisActivity, "请填写正确的登录信息", Toast.LENGTH_SHORT).show();
                } else {
                    presenter.login(etPhone.getText().toString().trim(), etPwd.getText().toString().trim());
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, AccountRegisterActivity.class);
                startActivity(intent);
            }
        });

        btnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, AccountResetPwdActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onLoginSucceed() {
        // Three paths. A non-empty device list leads to the main pager. An empty list or a failed
        // request leads to AccountTipActivity.
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> sdkDevices) {
                if (!CollectionUtils.isEmpty(sdkDevices)) {
                    Intent intent = new Intent(thisActivity, MainPagerActivity.class);
                    startActivity(intent);
                    // The next screen is started before the tracked activities are finished.
                    AppManagerDelegate.getInstance().finishAllActivity();
                } else {
                    Intent intent = new Intent(thisActivity, AccountTipActivity.class);
                    startActivity(intent);
                    AppManagerDelegate.getInstance().finishAllActivity();
                }
            }

            @Override
            public void onGetDeviceListFailed(String code, String errorMsg) {
                // A failed lookup is treated like having no devices. The code and message are not
                // shown.
                Intent intent = new Intent(thisActivity, AccountTipActivity.class);
                startActivity(intent);
                AppManagerDelegate.getInstance().finishAllActivity();
            }
        });

    }

    @Override
    public void onLoginFailed(String code, String msg) {
        // The same toast is shown whatever code and msg the failure carries.
        Toast.makeText(thisActivity, "用户名或密码错误，请重试", Toast.LENGTH_SHORT).show();
    }


}
