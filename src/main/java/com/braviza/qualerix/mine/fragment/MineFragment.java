/*
 * Shows the user's devices as pages of a ViewPager and opens other screens from a grid of tappable
 * tiles. loadData shows a loading dialog and asks the SDK for the device list. The callback closes
 * the dialog and hands initDeviceData either null or a list whose slot 0 is null, so page 0 is
 * always a placeholder page. initDeviceData inflates one View per entry, creates the DeviceAdapter
 * once and later only refreshes it, then selects the page of the SDK's current device. Device
 * events and some results from the settings screen queue message 2222 on mHandler, which reloads
 * the list after 500 ms. Events that arrive while the page is hidden set eventMsg instead, and the
 * reload is queued once setUserVisibleHint reports the page visible.
 */
package com.braviza.qualerix.mine.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.view.activity.AccountTipActivity;
import com.braviza.qualerix.clock_alarm.activity.MainActivity;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.constant.AppConstant;
import com.braviza.qualerix.common.fragments.LazyFragment;
import com.braviza.qualerix.common.utils.ToastUtil;
import com.braviza.qualerix.mine.activity.MineCallMeActivity;
import com.braviza.qualerix.mine.activity.MineDeviceInfoActivity;
import com.braviza.qualerix.mine.activity.MineDeviceManagerActivity;
import com.braviza.qualerix.mine.activity.MineDeviceUpdateList;
import com.braviza.qualerix.mine.activity.MineMoreActivity;
import com.braviza.qualerix.mine.activity.MineNightActivity;
import com.braviza.qualerix.mine.activity.MinePersonActivity;
import com.braviza.qualerix.mine.activity.MineRevivalSkillActivity;
import com.braviza.qualerix.mine.activity.MineTipMainActivity;
import com.braviza.qualerix.mine.adapter.DeviceAdapter;
import com.braviza.qualerix.mine.bean.CustomEventUnbind;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends LazyFragment implements View.OnClickListener {

    private ViewPager mViewPager;
    private DeviceAdapter deviceAdapter;
    private int pagerIndex = 0;
    /**
     * Set when a device event arrives while the page is not on screen. setUserVisibleHint queues a
     * reload only while it is true, and initDeviceData clears it after every rebuild.
     */
    private boolean eventMsg = false;
    /**
     * Assigned in onViewCreated. It serves as the Context for intents, inflation, toasts and the
     * loading dialog, so every path that uses it needs onViewCreated to have run first.
     */
    private MainPagerActivity parentActivity;
    private ConstraintLayout cl_add;
    private ConstraintLayout cl_mine;
    private ConstraintLayout cl_device;
    private ConstraintLayout cl_update;
    private ConstraintLayout cl_family;
    private ConstraintLayout cl_brand;
    private ConstraintLayout cl_alarm;
    private ConstraintLayout cl_scenes;
    private ConstraintLayout cl_skill;
    private ConstraintLayout cl_revival;
    private ConstraintLayout cl_help;
    private ConstraintLayout cl_contact;
    /**
     * Stays visible until message 1000 swaps it for the pager, which happens only when the adapter
     * is first created.
     */
    private CardView mPreviewCard;

    // 1000: show the device pager instead of the preview card; 2222: reload the device list
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    mPreviewCard.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    break;
                case 2222:
                    // Each delayed 2222 produces its own SDK query, so two events within the 500
                    // ms delay still cause two reloads.
                    queryListDevice();
                    break;
            }
        }
    };

    /**
     * Ignores the device it receives and opens AccountTipActivity, the same screen as
     * addDeviceListener and the cl_add tile.
     */
    private DeviceAdapter.IResetLinkListener
            linkDeviceListener = new
            DeviceAdapter.IResetLinkListener() {
                @Override
                public void resetLinkClick(SDKDevice deviceItem) {
                    startActivity(new Intent(parentActivity, AccountTipActivity.class));
                }
            };

    private DeviceAdapter.IAddDeviceListener
            addDeviceListener = new
            DeviceAdapter.IAddDeviceListener() {
                @Override
                public void addDeviceItem() {
                    startActivity(new Intent(parentActivity, AccountTipActivity.class));
                }
            };

    private DeviceAdapter.IAlarmListener
            alarmListener = new
            DeviceAdapter.IAlarmListener() {
                @Override
                public void alarmClick(SDKDevice deviceItem) {
                    // An offline device gets a three-second toast quoting its nickname and saying
                    // it is offline, asking the user to retry once connected. An online device
                    // opens the alarm screen with extras keyed "deviceID" and "deviceNick". These
                    // keys are case-sensitive and differ from the "DeviceId" key the other screens
                    // here use.
                    if (deviceItem.isOnline()) {
                        Intent intent = new Intent(parentActivity, MainActivity.class);
                        intent.putExtra("deviceID", deviceItem.getDeviceId());
                        intent.putExtra("deviceNick", deviceItem.getDeviceNick());
                        startActivity(intent);
                    } else {
                        ToastUtil.show(parentActivity, "“" + deviceItem.getDeviceNick() +
                                "”已离线，请联网后重试。", 3000);
                    }
                }
            };

    private DeviceAdapter.INightListener
            nightListener = new
            DeviceAdapter.INightListener() {
                @Override
                public void NightClick(SDKDevice deviceItem) {
                    // Uses the same online check and toast as the alarm listener, but passes only
                    // the "DeviceId" extra.
                    if (deviceItem.isOnline()) {
                        Intent intent = new Intent(parentActivity, MineNightActivity.class);
                        intent.putExtra("DeviceId", deviceItem.getDeviceId());
                        startActivity(intent);
                    } else {
                        ToastUtil.show(parentActivity, "“" + deviceItem.getDeviceNick() +
                                "”已离线，请联网后重试。", 3000);
                    }
                }
            };

    private DeviceAdapter.IInfoListener
            baseInfoListener = new
            DeviceAdapter.IInfoListener() {
                @Override
                public void infoClick(SDKDevice deviceItem) {
                    // Opens the info screen whatever the online state. The nine extra keys must
                    // match, letter for letter, what the receiving activity reads.
                    Intent intent = new Intent(parentActivity, MineDeviceInfoActivity.class);
                    intent.putExtra("DeviceNick", deviceItem.getDeviceNick());
                    intent.putExtra("Device_type_id", deviceItem.getDevice_type_id());
                    intent.putExtra("DeviceId", deviceItem.getDeviceId());
                    intent.putExtra("Sn", deviceItem.getSn());
                    intent.putExtra("Ssid", deviceItem.getSsid());
                    intent.putExtra("Ota", deviceItem.getOta());
                    intent.putExtra("Mac", deviceItem.getMac());
                    intent.putExtra("Ip", deviceItem.getIp());
                    intent.putExtra("Lan_ip", deviceItem.getLan_ip());
                    startActivity(intent);
                }
            };

    private DeviceAdapter.IMoreListener
            moreListener = new
            DeviceAdapter.IMoreListener() {
                @Override
                public void moreClick(SDKDevice deviceItem) {
                    // Passes the same nine extras as the info screen plus province, city and
                    // district. Every device reaching this listener must therefore have a non-null
                    // getLocation().
                    Intent intent = new Intent(parentActivity, MineMoreActivity.class);
                    intent.putExtra("DeviceNick", deviceItem.getDeviceNick());
                    intent.putExtra("Device_type_id", deviceItem.getDevice_type_id());
                    intent.putExtra("DeviceId", deviceItem.getDeviceId());
                    intent.putExtra("Sn", deviceItem.getSn());
                    intent.putExtra("Ssid", deviceItem.getSsid());
                    intent.putExtra("Ota", deviceItem.getOta());
                    intent.putExtra("Mac", deviceItem.getMac());
                    intent.putExtra("Ip", deviceItem.getIp());
                    intent.putExtra("Lan_ip", deviceItem.getLan_ip());
                    intent.putExtra("Province", deviceItem.getLocation().getProvince());
                    intent.putExtra("City", deviceItem.getLocation().getCity());
                    intent.putExtra("District", deviceItem.getLocation().getDistrict());
                    // onActivityResult checks for request code 0 to decide whether this screen's
                    // result triggers a reload.
                    startActivityForResult(intent, 0);
                }
            };

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findViewById(View view) {
        mPreviewCard = view.findViewById(R.id.cd_preview);
        mViewPager = view.findViewById(R.id.vp_card_parent);
        cl_add = view.findViewById(R.id.cl_add);
        cl_mine = view.findViewById(R.id.cl_mine);
        cl_device = view.findViewById(R.id.cl_device);
        cl_update = view.findViewById(R.id.cl_update);
        cl_family = view.findViewById(R.id.cl_family);
        cl_brand = view.findViewById(R.id.cl_brand);
        cl_alarm = view.findViewById(R.id.cl_alarm);
        cl_scenes = view.findViewById(R.id.cl_scenes);
        cl_skill = view.findViewById(R.id.cl_skill);
        cl_revival = view.findViewById(R.id.cl_revival);
        cl_help = view.findViewById(R.id.cl_help);
        cl_contact = view.findViewById(R.id.cl_contact);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending 1000 or 2222 message so a delayed reload cannot run after destruction.
        // It then unregisters, guarded like the registration in onViewCreated.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard matters because EventBus rejects registering the same subscriber twice, and
        // onViewCreated can run again for one fragment instance when its view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The hosting activity must be a MainPagerActivity, or this cast throws
        // ClassCastException.
        parentActivity = (MainPagerActivity) getActivity();
        bindClick();
    }

    @Override
    protected void loadData() {
        // Both SDK callbacks in queryListDevice close this dialog. Reloads started by message 2222
        // show no dialog, yet their callbacks still call closeDialog.
        parentActivity.showDialog(getString(R.string.loading), "", "");
        queryListDevice();
    }

    private void bindClick() {
        cl_add.setOnClickListener(this);
        cl_mine.setOnClickListener(this);
        cl_device.setOnClickListener(this);
        cl_update.setOnClickListener(this);
        cl_family.setOnClickListener(this);
        cl_brand.setOnClickListener(this);
        cl_alarm.setOnClickListener(this);
        cl_scenes.setOnClickListener(this);
        cl_skill.setOnClickListener(this);
        cl_revival.setOnClickListener(this);
        cl_help.setOnClickListener(this);
        cl_contact.setOnClickListener(this);
    }

    /**
     * Asks the SDK for the device list and reshapes the answer. initDeviceData always receives
     * either null or a list whose first element is a null placeholder.
     */
    private void queryListDevice() {
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                parentActivity.closeDialog();
                // A non-null empty list is shown like a null list, as a single placeholder page.
                if (list != null) {
                    if (list.size() > 0) {
                        // Inserts into the SDK's own list, which must therefore be modifiable. For
                        // example, [A, B] becomes [null, A, B], giving three pages with A on page
                        // 1.
                        list.add(0, null);
                        initDeviceData(list);
                    } else {
                        initDeviceData(null);
                    }
                } else {
                    initDeviceData(null);
                }
            }

            @Override
            public void onGetDeviceListFailed(String code, String msg) {
                parentActivity.closeDialog();
                // Failure yields [null]. It renders as one placeholder page like the null case,
                // but the adapter receives a one-element list instead of null.
                List<SDKDevice> emptyList = new ArrayList<>();
                emptyList.add(0, null);
                initDeviceData(emptyList);
                // With [null] no device matches, so initDeviceData asked for page 1 of a one-page
                // pager, which ViewPager clamps to 0. This call then selects page 0 explicitly.
                mViewPager.setCurrentItem(0);
                // code must be non-null. Code "-1" suppresses the failure toast.
                if (!code.equals("-1")) {
                    ToastUtil.showShort(parentActivity, getString(R.string.load_fail));
                }
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceState(EventDeviceStatus event) {
        if (isVisibleOnScreen()) {
            Log.i("MineFragment-", "设备状态改变，页面可见，直接执行刷新");
            mHandler.sendEmptyMessageDelayed(2222, 500);
        } else {
            Log.i("MineFragment-", "设备状态改变，页面不可见，等待可见时再刷新");
            eventMsg = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("MineFragment-", "页面现在可见，去看看有没有待处理的消息");
            // eventMsg is not cleared here but only in initDeviceData. Two visible hints before
            // the delayed reload finishes therefore queue two reloads.
            if (eventMsg) {
                Log.i("MineFragment-", "有待处理的消息，现在去处理");
                mHandler.sendEmptyMessageDelayed(2222, 500);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentDeviceChange(EventCurrentDeviceChange event) {
        if (isVisibleOnScreen()) {
            Log.i("MineFragment-", "当前设备改变，页面可见，直接执行刷新");
            mHandler.sendEmptyMessageDelayed(2222, 500);
        } else {
            Log.i("MineFragment-", "当前设备改变，页面不可见，等待可见时再刷新");
            eventMsg = true;
        }
    }

    /**
     * Every list entry after slot 0 must be non-null, since getDeviceId is called on it. sLists
     * ends up aligned index for index with list, or holds one placeholder when list is null.
     */
    private void initDeviceData(List<SDKDevice> list) {
        // Defaults to the first real device. With [null, A, B] and current device B, the loop sets
        // index to 2. If the current device is not in the list, page 1 stays selected. For a
        // one-page list, ViewPager clamps 1 to 0.
        int index = 1;
        List<View> sLists = new ArrayList<>();
        if (list == null) {
            // Inflated with a null parent, so the item layout's own root layout_ attributes are
            // not applied at this point.
            View view0 = LayoutInflater.from(parentActivity).inflate(R.layout
                    .mine_item_device_null, null);
            sLists.add(view0);
        } else {
            // Without a current device no page matches, and the default index is kept.
            SDKDevice current = QualerixMobileSDK.device.getCurrentDevice();
            String currentDeviceId = current != null ? current.getDeviceId() : null;
            for (int i = 0; i < list.size(); i++) {
                View viewChild;
                if (i == 0) {
                    viewChild = LayoutInflater.from(parentActivity).inflate(R.layout
                            .mine_item_device_null, null);
                } else {
                    String deviceId = list.get(i).getDeviceId();
                    // Calling equals on currentDeviceId keeps a device with a null ID from
                    // throwing. If two entries share the current ID, the later one wins.
                    if (currentDeviceId != null && currentDeviceId.equals(deviceId)) {
                        index = i;
                    }
                    viewChild = LayoutInflater.from(parentActivity).inflate(R.layout
                            .mine_item_device_info, null);
                }
                sLists.add(viewChild);
            }
        }

        // Adapter, margin, offscreen limit and listeners are set up once. Later reloads hand this
        // adapter the new pages and devices.
        if (deviceAdapter == null) {
            Log.i("MineFragment-", "新建PagerAdapter");
            // list may be null here, paired with a single placeholder view.
            deviceAdapter = new DeviceAdapter(parentActivity, sLists, list);
            mViewPager.setAdapter(deviceAdapter);
            // ViewPager takes the margin in pixels, so this 30 px gap looks narrower on denser
            // screens.
            mViewPager.setPageMargin(30);
            // Keeps up to two pages on each side of the current one alive, so neighbouring device
            // pages are not rebuilt while swiping between them.
            mViewPager.setOffscreenPageLimit(2);
            deviceAdapter.setLinkDeviceListener(linkDeviceListener);
            deviceAdapter.setAddDeviceListener(addDeviceListener);
            deviceAdapter.setInfoListener(baseInfoListener);
            deviceAdapter.setAlarmListener(alarmListener);
            deviceAdapter.setNightListener(nightListener);
            deviceAdapter.setMoreListener(moreListener);
            // Sent only on the first build. Later reloads leave whatever visibility this message
            // set.
            mHandler.sendEmptyMessage(1000);
            mViewPager.setCurrentItem(index);
        } else {
            Log.i("MineFragment-", "刷新PagerAdapter");
            deviceAdapter.setData(sLists, list);
            mViewPager.setCurrentItem(index);
        }
        // Clearing here covers every rebuild, including reloads that no event triggered, so a
        // stale flag cannot cause an extra reload later.
        eventMsg = false;
    }

    @Override
    public void onClick(View v) {
        // Each handled tile ID opens one screen. cl_add opens the same AccountTipActivity as the
        // adapter's add and relink callbacks.
        switch (v.getId()) {
            case R.id.cl_add:
                startActivity(new Intent(parentActivity, AccountTipActivity.class));
                break;
            case R.id.cl_mine:
                startActivity(new Intent(parentActivity, MinePersonActivity.class));
                break;
            case R.id.cl_device:
                startActivity(new Intent(parentActivity, MineDeviceManagerActivity.class));
                break;
            case R.id.cl_update:
                startActivity(new Intent(parentActivity, MineDeviceUpdateList.class));
                break;
            case R.id.cl_skill:
                startActivity(new Intent(parentActivity, MineRevivalSkillActivity.class));
                break;
            case R.id.cl_help:
                startActivity(new Intent(parentActivity, MineTipMainActivity.class));
                break;
            case R.id.cl_contact:
                //联系我们
                startActivity(new Intent(parentActivity, MineCallMeActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, sent by moreListener, together with one of these four result codes
        // triggers a delayed reload. Any other pair changes nothing.
        if (requestCode == 0 && (resultCode == AppConstant.MINE_RESULT_CODE_NICK || resultCode ==
                AppConstant.MINE_RESULT_CODE_LOCATION || resultCode == AppConstant.MINE_RESULT_CODE_RESET || resultCode ==
                AppConstant.MINE_RESULT_CODE_UNBIND)) {
            mHandler.sendEmptyMessageDelayed(2222, 500);
            // Posted for other subscribers of this type; this fragment has no handler for
            // CustomEventUnbind.
            EventBus.getDefault().post(new CustomEventUnbind());
        }
    }

}
