/*
 * Runs the sign-up screen, where the user enters a phone number, a password typed twice and an SMS
 * code. Button handlers check the fields locally and then call the presenter in a fixed order:
 * getPhoneCode, then checkPhoneCode, and only inside onCheckCodeSucceed, register. The presenter
 * reports back through the on...Succeed/on...Failed callbacks. The get-code callbacks post
 * messages to mHandler, which swaps the get-code button, the progress bar and the countdown tip.
 * Countdown ticks come from the application's service through a CodeCountListener that is
 * registered once in onCreate.
 */
package com.braviza.qualerix.account.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
 * AccountRegisterActivity
 * 注册界面
 * */
public class AccountRegisterActivity extends AccountBaseActivity {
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
    @BindView(R.id.btn_register)
    public Button btnRegister;
    @BindView(R.id.btn_tip)
    public Button btnTip;
    @BindView(R.id.btn_login)
    public Button btnLogin;
    @BindView(R.id.pb_load)
    public ProgressBar pbLoad;
    private AccountRegisterActivity thisActivity;
    /**
     * Message ids for mHandler. CODE_GET shows the progress bar in place of the button,
     * CODE_GET_SUCCEED starts the countdown, and CODE_GET_FAILED brings the button back. The
     * values must stay distinct so the switch picks exactly one case.
     */
    private final int CODE_GET = 0,CODE_GET_SUCCEED = 1,CODE_GET_FAILED = 2;
    AccountPresenter presenter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_register_activity);
        thisActivity = this;
        presenter = new AccountPresenter();
        // Paired with detachView in onDestroy, so attach and detach happen once per activity
        // instance.
        presenter.attachView(this);
        // Binding must come before initView, doClick and setListener, because all three
        // dereference the @BindView fields, which are null until bound.
        ButterKnife.bind(this);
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
        tvTitle.setText("注册");
    }

    /**
     * 绑定事件
     * */
    public void doClick() {
        btnBack.setOnClickListener(new View.OnClickListener() { // 返回按钮
            @Override
            public void onClick(View v) {
                mFinish();
            }
        });
        // Only the confirm field is watched, so the tip reflects both fields as they stood at the
        // last edit of the confirm field.
        etConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pwd = etPwd.getText().toString().trim();
                String confirm_pwd = etConfirmPwd.getText().toString().trim();
                // An empty confirm field counts as a mismatch. The tip hides only when the trimmed
                // values are equal: "abc" against "abc " trims to equal, so the tip is GONE.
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
        });
        btnGetCode.setOnClickListener(new View.OnClickListener() { // 获取验证码按钮
            @Override
            public void onClick(View v) {
                // The tip's visibility serves as the mismatch flag. Before the confirm field is
                // first edited, it holds whatever visibility the layout gives it.
                if (tvIsLicit.getVisibility() == View.VISIBLE){
                    Toast.makeText(thisActivity, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(etPhone.getText().toString().trim()) ||
                        TextUtils.isEmpty(etPwd.getText().toString().trim()) ||
                        TextUtils.isEmpty(etConfirmPwd.getText().toString().trim())){
                    Toast.makeText(thisActivity, "请填写正确的注册信息", Toast.LENGTH_LONG).show();
                } else {
                    // CODE_GET is queued before the request so the button disappears at once,
                    // which blocks repeat taps while the request is in flight. The "sent" toast
                    // appears immediately, whatever the request's outcome.
                    mHandler.sendEmptyMessage(CODE_GET);
                    presenter.getPhoneCode(etPhone.getText().toString().trim(), "+86");
                    Toast.makeText(thisActivity, "验证码已发送", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() { // 注册按钮
            @Override
            public void onClick(View v) {
                // Registration needs all four fields non-empty. Equality is then checked directly
                // rather than through the tip, and register itself only runs once the presenter
                // confirms the code in onCheckCodeSucceed.
                if (TextUtils.isEmpty(etPhone.getText().toString().trim()) ||
                        TextUtils.isEmpty(etPwd.getText().toString().trim()) ||
                        TextUtils.isEmpty(etConfirmPwd.getText().toString().trim()) ||
                        TextUtils.isEmpty(etCode.getText().toString().trim())){
                    Toast.makeText(thisActivity, "请填写正确的注册信息", Toast.LENGTH_LONG).show();
                }else if (!etPwd.getText().toString().trim().equals(etConfirmPwd.getText().toString().trim())){
                    Toast.makeText(thisActivity, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
                }else {
                    presenter.checkPhoneCode(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() { // 跳转至登录界面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, AccountLoginActivity.class);
                startActivity(intent);
            }
        });
        btnTip.setOnClickListener(new View.OnClickListener() {  // 用户协议按钮
            @Override
            public void onClick(View v) {
                Intent intentUser = new Intent(thisActivity, AccountUserProtocolActivity.class);
                startActivity(intentUser);
            }
        });
    }

    private void setListener() { // 倒计时时间变化接口
        // The listener is set only if the service exists when onCreate runs. If it does not, the
        // tip text never changes from the countdown.
        if (MyApplication.getInstance().getService() != null){  // 当前服务已经启动，实时获取
            MyApplication.getInstance().getService().setVerificationDown(new CodeCountListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void count(int second) {
                    // For second = 42 the tip reads "重新获取(42)".
                    tvCodeTip.setText("重新获取(" + second + ")");
                }

                @Override
                public void complete() {
                    // When the countdown ends, the tip is swapped back for the get-code button so
                    // a new code can be requested.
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
                    // With no service, nothing would ever call complete(), so the tip is hidden
                    // and the button restored right away.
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
        // The success path only queues a message, so all view changes stay inside mHandler.
        mHandler.sendEmptyMessage(CODE_GET_SUCCEED);
    }

    @Override
    public void onGetRegionCodeFailed(final String code, final String msg) {
        Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
        // Restores the get-code button so the user can retry.
        mHandler.sendEmptyMessage(CODE_GET_FAILED);
    }

    @Override
    public void onCheckCodeSucceed() {
        // Sends the confirm-field password, which equals the password field after the check in the
        // register handler, together with the "+86" country code and the app id string.
        presenter.register(etPhone.getText().toString().trim(), etConfirmPwd.getText().toString().trim(),
                etCode.getText().toString().trim(), "+86", "YOUR_APP_ID");
    }

    @Override
    public void onCheckCodeFailed(final String code, final String msg) {
        Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRegisterSucceed() {
        Toast.makeText(thisActivity, "注册成功", Toast.LENGTH_SHORT).show();
        // On success the login screen is opened and this one closes, so back navigation does not
        // return to the filled form.
        Intent intent = new Intent(thisActivity,AccountLoginActivity.class);
        startActivity(intent);
        mFinish();
    }

    @Override
    public void onRegisterFailed(final String code, final String msg) {
        Toast.makeText(thisActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
