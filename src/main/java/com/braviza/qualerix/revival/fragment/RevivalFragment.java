/*
 * Shows a chat-style list of cards for the current device and lets the user send text to that
 * device. Cards fetched once through QualerixMobileSDK.vui.getCardList and cards delivered through
 * EventBus both pass through onReceivedCard, which parses each into a CardListBean appended to
 * msgDataList, the list given to the RecyclerView adapter. Below the list, a tag cloud of sample
 * phrases in five tabs sends a tapped phrase as ASR, and the edit box sends typed text as ASR or
 * TTS depending on the command/speak check box. Small UI changes are posted as numbered messages
 * to mHandler, and a global layout listener infers from the visible window height whether the soft
 * keyboard is open. Views must be bound before onViewCreated builds the tags, adapter and
 * listeners, and the adapter must exist before loadData attaches its click handlers.
 */
package com.braviza.qualerix.revival.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qualerix.mobile.home.lib.callback.IGetCardsCallback;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.entity.bean.channel.CardMsgBean;
import com.qualerix.mobile.lib.xbase.channel.IChannelPublishCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.clock_alarm.activity.ClockActivity;
import com.braviza.qualerix.clock_alarm.activity.RemindActivity;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.fragments.LazyFragment;
import com.braviza.qualerix.common.utils.ToastUtil;
import com.braviza.qualerix.content.activity.ContentDetailsActivity;
import com.braviza.qualerix.mine.activity.MineKuGouAuth;
import com.braviza.qualerix.revival.MsgJsonParse;
import com.braviza.qualerix.revival.adapter.CardMsgAdapter;
import com.braviza.qualerix.revival.bean.CardListBean;
import com.braviza.qualerix.revival.bean.TemplateImage;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RevivalFragment extends LazyFragment {

    /**
     * The one list of parsed cards: it is passed to the CardMsgAdapter constructor and only ever
     * appended to, by onReceivedCard, after which a LISTENER_CARD message asks the adapter to
     * refresh.
     */
    private List<CardListBean> msgDataList = new ArrayList<>();

    //RecyclerView
    private RecyclerView mRecyclerView;
    private CardMsgAdapter msgDataAdapter;
    private ConstraintLayout clCommandCtrlBar;

    //View控件
    private ConstraintLayout foot;
    private CheckBox cbCommandOrSpeak;
    private Button cbCommand;
    private EditText etContentInput;

    private LinearLayout llCommon;
    private LinearLayout llMusic;
    private LinearLayout llChild;
    private LinearLayout llWeather;
    private LinearLayout llClock;
    private View vCommonIsChecked,vMusicIsChecked,vChildIsChecked,vWeatherIsChecked,vClockIsChecked;

    private TagFlowLayout mTagFlowLayout;

    private MainPagerActivity parentActivity;
    /**
     * Written only by the global layout listener in initListener, and read by the check box and
     * command button handlers to choose between keyboard and panel behaviour.
     */
    private boolean KeyBoardIsOpen = false;
    private Gson gson = new Gson();

    private List<String> commonData = new ArrayList<>();
    private List<String> musicData = new ArrayList<>();
    private List<String> childData = new ArrayList<>();
    private List<String> weatherData = new ArrayList<>();
    private List<String> clockData = new ArrayList<>();

    // 常量
    private final int EDIT_BG_COMMAND = 1;  //设置命令编辑框的背景
    private final int EDIT_CONTENT_COMMAND = 2; //设置命令编辑框的提示内容
    private final int EDIT_BG_SPEAK = 3;    //设置说话编辑框的背景
    private final int EDIT_CONTENT_SPEAK = 4;   //设置说话编辑框的提示内容
    private final int COMMAND_GONE = 5; //隐藏命令面板
    private final int COMMAND_VISIBLE = 6;  //显示命令面板
    private final int KEY_BOARD_GONE = 7;   //隐藏键盘
    private final int KEY_BOARD_VISIBLE = 8;   //显示键盘
    private final int LISTENER_CARD = 16;   //刷新卡片列表


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity must be a MainPagerActivity, or this cast throws
        // ClassCastException; its showDialog, closeDialog, showKeyboard, hideKeyboard and foot are
        // used throughout.
        parentActivity = (MainPagerActivity) getActivity();
        // Registration makes the @Subscribe method onReceivedCard receive pushed cards;
        // onDestroyView unregisters, so each view creation pairs one register with one unregister.
        EventBus.getDefault().register(this);

        // The order matters: initViews and later steps use the views bound by bindViews, and
        // initMessage creates msgDataAdapter, which the click handlers attached in doClick need.
        initViews();    //View初始化
        initData();     //Data初始化
        initMessage();   //RecyclerView初始化
        //无序tag标签
        initCommandList(commonDataArray);
        //注册监听器
        initListener();
    }

    @Override
    protected void findViewById(View view) {
        // The base class hook hands over the inflated root, and all view fields are filled from it
        // here.
        bindViews(view);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.revival_fragment;
    }

    @Override
    protected void loadData() {
        // The loading dialog stays up until either getCardList callback closes it.
        parentActivity.showDialog(getString(R.string.loading),"","");
        // Cards come back asynchronously, while doClick runs right away and sets listeners on
        // msgDataAdapter, so it relies on initMessage having run in onViewCreated first.
        getCardList();

        //注册点击事件
        doClick();
    }

    //通过findViewById绑定View
    private void bindViews(View view) {
        // Each id must exist in revival_fragment, or the matching field stays null and its first
        // use throws.
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        foot = view.findViewById(R.id.foot);

        cbCommandOrSpeak = view.findViewById(R.id.cb_command_or_speak);
        cbCommand = view.findViewById(R.id.btn_command);
        etContentInput = view.findViewById(R.id.et_search);
        clCommandCtrlBar = view.findViewById(R.id.cl_command);

        llCommon = view.findViewById(R.id.btn_common);
        llMusic = view.findViewById(R.id.btn_music);
        llChild = view.findViewById(R.id.btn_child);
        llWeather = view.findViewById(R.id.btn_weather);
        llClock = view.findViewById(R.id.btn_clock);

        vCommonIsChecked = view.findViewById(R.id.common_isChecked);
        vMusicIsChecked = view.findViewById(R.id.music_isChecked);
        vChildIsChecked = view.findViewById(R.id.child_isChecked);
        vWeatherIsChecked = view.findViewById(R.id.weather_isChecked);
        vClockIsChecked = view.findViewById(R.id.clock_isChecked);

        mTagFlowLayout = view.findViewById(R.id.tf_tag_view);
    }

    //View初始化
    private void initViews() {
        // The common tab starts as the selected one, matching the commonDataArray tags that
        // onViewCreated loads first.
        vCommonIsChecked.setVisibility(View.VISIBLE);
        vMusicIsChecked.setVisibility(View.GONE);
        vChildIsChecked.setVisibility(View.GONE);
        vWeatherIsChecked.setVisibility(View.GONE);
        vClockIsChecked.setVisibility(View.GONE);
    }


    //Data初始化
    private void initData() {
        //添加各个分类
        Collections.addAll(commonData, commonDataArray);
        Collections.addAll(musicData, musicDataArray);
        Collections.addAll(childData, childDataArray);
        Collections.addAll(weatherData, weatherDataArray);
        Collections.addAll(clockData, clockDataArray);
    }


    //恢复界面格式Handler
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Built with the no-argument Handler constructor, so messages are handled on the
            // looper of the thread that created the fragment, one per loop pass and in the order
            // sent, unless delayed.
            switch (msg.what) {
                case EDIT_BG_COMMAND:
                    etContentInput.setBackgroundResource(R.drawable.bg_chat_edit_command);
                    break;

                case EDIT_CONTENT_COMMAND:
                    etContentInput.setHint("来吧,快和复兴号聊一聊…");
                    break;

                case EDIT_BG_SPEAK:
                    etContentInput.setBackgroundResource(R.drawable.bg_chat_edit_speak);
                    break;

                case EDIT_CONTENT_SPEAK:
                    etContentInput.setHint("说不出口的,复兴号帮你说…");
                    break;

                case COMMAND_GONE:
                    clCommandCtrlBar.setVisibility(View.GONE);
                    break;

                case COMMAND_VISIBLE:
                    clCommandCtrlBar.setVisibility(View.VISIBLE);
                    break;

                case KEY_BOARD_GONE:
                    parentActivity.hideKeyboard(etContentInput);
                    break;

                case KEY_BOARD_VISIBLE:
                    parentActivity.showKeyboard(etContentInput);
                    break;

                case LISTENER_CARD:
                    // Refreshes the whole list, not a range, so every visible card is rebound
                    // after each appended card.
                    msgDataAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    //RecyclerView初始化
    private void initMessage() {
        // The adapter gets the same list object that onReceivedCard appends to, and a vertical
        // LinearLayoutManager lays the cards out top to bottom.
        msgDataAdapter = new CardMsgAdapter(parentActivity, msgDataList);
        final LinearLayoutManager manager = new LinearLayoutManager(parentActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(msgDataAdapter);
    }

    //流式布局Tag标签
    private String[] commonDataArray = new String[]{
            "晚上6点天气怎么样",
            "打开蓝牙",
            "我要听抖音神曲",
            "播放纸短情长",
            "我要听小猪佩奇",
            "播放郭德纲的相声",
            "帮我找下手机",
            "现在几点了",
            "播放音乐",
            "唱首歌",
            "播放好奇心日报",
            "我要听经典相声集",
            "明天适合穿什么",
            "播放段子来了",
            "我要听深圳交通广播",
            "今天适合运动吗",
            "我要听冬吴同学会",
            "播放新闻早餐",
            "打开兔小贝十万个为什么",
            "设置一个明天早上八点的闹钟",
            "播放睡前音乐",
            "我要听三字经",
            "打开一夜狼人杀",
            "我要听小燕子",
            "播放周杰伦的歌",
            "打开一站到底",
            "播放睡前故事",
            "播放晚安妈妈睡前故事",
            "我要听唐诗",
            "播放起床儿歌",
            "打开即刻运动",
            "打开英雄竞猜",
            "打开小恐龙英语故事",
            "播放蓝牙音乐",
            "播放空空如也",
            "来点运动歌曲",
            "打开儿童版知识达人",
            "美元的汇率是多少",
            "你叫什么名字",
            "东京现在几点了",
            "打开凤凰讲武",
            "打开小八哥"};

    /**
     * Each array is the phrase set for one tab; entry order is tag order, and a tag's position
     * indexes straight back into the array when it is tapped.
     */
    private String[] musicDataArray = new String[]{
            "我要听英文歌",
            "我要听古风歌",
            "我要听民谣",
            "播放怀旧粤语",
            "来点运动歌曲",
            "播放本周热歌",
            "播放华语男歌手的歌",
            "来一首海草舞",
            "我要听热门歌曲",
            "来点睡前音乐"};

    private String[] childDataArray = new String[]{
            "播放4到6岁儿歌",
            "我要听凯叔讲故事",
            "播放婷婷诗教",
            "我要听晚安妈妈睡前故事",
            "播放小猪佩琪英文版",
            "播放经典英文童谣",
            "我要听贝瓦儿歌",
            "我要听蜡笔小新的故事",
            "播放英文儿歌",
            "我要听新学堂歌",
            "播放我收藏的故事"};

    private String[] weatherDataArray = new String[]{
            "晚上6点天气怎么样",
            "明天下午下雨吗",
            "今天适合穿什么衣服",
            "今天适合运动吗",
            "明天最高温度是多少",
            "后天空气怎么样"};

    private String[] clockDataArray = new String[]{
            "明天早上8点叫我起床",
            "设置一个3分钟的提醒",
            "10分钟后提醒我水开了",
            "我有几个闹钟",
            "取消所有闹钟"};

    private void initCommandList(final String[] mData) {
        // Each call installs a fresh adapter and click listener, so switching tabs replaces both;
        // the TextView for each phrase is built from revival_item_command.
        mTagFlowLayout.setAdapter(new TagAdapter<String>(mData) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LayoutInflater mInflater = LayoutInflater.from(parentActivity);
                // Passing false inflates with the flow layout's layout params but leaves attaching
                // the view to TagFlowLayout.
                TextView tv = (TextView) mInflater.inflate(R.layout.revival_item_command, mTagFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });

        // The listener closes over mData, so position picks the phrase of the tab that was loaded
        // when the listener was set.
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The phrase goes to the current device as ASR text; success does nothing visible,
                // and failure shows a short toast.
                QualerixMobileSDK.vui.sendAsr(
                        QualerixMobileSDK.device.getCurrentDevice().getDeviceId(),
                        mData[position],
                        new IChannelPublishCallback() {
                            @Override
                            public void onSucceed() {
                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(parentActivity, "发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                // Returning true marks the tag click as handled.
                return true;
            }
        });
    }

    //监听器注册
    private void doClick() {
        //---------------命令tag分类点击事件----------------//
        llCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Existing tag views are cleared before the new adapter fills the layout with the
                // music phrases, and the same clear-then-load step opens every tab handler.
                mTagFlowLayout.removeAllViews();
                initCommandList(commonDataArray);
                // Exactly one of the five indicator views is visible after any tab click, the one
                // for the tab just loaded.
                vCommonIsChecked.setVisibility(View.VISIBLE);
                vMusicIsChecked.setVisibility(View.GONE);
                vChildIsChecked.setVisibility(View.GONE);
                vWeatherIsChecked.setVisibility(View.GONE);
                vClockIsChecked.setVisibility(View.GONE);
            }
        });

        llMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagFlowLayout.removeAllViews();
                initCommandList(musicDataArray);
                vCommonIsChecked.setVisibility(View.GONE);
                vMusicIsChecked.setVisibility(View.VISIBLE);
                vChildIsChecked.setVisibility(View.GONE);
                vWeatherIsChecked.setVisibility(View.GONE);
                vClockIsChecked.setVisibility(View.GONE);
            }
        });

        llChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagFlowLayout.removeAllViews();
                initCommandList(childDataArray);
                vCommonIsChecked.setVisibility(View.GONE);
                vMusicIsChecked.setVisibility(View.GONE);
                vChildIsChecked.setVisibility(View.VISIBLE);
                vWeatherIsChecked.setVisibility(View.GONE);
                vClockIsChecked.setVisibility(View.GONE);
            }
        });

        llWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagFlowLayout.removeAllViews();
                initCommandList(weatherDataArray);
                vCommonIsChecked.setVisibility(View.GONE);
                vMusicIsChecked.setVisibility(View.GONE);
                vChildIsChecked.setVisibility(View.GONE);
                vWeatherIsChecked.setVisibility(View.VISIBLE);
                vClockIsChecked.setVisibility(View.GONE);
            }
        });

        llClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTagFlowLayout.removeAllViews();
                initCommandList(clockDataArray);
                vCommonIsChecked.setVisibility(View.GONE);
                vMusicIsChecked.setVisibility(View.GONE);
                vChildIsChecked.setVisibility(View.GONE);
                vWeatherIsChecked.setVisibility(View.GONE);
                vClockIsChecked.setVisibility(View.VISIBLE);
            }
        });


        //--------------------命令和说话的状态切换--------------------//
        cbCommandOrSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox flips its checked state before this listener runs, so isChecked
                // already holds the new state; with the keyboard open, unchecked means command
                // look and checked means speak look, and setChecked only reasserts that value.
                if (KeyBoardIsOpen){
                    if (!cbCommandOrSpeak.isChecked()) {
                        mHandler.sendEmptyMessage(EDIT_BG_COMMAND);
                        mHandler.sendEmptyMessage(EDIT_CONTENT_COMMAND);
                        cbCommandOrSpeak.setChecked(false);

                    } else {
                        mHandler.sendEmptyMessage(EDIT_BG_SPEAK);
                        mHandler.sendEmptyMessage(EDIT_CONTENT_SPEAK);
                        cbCommandOrSpeak.setChecked(true);
                    }
                }else {
                    // With the keyboard closed, both branches force the speak state and open the
                    // keyboard; the first also hides the command panel; if the panel is INVISIBLE,
                    // neither branch runs.
                    if (clCommandCtrlBar.getVisibility() == View.VISIBLE) {
                        clCommandCtrlBar.setVisibility(View.GONE);
                        cbCommandOrSpeak.setChecked(true);
                        mHandler.sendEmptyMessage(EDIT_BG_SPEAK);
                        mHandler.sendEmptyMessage(EDIT_CONTENT_SPEAK);
                        parentActivity.showKeyboard(etContentInput);
                    } else if (clCommandCtrlBar.getVisibility() == View.GONE) {
                        cbCommandOrSpeak.setChecked(true);
                        mHandler.sendEmptyMessage(EDIT_BG_SPEAK);
                        mHandler.sendEmptyMessage(EDIT_CONTENT_SPEAK);
                        parentActivity.showKeyboard(etContentInput);
                    }
                }
            }
        });

        cbCommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two steps are split by 200 ms: with the keyboard open, it is hidden at once
                // and the panel shown later; otherwise the panel is hidden at once and the
                // keyboard shown later.
                if (KeyBoardIsOpen) {
                    mHandler.sendEmptyMessage(KEY_BOARD_GONE);
                    mHandler.sendEmptyMessageDelayed(COMMAND_VISIBLE,200);
                } else {
                    mHandler.sendEmptyMessage(COMMAND_GONE);
                    mHandler.sendEmptyMessageDelayed(KEY_BOARD_VISIBLE,200);
                }
            }
        });

        etContentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the edit box hides the command panel so it does not stay alongside the
                // keyboard.
                if (clCommandCtrlBar.getVisibility() == View.VISIBLE) {
                    clCommandCtrlBar.setVisibility(View.GONE);
                }
            }
        });


        //对话界面不同类型的消息Click
        msgDataAdapter.setOnBriefClickListener(new CardMsgAdapter.onBriefClickListener() {
            @Override
            public void onBriefClick(int pos, String url, String title) {
                // Only the title "提醒" opens RemindActivity, and every other title opens
                // ClockActivity. title must be non-null. The device id passed on is cut out of
                // the card's link url by getDevicesID.
                if (title.equals("提醒")){
                    Intent intent =new Intent(parentActivity, RemindActivity.class);
                    intent.putExtra("deviceID",getDevicesID(url));
                    startActivity(intent);
                }else {
                    Intent intent =new Intent(parentActivity, ClockActivity.class);
                    intent.putExtra("deviceID",getDevicesID(url));
                    startActivity(intent);
                }
            }
        });

        msgDataAdapter.setOnImageClickListener(new CardMsgAdapter.onImageClickListener() {
            @Override
            public void onImageClick(int pos) {
                // The card's template is parsed into a TemplateImage each time the image is
                // tapped, and nothing is cached.
                String template = msgDataList.get(pos).getTemplate();
                TemplateImage templateImage =
                        MsgJsonParse.getImageBean(template);
                // Only a non-empty link opens ContentDetailsActivity, with the card's appid as
                // SkillID and the link's id parameter, taken by getBannerID, as GroupID.
                if (!TextUtils.isEmpty(templateImage.getItemsLinkUrl())) {
                    Intent intent = new Intent(parentActivity, ContentDetailsActivity.class);
                    intent.putExtra("SkillID", msgDataList.get(pos).getAppid());
                    intent.putExtra("GroupID",
                            getBannerID( templateImage.getItemsLinkUrl()));
                    startActivity(intent);
                }
            }
        });

        msgDataAdapter.setOnSimpleClickListener(new CardMsgAdapter.onSimpleClickListener() {
            @Override
            public void onSimpleClick(int pos) {
                // pos is not used: every Simple card opens MineKuGouAuth with the id and type id
                // of the current device.
                Intent intent = new Intent(parentActivity, MineKuGouAuth.class);
                intent.putExtra("DeviceId", QualerixMobileSDK.device.getCurrentDevice().getDeviceId());
                intent.putExtra("Device_type_id",QualerixMobileSDK.device.getCurrentDevice().getDevice_type_id());
                startActivity(intent);
            }
        });

    }

    //从templateUrl中获取到GroupID
    private String getGroupId(String str){
        String[] strArray = str.split("[?&]");
        String res = "";
        for (String s : strArray) {
            if (s.startsWith("id=")) {
                // This takes the four characters right after "id=", so the value must be at least
                // four characters long, or substring throws. For example, "type=2&id=1024x" gives
                // "1024". A later id parameter overwrites an earlier one, and no match returns an
                // empty string.
                res = s.substring(3,7);
                Log.i("截取的ID是","："+ s.substring(3,7));
            }
        }
        return res;
    }

    private String getBannerID (String str ){
        String[] strArray = str.split("[?&]");
        String res = "";
        for (String s : strArray) {
            if (s.startsWith("id=")) {
                // This is the same lookup as getGroupId, but it keeps the whole value of the id
                // parameter. For example, "a=1&id=88" gives "88", and the last id parameter wins.
                res = s.substring(3,s.length());
                Log.i("截取的ID是","："+ s.substring(3,s.length()));
            }
        }
        return res;
    }


    //view添加监听器
    private void initListener() {
        etContentInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getWindowVisibleDisplayFrame fills r with the part of the window not covered by
                // system UI such as the keyboard.
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                parentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = parentActivity.getWindow().getDecorView().getRootView().getHeight();
                // The keyboard counts as open when more than 100 pixels are covered below the
                // visible frame; for example, a root height of 1920 and r.bottom of 1200 give 720,
                // so open, while 1920 and 1850 give 70, so closed.
                int heightDifference = screenHeight - r.bottom;
                KeyBoardIsOpen = heightDifference > 100;
                if (!KeyBoardIsOpen && clCommandCtrlBar.getVisibility() == View.GONE){
                    // Runs on every layout pass, so whenever the keyboard is closed and the
                    // command panel is gone, the activity's foot is made visible again.
                    parentActivity.foot.setVisibility(View.VISIBLE);
                }
            }
        });
        // Any editor action on the box, for any actionID, goes through asrSendListener.
        etContentInput.setOnEditorActionListener(asrSendListener);
    }

    //发送ASR和TTS
    private TextView.OnEditorActionListener asrSendListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionID, KeyEvent event) {
            // Nothing is sent while the current device id is the empty string; the action is still
            // consumed below.
            if (!QualerixMobileSDK.device.getCurrentDevice().getDeviceId().equals("")) {
                // Unchecked is command mode, which sends the text as ASR; checked is speak mode,
                // which sends it as TTS.
                if (!cbCommandOrSpeak.isChecked()) {
                    QualerixMobileSDK.vui.sendAsr(
                            QualerixMobileSDK.device.getCurrentDevice().getDeviceId(),
                            v.getText().toString(),
                            new IChannelPublishCallback() {
                                @Override
                                public void onSucceed() {
                                    // The box is cleared on both success and failure, so failed
                                    // text must be typed again.
                                    etContentInput.setText("");
                                    Log.i("发送ASR", "-" + "成功");
                                }

                                @Override
                                public void onFailed() {
                                    etContentInput.setText("");
                                    Log.i("发送ASR", "-" + "失败");
                                }
                            });
                } else {
                    QualerixMobileSDK.vui.sendTts(
                            QualerixMobileSDK.device.getCurrentDevice().getDeviceId(),
                            v.getText().toString(),
                            new IChannelPublishCallback() {
                                @Override
                                public void onSucceed() {
                                    etContentInput.setText("");
                                    Log.i("发送TTS", "-" + "成功");

                                }

                                @Override
                                public void onFailed() {
                                    etContentInput.setText("");
                                    Log.i("发送TTS", "-" + "失败");
                                }
                            });
                }
            }
            // Returning true consumes every editor action, whether or not anything was sent.
            return true;
        }
    };

    //获取卡片
    private void getCardList() {
        // Fetches the stored cards once with arguments 0 and 25; later cards arrive only through
        // EventBus.
        QualerixMobileSDK.vui.getCardList(0, 25, new IGetCardsCallback() {
            @Override
            public void onGetCardsSucceed(List<CardMsgBean> cards, boolean hasMore) {
                if (parentActivity!=null){
                    parentActivity.closeDialog();
                }
                // Every non-empty page is shown, the last one (hasMore false) too; the no-more
                // toast follows the last page.
                if (!CollectionUtils.isEmpty(cards)) {
                    for (CardMsgBean cardMsgBean : cards) {
                        // Fetched cards take the same path as pushed ones, each appended and
                        // followed by its own refresh and scroll request, so a page of 25 cards
                        // queues up to 25 refreshes.
                        onReceivedCard(cardMsgBean);
                    }

                }
                // A tab left before the answer came has no screen to show the toast on.
                if (!hasMore && isAdded()) {
                    ToastUtil.showShort(getActivity(), getString(R.string.qualerix_has_no_more));
                }
            }

            @Override
            public void onGetCardsFailed(String errorCode, String errorMsg) {
                if (parentActivity!=null){
                    parentActivity.closeDialog();
                }
                if (isAdded()) {
                    ToastUtil.showShort(getActivity(), errorCode);
                }
            }
        });

    }

    //接受卡片
    @SuppressWarnings("Duplicates")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedCard(CardMsgBean cardMsgBean) {
        // A card with empty or null message text is dropped without touching the list.
        if (TextUtils.isEmpty(cardMsgBean.getMsgTxt())) {
            return;
        }
        // The message type from MsgJsonParse picks the branch, and a Summary card is split further
        // by its summary type.
        String msgType = MsgJsonParse.getMsgType(cardMsgBean.getMsgTxt());
        switch (msgType) {
            case "Chat":
                Log.i("收到消息Chat", "" + cardMsgBean);
                // The whole message text maps onto CardListBean, and the type string set next is
                // the only field this code adds.
                CardListBean objMsgChat = gson.fromJson(cardMsgBean.getMsgTxt(), CardListBean.class);
                objMsgChat.setType("Chat");
                msgDataList.add(objMsgChat);
                break;
            case "Summary":
                String summaryType =
                        MsgJsonParse.getSummaryType(cardMsgBean.getMsgTxt());
                switch (summaryType) {
                    case "Brief":
                        Log.i("收到消息Brief", "" + cardMsgBean);
                        CardListBean objMsgBrie = gson.fromJson(cardMsgBean.getMsgTxt(), CardListBean.class);
                        // Brief, Image and Simple cards each set their own type, refresh and
                        // scroll, then return so the shared tail below does not repeat the
                        // refresh.
                        objMsgBrie.setType("Brief");
                        msgDataList.add(objMsgBrie);
                        // Runs on the main thread, from EventBus and from the getCardList
                        // callback, as the list and the scroll must.
                        mHandler.sendEmptyMessage(LISTENER_CARD);
                        // notifyDataSetChanged is only queued, while the scroll is requested at
                        // once, to the last index: with 6 items it is position 5.
                        mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                        return;
                    case "Image":
                        Log.i("收到消息Image", "" + cardMsgBean);
                        CardListBean objMsgImage = gson.fromJson(cardMsgBean.getMsgTxt(), CardListBean.class);
                        Log.i("收到消息Image" + "wwwww", "" + objMsgImage);
                        objMsgImage.setType("Image");
                        msgDataList.add(objMsgImage);
                        mHandler.sendEmptyMessage(LISTENER_CARD);
                        mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                        return;
                    case "Simple":
                        Log.i("收到消息Simple", "" + cardMsgBean);
                        CardListBean objMsgSimple = gson.fromJson(cardMsgBean.getMsgTxt(), CardListBean.class);
                        objMsgSimple.setType("Simple");
                        msgDataList.add(objMsgSimple);
                        mHandler.sendEmptyMessage(LISTENER_CARD);
                        mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                        return;
                }

                // 未知的Summary类型只刷新列表
                mHandler.sendEmptyMessage(LISTENER_CARD);
                mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
                return;
            default:
                Log.i("收到消息Chat2", "" + cardMsgBean);
                CardListBean objMsgOther = gson.fromJson(cardMsgBean.getMsgTxt(), CardListBean.class);
                // Any message type other than Chat or Summary is still shown, tagged with the
                // lowercase string "chat" rather than "Chat".
                objMsgOther.setType("chat");
                msgDataList.add(objMsgOther);
                break;

        }
        // Chat and other-typed cards reach here after break, and Summary cards never do, since
        // every Summary path returns.
        mHandler.sendEmptyMessage(LISTENER_CARD);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);

    }

    WebView webView = new WebView(MyApplication.getInstance());

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onViewCreated, so no pushed card reaches onReceivedCard after
        // the view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public static Bitmap decodeBitmapFromResource(Resources res, int resId,
                                                  int reqWidth, int reqHeight) {
        // Two passes: the first decode reads only the dimensions into options, with no pixel
        // memory, and the second decodes pixels scaled down by the computed inSampleSize.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false; // Decode bitmap with inSampleSize set
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // flag is cleared when either raw dimension already fits the requested one; otherwise the
        // loop keeps doubling while both dimensions still exceed the request times the factor.
        boolean flag = true;
        if (options == null) {
            return 1;
        }
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width <= reqWidth * inSampleSize || height <= reqHeight * inSampleSize) {
            flag = false;
        }
        // Example: a 2000 by 1600 image for 400 by 400 goes to 2, since 2000 > 800 and 1600 > 800,
        // then to 4, where 1600 > 1600 fails, so 4 is returned and the image decodes at 500 by
        // 400.
        do {
            inSampleSize *= 2;
        } while (flag && width > reqWidth * inSampleSize && height > reqHeight * inSampleSize);

        return inSampleSize;
    }

    private String getDevicesID(String str){
        // Splits the card link the same way as getBannerID, matching on the deviceId parameter
        // name; the id is handed to RemindActivity or ClockActivity as the deviceID extra.
        String[] strArray = str.split("[?&]");
        String res = "";
        for (String s : strArray) {
            if (s.startsWith("deviceId=")) {
                // The whole value of the link's deviceId parameter, whatever its length. For
                // example, "a=1&deviceId=AB12CD34EF56GH&x=2" gives "AB12CD34EF56GH". If no
                // parameter is named deviceId, the result is an empty string.
                res = s.substring("deviceId=".length());
                Log.i("截取的ID是","："+ res);
            }
        }
        return res;
    }

    private void resumeWebView(){
        webView.onResume();
    }

}
