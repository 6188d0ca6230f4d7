/*
 * Shows one album's detail page: it reads SkillID and GroupID from the launching intent, requests
 * detail items in pages of ten, and fills a header and a RecyclerView from the results. The SDK
 * callback parses each response into detailsBean and appends items to detailsItems. On the first
 * non-empty page it posts REQUEST_SUCCEED to mHandler, which builds the views. Later pages only
 * change the adapter's footer load state. Scrolling near the end and tapping the footer both
 * trigger LOAD_MORE, which requests the next page. isLoading and isComplete stop duplicate
 * scroll-triggered requests, and isViewDestroyed together with the message purge in onDestroy
 * stops view updates once the screen is gone.
 */
package com.braviza.qualerix.content.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaDetailV3Data;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaWareDetailDataCallBack;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.content.adapter.ContentDetailsAdapter;
import com.braviza.qualerix.content.adapter.LoadMoreScrollListener;
import com.braviza.qualerix.content.bean.DetailsBean;
import com.braviza.qualerix.content.media.view.MediaPlayActivity;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ContentDetailsActivity extends ProjectBaseActivity {

    //控件
    private ImageView iv_back, iv_album;
    private ImageView iv_bg;
    private TextView tv_resource, tv_title;
    private CheckBox cb_sub;
    private RecyclerView mRecycler;
    private ConstraintLayout cl_details_info;
    private ConstraintLayout tip_loading;
    private ConstraintLayout tip_fail;
    private ConstraintLayout tip_null;
    private ImageView iv_loading;
    //数据实体
    private DetailsBean detailsBean;
    /**
     * Stays null until the first successful page and then gathers items across all pages; the
     * callbacks check it for null or empty to tell a first-page result apart from a later one.
     */
    private List<DetailsBean.ItemBean> detailsItems;
    //RecyclerView-Adapter
    private ContentDetailsAdapter mAdapter;
    //本页面
    private ContentDetailsActivity thisActivity;
    //Http参数
    String SkillID = "";
    String GroupID = "";
    /**
     * Page bounds are used as inclusive; the first request asks for 0 to 9, and each non-empty
     * page moves them on by ten.
     */
    private int startIndex = 0;
    private int endIndex = 9;
    /**
     * False until the first non-empty page arrives; after that, successes update the footer
     * instead of rebuilding the views.
     */
    private boolean isMore = false;
    /**
     * Set once a later page comes back empty; only the scroll listener checks it.
     */
    private boolean isComplete = false;
    /**
     * Set by the scroll listener before its delayed load and cleared in both callback outcomes, so
     * a scroll cannot queue a second request while one is pending.
     */
    private boolean isLoading = false;
    //Handler参数
    private final int REQUEST_SUCCEED = 0;
    private final int REQUEST_FAIL = 1;
    private final int REQUEST_NULL = 2;
    private final int LOAD_MORE = 3;
    /**
     * Lets the handler drop messages that are delivered or posted after onDestroy has run.
     */
    private boolean isViewDestroyed = false;

    /**
     * Created with no Looper argument during activity construction, so it runs on the main thread;
     * callbacks route view changes through it for that reason.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isViewDestroyed) {
                return;
            }
            switch (msg.what) {
                case REQUEST_SUCCEED:
                    // initView must run before the content is shown, because it creates the
                    // adapter that later pages rely on.
                    initView();
                    tip_loading.setVisibility(View.GONE);
                    endAnimator();
                    cl_details_info.setVisibility(View.VISIBLE);
                    mRecycler.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_FAIL:
                    tip_loading.setVisibility(View.GONE);
                    tip_fail.setVisibility(View.VISIBLE);
                    endAnimator();
                    break;
                case REQUEST_NULL:
                    tip_loading.setVisibility(View.GONE);
                    tip_null.setVisibility(View.VISIBLE);
                    endAnimator();
                    break;
                case LOAD_MORE:
                    // Both load-more triggers go through this message, so loadMoreData always runs
                    // on the handler's thread.
                    loadMoreData();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity_details);
        thisActivity = this;
        // Views are bound before the request is sent, and the intent ids are read before it as
        // well, because requestData sends them.
        bindView();
        getIntentData();
        requestData();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before pending messages are removed, which also covers messages a late
        // SDK callback posts afterwards.
        isViewDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 绑定View
     */
    private void bindView() {
        iv_back = findViewById(R.id.iv_back);
        iv_album = findViewById(R.id.iv_album);
        tv_resource = findViewById(R.id.tv_resource);
        tv_title = findViewById(R.id.tv_title);
        cb_sub = findViewById(R.id.cb_sub);
        mRecycler = findViewById(R.id.rv_recycler);
        cl_details_info = findViewById(R.id.cl_details_info);
        iv_bg = findViewById(R.id.iv_bg);
        tip_loading = findViewById(R.id.tip_loading);
        iv_loading = findViewById(R.id.iv_loading);
        tip_fail = findViewById(R.id.tip_fail);
        tip_null = findViewById(R.id.tip_null);

        //Loading动效
        startAnimator(iv_loading, 500);

    }

    /**
     * 获取Intent数据
     */
    private void getIntentData() {
        // getStringExtra returns null when the extra is absent, replacing the empty-string
        // defaults.
        SkillID = getIntent().getStringExtra("SkillID");
        GroupID = getIntent().getStringExtra("GroupID");
    }

    /**
     * 初始化View
     */
    @SuppressLint("CheckResult")
    private void initView() {
        //专辑封面
        Glide.with(thisActivity).load(detailsBean.getDetailsImgUrl()).into(iv_album);
        //高斯模糊背景
        RequestOptions options = new RequestOptions();
        // The background is a blurred copy of the same cover image shown in iv_album.
        options.transform(new BlurTransformation(25, 1));
        Glide.with(thisActivity)
                .load(detailsBean.getDetailsImgUrl())
                .apply(options)
                .into(iv_bg);
        //专辑标题
        tv_title.setText(detailsBean.getDetailsTitle());
        //版权信息
        tv_resource.setText(detailsBean.getDetailsResource());
        //收藏
        cb_sub.setText(detailsBean.getSubTitle());
        //收藏状态
        cb_sub.setChecked(detailsBean.isSub());
        //初始化RecyclerView
        initRecycler();
    }

    /**
     * 网络请求数据
     */
    private void requestData() {
        // Each call sends the current startIndex and endIndex with descending order, so the bounds
        // advance only after a non-empty success.
        QualerixMobileSDK.media.requestDetailIntent(SkillID, GroupID, startIndex, endIndex, "desc", "", new IGetMediaWareDetailDataCallBack() {
            @Override
            public void onSucceed(MediaDetailV3Data mediaDetailV3Data) {
                isLoading = false;
                // A response whose item list is empty falls through to the empty-state or
                // end-of-list branches below.
                if (!CollectionUtils.isEmpty(mediaDetailV3Data.getList().getItems())) {
                    //解析HttpData生成DataBean
                    setDetailsHeaderInfo(mediaDetailV3Data);
                    setDetailsHeaderItem(mediaDetailV3Data);
                    //设置-用于下次网络请求的起始
                    startIndex = endIndex + 1;
                    endIndex = endIndex + 10;
                    //发送
                    if (!isMore) {
                        isMore = true;
                        mHandler.sendEmptyMessage(REQUEST_SUCCEED);
                    } else {
                        //加载完成
                        mAdapter.setLoadState(mAdapter.LOAD_SUCCEED);
                    }
                } else if (detailsItems == null || detailsItems.size() == 0) {
                    //子链不存在,数据为空显示
                    mHandler.sendEmptyMessage(REQUEST_NULL);
                } else {
                    //未更多,停止加载
                    isComplete = true;
                    mAdapter.setLoadState(mAdapter.LOAD_COMPLETE);
                }
            }

            @Override
            public void onFailed(String errCode, String errMessage) {
                isLoading = false;
                // A failure before anything has loaded shows the full-screen failure tip; a
                // failure on a later page only marks the footer as failed.
                if (detailsItems == null || detailsItems.size() == 0) {
                    mHandler.sendEmptyMessage(REQUEST_FAIL);
                } else {
                    //加载失败
                    mAdapter.setLoadState(mAdapter.LOAD_FAIL);
                }
            }
        });
    }

    /**
     * 解析HttpData
     * 生成DetailsBean
     */
    private void setDetailsHeaderInfo(MediaDetailV3Data mediaDetailV3Data) {
        // A fresh bean is built on every successful page, so the header fields always reflect the
        // latest response.
        detailsBean = new DetailsBean();
        detailsBean.setDetailsImgUrl(mediaDetailV3Data.getInfo().getBackgroundUrl());
        detailsBean.setDetailsTitle(mediaDetailV3Data.getInfo().getTitle());
        detailsBean.setDetailsResource(mediaDetailV3Data.getInfo().getCopyright().getSummary());
        // Reads the first control entry for both the subscribe state and its label, so the
        // response must contain at least one control.
        detailsBean.setSub(mediaDetailV3Data.getInfo().getControls().get(0).isState());
        detailsBean.setSubTitle(mediaDetailV3Data.getInfo().getControls().get(0).getTitle());
        detailsBean.setItemOrder(mediaDetailV3Data.getList().getOrder());
        detailsBean.setItemIsEnd(mediaDetailV3Data.getList().isPageEnd());
        detailsBean.setItemTitle(mediaDetailV3Data.getList().getTitle());
    }

    /**
     * 解析HttpData
     * 生成DetailsBean.Item数据
     */
    private void setDetailsHeaderItem(MediaDetailV3Data mediaDetailV3Data) {
        // Created lazily and never reset, so each page's items are appended after the earlier
        // ones.
        if (detailsItems == null) {
            detailsItems = new ArrayList<>();
        }
        //列表item添加
        for (int x = 0; x <= mediaDetailV3Data.getList().getItems().size() - 1; x++) {
            //id
            String itemId = mediaDetailV3Data.getList().getItems().get(x).getId();
            //总个数
            int itemCount = mediaDetailV3Data.getList().getItemTotalCount();
            //位置
            String itemPos = mediaDetailV3Data.getList().getItems().get(x).getExtend();
            //标题
            String itemTitle = mediaDetailV3Data.getList().getItems().get(x).getTitle();
            //可播放
            boolean itemEnable = mediaDetailV3Data.getList().getItems().get(x).isEnable();
            //播放次数
            String itemPlayCount = mediaDetailV3Data.getList().getItems().get(x).getInfos().get(0).getTitle();
            //日期
            String itemDate = mediaDetailV3Data.getList().getItems().get(x).getInfos().get(1).getTitle();
            //时长
            String itemDuration = mediaDetailV3Data.getList().getItems().get(x).getInfos().get(2).getTitle();
            //封装
            DetailsBean.ItemBean itemBean;
            itemBean = new DetailsBean.ItemBean(itemId, itemCount, itemPos, itemTitle, itemEnable, itemPlayCount, itemDate, itemDuration);
            detailsItems.add(itemBean);
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycler() {
        // Runs only from initView on the first page, so the adapter and its listeners are set up
        // once.
        mAdapter = new ContentDetailsAdapter(thisActivity, detailsBean, detailsItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);
        setListener();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        //返回按钮监听
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         itemClick listener
         */
        mAdapter.setOnBodyClickListener(new ContentDetailsAdapter.onBodyClickListener() {
            @Override
            public void onBodyClick(String id) {
                Intent intent = new Intent(thisActivity, MediaPlayActivity.class);
                // The PlayType flag is set to true, and the tapped item's id is sent as GroupID
                // together with the page's SkillID.
                intent.putExtra("PlayType", true);
                intent.putExtra("SkillID", SkillID);
                intent.putExtra("GroupID", id);
                startActivity(intent);
            }
        });

        /**
         loadMore listener
         */
        mAdapter.setOnFootClickListener(new ContentDetailsAdapter.onFootClickListener() {
            @Override
            public void onFootClick() {
                // A footer tap sends the message at once, without the scroll listener's isComplete
                // and isLoading checks or its 500 ms delay.
                mHandler.sendEmptyMessage(LOAD_MORE);
            }
        });
        /**
         * 上拉加载监听
         */
        mRecycler.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // isLoading is set before the delayed message is sent, so further scroll events
                // during the delay and the request are ignored.
                if (!isComplete && !isLoading) {
                    isLoading = true;
                    mHandler.sendEmptyMessageDelayed(LOAD_MORE, 500);
                }
            }
        });
    }

    /**
     * 【监听器-加载更多】
     * 加载更多数据
     */
    private void loadMoreData() {
        //正在加载
        mAdapter.setLoadState(mAdapter.LOAD_LOADING);
        // The footer is switched to its loading state before the request, and the callback later
        // replaces that state with succeed, complete or fail.
        requestData();
    }
}
