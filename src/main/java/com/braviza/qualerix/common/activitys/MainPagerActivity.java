/*
 * Runs the app's home screen: five tab fragments in a pager that doesn't swipe, a header showing
 * the current speaker and its online state, and a popup for picking a speaker and setting its
 * volume. At creation, the device list is fetched from the SDK. A successful fetch builds the
 * popup and pings the current device, and an online answer starts fetching the skill list and then
 * polling each skill for the one that is playing. SDK callbacks and EventBus events don't touch
 * views directly; they post codes to mHandler, whose cases update appDeviceList (shared with the
 * popup's adapter), the header and the volume bar. The DEVICE_ONLINE and DEVICE_OFFLINE messages
 * carry a position in appDeviceList, so that list must already hold the devices and the popup must
 * already exist when those messages are handled.
 */
package com.braviza.qualerix.common.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.entity.bean.media.cloud.template.MediaEventTemplate;
import com.qualerix.mobile.lib.entity.bean.media.middleware.SkillBean;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceChange;
import com.qualerix.mobile.lib.entity.event.device.EventCurrentDeviceStatus;
import com.qualerix.mobile.lib.entity.event.device.EventDeviceStatus;
import com.qualerix.mobile.lib.xbase.device.ClientInfo;
import com.qualerix.mobile.lib.xbase.device.callback.IPingDeviceCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaPlayInfoCallback;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareSkillListCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceListCallback;
import com.qualerix.mobile.sdk.callback.SDKGetDeviceStatusCallback;
import com.qualerix.mobile.sdk.event.SDKVolumeChange;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.view.activity.AccountTipActivity;
import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.AppManagerDelegate;
import com.braviza.qualerix.common.utils.DensityUtil;
import com.braviza.qualerix.common.widget.BanScrollViewPager;
import com.braviza.qualerix.common.widget.CommonPopupWindow;
import com.braviza.qualerix.content.fragment.ContentFragment;
import com.braviza.qualerix.content.media.view.MediaPlayActivity;
import com.braviza.qualerix.mine.activity.MineDeviceManagerActivity;
import com.braviza.qualerix.mine.adapter.SelectDeviceAdapter;
import com.braviza.qualerix.mine.bean.CustomEventUnbind;
import com.braviza.qualerix.mine.fragment.MineFragment;
import com.braviza.qualerix.railway.fragment.TicketFragment;
import com.braviza.qualerix.revival.fragment.RevivalFragment;
import com.braviza.qualerix.smart_home.fragment.SmartFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * ************************
 * 描述：This is 主页面
 * ************************
 */

