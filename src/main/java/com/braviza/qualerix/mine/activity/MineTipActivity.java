/*
 * Shows six fixed pages in a ViewPager, with previous and next text buttons under it, and opens at
 * the page index passed in the launching intent. onCreate binds the views, reads the index, builds
 * the pager and then wires the clicks, and each step uses fields set by the one before. Every page
 * change, whether from a swipe or from the buttons, reaches onPageSelected, which posts a message
 * whose code is the page position. The handler then shows, hides and relabels the two buttons for
 * that page, and the first and last pages hide the button that would go past the end.
 */
package com.braviza.qualerix.mine.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.mine.fragment.MineTip1Fragment;
import com.braviza.qualerix.mine.fragment.MineTip2Fragment;
import com.braviza.qualerix.mine.fragment.MineTip3Fragment;
import com.braviza.qualerix.mine.fragment.MineTip4Fragment;
import com.braviza.qualerix.mine.fragment.MineTip5Fragment;
import com.braviza.qualerix.mine.fragment.MineTip6Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 使用帮助activity
 */
public class MineTipActivity extends ProjectBaseActivity implements ViewPager.OnPageChangeListener {
    private ImageView header_back,header_tip;
    private TextView header_title,tv_previous,tv_next;
    private ViewPager vp_parent;
    private TipPagerAdapter tipPagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Holds the six fragments in page order; the adapter serves pages from this same list, and its
     * size sets the last index the next button checks against.
     */
    private List<Fragment> fragmentList;
    private MineTip1Fragment fg_tip1;
    private MineTip2Fragment fg_tip2;
    private MineTip3Fragment fg_tip3;
    private MineTip4Fragment fg_tip4;
    private MineTip5Fragment fg_tip5;
    private MineTip6Fragment fg_tip6;

    /**
     * Kept so the anonymous click listeners, where this means the listener, can pass the activity
     * to Toast as its context.
     */
    private MineTipActivity thisActivity;
    /**
     * Page to open on; stays 0 when the intent carries no PagerIndex extra.
     */
    private int intentPagerIndex = 0;

