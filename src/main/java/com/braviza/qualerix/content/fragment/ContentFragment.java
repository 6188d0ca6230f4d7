/*
 * Builds a tabbed content screen with three views: a scrolling media section filled from remote
 * home data, a fixed skill list built from string arrays, and a web community page. When loadData
 * runs, it requests the media skill list and then the first skill's home data. It sorts that
 * data's components by type into four lists, then sets up the banner, row and category lists one
 * after another through Handler messages 1000, 2000 and 3000. The fixed skill list and the tab
 * listeners are set up in the same loadData call. Item clicks start detail or list activities,
 * passing the first skill's ID and an ID cut from the item's link.
 */
package com.braviza.qualerix.content.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaHomeV3Data;
import com.qualerix.mobile.lib.entity.bean.media.middleware.SkillBean;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaHomeDataCallBack;
import com.qualerix.mobile.lib.xbase.media.callback.IMediaWareSkillListCallback;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.activitys.MainPagerActivity;
import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.common.fragments.LazyFragment;
import com.braviza.qualerix.common.widget.webview.WebViewBridge;
import com.braviza.qualerix.content.activity.ContentDetailsActivity;
import com.braviza.qualerix.content.activity.ContentListActivity;
import com.braviza.qualerix.content.activity.ContentVolumeSkillDetailedActivity;
import com.braviza.qualerix.content.adapter.ContentSkillAdapter;
import com.braviza.qualerix.content.adapter.MediaBannerAdapter;
import com.braviza.qualerix.content.adapter.MediaCategoryAdapter;
import com.braviza.qualerix.content.adapter.MediaRowAdapter;
import com.braviza.qualerix.content.bean.ContentMediaSkillBean;
import com.braviza.qualerix.content.bean.ContentVolumeSkillBean;
import com.braviza.qualerix.content.bean.MediaBannerBean;
import com.braviza.qualerix.content.bean.MediaCategoryBean;
import com.braviza.qualerix.content.bean.MediaRowBean;
import com.braviza.qualerix.content.bean.MediaSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 内容Fragment
 */
public class ContentFragment extends LazyFragment {

    /**
     * Cast of the host activity, set in onViewCreated. It is the context for adapters, layout
     * managers and intents, and it shows and closes the loading dialog. The cast throws
     * ClassCastException if the fragment is hosted by any other activity type.
     */
    private MainPagerActivity parentActivity;
    /**
     * Resources cached in onViewCreated; initSkillView reads the string arrays from it and the tab
     * listeners read the text colors from it.
     */
    private Resources res;

    //Banner模块
    private RecyclerView banner_list;  //banner列表视图
    /**
     * Filled by the home-data callback with one entry per search component, since each search
     * template is parsed as a single object.
     */
    public List<MediaSearchBean> searchDataList = new ArrayList<>();           //模块--item_type="search" 的数据集合
    /**
     * Unlike search and category, each banner component's template is a JSON array, so one
     * component can add several entries here; initBannerList hands this list to its adapter.
     */
    public List<MediaBannerBean> bannerDataList = new ArrayList<>();           //模块--item_type="banner" 的数据集合
    /**
     * Row templates are arrays too. The row click handler indexes this list by adapter position to
     * get the album title, so positions must line up with this list's order.
     */
    public List<MediaRowBean> rowDataList = new ArrayList<>();                 //模块--item_type="row" 的数据集合
    /**
     * One entry per category component; the category button handler reads the title at the clicked
     * position.
     */
    public List<MediaCategoryBean> categoryDataList = new ArrayList<>();       //模块--item_type="category" 的数据集合
    /**
     * Created in initBannerList after home data arrives, so it stays null until then.
     */
    MediaBannerAdapter bannerAdapter;

    //Row模块
    private RecyclerView row_list;     //模块--item_type="row" 的数据列表视图
    /**
     * Created in initRowList, which runs only after initBannerList has sent message 2000.
     */
    MediaRowAdapter rowAdapter;

    //Category模块
    private RecyclerView category_list;     //模块--item_type="category" 的数据列表视图
    /**
     * Created last in the chain, when the handler receives message 3000.
     */
    MediaCategoryAdapter categoryAdapter;

