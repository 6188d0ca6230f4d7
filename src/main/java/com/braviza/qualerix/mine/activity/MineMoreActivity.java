/*
 * Shows one device's settings screen from string extras in the launching intent. From here the
 * user can rename the device, pick its province, city and district, unbind it, or factory-reset
 * it; other rows open further screens. Each change opens a bottom dialog or an options picker and
 * calls the device SDK asynchronously. On success the activity sets a result code naming what
 * changed and finishes, so the caller can refresh. Reset completion comes as an EventUnbind on the
 * EventBus rather than through the SDK callback, which is why the activity registers in onCreate
 * and unregisters in onDestroy. The three location lists are filled from a bundled JSON file on
 * the first location tap and then reused.
 */
package com.braviza.qualerix.mine.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.qualerix.mobile.lib.entity.bean.device.RKDeviceLocation;
import com.qualerix.mobile.lib.entity.event.device.EventUnbind;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUnbindDeviceCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateLocationCallback;
import com.qualerix.mobile.lib.xbase.device.callback.IUpdateNickNameCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.view.activity.AccountTipActivity;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.constant.AppConstant;
import com.braviza.qualerix.common.utils.DensityUtil;
import com.braviza.qualerix.common.utils.ToastUtil;
import com.braviza.qualerix.mine.GetJsonDataUtil;
import com.braviza.qualerix.mine.bean.CityBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * The result code set before finish tells the caller which change succeeded: nick, location,
 * unbind or reset. A failed or unchanged edit leaves the activity open with no result set.
 */
public class MineMoreActivity extends ProjectBaseActivity {

    private ImageView headerBack;
    private TextView headerTitle;
    private ConstraintLayout cl_device_nick, cl_device_location, cl_device_info, cl_device_reset, cl_device_unbind, cl_device_night_mode, cl_system_update, cl_third_auth;
    private TextView tv_device_nick, tv_device_location;
    private Button btn_reset;
    /**
     * A reference to the activity itself, used as the Context inside anonymous listeners and SDK
     * callbacks, where a plain this would mean the listener.
     */
    private MineMoreActivity thisActivity;