    /**
     * Page positions that double as handler message codes; as final ints with constant
     * initialisers they can serve as case labels in both switches.
     */
    private final int PAGER_INDEX_0 = 0;
    private final int PAGER_INDEX_1 = 1;
    private final int PAGER_INDEX_2 = 2;
    private final int PAGER_INDEX_3 = 3;
    private final int PAGER_INDEX_4 = 4;
    private final int PAGER_INDEX_5 = 5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // bindView must run first because every later step uses the views, and getIntentData must
        // run before initViewPager, which reads intentPagerIndex.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_tip);
        thisActivity = this;
        bindView();
        getIntentData();
        initView();
        initViewPager();
        setListener();
    }

    private void bindView() {
        header_back = findViewById(R.id.header_back_left);
        header_title = findViewById(R.id.header_title);
        header_tip = findViewById(R.id.header_tip);
        vp_parent = findViewById(R.id.vp_parent);
        tv_previous = findViewById(R.id.tv_previous);
        tv_next = findViewById(R.id.tv_next);
    }

    private void initView() {
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("使用帮助");
    }

    private void getIntentData() {
        intentPagerIndex = getIntent().getIntExtra("PagerIndex",0);
    }

    private void initViewPager() {
        fg_tip1 = new MineTip1Fragment();
        fg_tip2 = new MineTip2Fragment();
        fg_tip3 = new MineTip3Fragment();
        fg_tip4 = new MineTip4Fragment();
        fg_tip5 = new MineTip5Fragment();
        fg_tip6 = new MineTip6Fragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(fg_tip1);
        fragmentList.add(fg_tip2);
        fragmentList.add(fg_tip3);
        fragmentList.add(fg_tip4);
        fragmentList.add(fg_tip5);
        fragmentList.add(fg_tip6);

        fragmentManager = getSupportFragmentManager();
        tipPagerAdapter = new TipPagerAdapter(fragmentManager, fragmentList);

        // The listener is added before the adapter and the starting page are set, so the selection
        // made by setCurrentItem reaches onPageSelected and the buttons get labelled.
        vp_parent.addOnPageChangeListener(this);
        vp_parent.setAdapter(tipPagerAdapter);
        // With PagerIndex 3 the pager opens on the fourth fragment, and onPageSelected(3) sets the
        // previous and next labels for pages 2 and 4.
        vp_parent.setCurrentItem(intentPagerIndex);

        // setCurrentItem(0) on a fresh pager does not fire onPageSelected
        if (intentPagerIndex==0){
            onPageSelected(0);
        }
    }

    private void setListener() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays put on the first position; otherwise it steps back one, which fires
                // onPageSelected for the new page and relabels the buttons.
                if (vp_parent.getCurrentItem() == 0) {
                    Toast.makeText(thisActivity, "已经是第一页了", Toast.LENGTH_SHORT).show();
                } else {
                    vp_parent.setCurrentItem(vp_parent.getCurrentItem() - 1);
                }
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last index comes from the list, so with six fragments it is 5; from page 3 a
                // click moves to 4, and the handler then relabels both buttons.
                if (vp_parent.getCurrentItem() == fragmentList.size() - 1) {
                    Toast.makeText(thisActivity, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                } else {
                    vp_parent.setCurrentItem(vp_parent.getCurrentItem() + 1);
                }
            }
        });
    }

    /**
     * FragmentPagerAdapter
     */
    public class TipPagerAdapter extends FragmentPagerAdapter {
        /**
         * Serves pages straight from the shared list, so getItem returns the same fragment
         * instance on each call and getCount follows the list size.
         */
        List<Fragment> mList;

        TipPagerAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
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
         * Omits the superclass call, so fragments that leave the pager's offscreen range are not
         * detached and keep their views.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Logs each selection and forwards the position to the handler, so the button update runs
        // on a later pass of the message loop; positions outside 0 to 5 fall to default and change
        // nothing.
        Log.i("当前index",position+"");
        switch (position){
            case PAGER_INDEX_0:
                mHandler.sendEmptyMessage(PAGER_INDEX_0);
                break;
            case PAGER_INDEX_1:
                mHandler.sendEmptyMessage(PAGER_INDEX_1);
                break;
            case PAGER_INDEX_2:
                mHandler.sendEmptyMessage(PAGER_INDEX_2);
                break;
            case PAGER_INDEX_3:
                mHandler.sendEmptyMessage(PAGER_INDEX_3);
                break;
            case PAGER_INDEX_4:
                mHandler.sendEmptyMessage(PAGER_INDEX_4);
                break;
            case PAGER_INDEX_5:
                mHandler.sendEmptyMessage(PAGER_INDEX_5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the page position, and each label names the neighbouring page: the next
            // text on page 0 equals the previous text on page 2, and both name page 1. Page 0
            // hides previous and page 5 hides next, clearing that text.
            switch (msg.what){
                case PAGER_INDEX_0:
                    tv_previous.setVisibility(View.GONE);
                    tv_previous.setText("");
                    tv_next.setVisibility(View.VISIBLE);
                    tv_next.setText("配置网络");
                    break;
                case PAGER_INDEX_1:
                    tv_previous.setVisibility(View.VISIBLE);
                    tv_previous.setText("开/关机");
                    tv_next.setVisibility(View.VISIBLE);
                    tv_next.setText("唤醒复兴号");
                    break;
                case PAGER_INDEX_2:
                    tv_previous.setVisibility(View.VISIBLE);
                    tv_previous.setText("配置网络");
                    tv_next.setVisibility(View.VISIBLE);
                    tv_next.setText("音量调节");
                    break;
                case PAGER_INDEX_3:
                    tv_previous.setVisibility(View.VISIBLE);
                    tv_previous.setText("唤醒复兴号");
                    tv_next.setVisibility(View.VISIBLE);
                    tv_next.setText("禁用麦克风");
                    break;
                case PAGER_INDEX_4:
                    tv_previous.setVisibility(View.VISIBLE);
                    tv_previous.setText("音量调节");
                    tv_next.setVisibility(View.VISIBLE);
                    tv_next.setText("灯光说明");
                    break;
                case PAGER_INDEX_5:
                    tv_previous.setVisibility(View.VISIBLE);
                    tv_previous.setText("禁用麦克风");
                    tv_next.setVisibility(View.GONE);
                    tv_next.setText("");
                    break;
                default:
                    break;
            }
        }
    };

}
