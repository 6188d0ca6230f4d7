/*
 * Runs the password-reset screen, with the same phone, password, confirm and SMS-code fields as
 * sign-up. The get-code button checks the fields, queues CODE_GET to mHandler and asks the
 * presenter for a code. The presenter's get-code callbacks drive mHandler's button, progress-bar
 * and countdown states. Confirm calls resetPassWord directly once the two passwords are equal, and
 * the presenter's reset callbacks show the outcome as toasts. Countdown ticks come from the
 * application's service through a CodeCountListener that is registered once in onCreate.
 */
package com.braviza.qualerix.account.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.account.presenter.AccountPresenter;
import com.braviza.qualerix.account.view.interfaces.CodeCountListener;
import com.braviza.qualerix.common.app.MyApplication;

/**
 * AccountResetPwdActivity
 * 重置密码界面
 * */
public class AccountResetPwdActivity extends AccountBaseActivity {
    @BindView(R.id.ibtn_head_back)
    public ImageButton btnBack;
    @BindView(R.id.tv_head_title)
    public TextView tvTitle;
    @BindView(R.id.et_phone)
    public EditText etPhone;
    @BindView(R.id.et_pwd)
    public EditText etPwd;
    @BindView(R.id.et_confirm_pwd)
    public EditText etConfirmPwd;
    @BindView(R.id.tv_isLicit)
    public TextView tvIsLicit;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.btn_get_code)
    public Button btnGetCode;
    @BindView(R.id.tv_code_tip)
    public TextView tvCodeTip;
    @BindView(R.id.btn_confirm)
    public Button btnConfirm;
    @BindView(R.id.pb_load)
    public ProgressBar pbLoad;
    private AccountResetPwdActivity thisActivity;
    /**
     * Message ids for mHandler, with the same meaning as on the register screen: start of request,
     * code sent, code failed.
     */
    private final int CODE_GET = 0,CODE_GET_SUCCEED = 1,CODE_GET_FAILED = 2;
    AccountPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_reset_pwd_activity);
        thisActivity = this;
        // Here views are bound before the presenter is attached. Both still come before initView,
        // doClick and setListener, which use the bound fields.
        ButterKnife.bind(this);
        presenter = new AccountPresenter();
        presenter.attachView(this);
        initView();
        doClick();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    /**
     * 控件初始化
     * */
    public void initView() {
        tvTitle.setText("找回密码");
    }

    /**
     * 绑定事件
     * */
    public void doClick(){
        btnBack.setOnClickListener(new View.OnClickListener() { // 返回按钮
            @Override
            public void onClick(View v) {
                AccountResetPwdActivity.this.finish();
            }
        });
        // A single watcher instance is added to both password fields, so editing either one
        // recomputes the tip. For example, with "a1" in both the tip is GONE, and changing the
        // password to "a12" makes it VISIBLE again.
        TextWatcher pwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = etPwd.getText().toString().trim();
                String confirm_pwd = etConfirmPwd.getText().toString().trim();
                // An empty confirm field is treated as a mismatch, which also blocks the get-code
                // button.
                if (TextUtils.isEmpty(confirm_pwd)){
                    tvIsLicit.setVisibility(View.VISIBLE);
                }else if (!pwd.equals(confirm_pwd)){
                    tvIsLicit.setVisibility(View.VISIBLE);
                }else {
                    tvIsLicit.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etPwd.addTextChangedListener(pwdWatcher);
        etConfirmPwd.addTextChangedListener(pwdWatcher);
        btnGetCode.setOnClickListener(new View.OnClickListener() { // 获取验证码
            @Override
            public void onClick(View v) {
                // The mismatch check reads the tip's visibility, which the password-field
                // watcher sets. It runs before the empty-field check.
                if (tvIsLicit.getVisibility() == View.VISIBLE){
                    Toast.makeText(thisActivity, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(etPhone.getText().toString().trim()) ||
                        TextUtils.isEmpty(etPwd.getText().toString().trim()) ||
                        TextUtils.isEmpty(etConfirmPwd.getText().toString().trim())){
                    Toast.makeText(thisActivity, "请填写正确的注册信息", Toast.LENGTH_LONG).show();
                } else {
                    // CODE_GET hides the button before the request goes out, and the toast shows
                    // at once regardless of the result.
                    mHandler.sendEmptyMessage(CODE_GET);
                    presenter.getPhoneCode(etPhone.getText().toString().trim(), "+86");
                    Toast.makeText(thisActivity, "验证码已发送", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() { // 确定按钮
            @Override
            public void onClick(View v) {
                    // Confirm sends phone, confirm password and code straight to resetPassWord,
                    // with no checkPhoneCode step, once both passwords match.
                    String pwd = etPwd.getText().toString().trim();
                    String confirm_pwd = etConfirmPwd.getText().toString().trim();
                    // Only equality is tested here, and two empty fields compare equal, so blank
                    // phone, password or code values also reach resetPassWord.
                    if (!pwd.equals(confirm_pwd)){
                        Toast.makeText(thisActivity, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                    } else {
                    presenter.resetPassWord(etPhone.getText().toString().trim(),
                            etConfirmPwd.getText().toString().trim(),
                            etCode.getText().toString().trim());
                    }

            }
        });
    }

    private void setListener() { // 倒计时时间变化接口
        // The listener is set only if the service exists at onCreate time. Otherwise the tip never
        // shows countdown numbers.
        if (MyApplication.getInstance().getService() != null){  // 当前服务已经启动，实时获取
            MyApplication.getInstance().getService().setVerificationDown(new CodeCountListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void count(int second) {
                    // For second = 7 the tip reads "重新获取(7)".
                    tvCodeTip.setText("重新获取(" + second + ")");
                }

                @Override
                public void complete() {
                    tvCodeTip.setVisibility(View.GONE);
                    btnGetCode.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case CODE_GET:
                    btnGetCode.setVisibility(View.GONE);
                    pbLoad.setVisibility(View.VISIBLE);
                    break;
                case CODE_GET_SUCCEED:
                    pbLoad.setVisibility(View.GONE);
                    tvCodeTip.setVisibility(View.VISIBLE);
                    // Without a service no countdown would ever finish, so the button is restored
                    // immediately.
                    if (MyApplication.getInstance().getService() != null) {
                        MyApplication.getInstance().getService().startCodeCountDown();
                    } else {
                        tvCodeTip.setVisibility(View.GONE);
                        btnGetCode.setVisibility(View.VISIBLE);
                    }
                    break;
                case CODE_GET_FAILED:
                    pbLoad.setVisibility(View.GONE);
                    btnGetCode.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onGetRegionCodeSucceed() {
        // Only queues CODE_GET_SUCCEED. Showing the tip and starting the countdown happen in
        // mHandler.
        mHandler.sendEmptyMessage(CODE_GET_SUCCEED);
    }

    @Override
    public void onGetRegionCodeFailed(final String code, final String msg) {
        Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
        // Clears the progress bar and brings back the button so another code can be requested.
        mHandler.sendEmptyMessage(CODE_GET_FAILED);
    }

    @Override
    public void onCheckCodeSucceed() {
        // Uses the same three trimmed values as the confirm button.
        presenter.resetPassWord(etPhone.getText().toString().trim(),
                etConfirmPwd.getText().toString().trim(),
                etCode.getText().toString().trim());
    }

    @Override
    public void onCheckCodeFailed(final String code, final String msg) {
        Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResetPasswordSucceed() {
        // Success only shows a toast. The screen stays open with its fields unchanged.
        Toast.makeText(thisActivity, "修改成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResetPasswordFailed(final String code, final String msg) {
        // The presenter's message is shown as-is, and the form is left for another attempt.
        Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