    /**
     * The "" initial values last only until getDeviceMsg runs. getStringExtra returns null for any
     * missing extra, so any of these may be null afterwards, and initViews checks for null before
     * using DeviceNick and Province.
     */
    private String DeviceNick = "", Device_type_id = "", DeviceId = "", Sn = "", Ssid = "", Ota = "", Mac = "", Ip = "",
            Lan_ip = "", Province = "", City = "", District = "";
    //选择地理位置
    private OptionsPickerView optionsLocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_more_setting);
        // The calls below must stay in this order. getDeviceMsg fills the fields that initViews
        // shows, and bindViews must run before initViews and doClick because both use the view
        // fields it sets. Registering here pairs with unregistering in onDestroy.
        this.thisActivity = this;
        //注册订阅者
        EventBus.getDefault().register(this);
        //获取传递过来的设备信息
        getDeviceMsg();
        //绑定控件
        bindViews();
        //初始化页面
        initViews();
        //点击事件
        doClick();
    }

    /**
     * Province, City and District are only used to build the location label. They are not passed
     * on to the device-info screen.
     */
    private void getDeviceMsg() {
        DeviceNick = getIntent().getStringExtra("DeviceNick");
        Device_type_id = getIntent().getStringExtra("Device_type_id");
        DeviceId = getIntent().getStringExtra("DeviceId");
        Sn = getIntent().getStringExtra("Sn");
        Ssid = getIntent().getStringExtra("Ssid");
        Ota = getIntent().getStringExtra("Ota");
        Mac = getIntent().getStringExtra("Mac");
        Ip = getIntent().getStringExtra("Ip");
        Lan_ip = getIntent().getStringExtra("Lan_ip");
        Province = getIntent().getStringExtra("Province");
        City = getIntent().getStringExtra("City");
        District = getIntent().getStringExtra("District");

    }

    /**
     * Every later method uses these view fields, so this must run before any of them. A missing id
     * in the layout leaves the field null.
     */
    private void bindViews() {
        headerBack = (ImageView) findViewById(R.id.header_back_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        cl_device_nick = (ConstraintLayout) findViewById(R.id.cl_device_nick);
        cl_device_location = (ConstraintLayout) findViewById(R.id.cl_device_location);
        cl_device_info = (ConstraintLayout) findViewById(R.id.cl_device_info);
        cl_device_night_mode = (ConstraintLayout) findViewById(R.id.cl_device_night_mode);
        cl_system_update = (ConstraintLayout) findViewById(R.id.cl_system_update);
        cl_device_unbind = (ConstraintLayout) findViewById(R.id.cl_device_unbind);
        cl_device_reset = (ConstraintLayout) findViewById(R.id.cl_device_reset);
        cl_third_auth = (ConstraintLayout) findViewById(R.id.cl_third_auth);
        tv_device_nick = (TextView) findViewById(R.id.tv_device_nick);
        tv_device_location = (TextView) findViewById(R.id.tv_device_location);
        btn_reset = (Button) findViewById(R.id.btn_reset);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        headerBack.setVisibility(View.VISIBLE);
        headerTitle.setText("更多设置");
        // A non-empty nickname is shown in the highlight colour. A null or empty one shows the
        // placeholder text in the layout's default colour.
        if (DeviceNick != null && !DeviceNick.equals("")) {
            tv_device_nick.setText(DeviceNick);
            tv_device_nick.setTextColor(getResources().getColor(R.color.red_2));
        } else {
            tv_device_nick.setText("未设置");
        }
        if (Province != null && !Province.equals("")) {
            // When province and city are the same string, the province is left out so it does not
            // appear twice. For example, Province "A", City "A", District "B" gives "AB", while
            // Province "P", City "C", District "D" gives "P省CD".
            if (Province.equals(City)) {
                tv_device_location.setText(City + District);
                tv_device_location.setTextColor(getResources().getColor(R.color.red_2));
            } else {
                tv_device_location.setText(Province + "省" + City + District);
                tv_device_location.setTextColor(getResources().getColor(R.color.red_2));
            }
        } else {
            tv_device_location.setText("未设置");
        }
    }

    private void doClick() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineMoreActivity.this.finish();
            }
        });
        cl_device_nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeviceNick();
            }
        });
        cl_device_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap loads the lists through initJsonData, which opens the picker
                // itself when it finishes. Later taps go straight to the picker. If the file
                // yields no provinces, the lists stay empty and every tap reads the file again.
                if (options1Items.size() == 0 || options2Items.size() == 0 || options3Items.size() == 0) {
                    initJsonData();
                } else {
                    deviceLocation();
                }
            }
        });
        cl_device_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only identity and network extras are forwarded. The location fields read in
                // getDeviceMsg are not.
                Intent intent = new Intent(thisActivity, MineDeviceInfoActivity.class);
                intent.putExtra("DeviceNick", DeviceNick);
                intent.putExtra("Device_type_id", Device_type_id);
                intent.putExtra("DeviceId", DeviceId);
                intent.putExtra("Sn", Sn);
                intent.putExtra("Ssid", Ssid);
                intent.putExtra("Ota", Ota);
                intent.putExtra("Mac", Mac);
                intent.putExtra("Ip", Ip);
                intent.putExtra("Lan_ip", Lan_ip);
                startActivity(intent);
            }
        });

        cl_device_night_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The night-mode screen receives only the device id.
                Intent intent = new Intent(thisActivity, MineNightActivity.class);
                intent.putExtra("DeviceId", DeviceId);
                startActivity(intent);
            }
        });

        cl_system_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goActivity comes from the base activity and passes no device extras.
                goActivity(MineDeviceUpdateList.class);
            }
        });

        cl_device_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceUnBind();
            }
        });

        cl_device_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceReset();
            }
        });

        cl_third_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the device id and type id to the authorisation screen.
                Intent intent = new Intent(thisActivity, MineKuGouAuth.class);
                intent.putExtra("DeviceId", DeviceId);
                intent.putExtra("Device_type_id", Device_type_id);
                startActivity(intent);
            }

        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button opens AccountTipActivity. It is separate from the cl_device_reset
                // row, which runs the factory-reset flow.
                startActivity(new Intent(thisActivity, AccountTipActivity.class));
            }
        });
    }

    /**
     * Builds a bottom-anchored dialog prefilled with the current name. It sends an update only
     * when the trimmed input differs from the label, and a successful update ends the activity
     * with the nick result code.
     */
    private void setDeviceNick() {
        final Dialog nickDialog = new Dialog(thisActivity, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_nick_name, null);
        //将布局设置给Dialog
        nickDialog.setContentView(contentView);
        //获取布局参数
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        //宽度为屏幕宽度减去16dp的边距
        int width = getResources().getDisplayMetrics().widthPixels - (DensityUtil.dp2px(this, 16));
        //赋值
        params.width = width;
        // The width leaves a 16dp gap across the screen, and the bottom margin lifts the dialog
        // off the edge. For example, if dp2px turns 16dp into 48px, a 1080px-wide screen gives a
        // 1032px-wide dialog. The cast assumes the content view's layout params are margin params.
        params.bottomMargin = DensityUtil.dp2px(this, 16);
        contentView.setLayoutParams(params);
        //点击空白处时，隐藏掉dialog
        nickDialog.setCanceledOnTouchOutside(true);
        //获取dialog的window窗口
        Window window = nickDialog.getWindow();
        //设置dialog的位置在底部
        Objects.requireNonNull(window).setGravity(Gravity.BOTTOM);
        // getWindow was checked for null on the previous line, so window can be used here without
        // another check.
        window.setWindowAnimations(R.style.BottomDialog_Animation_music);

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        EditText et_nick_name = contentView.findViewById(R.id.et_nick_name);
        ImageView iv_delete = contentView.findViewById(R.id.iv_delete);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        tv_title.setText("设置复兴号的名字");
        // The edit box starts with the label's current text, trimmed.
        et_nick_name.setText(tv_device_nick.getText().toString().trim());

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_nick_name.setText("");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickDialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label as shown is compared with the trimmed input. If they match, no request
                // is sent: the dialog just closes with a notice.
                if (tv_device_nick.getText().toString().equals(et_nick_name.getText().toString().trim())) {
                    nickDialog.dismiss();
                    ToastUtil.show(thisActivity, "昵称未修改", 3000);
                } else {
                    //更新昵称
                    QualerixMobileSDK.device.updateNick(DeviceId, et_nick_name.getText().toString().trim(), new IUpdateNickNameCallback() {
                        @Override
                        public void onUpdateNickNameSucceed(String s) {
                            // The dialog is closed before finishing so it does not outlive the
                            // activity.
                            nickDialog.dismiss();
                            ToastUtil.show(thisActivity, "修改成功", 3000);
                            // The label takes the name returned by the SDK, but the activity
                            // finishes at once. It is the result code that tells the caller to
                            // reload the name.
                            tv_device_nick.setText(s);
                            MineMoreActivity.this.setResult(AppConstant.MINE_RESULT_CODE_NICK);
                            MineMoreActivity.this.finish();
                        }

                        @Override
                        public void onUpdateNickNameFailed(String s, String s1) {
                            // On failure the label keeps its old text and the activity stays open,
                            // so the user can try again.
                            nickDialog.dismiss();
                            ToastUtil.show(thisActivity, "修改失败", 3000);
                        }
                    });
                }
            }
        });
        nickDialog.show();
    }

    /**
     * Uses the same bottom-dialog setup as the nickname dialog, reusing the dialog_out_login
     * layout with its title and body text replaced. The unbind request goes out only when the user
     * confirms.
     */
    private void deviceUnBind() {
        final Dialog dialog = new Dialog(thisActivity, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
        //将布局设置给Dialog
        dialog.setContentView(contentView);
        //获取布局参数
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        //宽度为屏幕宽度减去16dp的边距
        int width = getResources().getDisplayMetrics().widthPixels - (DensityUtil.dp2px(this, 16));
        //赋值
        params.width = width;
        params.bottomMargin = DensityUtil.dp2px(this, 16);
        contentView.setLayoutParams(params);
        //点击空白处时，隐藏掉dialog
        dialog.setCanceledOnTouchOutside(true);
        //获取dialog的window窗口
        Window window = dialog.getWindow();
        //设置dialog的位置在底部
        Objects.requireNonNull(window).setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation_music);

        TextView title = contentView.findViewById(R.id.title);
        TextView content = contentView.findViewById(R.id.content);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        title.setText("解绑设备");
        content.setText("解除绑定将会无法通过此账户查看复兴号，但不会清除复兴号的数据偏好信息。");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //解绑设备
                QualerixMobileSDK.device.unbindDevice(DeviceId, new IUnbindDeviceCallback() {
                    @Override
                    public void onUnbindDeviceSucceed() {
                        // On success the activity finishes with the unbind result code, so the
                        // caller knows this device no longer belongs to the account.
                        dialog.dismiss();
                        ToastUtil.show(thisActivity, "解绑成功", 3000);
                        MineMoreActivity.this.setResult(AppConstant.MINE_RESULT_CODE_UNBIND);
                        MineMoreActivity.this.finish();
                    }

                    @Override
                    public void onUnbindDeviceFailed(String s, String s1) {
                        // On failure only the confirmation closes. The activity stays open with no
                        // result set.
                        dialog.dismiss();
                        ToastUtil.show(thisActivity, "解绑失败", 3000);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Same dialog layout and setup as deviceUnBind, with reset text. On confirm it sends the reset
     * command and waits for an EventUnbind to finish.
     */
    private void deviceReset() {
        final Dialog dialog = new Dialog(thisActivity, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
        //将布局设置给Dialog
        dialog.setContentView(contentView);
        //获取布局参数
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        //宽度为屏幕宽度减去16dp的边距
        int width = getResources().getDisplayMetrics().widthPixels - (DensityUtil.dp2px(this, 16));
        //赋值
        params.width = width;
        params.bottomMargin = DensityUtil.dp2px(this, 16);
        contentView.setLayoutParams(params);
        //点击空白处时，隐藏掉dialog
        dialog.setCanceledOnTouchOutside(true);
        //获取dialog的window窗口
        Window window = dialog.getWindow();
        //设置dialog的位置在底部
        Objects.requireNonNull(window).setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation_music);

        TextView title = contentView.findViewById(R.id.title);
        TextView content = contentView.findViewById(R.id.content);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);
        title.setText("恢复出厂设置");
        content.setText("确定将复兴号恢复出厂设置吗？这将清除所有数据，包括已下载应用。");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is closed before the progress dialog opens, so only one is on
                // screen at a time.
                dialog.dismiss();
                // The progress dialog stays up until onUnbindListener receives EventUnbind or the
                // request fails.
                showDialog("", "", "正在恢复出厂设置");
                Log.i("恢复出厂设置", "" + DeviceId);
                // The empty onSucceed only means the command was sent. Completion is handled in
                // onUnbindListener, and the progress dialog stays up until then.
                QualerixMobileSDK.device.resetDevice(DeviceId, new IChannelPublishCallback() {
                    @Override
                    public void onSucceed() {

                    }

                    @Override
                    public void onFailed() {
                        // If the command fails, the progress dialog is closed and the activity
                        // stays open.
                        closeDialog();
                        ToastUtil.show(thisActivity, "恢复出厂设置失败", 3000);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * EventBus delivers this on the main thread, so the toast and finish calls are safe to make
     * here. It runs for any EventUnbind posted while this activity is registered: the event's
     * device id is logged but not compared with DeviceId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnbindListener(EventUnbind event) {
        Log.i("恢复出厂设置", "" + event.getDeviceId());
        ToastUtil.show(thisActivity, "恢复出厂设置成功", 3000);
        closeDialog();
        MineMoreActivity.this.setResult(AppConstant.MINE_RESULT_CODE_RESET);
        MineMoreActivity.this.finish();
    }

    //选择地理位置
    private void deviceLocation() {
        // A new picker is built on each call and stored in optionsLocation. The callbacks below
        // dismiss it through that field, so it must be assigned before any button can be pressed.
        optionsLocation = new OptionsPickerBuilder(thisActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String opt1tx, opt2tx, opt3tx;
                // Each level falls back to "" when its list is empty. Because initJsonData stores
                // a single "" district for cities without areas, opt3tx can also be "" in a normal
                // selection.
                if (options1Items.size() > 0) {
                    opt1tx = options1Items.get(options1);
                } else {
                    opt1tx = "";
                }
                if (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0) {
                    opt2tx = options2Items.get(options1).get(options2);
                } else {
                    opt2tx = "";
                }
                if (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0) {
                    opt3tx = options3Items.get(options1).get(options2).get(options3);
                } else {
                    opt3tx = "";
                }
                // This mirrors how initViews builds the label. When province and city are equal,
                // only city plus district is compared; for example, a pick of "A", "A", "B" is
                // checked against "AB".
                if (opt1tx.equals(opt2tx)) {
                    if ((opt2tx + opt3tx).equals(tv_device_location.getText().toString())) {
                        optionsLocation.dismiss();
                        ToastUtil.show(thisActivity, "位置信息未修改", 3000);
                    } else {
                        //更新地理位置
                        showDialog("数据上传中", "", "");
                        updateLocation(opt1tx, opt2tx, opt3tx);
                    }
                } else {
                    if ((opt1tx + opt2tx + opt3tx).equals(tv_device_location.getText().toString())) {
                        optionsLocation.dismiss();
                        ToastUtil.show(thisActivity, "位置信息未修改", 3000);
                    } else {
                        //更新地理位置
                        showDialog("数据上传中", "", "");
                        updateLocation(opt1tx, opt2tx, opt3tx);
                    }
                }

            }
        }).setLayoutRes(R.layout.mine_dialog_location, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView title = v.findViewById(R.id.tv_title);
                Button btnOk = (Button) v.findViewById(R.id.btn_ok);
                Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
                title.setText("选择地理位置");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData hands the wheels' current indices to the
                        // OnOptionsSelectListener above. The comparison and upload happen there.
                        optionsLocation.returnData();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only hides the picker. The loaded lists stay in place for the
                        // next tap.
                        optionsLocation.dismiss();
                    }
                });
            }
        })
                .isRestoreItem(true)
                .setDividerColor(getResources().getColor(R.color.translate))
                .setTextColorCenter(getResources().getColor(R.color.red_2))
                .setOutSideCancelable(true)
                .isDialog(true)
                .build();
        // The three lists run in parallel. options2Items.get(i) holds the cities of province i,
        // and options3Items.get(i).get(j) holds the districts of city j in province i.
        optionsLocation.setPicker(options1Items, options2Items, options3Items);
        optionsLocation.show();
    }

    /**
     * These lists are filled once by initJsonData and only added to after that. Their sizes
     * decide, in the location click handler, whether loading is needed.
     */
    private List<String> options1Items = new ArrayList<>();
    private List<List<String>> options2Items = new ArrayList<>();
    private List<List<List<String>>> options3Items = new ArrayList<>();

    //获取城市数据
    private void initJsonData() {//解析数据
        String CityData;
        GetJsonDataUtil mGetJsonDataUtil = new GetJsonDataUtil();
        // Reads the named city file as one string through GetJsonDataUtil, then converts it to
        // beans with parseData.
        CityData = mGetJsonDataUtil.getJson(thisActivity, "CNCity.json");
        ArrayList<CityBean> jsonBean = parseData(CityData);//用Gson 转换

        // One pass per province. Its city list and per-city district lists are built in local
        // lists and appended only after the inner loop, so index i lines up across all three
        // fields.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            options1Items.add(jsonBean.get(i).getName());
            ArrayList<String> Options2Items = new ArrayList<>();
            List<List<String>> Options3Items = new ArrayList<>();
            for (int j = 0; j < jsonBean.get(i).getCityList().size(); j++) {
                Options2Items.add(jsonBean.get(i).getCityList().get(j).getName());
                List<String> ThirdItems = new ArrayList<>();
                // A city with a null or empty area list gets a single "" entry. That keeps
                // district index 0 valid for every city, so the third wheel always has an entry.
                if (jsonBean.get(i).getCityList().get(j).getAreaList() == null || jsonBean.get(i).getCityList().get(j).getAreaList().size() == 0) {
                    ThirdItems.add("");
                } else {
                    for (int k = 0; k < jsonBean.get(i).getCityList().get(j).getAreaList().size(); k++) {
                        ThirdItems.add(jsonBean.get(i).getCityList().get(j).getAreaList().get(k).getName());
                    }
                }
                Options3Items.add(ThirdItems);
            }
            // These are appended together with the province name added above, so for every i the
            // three lists describe the same province.
            options2Items.add(Options2Items);
            options3Items.add(Options3Items);
        }
        //选择地址
        deviceLocation();
    }

    /**
     * Each array element is turned into a CityBean separately with Gson. Any exception, such as
     * malformed JSON, is caught and printed, and the beans parsed before it are returned; the list
     * is empty if nothing parsed.
     */
    public ArrayList<CityBean> parseData(String result) {//Gson 解析
        ArrayList<CityBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                CityBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    //更新地理位置
    private void updateLocation(String province, String city, String district) {
        // Only province, city and district come from the picker. The country is fixed, the ip is
        // the one from the intent, and street, coordinates and postal code are sent as empty
        // strings.
        RKDeviceLocation Location = RKDeviceLocation.newBuilder()
                .country("中国")
                .province(province)//省
                .city(city)//市
                .district(district)//区
                .street("")//街道
                .longitude("")//经度
                .latitude("")//纬度
                .ip(Ip)//ip地址
                .postalCode("")//邮政编码
                .build();
        // Both callbacks close the progress dialog and the picker. Only success sets the location
        // result code and finishes.
        QualerixMobileSDK.device.updateLocation(DeviceId, Location, new IUpdateLocationCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onUpdateLocationSucceed(RKDeviceLocation rkDeviceLocation) {
                closeDialog();
                optionsLocation.dismiss();
                ToastUtil.show(thisActivity, "地理位置信息更新成功", 3000);
                MineMoreActivity.this.setResult(AppConstant.MINE_RESULT_CODE_LOCATION);
                MineMoreActivity.this.finish();
            }

            @Override
            public void onUpdateLocationFailed(String s, String s1) {
                // On failure the label and the activity stay as they were, so the user can pick
                // again.
                closeDialog();
                optionsLocation.dismiss();
                ToastUtil.show(thisActivity, "地理位置信息更新失败", 3000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate. Without it, EventBus would keep
        // this activity as a subscriber and deliver later EventUnbind events to a destroyed
        // screen.
        super.onDestroy();
        //注销订阅者
        EventBus.getDefault().unregister(this);
    }
}
