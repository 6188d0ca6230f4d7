/*
 * Drives the bind-guide screen, which leads a signed-in user toward Bluetooth pairing and also
 * offers a tourist preview and logout. The Next button runs a chain of checks: fine-location
 * permission, then whether location services are on, then the Bluetooth state read from the SDK
 * binder. When all three hold it opens AccountBleActivity; otherwise it asks for the permission,
 * points the user to location settings, or switches Bluetooth on. After Bluetooth is switched on,
 * the state listener registered in onCreate opens AccountBleActivity once the binder reports
 * Bluetooth as open. Logout goes through AccountPresenter, which is attached in onCreate and
 * detached in onDestroy, and answers through onOutLoginSucceed or onOutLoginFailed.
 */
package com.braviza.qualerix.account.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualerix.mobile.binder.lib.bluetooth.callBack.IBTStateChangeListener;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.account.presenter.AccountPresenter;
import com.braviza.qualerix.common.utils.AppManagerDelegate;
import com.braviza.qualerix.common.utils.DensityUtil;
import com.qualerix.mobile.lib.xbase.util.LocationUtil;
import com.braviza.qualerix.preview.PreviewHomePagerActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * <p>说明：绑定音箱</p>
 */
public class AccountTipActivity extends AccountBaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.ibtn_head_back)
    public ImageButton mBack;
    @BindView(R.id.tv_head_title)
    public TextView mTitle;
    @BindView(R.id.ibtn_exit)
    public ImageButton btnExit;
    @BindView(R.id.btn_next)
    public Button btnNext;
    @BindView(R.id.btn_tourist)
    public Button btnTourist;
    AccountPresenter presenter;

    /**
     * Holds this same instance so anonymous listeners and dialogs can pass it as the Context.
     */
    private AccountTipActivity thisActivity;
    /**
     * Set in onDestroy and read by the Bluetooth state listener, so a state change reported after
     * destruction opens no screen.
     */
    private boolean destroyed;
    /**
     * Filled only on the path that switches Bluetooth on, from the manager fetched just before it.
     */
    private BluetoothAdapter bleAdapter;
    private BluetoothManager bleManager;
    /**
     * Sent with the first permission request from EasyRequest; onPermissionsGranted and
     * onPermissionsDenied switch on REQUEST_PERMISSIONS_LOCATION_CODE, which has the same value 6,
     * so both callbacks handle this request.
     */
    private static final int REQUEST_LOCATION_CODE = 6;
    private static final int REQUEST_PERMISSIONS_LOCATION_CODE = 6;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_tip_activity);
        thisActivity=this;
        presenter = new AccountPresenter();
        // Attaches the view before any button can trigger a presenter call.
        presenter.attachView(this);
        // Must run before initView and doClick, because both dereference the bound fields, which
        // are null until binding.
        ButterKnife.bind(this);
        initView();
        // Registers the Bluetooth state listener once per creation of this activity.
        bleListener();
        doClick();
    }

    /**
     * Wires the three buttons; each handler only opens a dialog or starts the permission and
     * Bluetooth check chain.
     */
    private void doClick() {
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        btnTourist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTouristModeDialog();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EasyRequest();
            }
        });
    }


    /**
     * The screen reuses the shared header: the back button is hidden and the exit button shown, so
     * logout is the way out of this screen.
     */
    private void initView() {
        btnExit.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mTitle.setText("绑定向导");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }


    /**
     * Bottom dialog explaining tourist mode; confirming starts the preview home page without
     * finishing this activity, so Back returns here.
     */
    public void showTouristModeDialog() {
        final Dialog dialog = new Dialog(thisActivity, R.style.BottomDialog_music);
        //弹出框布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        //弹出框View
        dialog.setContentView(contentView);
        //弹出框属性设置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Dialog width is the screen width minus 16dp; for example, 1080 px at density 3 gives
        // 1080 − 48 = 1032 px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 16f);                                                //设置底部间隔
        contentView.setLayoutParams(layoutParams);

        dialog.setCanceledOnTouchOutside(true);                                                              //点击外部可取消
        // requireNonNull throws NullPointerException if the dialog has no window, so the next
        // line's getWindow call can rely on a non-null result.
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);                                //设置弹出位置
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);                //设置动画效果
        //找控件
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView content = (TextView) contentView.findViewById(R.id.content);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);

        //赋值
        title.setText("什么是游客模式?");
        content.setText("此模式下，提供部分功能进行预览，核心功能需要依赖复兴号音箱设备才能使用，现在要进入游客模式吗？");
        // setTextSize(float) takes scaled pixels, so this is 12sp.
        content.setTextSize((float) 12);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(thisActivity, PreviewHomePagerActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onOutLoginSucceed() {
        // Reached after a successful presenter.outLogin from the exit dialog; it opens the account
        // option screen, then asks AppManagerDelegate to finish all activities.
        Intent intent = new Intent(thisActivity, AccountOptionActivity.class);
        startActivity(intent);
        AppManagerDelegate.getInstance().finishAllActivity();
    }

    /**
     * Confirmation dialog for logout, built from the same layout as the tourist dialog; cancelling
     * or touching outside leaves the user signed in.
     */
    private  void  exit() {
        final Dialog dialog = new Dialog(thisActivity, R.style.BottomDialog_music);
        //弹出框布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        //弹出框View
        dialog.setContentView(contentView);
        //弹出框属性设置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 16f);                                                //设置底部间隔
        contentView.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);                                                       //点击外部可取消
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);                                //设置弹出位置
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);                //设置动画效果
        //找控件
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView content = (TextView) contentView.findViewById(R.id.content);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);

        title.setText("提示");
        content.setText("要退出登录吗？");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The result arrives later in onOutLoginSucceed or onOutLoginFailed.
                presenter.outLogin();
            }
        });
        dialog.show();
    }

    @Override
    public void onOutLoginFailed(String code, String msg) {
        // The code and message from the presenter are not shown; the user always sees the same
        // fixed toast.
        Toast.makeText(thisActivity,"退出失败",Toast.LENGTH_SHORT).show();
    }


    private void  bleListener() {
        //蓝牙开关监听
        QualerixMobileSDK.binder.registerBTStateChangeListener(newBTStateListener(new WeakReference<>(this)));
    }

    /**
     * Static so the anonymous listener captures no implicit reference to the enclosing activity,
     * only activityRef.
     */
    private static IBTStateChangeListener newBTStateListener(final WeakReference<AccountTipActivity> activityRef) {
        return new IBTStateChangeListener() {
            @Override
            public void onBluetoothStateChanged(boolean isOpen) {
                Log.i("蓝牙监听",""+isOpen);
                AccountTipActivity activity = activityRef.get();
                // Acts only when Bluetooth turns on, the reference is not cleared, and the
                // activity is not destroyed; a switch-off event does nothing.
                if (isOpen && activity != null && !activity.destroyed) {
                    Intent intent = new Intent(activity, AccountBleActivity.class);
                    activity.startActivity(intent);
                }

            }
        };
    }


    /**
     * Entry point of the check chain for Next: permission first, then location services, then
     * Bluetooth.
     */
    private void EasyRequest() {
        if (EasyPermissions.hasPermissions(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //有权限
            //如果定位未打开
            if (!LocationUtil.isGpsEnable(thisActivity)) {
                // The "GPS" type makes tipDialog's button open the location-source settings.
                tipDialog("要连接复兴号,请打开GPS定位", "去开启", "GPS");
            } else {
                //有权限.打开蓝牙
                //判断蓝牙打开没
                boolean status = QualerixMobileSDK.binder.getBTStatus();
                //如果没打开
                if (!status) {
                    // Bluetooth is off, so it is switched on through the system adapter instead of
                    // opening the next screen.
                    bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    if (bleManager!=null) {
                        bleAdapter = bleManager.getAdapter();
                    }
                    // enable() returns before the radio is on; the screen change happens later,
                    // when the registered listener receives the open state.
                    bleAdapter.enable();
                } else  {
                    // Bluetooth is already on, so no state change will arrive and the next screen
                    // is opened directly.
                    Intent intent = new Intent(thisActivity, AccountBleActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            //没有权限
            EasyPermissions.requestPermissions(thisActivity, "需要使用GPS权限,拒绝授权将无法连接音箱", REQUEST_LOCATION_CODE, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity; without it those callbacks never run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, thisActivity);
    }

    /**
     * Repeats EasyRequest's post-permission steps, so granting in the system dialog continues the
     * flow without another tap on Next.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_LOCATION_CODE :
                //如果定位未打开
                if (!LocationUtil.isGpsEnable(thisActivity)) {
                    tipDialog("要连接复兴号,请打开GPS定位", "去开启", "GPS");
                } else {
                    //有权限.打开蓝牙
                    //判断蓝牙打开没
                    boolean status = QualerixMobileSDK.binder.getBTStatus();
                    //如果没打开
                    if (!status) {
                        bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        if (bleManager!=null) {
                            bleAdapter = bleManager.getAdapter();
                        }
                        bleAdapter.enable();
                    } else {
                        Intent intent = new Intent(thisActivity, AccountBleActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_LOCATION_CODE :
                // A permanent denial means the system dialog no longer appears, so the user is
                // sent to settings instead of being asked again.
                if (EasyPermissions.permissionPermanentlyDenied(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // The "TAG" type makes tipDialog's button open the application settings
                    // screen.
                    tipDialog("你已禁止授权GPS权限,无法连接复兴号,请去设置-应用-复兴号开启GPS权限,才能正常使用", "开启权限", "TAG");
                } else {
                    //再次请求权限
                    EasyPermissions.requestPermissions(thisActivity, "需要使用GPS权限,拒绝授权将无法连接音箱", 16, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable alert whose only button acts by type: "GPS" opens location-source
     * settings, "TAG" opens application settings, and any other value just closes the dialog.
     */
    private void tipDialog(String content, String btnText, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity)
                .setIcon(getResources().getDrawable(R.drawable.ad106_ic_logo_small))
                .setMessage(content)
                //设置取消不可用
                .setCancelable(false)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A switch on a String compares with equals, so type must not be null or
                        // this throws NullPointerException.
                        switch (type) {
                            case "GPS":
                                Intent locationIntent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(locationIntent);
                                break;
                            case "TAG" :
                                // ACTION_APPLICATION_SETTINGS opens the general application
                                // settings list, from which the user picks this app.
                                Intent intent=new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }

                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
