/*
 * Fetches the account's device list from the SDK behind a loading dialog. A non-empty result fills
 * a vertical RecyclerView; an empty or failed result hides the list and shows a tip layout.
 * doClick runs after either outcome: it always sets the back handler, but adds the item handler
 * only once an adapter exists. A detail screen started for result can report a changed setting,
 * which runs the same fetch path again.
 */
package com.braviza.qualerix.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.constant.AppConstant;
import com.braviza.qualerix.mine.adapter.DeviceManagerAdapter;

import java.util.List;

/**
 * Lists the account's devices from the Qualerix SDK. Tapping one opens MineMoreActivity with that
 * device's fields as string extras.
 */
public class MineDeviceManagerActivity extends ProjectBaseActivity {
    private TextView title;
    private ImageView back;
    private RecyclerView rv_list;
    private LinearLayout ll_tip;
    private DeviceManagerAdapter adapter;
    /**
     * This field is replaced only by a non-empty result; an empty or failed fetch leaves the
     * earlier list in place.
     */
    private List<SDKDevice> deviceList;
    private MineDeviceManagerActivity thisActivity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An explicit context is kept for the adapter, the layout manager and the Intent built
        // inside anonymous listeners, where this would mean the listener.
        thisActivity = this;
        setContentView(R.layout.activity_setting_devicemanager);
        bindView();
        // bindView must run first, because both callbacks of getDeviceList touch rv_list, ll_tip
        // and back.
        getDeviceList();

    }

    private void getDeviceList() {
        // Every call, including reloads from onActivityResult, shows the dialog again, and both
        // callbacks close it.
        showDialog("", "", "加载中");
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                closeDialog();
                // Only a list that CollectionUtils.isEmpty rejects reaches initRecycler; otherwise
                // the tip layout takes the list's place.
                if (!CollectionUtils.isEmpty(list)) {
                    deviceList = list;
                    // Each successful fetch builds a new adapter and layout manager, so a reload
                    // swaps in fresh ones instead of updating the old adapter.
                    initRecycler();
                } else {
                    rv_list.setVisibility(View.GONE);
                    ll_tip.setVisibility(View.VISIBLE);
                    doClick();
                }
            }

            @Override
            public void onGetDeviceListFailed(String s, String s1) {
                rv_list.setVisibility(View.GONE);
                ll_tip.setVisibility(View.VISIBLE);
                closeDialog();
                doClick();
            }
        });
    }

    private void bindView() {
        title = (TextView) findViewById(R.id.header_title);
        title.setText("设备管理");
        back = (ImageView) findViewById(R.id.header_back_left);
        back.setVisibility(View.VISIBLE);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
    }


    private void initRecycler() {
        adapter = new DeviceManagerAdapter(thisActivity, deviceList);
        LinearLayoutManager manager = new LinearLayoutManager(thisActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);
        // doClick is called here rather than from onCreate, because the item listener needs the
        // adapter just created.
        doClick();

    }

    private void doClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // No adapter when the device list is empty or could not be loaded
        if (adapter == null) {
            return;
        }

        adapter.setOnItemClickListener(new DeviceManagerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View v, SDKDevice itemDevice) {
                Intent intent = new Intent(thisActivity, MineMoreActivity.class);
                intent.putExtra("DeviceNick", itemDevice.getDeviceNick());
                intent.putExtra("Device_type_id", itemDevice.getDevice_type_id());
                intent.putExtra("DeviceId", itemDevice.getDeviceId());
                intent.putExtra("Sn", itemDevice.getSn());
                intent.putExtra("Ssid", itemDevice.getSsid());
                intent.putExtra("Ota", itemDevice.getOta());
                intent.putExtra("Mac", itemDevice.getMac());
                intent.putExtra("Ip", itemDevice.getIp());
                intent.putExtra("Lan_ip", itemDevice.getLan_ip());
                intent.putExtra("Province", itemDevice.getLocation().getProvince());
                intent.putExtra("City", itemDevice.getLocation().getCity());
                intent.putExtra("District", itemDevice.getLocation().getDistrict());
                // As on the device cards: the screen's result codes say a setting changed.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A rename, location, unbind or reset (10001, 10002, 10004, 10005) reloads the list.
        if (requestCode == 0 && (resultCode == AppConstant.MINE_RESULT_CODE_NICK || resultCode == AppConstant.MINE_RESULT_CODE_LOCATION || resultCode == AppConstant.MINE_RESULT_CODE_UNBIND
                || resultCode == AppConstant.MINE_RESULT_CODE_RESET)) {
            // Other result codes, such as RESULT_CANCELED after a plain back press, leave the list
            // as it was.
            getDeviceList();
        }
    }
}
