/*
 * Links or unlinks a music account through KGMusicSDK for the device named by the incoming intent.
 * It switches between loading, error, authorised and unauthorised layouts. On start it asks the
 * app server (QualerixMobileSDK thirdAuth) for a stored token: with one it shows the stored
 * profile, and without one it fetches the app credentials, registers KGMusicSDK and shows the
 * phone login form. The user requests an SMS code, whose countdown runs in the application's
 * service, then logs in; the login data is uploaded to the app server and the status is queried
 * again, and unbinding re-queries the same way. Server and SDK callbacks switch layouts only by
 * posting what codes to mHandler.
 */
package com.braviza.qualerix.mine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltatro.kgmusicsdk.IKGMusicHttpResp;
import com.zaltatro.kgmusicsdk.KGMusicSDK;
import com.qualerix.mobile.lib.base.VoidCallback;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthInfoBean;
import com.qualerix.mobile.lib.entity.bean.auth.ThirdOauthToken;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthInfoCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.IGetThirdOauthTokenCallback;
import com.qualerix.mobile.lib.xbase.appserver.callback.Thirdauth.IUnbindAuthCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.view.interfaces.CodeCountListener;
import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.ContantsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MineKuGouAuth extends ProjectBaseActivity {

    private ImageView btn_back; //返回键
    private TextView tv_title; //标题
    private ConstraintLayout loading,error,cl_auth_yes,cl_auth_no; //加载、错误、已授权、未授权四种状态的布局
    private EditText et_phone, et_code; //手机号与验证码输入框
    private TextView tv_message_count, tv_count; //验证码剩余获取次数与倒计时
    private Button btn_getCode, btn_login, btn_out_login; //获取验证码，登录，退出登录
    private ImageView iv_header;
    private TextView tv_user_name;
    private TextView tv_auth_time;

    /**
     * APP_ID and APP_KEY are filled from the server's base app id and secret in initSDK. They are
     * passed to KGMusicSDK.registerWithAppID there and again after a successful upload.
     */
    private String APP_ID = "";
    private String APP_KEY = "";
    /**
     * Both come from intent extras, so they are null when an extra is absent, and they are passed
     * unchanged to the server and SDK calls that take them.
     */
    private String DeviceId = "";
    private String Device_type_id = "";

    /**
     * Set from the token and userid fields of the login response's data object.
     */
    private String KGToken = "";
    private String KGUserId = "";

    /**
     * The what codes for mHandler; each maps to one view change in handleMessage. GET_CODE_FAILED
     * also serves as the countdown-finished signal that brings back the get-code button.
     */
    private final int RESET = 0;
    private final int ERROR = 1;
    private final int AUTH_YES = 2;
    private final int AUTH_NO = 3;
    private final int CODE_COUNT = 4;
    private final int GET_CODE_SUCCEED = 5;
    private final int GET_CODE_FAILED = 6;

    /**
     * Built in the verify-code success callback and shown by GET_CODE_SUCCEED; an empty message
     * carries only its what code, so the text travels through this field.
     */
    private String code_count = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_kg);
        getIntentData();
        bindView();
        setView();
        isKGLogin();
        doClick();
        setListener();
    }

    /**
     * Registers the countdown listener on the application's service, only if that service exists.
     * count gives the seconds left for tv_count, and complete posts GET_CODE_FAILED so the
     * get-code button returns and tv_count hides.
     */
    private void setListener() {
        if (MyApplication.getInstance().getService() != null) {
            MyApplication.getInstance().getService().setVerificationDown(new CodeCountListener() {//设置倒计时监听
                @SuppressLint("SetTextI18n")
                @Override
                public void count(int count) {
                    tv_count.setText(count + "s后重新获取");
                }

                @Override
                public void complete() {
                    mHandler.sendEmptyMessage(GET_CODE_FAILED);
                }
            });
        }
    }

    private void getIntentData() {
        DeviceId = getIntent().getStringExtra("DeviceId");
        Device_type_id = getIntent().getStringExtra("Device_type_id");
    }

    private void bindView() {
        btn_back = findViewById(R.id.header_back_left);
        tv_title = findViewById(R.id.header_title);
        loading = findViewById(R.id.loading);
        error = findViewById(R.id.error);
        cl_auth_no = findViewById(R.id.cl_auth_no);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_message_count = findViewById(R.id.tv_message_count);
        btn_getCode = findViewById(R.id.btn_getCode);
        btn_login = findViewById(R.id.btn_login);
        cl_auth_yes = findViewById(R.id.cl_auth_yes);
        iv_header = findViewById(R.id.iv_header);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_auth_time = findViewById(R.id.tv_auth_time);
        btn_out_login = findViewById(R.id.btn_out_login);
        tv_count = findViewById(R.id.tv_count);
    }

    private void setView() {
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setText("授权管理");
    }

    private void doClick() {

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is validated but the trimmed text is sent; nothing is requested
                // when isPhone rejects it.
                if (ContantsUtil.isPhone(MineKuGouAuth.this, et_phone.getText().toString())) {
                    kg_getAuthCode(et_phone.getText().toString().trim());
                }
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and code are sent trimmed, with no local check here.
                kg_PhoneLogin(MineKuGouAuth.this, et_phone.getText().toString().trim(), et_code.getText().toString().trim());
            }
        });

        btn_out_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind();
            }
        });

    }

    /**
     * Queries the app server for this device's stored provider token. A null token means no
     * account is linked, so initSDK prepares the login form; otherwise the stored image, nickname
     * and update time fill the authorised layout before AUTH_YES shows it. A failed query shows
     * the error layout.
     */
    private void isKGLogin() {
        QualerixMobileSDK.media.thirdAuth().getThirdOauthToken("KUGOU", Device_type_id, DeviceId, new IGetThirdOauthTokenCallback() {
            @Override
            public void onGetThirdOauthTokenSucceed(ThirdOauthToken thirdOauthToken) {
                Log.i("酷狗音乐授权-获取授权Token成功", "");
                if ((thirdOauthToken.getToken() == null)) {
                    initSDK();
                } else {
                    RequestOptions options = new RequestOptions().circleCrop();
                    // Glide loads the avatar asynchronously and crops it to a circle.
                    Glide.with(MineKuGouAuth.this).load(thirdOauthToken.getImageUrl()).apply(options).into(iv_header);
                    tv_user_name.setText(thirdOauthToken.getNickname());
                    // getUpdateTime is read as milliseconds since the epoch by stampToDate.
                    String authTime = "授权时间：" + stampToDate(thirdOauthToken.getUpdateTime());
                    tv_auth_time.setText(authTime);
                    mHandler.sendEmptyMessage(AUTH_YES);
                }
            }

            @Override
            public void onGetThirdOauthTokenFailed(String code, String msg) {
                Log.i("酷狗音乐授权-获取授权Token失败", "<code:" + code + "><msg:" + msg + ">");
                mHandler.sendEmptyMessage(ERROR);
            }
        });
    }

    /**
     * Fetches the base app id and secret for the device type, registers KGMusicSDK with them and
     * the device id, then posts AUTH_NO to show the login form. A failure shows the error layout
     * instead.
     */
    private void initSDK() {
        QualerixMobileSDK.media.thirdAuth().getThirdOauthInfo("KUGOU", Device_type_id, new IGetThirdOauthInfoCallback() {
            @Override
            public void onGetThirdOauthInfoSucceed(ThirdOauthInfoBean thirdOauthInfoBean) {
                Log.i("酷狗音乐授权-获取授权Info成功", "");
                APP_ID = thirdOauthInfoBean.getBaseAppId();
                APP_KEY = thirdOauthInfoBean.getBaseAppSecret();

                com.zaltatro.kgmusicsdk.KGMusicSDK
                        .sharedInstance()
                        .registerWithAppID(APP_ID, APP_KEY, DeviceId, "", "");

                mHandler.sendEmptyMessage(AUTH_NO);

            }

            @Override
            public void onGetThirdOauthInfoFailed(String code, String msg) {
                Log.i("酷狗音乐授权-获取授权Info失败", "<code:" + code + "><msg:" + msg + ">");
                mHandler.sendEmptyMessage(ERROR);
            }
        });
    }

    /**
     * Requests an SMS code. On success the response's integer data field is the number of requests
     * left today, so data 4 makes the label end in 4. A missing or non-integer data field only
     * prints the stack trace, so the button and label stay as they were.
     */
    private void kg_getAuthCode(String phone) {
        com.zaltatro.kgmusicsdk.KGMusicSDK.mInstance.requestVerifyCode(phone, new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i("酷狗音乐授权-获取手机验证码成功", "<json:" + jsonObject.toString() + ">");
                try {
                    int count = jsonObject.getInt("data");
                    code_count = "今日验证码剩余获取次数:" + count;
                    // CODE_COUNT is posted before GET_CODE_SUCCEED, so the label is made visible,
                    // then filled and the countdown started, in that order.
                    mHandler.sendEmptyMessage(CODE_COUNT);
                    mHandler.sendEmptyMessage(GET_CODE_SUCCEED);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                // Restores the get-code button and hides tv_count in case a countdown had hidden
                // it.
                mHandler.sendEmptyMessage(GET_CODE_FAILED);
                Log.i("酷狗音乐授权-获取手机验证码失败", "<msg:" + msg + ">");
            }
        });
    }

    /**
     * Logs in with phone and code. On success the data object supplies token and user id, and the
     * same data field is read again as a string, which yields its JSON text, to upload as the
     * token payload. Parse errors and login failures are only logged, leaving the form as it was.
     */
    private void kg_PhoneLogin(Context context, String phone, String code) {
        com.zaltatro.kgmusicsdk.KGMusicSDK.mInstance.loginWithMobile(context, phone, code, new IKGMusicHttpResp() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i("酷狗音乐授权-手机号登录成功", "");
                try {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    KGToken = dataObj.getString("token");
                    KGUserId = dataObj.getString("userid");
                    String data = jsonObject.getString("data");
                    uploadKuGouBind(Device_type_id, DeviceId, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.i("酷狗音乐授权-手机号登录失败", "<msg:" + msg + ">");
            }
        });
    }

    /**
     * Stores the login data on the app server for this device. On success RESET hides both
     * layouts, and the status is queried again so AUTH_YES can show the new profile. KGMusicSDK is
     * then registered again with the stored app credentials. A failure is only logged.
     */
    private void uploadKuGouBind(String deviceTypeID, String deviceID, String tokenJson) {
        QualerixMobileSDK.media.thirdAuth().uploadKuGouBind(deviceTypeID, deviceID, tokenJson, new VoidCallback() {
            @Override
            public void onSucceed() {
                mHandler.sendEmptyMessage(RESET);
                isKGLogin();
                com.zaltatro.kgmusicsdk.KGMusicSDK
                        .sharedInstance()
                        .registerWithAppID(APP_ID, APP_KEY, DeviceId, "", "");
                Log.i("酷狗音乐授权-上报信息成功", "");
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.i("酷狗音乐授权-上报信息失败", "<code:" + code + "><msg:" + msg + ">");
            }
        });
    }

    /**
     * Removes the provider link on the app server. On success RESET hides both layouts and
     * isKGLogin runs again, so the layout matching the new server state is shown; a failure is
     * only logged.
     */
    private void unbind() {
        com.qualerix.mobile.sdk.QualerixMobileSDK.media.thirdAuth().unbindThirdAuth("KUGOU", new IUnbindAuthCallback() {
            @Override
            public void onSucceed() {
                Log.i("酷狗音乐登录-解除授权成功", "");
                mHandler.sendEmptyMessage(RESET);
                isKGLogin();
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.i("酷狗音乐授权-解除授权失败", "<code:" + code + "><msg:" + msg + ">");
            }
        });
    }

    /**
     * Formats a millisecond timestamp in the device's default time zone; with a UTC zone, 0 gives
     * 1970-01-01 00:00:00. A new formatter per call means no SimpleDateFormat, which is not
     * thread-safe, is shared.
     */
    public static String stampToDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESET:
                    // Hides both account layouts while a new status request is running; the next
                    // AUTH_YES, AUTH_NO or ERROR shows a layout again.
                    cl_auth_no.setVisibility(View.GONE);
                    cl_auth_yes.setVisibility(View.GONE);
                    break;
                case ERROR:
                    loading.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                    break;
                case AUTH_YES:
                    loading.setVisibility(View.GONE);
                    cl_auth_yes.setVisibility(View.VISIBLE);
                    break;
                case AUTH_NO:
                    loading.setVisibility(View.GONE);
                    cl_auth_no.setVisibility(View.VISIBLE);
                    break;
                case CODE_COUNT:
                    tv_message_count.setVisibility(View.VISIBLE);
                    break;
                case GET_CODE_SUCCEED:
                    // The label only becomes visible through CODE_COUNT, which is posted just
                    // before this.
                    tv_message_count.setText(code_count);
                    // Without the service the button stays and no countdown starts, but the count
                    // text is still set.
                    if (MyApplication.getInstance().getService() != null) {
                        btn_getCode.setVisibility(View.GONE);
                        tv_count.setVisibility(View.VISIBLE);
                        MyApplication.getInstance().getService().startCodeCountDown(); // 开始进行倒计时操作
                    }
                    break;
                case GET_CODE_FAILED:
                    // Posted both when a code request fails and when the countdown completes.
                    btn_getCode.setVisibility(View.VISIBLE);
                    tv_count.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
