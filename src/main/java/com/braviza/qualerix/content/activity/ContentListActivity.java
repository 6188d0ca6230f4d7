/*
 * Shows a paged list of albums for the skill and group passed in the intent, fetched ten at a time
 * through QualerixMobileSDK.media.requestListIntent. onCreate binds the views, reads the extras,
 * starts the loading spinner and asks for the first page. The SDK callback appends items to mData
 * and reports back through mHandler. The first non-empty page builds the RecyclerView, an empty or
 * failed first page shows the empty or failure view, and later pages only change the adapter's
 * footer state. Scrolling to the bottom or tapping the footer queues LOAD_MORE, which repeats the
 * request with the next index range.
 */
package com.braviza.qualerix.content.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualerix.mobile.lib.base.util.CollectionUtils;
import com.qualerix.mobile.lib.entity.bean.media.cloud.MediaItem;
import com.qualerix.mobile.lib.entity.bean.media.cloud.data.MediaListV3Data;
import com.qualerix.mobile.lib.xbase.media.callback.IGetMediaListDataCallBack;
import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.content.adapter.ContentListAdapter;
import com.braviza.qualerix.content.adapter.LoadMoreScrollListener;
import com.braviza.qualerix.content.bean.AlbumItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐专辑列表页
 *
 * 1，跳转值获取
 * 2，首页数据请求
 * 3，初始化列表
 * 4，点击item跳入详情页
 * 5，滑动到底部加载更多数据
 * 6，请求失败反馈提示
 */
public class ContentListActivity extends ProjectBaseActivity {

    //获取上页面传递值
    String SkillID = "";
    /**
     * Together with SkillID above, these are filled from the intent extras of the same names in
     * getIntentData. getStringExtra gives null for an absent extra, which replaces these empty
     * defaults.
     */
    String GroupID = "";
    String BtnLinkUrl = "";
    String AlbumTitle = "";

    //基础控件
    private ImageView back;
    private TextView title;
    private RecyclerView mRecycler;
    private ImageView iv_loading;
    private LinearLayout ll_loading;
    private LinearLayout ll_null;
    private LinearLayout ll_fail;

    //适配器
    private ContentListAdapter mAdapter;

    //请求数据
    private List<AlbumItemBean> mData = new ArrayList<>();
    /**
     * Inclusive index range of the next request: the first request asks for 0 to 9, and each
     * non-empty page moves the range on by ten.
     */
    private int startIndex = 0;       //分页请求起始坐标位置
    private int endIndex = 9;         //分页请求结束坐标位置
    /**
     * Set by the first non-empty page. It decides whether a success builds the list through the
     * handler or only updates the footer.
     */
    private boolean isMore = false;       //是否已加载过首页数据
    private boolean isComplete = false;      //是否已经全部加载完
    /**
     * Set by the scroll listener before it queues a load and cleared in both SDK callbacks, so
     * repeated scroll events don't queue another request while one is pending.
     */
    private boolean isLoading = false;       //是否正在加载更多
    /**
     * Set in onDestroy. handleMessage returns at once while it is true, so no view is touched
     * after the activity is destroyed.
     */
    private boolean isViewDestroyed = false;

    private ContentListActivity thisActivity;
    /**
     * Message codes for mHandler; REQUEST_NULL and LOAD_MORE are declared further down, beside the
     * handler.
     */
    private final int REQUEST_SUCCEED = 0;