    //标题Bar
    private ConstraintLayout cl_content;
    /**
     * The tab containers, texts and underline images work as sets of three: each tab click colors
     * one text red_2, shows one underline and hides the other two.
     */
    private ConstraintLayout cl_skill;
    private ConstraintLayout cl_community;
    private TextView tv_content;
    private TextView tv_skill;
    private TextView tv_community;
    /**
     * Underlines switch between VISIBLE and GONE, not INVISIBLE, so a hidden one takes no layout
     * space.
     */
    private ImageView line_content;
    private ImageView line_skill;
    private ImageView line_community;

    //内容视图系列
    private NestedScrollView sv_content;
    /**
     * View for the skill tab; initSkillView sets its layout manager and adapter.
     */
    private RecyclerView rv_skill;
    /**
     * Must exist before doClick runs, because doClick attaches the item listener to it; loadData
     * calls initSkillView before doClick to keep that order.
     */
    private ContentSkillAdapter volumeSkillAdapter;      //内容Fragment 技能列表 适配器
    /**
     * Header rows use item type 0 and carry only a title; skill rows use type 1 and carry name,
     * path, tip, volume and detail strings.
     */
    private List<ContentVolumeSkillBean> volumeSkillData;       //音量调节技能列表
    /**
     * Loaded the first time the community tab is chosen, not in loadData.
     */
    private WebViewBridge wb_community;                       //社区视图
    /**
     * Set true only when the page reports progress 100. Until then, each community tab click shows
     * the dialog and calls loadUrl again.
     */
    private boolean communityIsLoad = false;                  //H5社区是否加载过

    //社区H5地址
    private static final String COMMUNITY_URL = "http://community.example/index.html";

    //Qualerix SDK 获取媒体技能配置列表
    public List<ContentMediaSkillBean> mediaSkillList;      //媒体技能列表


    //Gson框架解析器
    private Gson gson = new Gson();
    /**
     * Parses banner and row templates, which are strings holding JSON arrays, before gson maps
     * each element to a bean.
     */
    private JsonParser jsonParser = new JsonParser();

    /**
     * 关于模块的接口请求结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The message codes form a chain: the home callback sends 1000, initBannerList sends 2000
        // at its end, and initRowList sends 3000 at its end. Any other code is ignored. The
        // no-argument Handler is bound to the looper of the thread that creates the fragment, so
        // list setup runs there, whatever thread the SDK callback uses.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:      //Banner模块初始化数据
                    initBannerList();
                    break;
                case 2000:      //Row模块初始化数据
                    initRowList();
                    break;
                case 3000:      //Category模块初始化数据
                    initCategoryList();
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadData, initSkillView and the click handlers all use these two fields directly, so
        // both must be set before any of them runs.
        parentActivity = (MainPagerActivity) getActivity();
        res = getResources();
    }

    /**
     * Binds every view field from the inflated layout. An ID missing from fragment_content leaves
     * its field null, and a later call on that field throws.
     */
    @Override
    protected void findViewById(View view) {
        //< Banner
        banner_list = view.findViewById(R.id.banner_list);

        //< Row
        row_list = view.findViewById(R.id.row_list);

        //< Category
        category_list = view.findViewById(R.id.category_list);

        //< 标题Bar
        cl_content = view.findViewById(R.id.cl_content);
        cl_skill = view.findViewById(R.id.cl_skill);
        cl_community = view.findViewById(R.id.cl_community);
        tv_content = view.findViewById(R.id.tv_content);
        tv_skill = view.findViewById(R.id.tv_skill);
        tv_community = view.findViewById(R.id.tv_community);
        line_content = view.findViewById(R.id.iv_line_content);
        line_skill = view.findViewById(R.id.iv_line_skill);
        line_community = view.findViewById(R.id.iv_line_community);

        //< 内容视图系列
        sv_content = view.findViewById(R.id.sv_content);
        rv_skill = view.findViewById(R.id.rv_skill);
        wb_community = view.findViewById(R.id.wb_community);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_content;
    }

    /**
     * 在这里实现Fragment数据的懒加载
     */
    @Override
    protected void loadData() {

        //显示加载对话框
        parentActivity.showDialog(getString(R.string.loading), "", "");

        //内容视图
        initMediaSkillView();        //初始化内容Fragment 媒体技能视图
        // initMediaSkillView returns once its request is started. initSkillView then closes the
        // dialog opened above, whether or not media data has arrived.
        initSkillView();             //初始化内容Fragment 技能整理视图


        //监听Bar点击事件 & 技能列表点击事件
        doClick();
    }

