/*
 * Startup screen that waits for the application's initialisation result and then routes the user.
 * On success it loads the stored accounts through the presenter: with none stored it opens
 * AccountOptionActivity, otherwise it logs in with the recently used account or sends the user to
 * manual login. After a successful login the SDK's device list decides the target: at least one
 * device leads to MainPagerActivity, and an empty list or a failed request leads to the bind
 * guide, AccountTipActivity. A failed initialisation shows a network dialog whose buttons both
 * quit the app. checkAccountData reads userList straight after getUserDataBase, so it depends on
 * onGetUserDataBaseSucceed having filled the list during that call.
 */
package com.braviza.qualerix.account.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.account.model.AccountUserBean;
import com.braviza.qualerix.account.presenter.AccountPresenter;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.utils.AppManagerDelegate;
import com.braviza.qualerix.common.utils.DensityUtil;

import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

public class AccountWelcomeActivity extends AccountBaseActivity implements MyApplication.QualerixInitListener{
    AccountPresenter presenter;
    AccountWelcomeActivity  thisActivity;

    /**
     * Set only by onGetUserDataBaseSucceed and read by checkAccountData and autoLogin.
     */
    private List<AccountUserBean> userList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_welcome_activity);
        thisActivity=this;
        presenter=new AccountPresenter();
        presenter.attachView(this);
        // Opens the LitePal database before any stored account is queried.
        LitePal.getDatabase();  // 初始化数据库参数
        //应用程序初始化

        MyApplication.getInstance().setListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }


    @Override
    public void succeed() {
        // Called when the application reports that initialisation succeeded.
        checkAccountData();
    }

    @Override
    public void failed() {
        Log.i("初始化初始","-失败");
        // An initialisation failure is reported to the user as an unstable network.
        exit();
    }


    /**
     * Both buttons dismiss and quit the app; touching outside only dismisses the dialog and leaves
     * this screen showing.
     */
    private  void  exit() {
        final Dialog dialog = new Dialog(thisActivity,R.style.BottomDialog_music);
        //弹出框布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        //弹出框View
        dialog.setContentView(contentView);
        //弹出框属性设置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this,16f);
        layoutParams.bottomMargin=DensityUtil.dp2px(this,16f);                                                //设置底部间隔
        contentView.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);                                                       //点击外部可取消
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);                                //设置弹出位置
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);                //设置动画效果
        //找控件
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView content = (TextView) contentView.findViewById(R.id.content);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);

        title.setText("网络不稳定");
        content.setText("你的网络不稳定，请检查网络后再试。");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppManagerDelegate.getInstance().exitApp();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppManagerDelegate.getInstance().exitApp();
            }
        });
        dialog.show();

    }

    private void checkAccountData() {
        presenter.getUserDataBase();
        // An empty list means no account has been stored, so the user goes to the account option
        // screen instead of auto-login.
        if (userList.size()==0) {
             //空 没登录过
            Intent intent=new Intent(thisActivity, AccountOptionActivity.class);
            startActivity(intent);
            mFinish();
        } else {
            autoLogin();
        }
    }

    @Override
    public void onGetUserDataBaseSucceed(List<AccountUserBean> dataBase) {
        userList=dataBase;
    }

    private void autoLogin() {
        // The loop doesn't stop at the first match. Every account marked as recently logged in is
        // acted on, and if none is marked, the manual login screen opens.
        boolean found=false;
        for (AccountUserBean userBean:userList) {
            if (userBean.isRecentlyLogin()) {
                found=true;
                Log.i("最近登录过的帐号：",""+userBean.getPhone());
                // A flagged account goes to manual login instead of reusing the stored password.
                if (userBean.isRemoteLogin()) {
                    Log.i("是否被挤：","被挤掉了");
                    Intent intent=new Intent(thisActivity,AccountLoginActivity.class);
                    startActivity(intent);
                    AppManagerDelegate.getInstance().finishActivity();
                } else {
                    Log.i("是否被挤：","没有被挤掉");
                    // Logs in with the stored phone and password; the result returns through
                    // onLoginSucceed or onLoginFailed.
                    presenter.login(userBean.getPhone(),userBean.getPassword());
                }
            }
        }
        if (!found) {
            Intent intent=new Intent(thisActivity,AccountLoginActivity.class);
            startActivity(intent);
            AppManagerDelegate.getInstance().finishActivity();
        }
    }

    @Override
    public void onLoginSucceed() {
        // The device list decides whether the user still has to bind a device.
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> devices) {
                // At least one device leads to the main pager; an empty or null list, per
                // CollectionUtils.isEmpty, goes to the bind guide.
                if (!CollectionUtils.isEmpty(devices)) {
                    Intent intent=new Intent(thisActivity, MainPagerActivity.class);
                    startActivity(intent);
                    mFinish();
                } else {
                    Intent intent=new Intent(thisActivity, AccountTipActivity.class);
                    startActivity(intent);
                    mFinish();
                }
            }

            @Override
            public void onGetDeviceListFailed(String code, String msg) {
                // A failed device query is handled like an empty list.
                Intent intent=new Intent(thisActivity, AccountTipActivity.class);
                startActivity(intent);
                mFinish();
            }
        });

    }

    @Override
    public void onLoginFailed(String code, String msg) {
        // A failed automatic login falls back to the manual login screen.
        Intent intent=new Intent(thisActivity,AccountLoginActivity.class);
        startActivity(intent);
        AppManagerDelegate.getInstance().finishActivity();
    }
}