    private final int REQUEST_FAIL = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_activity_list);

        thisActivity = this;

        // Views must be bound and the extras read before initView sets the title from AlbumTitle
        // and before the request sends the IDs.
        bindViews();
        getIntentData();
        initView();
        requestAlbumList();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first and the queued messages are then dropped. A delayed LOAD_MORE is
        // removed, and a result that the SDK delivers later is ignored by handleMessage.
        isViewDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void bindViews() {
        back = (ImageView) findViewById(R.id.header_back_left);
        title = (TextView) findViewById(R.id.header_title);

        mRecycler = (RecyclerView) findViewById(R.id.rv_list);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        ll_fail = (LinearLayout) findViewById(R.id.ll_fail);

        iv_loading = (ImageView) findViewById(R.id.iv_loading);
    }

    private void getIntentData() {
        SkillID = getIntent().getStringExtra("SkillID");
        GroupID = getIntent().getStringExtra("GroupID");
        BtnLinkUrl = getIntent().getStringExtra("BtnLinkUrl");
        AlbumTitle = getIntent().getStringExtra("AlbumTitle");
    }

    private void initView() {
        back.setVisibility(View.VISIBLE);
        title.setText(AlbumTitle);

        //播放加载动画
        startAnimator(iv_loading, 500);
    }

    /**
     * Requests the range startIndex..endIndex. In the callback it appends to mData, advances the
     * range and chooses what to show. It serves the first page and, through loadMoreData, every
     * later page.
     */
    private void requestAlbumList() {
        QualerixMobileSDK.media
                .requestListIntent(SkillID,
                        GroupID,
                        BtnLinkUrl,
                        startIndex,
                        endIndex,
                        "",
                        new IGetMediaListDataCallBack() {
                            @Override
                            public void onSucceed(MediaListV3Data mediaData) {
                                // Cleared before anything else so the scroll listener can queue
                                // the next page whatever the outcome.
                                isLoading = false;
                                if (!CollectionUtils.isEmpty(mediaData.getItems())) {

                                    // Copies each returned item's id, image URL, title and link
                                    // URL into an AlbumItemBean appended to mData.
                                    for (int i = 0; i <= mediaData.getItems().size() - 1; i++) {
                                        String groupID = mediaData.getItems().get(i).getId();
                                        String ImgURL = mediaData.getItems().get(i).getImageUrl();
                                        String Title = mediaData.getItems().get(i).getTitle();
                                        String SkillLinkURL = mediaData.getItems().get(i).getLinkUrl();

                                        AlbumItemBean beans = new AlbumItemBean(groupID, ImgURL, Title, SkillLinkURL);

                                        mData.add(beans);
                                    }
                                    //修改分页请求起始坐标位置
                                    startIndex = endIndex + 1;
                                    // Advances by ten whatever the number of items returned: after
                                    // 0..9 the next request is 10..19, then 20..29.
                                    endIndex = endIndex + 10;

                                    // Only the first non-empty page goes through the handler to
                                    // build the adapter. mAdapter exists only after that, so later
                                    // pages can call setLoadState on it.
                                    if (!isMore) {
                                        isMore = true;
                                        mHandler.sendEmptyMessage(REQUEST_SUCCEED);
                                    } else {
                                        //加载成功
                                        mAdapter.setLoadState(mAdapter.LOAD_SUCCEED);
                                    }
                                } else {


                                    // An empty first page shows the empty view. An empty later page
                                    // marks the list complete so scrolling stops asking for more.
                                    if (mData.size() == 0) {
                                        Log.i("第一次请求", "数据为null");
                                        mHandler.sendEmptyMessage(REQUEST_NULL);
                                    } else {
                                        // onLoadMore checks this flag, so no further page is
                                        // queued from scrolling.
                                        isComplete = true;
                                        //已全部加载完
                                        mAdapter.setLoadState(mAdapter.LOAD_COMPLETE);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMsg) {
                                isLoading = false;
                                Log.i("专辑列表页", "-获取媒体技能首页数据失败" + "\n" + "错误码：\n" + errorCode + "错误信息：" + errorMsg);

                                // A failure with nothing loaded shows the failure view. Once items
                                // exist, only the footer reports the failure and the list stays.
                                if (mData.size() == 0) {
                                    mHandler.sendEmptyMessage(REQUEST_FAIL);
                                } else {
                                    //加载失败
                                    mAdapter.setLoadState(mAdapter.LOAD_FAIL);
                                }
                            }
                        });
    }

    private void initRecycler() {
        // Called once, from the REQUEST_SUCCEED message, after mData holds the first page.
        mAdapter = new ContentListAdapter(thisActivity, mData);

        //创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(thisActivity);
        //设置竖直方向显示
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //将此布局管理器添加给RecyclerView
        mRecycler.setLayoutManager(layoutManager);

        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.setAdapter(mAdapter);

        // Listeners are attached here rather than in onCreate because mAdapter only exists from
        // this point.
        setListener();
    }

    /**
     * The footer switches to loading before the request goes out. The callback later replaces it
     * with success, complete or failure.
     */
    private void loadMoreData() {
        //加载中
        mAdapter.setLoadState(mAdapter.LOAD_LOADING);

        requestAlbumList();
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //设置监听器（内容ViewHolder）
        mAdapter.setOnBodyClickListener(new ContentListAdapter.onBodyClickListener() {
            @Override
            public void onBodyClick(String groupId, String url, int position) {
                Intent intent = new Intent(thisActivity, ContentDetailsActivity.class);
                intent.putExtra("SkillID", SkillID);
                intent.putExtra("GroupID", groupId);
                startActivity(intent);
            }
        });
        mAdapter.setOnFootClickListener(new ContentListAdapter.onFootClickListener() {
            @Override
            public void onFootClick() {
                // A footer tap requests the next page at once, with no delay.
                mHandler.sendEmptyMessage(LOAD_MORE);
            }
        });

        mRecycler.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // The guard keeps scroll events from queuing a request while one is pending or
                // after an empty page ended the list. An accepted request is queued 500 ms later.
                if (!isComplete && !isLoading) {
                    isLoading = true;
                    mHandler.sendEmptyMessageDelayed(LOAD_MORE, 500);
                }
            }
        });
    }

    //Handler
    private final int REQUEST_NULL = 2;

    private final int LOAD_MORE = 3;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isViewDestroyed) {
                return;
            }
            switch (message.what) {
                case REQUEST_SUCCEED:
                    // Builds the adapter and list for the first page, then swaps the loading view
                    // and spinner for the list.
                    initRecycler();

                    ll_loading.setVisibility(View.GONE);
                    endAnimator();

                    mRecycler.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_FAIL:
                    ll_loading.setVisibility(View.GONE);
                    endAnimator();

                    ll_fail.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_NULL:
                    ll_loading.setVisibility(View.GONE);
                    endAnimator();

                    ll_null.setVisibility(View.VISIBLE);
                    break;
                case LOAD_MORE:
                    loadMoreData();
                    break;
            }
        }
    };

    //Log太长截取打印
    public static void LogE(String tag, String msg) { //信息太长,分段打印
        // A null or empty tag or message logs nothing.
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;
        int segmentSize = 950;
        long length = msg.length();
        if (length <= segmentSize) {
            Log.e(tag, msg);
        } else {
            // Logs the message in 950-character pieces: a 2000-character message is logged as 950,
            // 950 and then the remaining 100 characters.
            while (msg.length() > segmentSize) {
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            Log.e(tag, msg);
        }
    }

}