public class MainPagerActivity extends ProjectBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Message codes for mHandler. The DEVICE_ codes change one entry of appDeviceList, with its
     * position boxed in msg.obj. The DEF_DEVICE_ codes refresh the header and the volume bar for
     * the SDK's current device.
     */
    private static final int INIT_POPUP_WINDOW = 1001;
    private static final int PING_DEF_DEVICE = 1002;
    private static final int PING_ALL_DEVICE = 1003;
    private static final int DEVICE_OFFLINE = 2001;
    private static final int DEVICE_ONLINE = 2002;
    private static final int DEF_DEVICE_OFFLINE = 3001;
    private static final int DEF_DEVICE_ONLINE = 3002;
    private static final String APP_ID = "YOUR_APP_ID";


    /**
     * Anchor view that the device popup is shown against.
     */
    private ConstraintLayout header;
    private ImageView iv_ping_status;
    /**
     * Its checked state follows the popup: a click while checked shows the popup, a click while
     * unchecked closes it, and the dismiss listener unchecks it so the next click opens the popup
     * again.
     */
    private CheckBox cb_current_device;
    private ImageView iv_player;
    private BanScrollViewPager viewPager;
    public RadioGroup foot;
    private RadioButton rb_ticket;
    private RadioButton rb_content;
    private RadioButton rb_revival;
    private RadioButton rb_ctrl;
    private RadioButton rb_mine;

    /**
     * 上下文
     */
    public MainPagerActivity thisActivity;
    /**
     * --------------弹框--------------
     */

    private CommonPopupWindow.LayoutGravity DeviceLayoutGravity;
    /**
     * Stays null until mHandler handles INIT_POPUP_WINDOW. Each device-list result, success or
     * failure, builds a new popup.
     */
    private CommonPopupWindow DevicePopupWindow;
    private RecyclerView rvDevices;
    /**
     * Built inside the popup, so it is null until the first INIT_POPUP_WINDOW;
     * defDeviceVolumeChange checks for this before using it.
     */
    private SeekBar sbVolume;
    private LinearLayout llDeviceManager;

    /**
     * --------------ViewPager--------------
     */
    private HomePagerAdapter viewPagerAdapter;
    /**
     * Fragments are added in tab order, so list index 0..4 is both the pager page and the foot
     * button's position.
     */
    private FragmentManager fragmentManager;
    private List<Fragment> fragmentList;
    private TicketFragment ticketFragment;
    private ContentFragment contentFragment;
    private RevivalFragment revivalFragment;
    private MineFragment mineFragment;
    private SmartFragment smartHomeFragment;
    /**
     * --------------ViewPager--------------
     */

    /**
     * --------------数据--------------
     */

    private List<SDKDevice> appDeviceList = new ArrayList<>();
    /**
     * Skill ids in the order the SDK returned them. Each non-empty skill result replaces this list
     * with a new object, and pollPlayInfo uses that identity to tell its own walk from a newer
     * one.
     */
    public List<String> mediaSkillList;
    /**
     * --------------数据--------------
     */

    /**
     * --------------弹框列表适配器--------------
     */
    private SelectDeviceAdapter selectDeviceAdapter;

    /**
     * Order matters: bindView must run before initViewPager because the pager is found there.
     * Device results reach the views only through mHandler messages, so they run after onCreate
     * returns and after initViews has set the "获取中..." placeholder, and the placeholder can't
     * overwrite them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        //注册EventBus
        EventBus.getDefault().register(thisActivity);
        setContentView(R.layout.home_activity);
        bindView();
        initViewPager();
        initViews();
        setListener();
    }


    /**
     * 适配器
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed list of pages, with the same object as fragmentList; positions map straight to
         * list indices.
         */
        List<Fragment> mList;

        HomePagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            // Page count is the list size, five as filled by initViewPager.
            this.mList = mList;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Doesn't call the superclass, so a page leaving the pager's offscreen range is not
         * detached and keeps its view when it is shown again.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }
    /**
     * 获取当前已有的所有技能
     */
    private void requestSkillList(){
        // On a non-empty result, the ids are copied into a fresh list and a new poll walk starts
        // from index 0. An empty result or a failure leaves mediaSkillList and any running walk as
        // they were.
        QualerixMobileSDK.media.requestSkillListIntent(new IMediaWareSkillListCallback() {
            @Override
            public void onSucceed(List<SkillBean> list) {
                if (!CollectionUtils.isEmpty(list)){
                    mediaSkillList = new ArrayList<>();
                    // Visits every skill in order, so the poll queries skills in the SDK's order.
                    for (int x = 0;x <= list.size()-1;x++){
                        mediaSkillList.add(list.get(x).getSkillId());
                        Log.i("技能列表：","id("+list.get(x).getSkillId()+")"+"name("+list.get(x).getSkillName()+")");
                    }
                    // Each new list is walked from its first skill.
                    listIndex = 0;
                    pollPlayInfo();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("服务","获取媒体技能列表失败<错误码:"+errorCode+"><错误信息:"+errorMsg+">");
            }
        });
    }
    private boolean isGetPlayInfo = false;
    /**
     * Position of the next skill to query, shared by all walks. It is reset when a skill is found
     * playing and when a new list arrives.
     */
    int listIndex = 0;
    /**
     * 1v1轮询播放音乐id
     */
    private void pollPlayInfo(){
        // Skills are queried one at a time: the next request is sent only from the previous
        // request's callback. The walk stops at the first skill whose state is PLAYING.
        if (listIndex < mediaSkillList.size()){
            // The list this walk runs over; a newer list ends this walk.
            final List<String> walkList = mediaSkillList;
            // Asks for the play state of the skill at listIndex. The callback either ends the walk
            // or calls pollPlayInfo again with the next index.
            QualerixMobileSDK.media.requestPlayInfoIntent(mediaSkillList.get(listIndex), new IMediaPlayInfoCallback() {
                @Override
                public void onSucceed(MediaEventTemplate mediaEventTemplate) {
                    // Compares references, not contents: a newer list with the same ids still ends
                    // this walk, and the stale callback leaves listIndex alone.
                    if (walkList != mediaSkillList) {
                        return;
                    }
                    // A missing template or missing control info counts as "not playing", and the
                    // walk goes on to the next skill.
                    if (mediaEventTemplate == null) {
                        listIndex++;
                        pollPlayInfo();
                        return;
                    }
                    if (mediaEventTemplate.getControlInfo() == null) {
                        listIndex++;
                        pollPlayInfo();
                        return;
                    }
                    Log.i("轮询",""+mediaEventTemplate);
                    // Only the exact state "PLAYING" ends the walk. For example, with skills [a,
                    // b, c] and only b playing: a moves the index to 1, b is stored and the index
                    // goes back to 0, and c is never queried.
                    if (mediaEventTemplate.getControlInfo().getState().equals("PLAYING")){
                        Log.i("轮询","正在播放的是："+mediaEventTemplate);
                        // The playing skill's id is stored on the application's service object,
                        // where getPlayInfoID reads it back.
                        MyApplication.getInstance().getService().setPlayInfoID(mediaSkillList.get(listIndex));
                        listIndex = 0;
                    }else {
                        // Logs the id stored by an earlier match, then moves on.
                        Log.i("轮询","播放的ID："+ MyApplication.getInstance().getService().getPlayInfoID());
                        listIndex++;
                        pollPlayInfo();
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    // A failed request skips that skill instead of ending the walk. When the index
                    // passes the last skill, the size check in pollPlayInfo ends the walk and
                    // listIndex stays at the list size until the next list resets it.
                    if (walkList == mediaSkillList) {
                        listIndex++;
                        pollPlayInfo();
                    }
                }
            });
        }
    }
    /**
     * 按键事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit confirmation dialog and is consumed there, so the screen
        // stays under the dialog until the user confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        // Every key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Removes every pending message, including the delayed DEF_DEVICE_ codes and 5555, so none
        // of them runs against views of a destroyed activity.
        EventBus.getDefault().unregister(thisActivity);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void bindView() {
        header = findViewById(R.id.header);
        iv_ping_status = findViewById(R.id.iv_ping_status);
        cb_current_device = findViewById(R.id.cb_current_device);
        iv_player = findViewById(R.id.iv_player);
        viewPager = findViewById(R.id.viewpager_content);
        /*禁止滑动*/
        viewPager.setPagingEnabled(false);
        // The foot group is the only way to change pages; its listener and onPageSelected keep
        // group and pager in step.
        foot = findViewById(R.id.foot);
        rb_ticket = findViewById(R.id.rb_ticket);
        rb_content = findViewById(R.id.rb_content);
        rb_revival = findViewById(R.id.rb_revival);
        rb_ctrl = findViewById(R.id.rb_ctrl);
        rb_mine = findViewById(R.id.rb_mine);
    }

    /**
     * 加载Fragment
     */

    private void initViewPager() {
        /*创建*/
        ticketFragment = new TicketFragment();
        // Each fragment is created once here and kept in a field and in fragmentList for the whole
        // life of the activity.
        contentFragment = new ContentFragment();
        revivalFragment = new RevivalFragment();
        smartHomeFragment = new SmartFragment();
        mineFragment = new MineFragment();
        /*调用*/
        fragmentManager = getSupportFragmentManager();
        // The order added here fixes the indices used by the foot listener and onPageSelected.
        fragmentList = new ArrayList<>();
        fragmentList.add(ticketFragment);
        fragmentList.add(contentFragment);
        fragmentList.add(revivalFragment);
        fragmentList.add(smartHomeFragment);
        fragmentList.add(mineFragment);
        // Fragments are added through the support FragmentManager, which hosts the pages.
        viewPagerAdapter = new HomePagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        // With this listener, a page change checks the matching foot button. A RadioGroup reports
        // a change only when the checked id differs, so the two listeners don't call each other in
        // a loop.
        viewPager.addOnPageChangeListener(this);
        //viewpager初始化，获取数据的时候执行
        viewPager.setCurrentItem(2);
        // Starts the device-list fetch that leads to the popup, the header state and the skill
        // poll.
        pingDeviceList();
    }

    /**
     * 初始化界面
     */

    private void initViews() {
        // The status icon spins until a DEF_DEVICE_ message calls endAnimator.
        startAnimator(iv_ping_status, 500);
        cb_current_device.setChecked(false);
        cb_current_device.setText("获取中...");
        // Gray text with an unchecked box is the waiting state; a DEF_DEVICE_ case replaces the
        // text with the device nickname.
        cb_current_device.setTextColor(getResources().getColor(R.color.gray_4));
    }

    /**
     * 获取设备列表
     */
    private void pingDeviceList() {
        // The result decides what the screen shows: devices lead to the popup and a ping, an empty
        // list leaves the home screen, and a failure shows the speaker offline.
        QualerixMobileSDK.device.getDeviceList(new SDKGetDeviceListCallback() {
            @Override
            public void onGetDeviceListSucceed(List<SDKDevice> list) {
                if (!CollectionUtils.isEmpty(list)) {
                    Log.i("调试bug","有设备列表");
                    // Cleared and refilled in place rather than replaced, because the popup's
                    // adapter and the handler's index lookups hold this same list object.
                    appDeviceList.clear();
                    appDeviceList.addAll(list);
                    //初始化Pop
                    // Queued before the ping, whose answer sets the popup's volume bar.
                    mHandler.sendEmptyMessage(INIT_POPUP_WINDOW);
                    //获取当前默认设备状态
                    pingCurrentDeviceStatus(QualerixMobileSDK.device.getCurrentDevice());
                } else {
                    Log.i("调试bug","null");
                    // An account with no devices is sent to the account tip page, and every open
                    // activity is finished, this one included.
                    goActivity(AccountTipActivity.class);
                    AppManagerDelegate.getInstance().finishAllActivity();
                }
            }

            @Override
            public void onGetDeviceListFailed(String errorCode, String errorMsg) {
                // With no list, the popup is set up empty and the header stops waiting, showing
                // the speaker offline.
                mHandler.sendEmptyMessage(INIT_POPUP_WINDOW);
                mHandler.sendEmptyMessage(DEF_DEVICE_OFFLINE);
            }
        });
    }

    /**
     * 获取当前默认设备状态
     */
    private void pingCurrentDeviceStatus(SDKDevice device) {
        // Pings the SDK's current device. Only an online answer goes on to fetch skills, because
        // the skill poll queries that device.
        QualerixMobileSDK.device.pingDevice(device, new IPingDeviceCallback() {
            @Override
            public void onSuccess(String deviceId, boolean isOnline) {
                // The answer is posted to mHandler, which applies it on the main thread.
                if (!isOnline) {
                    mHandler.sendEmptyMessage(DEF_DEVICE_OFFLINE);
                } else {
                    mHandler.sendEmptyMessage(DEF_DEVICE_ONLINE);
                    requestSkillList();
                }
            }

            @Override
            public void onFailed(String deviceId, String errorCode, String errorMsg) {
                // A speaker that doesn't answer the ping is shown offline.
                mHandler.sendEmptyMessage(DEF_DEVICE_OFFLINE);
            }
        });

    }

    /**
     * 获取所有设备状态
     */
    private void pingAllDeviceStatus(List<SDKDevice> device) {
        // Entry x of the result is posted with index x, which the DEVICE_ cases use as a position
        // in appDeviceList, so the result is read as lining up with that list.
        QualerixMobileSDK.device.requestDeviceStatus(device, new SDKGetDeviceStatusCallback() {
            @Override
            public void onGetDeviceStatusSucceed(List<ClientInfo> list) {
                if (!CollectionUtils.isEmpty(list)) {
                    for (int x = 0; x <= list.size() - 1; x++) {
                        if (list.get(x).isOnline()) {
                            Message msgTrue = Message.obtain();
                            msgTrue.what = DEVICE_ONLINE;
                            msgTrue.obj = x;
                            mHandler.sendMessage(msgTrue);
                        } else {
                            Message msgFalse = Message.obtain();
                            msgFalse.what = DEVICE_OFFLINE;
                            msgFalse.obj = x;
                            mHandler.sendMessage(msgFalse);
                        }
                    }
                }

            }

            // A failed status request changes no entry.
            @Override
            public void onGetDeviceStatusFailed(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 初始化弹窗
     */
    private void initPopupWindow() {
        // initView finds the popup's views and stores them in the activity's fields; initEvent
        // then wires them to appDeviceList and the SDK.
        DevicePopupWindow = new CommonPopupWindow(this, R.layout.home_popup_select_device, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {
                View view = getContentView();
                rvDevices = view.findViewById(R.id.rv_devices);
                sbVolume = view.findViewById(R.id.sb_volume);
                llDeviceManager = view.findViewById(R.id.ll_device_manager);
            }

            @Override
            protected void initEvent() {
                //适配器
                selectDeviceAdapter = new SelectDeviceAdapter(thisActivity, appDeviceList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvDevices.setLayoutManager(layoutManager);
                rvDevices.setAdapter(selectDeviceAdapter);
                //监听
                selectDeviceAdapter.setmItemClickListener(new SelectDeviceAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Only entries whose state is "online" can be chosen. These strings are
                        // set by the DEVICE_ONLINE and DEVICE_OFFLINE cases.
                        if (appDeviceList.get(position).getState().equals("online")) {
                            // Tapping the device that is already current does nothing; any other
                            // online device becomes the SDK's current device.
                            if (!QualerixMobileSDK.device.getCurrentDevice().getDeviceId().equals(appDeviceList.get(position).getDeviceId())) {
                                QualerixMobileSDK.device.setCurrentDevice(appDeviceList.get(position));
                            }
                        } else {
                            // An offline entry only shows a toast, and the current device stays
                            // the same.
                            Toast.makeText(thisActivity, "设备离线", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Closes the popup before opening device management, so it isn't left open over
                // this screen.
                llDeviceManager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //关闭弹窗
                        DevicePopupWindow.getPopupWindow().dismiss();
                        //跳转设备管理页面
                        goActivity(MineDeviceManagerActivity.class);
                    }
                });

                // Only the final position is sent, when the drag ends; values passed during the
                // drag are not forwarded to the device.
                sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The volume goes to whichever device is current at release time, using
                        // the bar's raw progress value.
                        QualerixMobileSDK.device.changeVolume(QualerixMobileSDK.device.getCurrentDevice().getDeviceId(), seekBar.getProgress());
                    }
                });

            }
        };
        // A dismiss by outside touch would otherwise leave the box checked, and the next click
        // would try to close a popup that is already closed.
        DevicePopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cb_current_device.setChecked(false);
            }
        });

        DeviceLayoutGravity = new CommonPopupWindow.LayoutGravity(384);
    }

    /**
     * Created with the activity, so its cases run on the main thread. Every callback and event
     * that changes the views or the device list goes through here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_POPUP_WINDOW:
                    initPopupWindow();
                    break;
                case DEVICE_OFFLINE:
                    Log.i("主页", "DEVICE_OFFLINE");
                    // obj is the boxed position posted by the sender. The case needs the entry and
                    // the popup's adapter to exist.
                    int lastPosition_offline = (int) msg.obj;
                    appDeviceList.get(lastPosition_offline).setState("offline");
                    selectDeviceAdapter.notifyDataSetChanged();
                    break;
                case DEVICE_ONLINE:
                    Log.i("主页", "DEVICE_ONLINE");
                    int lastPosition_online = (int) msg.obj;
                    appDeviceList.get(lastPosition_online).setState("online");
                    selectDeviceAdapter.notifyDataSetChanged();
                    break;
                case DEF_DEVICE_ONLINE:
                    Log.i("主页", "DEF_DEVICE_ONLINE");
                    // Stops the wait animation, shows the online icon and the device name in red,
                    // and enables the volume bar. The bar exists because INIT_POPUP_WINDOW was
                    // queued earlier.
                    endAnimator();
                    iv_ping_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_ctrl_online));
                    if (QualerixMobileSDK.device.getCurrentDevice() != null) {
                        cb_current_device.setText(QualerixMobileSDK.device.getCurrentDevice().getDeviceNick());
                        cb_current_device.setTextColor(getResources().getColor(R.color.red_2));
                    }

                    setSeekBarClickable(true);
                    break;
                case DEF_DEVICE_OFFLINE:
                    Log.i("主页", "DEF_DEVICE_OFFLINE");
                    // Same steps as the online case, but with the blocked icon, gray text and a
                    // disabled volume bar reset to 0.
                    endAnimator();
                    iv_ping_status.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_ctrl_ban));
                    if (QualerixMobileSDK.device.getCurrentDevice() != null) {
                        cb_current_device.setText(QualerixMobileSDK.device.getCurrentDevice().getDeviceNick());
                        cb_current_device.setTextColor(getResources().getColor(R.color.gray_4));
                    }

                    setSeekBarClickable(false);
                    break;
                // Posted by unbindDevice 1500 ms after an unbind event. It fetches the list again,
                // which replaces appDeviceList's contents and builds a new popup.
                case 5555:
                    //解绑后重新获取设备列表
                    pingDeviceList();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 设置点击事件
     */
    private void setListener() {
        /**跳转播放页面*/
        iv_player.setOnClickListener(new View.OnClickListener() {
            // Opens the media screen with "PlayType" set to false.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, MediaPlayActivity.class);
                intent.putExtra("PlayType",false);
                startActivity(intent);
            }
        });
        /*设备切换弹框*/
        cb_current_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the device result has built the popup and its adapter.
                if (selectDeviceAdapter != null) {
                    if (cb_current_device.isChecked()) {
                        // The popup is shown against the header with the gravity set up in
                        // initPopupWindow.
                        DevicePopupWindow.showBashOfAnchor(header, DeviceLayoutGravity, 0, 0);
                    } else {
                        DevicePopupWindow.getPopupWindow().dismiss();
                    }
                }
            }
        });

        /*切换，切换视窗*/
        foot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each foot button to its page index, the reverse of onPageSelected.
                switch (checkedId) {
                    case R.id.rb_ticket:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_content:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_revival:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_ctrl:
                        viewPager.setCurrentItem(3);
                        break;
                    case R.id.rb_mine:
                        viewPager.setCurrentItem(4);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * @param position             当前页面，及你点击滑动的页面
     * @param positionOffset       当前页面偏移的百分比
     * @param positionOffsetPixels 当前页面偏移的像素位置
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * @param position 选中的页面
     */

    @Override
    public void onPageSelected(int position) {
        // Checks the foot button for the page that was selected, using the same index order as
        // fragmentList.
        switch (position) {
            case 0:
                rb_ticket.setChecked(true);
                break;
            case 1:
                rb_content.setChecked(true);
                break;
            case 2:
                rb_revival.setChecked(true);
                break;
            case 3:
                rb_ctrl.setChecked(true);
                break;
            case 4:
                rb_mine.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 根据设备在线与否设置音量滚动条
     */
    private void setSeekBarClickable(boolean isOnline) {
        // Online makes the bar usable. Offline also sets the progress to 0, so an offline device
        // shows zero volume until a volume event sets it again.
        if (isOnline) {
            sbVolume.setClickable(true);
            sbVolume.setEnabled(true);
            sbVolume.setSelected(true);
            sbVolume.setFocusable(true);
        } else {
            sbVolume.setClickable(false);
            sbVolume.setEnabled(false);
            sbVolume.setSelected(false);
            sbVolume.setFocusable(false);
            sbVolume.setProgress(0);
        }
    }

    /**
     * 返回键
     */
    private void exit() {
        // Shows an exit confirmation at the bottom of the screen; only its OK button ends the app.
        Dialog dialog = new Dialog(thisActivity, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        dialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Nearly the full screen width: if dp2px turns 16 dp into 48 px on a 1080-pixel-wide
        // screen, the dialog is 1032 px wide and 48 px above the bottom edge.
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16);
        params.bottomMargin = DensityUtil.dp2px(this, 16);
        contentView.setLayoutParams(params);
        dialog.setCanceledOnTouchOutside(true);
        // Throws if the dialog has no window instead of going on with a null.
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);
        TextView title = contentView.findViewById(R.id.title);
        TextView content = contentView.findViewById(R.id.content);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        Button btnOk = contentView.findViewById(R.id.btn_ok);
        title.setText("退出复兴号");
        content.setText("确定要退出复兴号吗？");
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
                // Ends the whole process right after closing the dialog, not just this activity.
                System.exit(0);
            }
        });
        dialog.show();
    }

    /**
     * 切换默认设备状态改变回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defDeviceStatus(EventCurrentDeviceStatus event) {
        // Acts only when the event is about the SDK's current device. The list entry is updated at
        // once, and the header and volume bar 1000 ms later. An online event also fetches the
        // skill list again.
        Log.i("主页", "默认设备状态改变事件\n<默认设备状态改变:" + event.isOnline() + ">");
        //获取当前已选默认设备
        SDKDevice defDevice = QualerixMobileSDK.device.getCurrentDevice();
        //校验是否为已选设备
        if (defDevice.getDeviceId().equals(event.getDeviceId())) {
            //寻找默认设备列表位置
            for (int x = 0; x <= appDeviceList.size() - 1; x++) {
                if (event.getDeviceId().equals(appDeviceList.get(x).getDeviceId())) {
                    //修改设备在线状态
                    if (event.isOnline()) {
                        Message msgTrue = Message.obtain();
                        msgTrue.what = DEVICE_ONLINE;
                        msgTrue.obj = x;
                        mHandler.sendMessage(msgTrue);
                        mHandler.sendEmptyMessageDelayed(DEF_DEVICE_ONLINE, 1000);
                        /*更新技能列表*/
                        requestSkillList();
                    } else {
                        Message msgFalse = Message.obtain();
                        msgFalse.what = DEVICE_OFFLINE;
                        msgFalse.obj = x;
                        mHandler.sendMessage(msgFalse);
                        /*界面及按钮刷新*/
                        mHandler.sendEmptyMessageDelayed(DEF_DEVICE_OFFLINE, 1000);
                    }
                }
            }
        }
    }

    /**
     * 当默认设备变化时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defDeviceChange(EventCurrentDeviceChange event) {
        // Pings the new current device only if it is in appDeviceList; an id that isn't in the
        // list leaves the header unchanged. finalX keeps the position for the callback.
        Log.i("主页", "默认设备切换事件\n<默认设备变为:" + event.getDeviceId() + ">");
        for (int x = 0; x <= appDeviceList.size() - 1; x++) {
            if (event.getDeviceId().equals(appDeviceList.get(x).getDeviceId())) {
                //新的默认设备在列表中时，检测其在线状态
                SDKDevice defDevice = appDeviceList.get(x);
                int finalX = x;
                // An answer updates both the list entry and the header. A failed ping only marks
                // the header offline and leaves the list entry as it was.
                QualerixMobileSDK.device.pingDevice(defDevice, new IPingDeviceCallback() {
                    @Override
                    public void onSuccess(String deviceId, boolean isOnline) {
                        if (isOnline) {
                            Message msgTrue = Message.obtain();
                            msgTrue.what = DEVICE_ONLINE;
                            msgTrue.obj = finalX;
                            //界面刷新
                            mHandler.sendMessage(msgTrue);
                            mHandler.sendEmptyMessage(DEF_DEVICE_ONLINE);
                            /*更新技能列表*/
                            requestSkillList();
                        } else {
                            Message msgFalse = Message.obtain();
                            msgFalse.what = DEVICE_OFFLINE;
                            msgFalse.obj = finalX;
                            //界面刷新
                            mHandler.sendMessage(msgFalse);
                            mHandler.sendEmptyMessage(DEF_DEVICE_OFFLINE);
                        }
                    }

                    @Override
                    public void onFailed(String deviceId, String errorCode, String errorMsg) {
                        mHandler.sendEmptyMessage(DEF_DEVICE_OFFLINE);
                    }
                });
            }
        }
    }

    /**
     * 当任意设备状态变化时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void allDeviceStatus(EventDeviceStatus event) {
        // Updates the list entry of whichever device the event names. The header is left to the
        // current-device handlers.
        Log.i("主页", "任意设备状态改变事件\n<设备" + event.getDeviceId() + "状态改变为:<" + event.isOnline() + ">");
        //寻找设备列表位置
        for (int x = 0; x <= appDeviceList.size() - 1; x++) {
            if (event.getDeviceId().equals(appDeviceList.get(x).getDeviceId())) {
                //修改设备在线状态
                if (event.isOnline()) {
                    Message msgTrue = Message.obtain();
                    msgTrue.what = DEVICE_ONLINE;
                    msgTrue.obj = x;
                    mHandler.sendMessage(msgTrue);
                } else {
                    Message msgFalse = Message.obtain();
                    msgFalse.what = DEVICE_OFFLINE;
                    msgFalse.obj = x;
                    mHandler.sendMessage(msgFalse);
                }
            }
        }
    }

    /**
     * 当默认音量变化时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void defDeviceVolumeChange(SDKVolumeChange event) {
        // The volume arrives as a string and is parsed to set the bar. Events that come before the
        // popup exists are dropped.
        Log.i("主页", "默认设备音量改变事件\n<默认设备音量发生变化:" + event.getVolumeTemplate().getMediaCurrent() + ">");
        if (sbVolume != null) {
            sbVolume.setProgress(Integer.parseInt(event.getVolumeTemplate().getMediaCurrent()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unbindDevice(CustomEventUnbind event) {
        // Waits 1500 ms, then posts 5555 so mHandler fetches the device list again.
        mHandler.sendEmptyMessageDelayed(5555, 1500);
    }

}