    /**
     * 初始化内容Fragment 媒体技能视图 -> 默认加载第一个媒体技能的首页数据
     */
    private void initMediaSkillView() {

        // 1、获取技能列表
        QualerixMobileSDK.media.requestSkillListIntent(new IMediaWareSkillListCallback() {
            // On success, the SDK skill list is copied into mediaSkillList as name and ID pairs in
            // SDK order. Only the first entry is then used, both for the home request and as the
            // current skill on the application service.
            @Override
            public void onSucceed(List<SkillBean> skillList) {       //获取技能列表成功



                // When this check fails, no home request is made, mediaSkillList keeps its earlier
                // value, and the banner, row and category lists are not set up.
                if (!CollectionUtils.isEmpty(skillList)) {            //技能列表数据不为空

                    // A new list replaces any earlier one, so the item click handlers read the
                    // first skill of the latest successful response at click time.
                    mediaSkillList = new ArrayList<>();              //实例化 Content模块的 媒体技能集合
                    for (int x = 0; x <= skillList.size() - 1; x++) {
                        mediaSkillList.add(new ContentMediaSkillBean(skillList.get(x).getSkillName(), skillList.get(x).getSkillId()));
                        Log.i("内容模块", "技能名称:<" + skillList.get(x).getSkillName() + ">" + "技能ID:< " + skillList.get(x).getSkillId() + ">");
                    }

                    Log.i("内容模块", "-媒体技能长度：" + mediaSkillList.size());
                    Log.i("内容模块", "-获取媒体技能列表成功" + mediaSkillList.get(0).getMediaSkillID());

                    // 2、获取第一个技能的首页数据
                    getMediaSkillHome(mediaSkillList.get(0).getMediaSkillID());

                    // 3、保存第一个技能ID
                    MyApplication.getInstance().getService().setCurSkillId(mediaSkillList.get(0).getMediaSkillID());

                } else {
                    Log.i("内容模块", "-获取媒体技能列表成功但数据为null");
                }
            }

            // A failure is only logged: no retry is made and none of the media lists is set up.
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("内容模块", "-获取媒体技能列表失败\n错误码：" + errorCode + "\n错误信息：" + errorMsg);
            }
        });
    }

    /**
     * 获取某一个技能的首页数据
     *
     * @param skillID 媒体技能ID
     */
    private void getMediaSkillHome(String skillID) {
        // The callback walks every component once, in order, and appends it to the list for its
        // type. A type other than the four handled ones matches no case and is skipped.
        QualerixMobileSDK.media.requestHomeIntent(skillID, new IGetMediaHomeDataCallBack() {
            @Override
            public void onSucceed(MediaHomeV3Data data) {

                // A template's JSON shape depends on its type: one object for search and category,
                // an array of objects for banner and row. For example, a banner template holding
                // three objects adds three banners, while one category template adds one category.
                for (int i = 0; i <= data.getComponents().size() - 1; i++) {
                    String item_type = data.getComponents().get(i).getType();
                    // A switch on a String throws NullPointerException when a component's type is
                    // null.
                    switch (item_type) {
                        case "search":       //搜索栏
                            MediaSearchBean searchBean = gson.fromJson(data.getComponents().get(i).getTemplate(), MediaSearchBean.class);
                            searchDataList.add(searchBean);
                            break;
                        case "banner":       //轮播
                            // getAsJsonArray throws IllegalStateException if the parsed template
                            // is not a JSON array.
                            JsonArray bannerArray = jsonParser.parse(data.getComponents().get(i).getTemplate()).getAsJsonArray();
                            for (JsonElement obj : bannerArray) {
                                MediaBannerBean bannerBean = gson.fromJson(obj, MediaBannerBean.class);
                                bannerDataList.add(bannerBean);
                            }
                            break;
                        case "row":          //节目列表
                            JsonArray rowArray = jsonParser.parse(data.getComponents().get(i).getTemplate()).getAsJsonArray();
                            for (JsonElement obj : rowArray) {
                                MediaRowBean rowBean = gson.fromJson(obj, MediaRowBean.class);
                                rowDataList.add(rowBean);
                            }
                            break;
                        case "category":     //分类
                            MediaCategoryBean categoryBean = gson.fromJson(data.getComponents().get(i).getTemplate(), MediaCategoryBean.class);
                            categoryDataList.add(categoryBean);
                            break;
                    }
                }

                //开始执行数据加载并初始化
                mHandler.sendEmptyMessage(1000);
            }


            // On failure nothing is sent to the handler, so the three media lists get no adapters.
            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("内容模块", "-获取媒体技能首页数据失败\n错误码：\n" + errorCode + "错误信息：" + errorMsg);
            }
        });
    }

    /**
     * 初始化内容Fragment 技能整理视图
     */
    private void initSkillView() {


        //技能的标题、名称、路径、语音唤醒语句
        String[] skillTitleArray = res.getStringArray(R.array.skill_title);
        // Each category uses five parallel arrays read at the same index: name, path, tip, volume
        // and detail.
        String[] skillPrivateName = res.getStringArray(R.array.skill_private_name);
        String[] skillPrivatePath = res.getStringArray(R.array.skill_private_path);
        String[] skillPrivateTip = res.getStringArray(R.array.skill_private_tip);
        String[] skillPrivateVolume = res.getStringArray(R.array.skill_private_volume);
        String[] skillPrivateDetailed = res.getStringArray(R.array.skill_private_detailed);
        String[] skillChildName = res.getStringArray(R.array.skill_child_name);
        String[] skillChildPath = res.getStringArray(R.array.skill_child_path);
        String[] skillChildTip = res.getStringArray(R.array.skill_child_tip);
        String[] skillChildVolume = res.getStringArray(R.array.skill_child_volume);
        String[] skillChildDetailed = res.getStringArray(R.array.skill_child_detailed);
        String[] skillUtilsName = res.getStringArray(R.array.skill_utils_name);
        String[] skillUtilsPath = res.getStringArray(R.array.skill_utils_path);
        String[] skillUtilsTip = res.getStringArray(R.array.skill_utils_tip);
        String[] skillUtilsVolume = res.getStringArray(R.array.skill_utils_volume);
        String[] skillUtilsDetailed = res.getStringArray(R.array.skill_utils_detailed);
        String[] skillPublicName = res.getStringArray(R.array.skill_public_name);
        String[] skillPublicPath = res.getStringArray(R.array.skill_public_path);
        String[] skillPublicTip = res.getStringArray(R.array.skill_public_tip);
        String[] skillPublicVolume = res.getStringArray(R.array.skill_public_volume);
        String[] skillPublicDetailed = res.getStringArray(R.array.skill_public_detailed);

        //内容Fragment 音量调节技能视图
        volumeSkillData = new ArrayList<>();
        // Rows are laid out as a header followed by its items. Title 0 heads private items 0 to 3,
        // title 1 heads child items 0 to 6, title 2 heads utils items 0 to 6, and title 3 heads
        // public items 0 to 17. That gives 4 headers and 36 items, 40 rows in all. Each array must
        // hold at least as many entries as indexed here, or ArrayIndexOutOfBoundsException is
        // thrown; extra entries are ignored.
        volumeSkillData.add(new ContentVolumeSkillBean(0, skillTitleArray[0]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPrivateName[0], skillPrivatePath[0], skillPrivateTip[0], skillPrivateVolume[0], skillPrivateDetailed[0]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPrivateName[1], skillPrivatePath[1], skillPrivateTip[1], skillPrivateVolume[1], skillPrivateDetailed[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPrivateName[2], skillPrivatePath[2], skillPrivateTip[2], skillPrivateVolume[2], skillPrivateDetailed[2]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPrivateName[3], skillPrivatePath[3], skillPrivateTip[3], skillPrivateVolume[3], skillPrivateDetailed[3]));
        volumeSkillData.add(new ContentVolumeSkillBean(0, skillTitleArray[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[0], skillChildPath[0], skillChildTip[0], skillChildVolume[0], skillChildDetailed[0]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[1], skillChildPath[1], skillChildTip[1], skillChildVolume[1], skillChildDetailed[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[2], skillChildPath[2], skillChildTip[2], skillChildVolume[2], skillChildDetailed[2]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[3], skillChildPath[3], skillChildTip[3], skillChildVolume[3], skillChildDetailed[3]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[4], skillChildPath[4], skillChildTip[4], skillChildVolume[4], skillChildDetailed[4]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[5], skillChildPath[5], skillChildTip[5], skillChildVolume[5], skillChildDetailed[5]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[6], skillChildPath[6], skillChildTip[6], skillChildVolume[6], skillChildDetailed[6]));
        volumeSkillData.add(new ContentVolumeSkillBean(0, skillTitleArray[2]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[0], skillUtilsPath[0], skillUtilsTip[0], skillUtilsVolume[0], skillUtilsDetailed[0]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[1], skillUtilsPath[1], skillUtilsTip[1], skillUtilsVolume[1], skillUtilsDetailed[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[2], skillUtilsPath[2], skillUtilsTip[2], skillUtilsVolume[2], skillUtilsDetailed[2]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[3], skillUtilsPath[3], skillUtilsTip[3], skillUtilsVolume[3], skillUtilsDetailed[3]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[4], skillUtilsPath[4], skillUtilsTip[4], skillUtilsVolume[4], skillUtilsDetailed[4]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[5], skillUtilsPath[5], skillUtilsTip[5], skillUtilsVolume[5], skillUtilsDetailed[5]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[6], skillUtilsPath[6], skillUtilsTip[6], skillUtilsVolume[6], skillUtilsDetailed[6]));
        volumeSkillData.add(new ContentVolumeSkillBean(0, skillTitleArray[3]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[0], skillPublicPath[0], skillPublicTip[0], skillPublicVolume[0], skillPublicDetailed[0]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[1], skillPublicPath[1], skillPublicTip[1], skillPublicVolume[1], skillPublicDetailed[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[2], skillPublicPath[2], skillPublicTip[2], skillPublicVolume[2], skillPublicDetailed[2]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[3], skillPublicPath[3], skillPublicTip[3], skillPublicVolume[3], skillPublicDetailed[3]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[4], skillPublicPath[4], skillPublicTip[4], skillPublicVolume[4], skillPublicDetailed[4]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[5], skillPublicPath[5], skillPublicTip[5], skillPublicVolume[5], skillPublicDetailed[5]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[6], skillPublicPath[6], skillPublicTip[6], skillPublicVolume[6], skillPublicDetailed[6]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[7], skillPublicPath[7], skillPublicTip[7], skillPublicVolume[7], skillPublicDetailed[7]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[8], skillPublicPath[8], skillPublicTip[8], skillPublicVolume[8], skillPublicDetailed[8]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[9], skillPublicPath[9], skillPublicTip[9], skillPublicVolume[9], skillPublicDetailed[9]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[10], skillPublicPath[10], skillPublicTip[10], skillPublicVolume[10], skillPublicDetailed[10]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[11], skillPublicPath[11], skillPublicTip[11], skillPublicVolume[11], skillPublicDetailed[11]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[12], skillPublicPath[12], skillPublicTip[12], skillPublicVolume[12], skillPublicDetailed[12]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[13], skillPublicPath[13], skillPublicTip[13], skillPublicVolume[13], skillPublicDetailed[13]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[14], skillPublicPath[14], skillPublicTip[14], skillPublicVolume[14], skillPublicDetailed[14]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[15], skillPublicPath[15], skillPublicTip[15], skillPublicVolume[15], skillPublicDetailed[15]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[16], skillPublicPath[16], skillPublicTip[16], skillPublicVolume[16], skillPublicDetailed[16]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPublicName[17], skillPublicPath[17], skillPublicTip[17], skillPublicVolume[17], skillPublicDetailed[17]));
        volumeSkillAdapter = new ContentSkillAdapter(parentActivity, volumeSkillData);
        // A vertical LinearLayoutManager shows the rows one per line, in the order built above.
        rv_skill.setLayoutManager(new LinearLayoutManager(parentActivity));
        rv_skill.setAdapter(volumeSkillAdapter);

        // Closes the dialog opened at the start of loadData; this is the only close on the
        // loadData path.
        parentActivity.closeDialog();
    }

    /**
     * 初始化内容Fragment 社区视图
     */
    private void initCommunityView() {
        // The null check and the load flag guard only the dialog and loadUrl. The progress
        // listener below is set again on every call.
        if (parentActivity != null && !communityIsLoad) {
            //显示加载对话框
            parentActivity.showDialog(getString(R.string.loading), "", "");
            // Loads the community page. Until progress reaches 100, a further tab click starts the
            // load again.
            wb_community.loadUrl(COMMUNITY_URL);
        }

        //进度监听
        wb_community.setProgressListener(new WebViewBridge.ProgressListener() {
            @Override
            public void onProgress(WebView webView, int newProgress) {
                Log.i("社区加载进度：", "" + newProgress);
                // Only a value of exactly 100 marks the page as loaded and closes the dialog;
                // lower values are only logged.
                if (newProgress == 100) {
                    communityIsLoad = true;
                    parentActivity.closeDialog();
                }
            }
        });
    }

    /**
     * 点击事件
     */
    private void doClick() {
        // Each tab listener sets the whole tab state, so the result does not depend on which tab
        // was active before. The chosen text turns red_2 and the others black; one underline and
        // one content view become VISIBLE and the other two GONE.
        cl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_content.setTextColor(res.getColor(R.color.red_2));
                tv_skill.setTextColor(res.getColor(R.color.black));
                tv_community.setTextColor(res.getColor(R.color.black));
                line_content.setVisibility(View.VISIBLE);
                line_skill.setVisibility(View.GONE);
                line_community.setVisibility(View.GONE);
                sv_content.setVisibility(View.VISIBLE);
                rv_skill.setVisibility(View.GONE);
                wb_community.setVisibility(View.GONE);
            }
        });

        // Skill tab: shows rv_skill, which initSkillView has already filled, so nothing is loaded
        // here.
        cl_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_content.setTextColor(res.getColor(R.color.black));
                tv_skill.setTextColor(res.getColor(R.color.red_2));
                tv_community.setTextColor(res.getColor(R.color.black));
                line_content.setVisibility(View.GONE);
                line_skill.setVisibility(View.VISIBLE);
                line_community.setVisibility(View.GONE);
                sv_content.setVisibility(View.GONE);
                rv_skill.setVisibility(View.VISIBLE);
                wb_community.setVisibility(View.GONE);
            }
        });

        // Community tab: unlike the other two tabs, it also calls initCommunityView, which loads
        // the page on first use.
        cl_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_content.setTextColor(res.getColor(R.color.black));
                tv_skill.setTextColor(res.getColor(R.color.black));
                tv_community.setTextColor(res.getColor(R.color.red_2));
                line_content.setVisibility(View.GONE);
                line_skill.setVisibility(View.GONE);
                line_community.setVisibility(View.VISIBLE);
                sv_content.setVisibility(View.GONE);
                rv_skill.setVisibility(View.GONE);
                wb_community.setVisibility(View.VISIBLE);

                // Called after the web view is made visible, so the page loads into a view that is
                // shown.
                initCommunityView();
            }
        });

        // Header rows (item type 0) are ignored. Only skill rows start the detail activity, with
        // the whole bean passed as the extra named skillBean. putExtra with an object compiles
        // only if ContentVolumeSkillBean is Serializable or Parcelable.
        volumeSkillAdapter.setOnItemClickListener(new ContentSkillAdapter.onItemClickListener() {
            @Override
            public void onItem(ContentVolumeSkillBean skillBean, int position) {
                if (skillBean.getItemType() == 1) {
                    Intent intent = new Intent(parentActivity, ContentVolumeSkillDetailedActivity.class);
                    intent.putExtra("skillBean", skillBean);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化Banner数据
     */
    private void initBannerList() {
        /**
         * Banner模块
         */
        bannerAdapter = new MediaBannerAdapter(parentActivity, bannerDataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parentActivity);
        // A horizontal layout makes the banners scroll sideways inside the vertical scroll view.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        banner_list.setLayoutManager(layoutManager);
        //禁止嵌套滑动 -> 解决RecyclerView与ScrollView滑动冲突的问题
        banner_list.setNestedScrollingEnabled(false);
        // Message 2000 is sent only after this adapter is attached, which keeps the setup order
        // banner, row, category.
        banner_list.setAdapter(bannerAdapter);

        // The click uses the first skill's ID, matching the skill whose home data filled these
        // banners, and cuts the group ID from the link with getBannerID.
        bannerAdapter.setOnItemClickListener(new MediaBannerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String btnLinkUrl) {
                Log.i("点击了banner", "" + btnLinkUrl);
                Intent intent = new Intent(parentActivity, ContentDetailsActivity.class);
                intent.putExtra("SkillID", mediaSkillList.get(0).getMediaSkillID());
                // The group id is the link's id parameter.
                intent.putExtra("GroupID", getBannerID(btnLinkUrl));
                startActivity(intent);
            }
        });

        //接着初始化Row模块
        mHandler.sendEmptyMessage(2000);
    }

    /**
     * 初始化Row模块的数据
     */
    private void initRowList() {
        /**
         * Row行模块
         */
        rowAdapter = new MediaRowAdapter(parentActivity, rowDataList);
        // Five columns: for 12 rows, the grid shows lines of 5, 5 and 2.
        row_list.setLayoutManager(new GridLayoutManager(parentActivity, 5));
        // Nested scrolling is off as for the banner list, so the outer scroll view handles
        // vertical drags.
        row_list.setNestedScrollingEnabled(false);
        row_list.setAdapter(rowAdapter);

        // Unlike banners and categories, the row adapter supplies the group ID itself, and the
        // title is read from rowDataList at the adapter position.
        rowAdapter.setOnItemClickListener(new MediaRowAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String btnLinkUrl, String groupId, int position) {
                Intent intent = new Intent(parentActivity, ContentListActivity.class);
                intent.putExtra("SkillID", mediaSkillList.get(0).getMediaSkillID());
                intent.putExtra("GroupID", groupId);
                intent.putExtra("BtnLinkUrl", btnLinkUrl);
                // position must be a valid index in rowDataList, the list this adapter was built
                // on.
                intent.putExtra("AlbumTitle", rowDataList.get(position).getTitle());
                startActivity(intent);
            }
        });

        //接着初始化Category模块
        mHandler.sendEmptyMessage(3000);
    }

    /**
     * 初始化Category模块的数据
     */
    private void initCategoryList() {
        /**
         * Category模块
         */
        categoryAdapter = new MediaCategoryAdapter(parentActivity, categoryDataList);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(parentActivity);
        // Vertical list, one category per line; like the other two lists, its own nested scrolling
        // is turned off.
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        category_list.setLayoutManager(layoutManager2);
        category_list.setNestedScrollingEnabled(false);
        category_list.setAdapter(categoryAdapter);

        // The group ID is cut from the link by getGroupId, and the link itself is also passed
        // whole under BtnLinkUrl.
        categoryAdapter.setOnItemBtnClickListener(new MediaCategoryAdapter.onItemBtnClickListener() {
            @Override
            public void onItemBtnClick(String btnLinkUrl, int position) {
                Intent intent = new Intent(parentActivity, ContentListActivity.class);
                intent.putExtra("SkillID", mediaSkillList.get(0).getMediaSkillID());
                intent.putExtra("GroupID", getGroupId(btnLinkUrl));       //截取
                intent.putExtra("BtnLinkUrl", btnLinkUrl);
                intent.putExtra("AlbumTitle", categoryDataList.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * 工具类 - 截取ID
     */
    private String getGroupId(String btnLinkUrl) {
        // The regex splits at each question mark or ampersand, so the part before the query and
        // each name=value pair become separate pieces. For example, path?type=a&id=42 gives path,
        // type=a and id=42, and the result is 42. Only pieces that begin exactly with id= match,
        // so uid=7 is skipped.
        String[] str = btnLinkUrl.split("[?&]");
        // Returned as is when no piece starts with id=.
        String id = "";
        for (String value : str) {
            if (value.startsWith("id=")) {
                // The whole value of the link's id parameter, whatever its length. For example,
                // "type=a&id=1234xyz" gives "1234xyz". If several segments are named id, the last
                // one wins.
                id = value.substring(3);
                Log.i("截取的ID是", "：" + id);
            }
        }
        return id;
    }

    /**
     * 工具类 - 截取Banner ID
     */
    private String getBannerID(String btnLinkUrl) {
        // Splits the same way as getGroupId. For path?id=9&id=10, the later piece wins and the
        // result is 10.
        String[] str = btnLinkUrl.split("[?&]");
        String id = "";
        for (String value : str) {
            if (value.startsWith("id=")) {
                // Same rule as getGroupId. For example, "type=a&id=12345678" gives "12345678".
                id = value.substring(3);
                Log.i("截取的ID是", "：" + id);
            }
        }
        return id;
    }

    /**
     * Writes a message at error level in pieces. Returns without output when the tag or message is
     * null or empty.
     */
    public static void LogE(String tag, String msg) {
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        // A 950-character message takes the single-call branch. One of 951 characters goes through
        // the loop once, printing 950 characters there and the last 1 after the loop.
        int segmentSize = 950;
        // Held as a long but compared against an int; a String's length always fits in an int.
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(tag, msg);
        } else {
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                // Only the leading chunk is removed on each pass. For a
                // 2000-character message whose chunks do not repeat, this prints 950, 950 and then
                // the last 100 characters.
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            // The loop stops once at most 950 characters remain. Each pass leaves at least one
            // character, so this last call prints between 1 and 950 characters.
            Log.e(tag, msg);// 打印剩余日志
        }
    }

}
