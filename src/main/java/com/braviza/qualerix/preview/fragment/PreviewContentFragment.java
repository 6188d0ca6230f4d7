/*
 * Drives the preview-mode content screen with three tab headers: the skill and community tabs swap
 * between a RecyclerView list and an embedded web page, and the content tab only calls the host
 * activity's tipDialog. onViewCreated caches the host activity and Resources. loadData then builds
 * the skill list from string-array resources and wires every click handler, so it needs those
 * fields and the views bound in findViewById to be set first. The community page is loaded only
 * when its tab is opened, and communityIsLoad records a finished load so later visits skip it.
 * Tapping a skill row starts the detail activity with that row's bean.
 */
package com.braviza.qualerix.preview.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.fragments.LazyFragment;
import com.braviza.qualerix.common.widget.webview.WebViewBridge;
import com.braviza.qualerix.content.activity.ContentVolumeSkillDetailedActivity;
import com.braviza.qualerix.content.adapter.ContentSkillAdapter;
import com.braviza.qualerix.content.bean.ContentVolumeSkillBean;
import com.braviza.qualerix.preview.PreviewHomePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 游客模式首页内容Fragment
 */

public class PreviewContentFragment extends LazyFragment {

    /**
     * Page shown in wb_community; only initCommunityView requests it, so nothing is fetched until
     * the community tab is tapped.
     */
    private static final String COMMUNITY_URL = "http://www.peoplerail.com/rail/index.html";
    /**
     * Host activity, set in onViewCreated; it is the Context for the adapter, the layout manager
     * and the detail Intent, and the target of tipDialog calls.
     */
    private PreviewHomePagerActivity parentActivity;
    private Resources res;
    private ConstraintLayout cl_content;
    private ConstraintLayout cl_skill;
    private ConstraintLayout cl_community;
    private RecyclerView rv_skill;
    private WebViewBridge wb_community;

    private TextView tv_content, tv_skill, tv_community;
    private ImageView line_content, line_skill, line_community;

    /**
     * Flat list of header rows (type 0) and skill rows (type 1) in display order, filled once by
     * initSkillView.
     */
    private List<ContentVolumeSkillBean> volumeSkillData;
    private ContentSkillAdapter volumeSkillAdapter;
    /**
     * Becomes true once the community page reports progress 100; while it is false, each visit to
     * the community tab calls loadUrl again.
     */
    private boolean communityIsLoad = false;


    @Override
    protected void findViewById(View rootView) {
        cl_content = rootView.findViewById(R.id.cl_content);
        cl_skill = rootView.findViewById(R.id.cl_skill);
        cl_community = rootView.findViewById(R.id.cl_community);
        tv_content = rootView.findViewById(R.id.tv_content);
        tv_skill = rootView.findViewById(R.id.tv_skill);
        tv_community = rootView.findViewById(R.id.tv_community);
        line_content = rootView.findViewById(R.id.iv_line_content);
        line_skill = rootView.findViewById(R.id.iv_line_skill);
        line_community = rootView.findViewById(R.id.iv_line_community);
        rv_skill = rootView.findViewById(R.id.rv_skill);
        wb_community = rootView.findViewById(R.id.wb_community);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.t_content_fragment;
    }

    /**
     * initSkillView must run before doClick, because doClick attaches the item listener to
     * volumeSkillAdapter, which only initSkillView creates; in the other order that call throws
     * NullPointerException.
     */
    @Override
    protected void loadData() {
        initSkillView();
        doClick();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException under any other host activity; initSkillView and the
        // click handlers read this field and res, so both must be set before loadData runs.
        parentActivity = (PreviewHomePagerActivity) getActivity();
        res = getResources();
    }


    //分卷技能
    private void initSkillView() {
        // skill_title supplies the four group headers, read at indexes 0 to 3 below.
        String[] skillTitleArray = res.getStringArray(R.array.skill_title);
        //私有
        String[] skillPrivateName = res.getStringArray(R.array.skill_private_name);
        // With skillPrivateName, the Name, Path, Tip, Volume and Detailed arrays of a group are
        // parallel: index i of each goes into the same bean, so their entries must stay in the
        // same order.
        String[] skillPrivatePath = res.getStringArray(R.array.skill_private_path);
        String[] skillPrivateTip = res.getStringArray(R.array.skill_private_tip);
        String[] skillPrivateVolume = res.getStringArray(R.array.skill_private_volume);
        String[] skillPrivateDetailed = res.getStringArray(R.array.skill_private_detailed);
        //孩童
        String[] skillChildName = res.getStringArray(R.array.skill_child_name);
        String[] skillChildPath = res.getStringArray(R.array.skill_child_path);
        String[] skillChildTip = res.getStringArray(R.array.skill_child_tip);
        String[] skillChildVolume = res.getStringArray(R.array.skill_child_volume);
        String[] skillChildDetailed = res.getStringArray(R.array.skill_child_detailed);
        //实用
        String[] skillUtilsName = res.getStringArray(R.array.skill_utils_name);
        String[] skillUtilsPath = res.getStringArray(R.array.skill_utils_path);
        String[] skillUtilsTip = res.getStringArray(R.array.skill_utils_tip);
        String[] skillUtilsVolume = res.getStringArray(R.array.skill_utils_volume);
        String[] skillUtilsDetailed = res.getStringArray(R.array.skill_utils_detailed);
        //公共
        String[] skillPublicName = res.getStringArray(R.array.skill_public_name);
        String[] skillPublicPath = res.getStringArray(R.array.skill_public_path);
        String[] skillPublicTip = res.getStringArray(R.array.skill_public_tip);
        String[] skillPublicVolume = res.getStringArray(R.array.skill_public_volume);
        String[] skillPublicDetailed = res.getStringArray(R.array.skill_public_detailed);

        // Each group gets one header followed by its skill rows: private 3, child 7, utility 6,
        // public 18, so the list holds 38 entries. For example, the child header lands at position
        // 4, after the private header at 0 and its rows at 1 to 3. Any array shorter than the
        // indexes read here throws ArrayIndexOutOfBoundsException, and extra entries are ignored.
        volumeSkillData = new ArrayList<>();
        // Type 0 is a header built from a title alone; type 1 rows carry the five skill fields and
        // are the only rows that open a detail page.
        volumeSkillData.add(new ContentVolumeSkillBean(0, skillTitleArray[0]));
        //私有
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPrivateName[0], skillPrivatePath[0], skillPrivateTip[0], skillPrivateVolume[0], skillPrivateDetailed[0]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPrivateName[1], skillPrivatePath[1], skillPrivateTip[1], skillPrivateVolume[1], skillPrivateDetailed[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillPrivateName[2], skillPrivatePath[2], skillPrivateTip[2], skillPrivateVolume[2], skillPrivateDetailed[2]));
        //孩童
        volumeSkillData.add(new ContentVolumeSkillBean(0, skillTitleArray[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[0], skillChildPath[0], skillChildTip[0], skillChildVolume[0], skillChildDetailed[0]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[1], skillChildPath[1], skillChildTip[1], skillChildVolume[1], skillChildDetailed[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[2], skillChildPath[2], skillChildTip[2], skillChildVolume[2], skillChildDetailed[2]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[3], skillChildPath[3], skillChildTip[3], skillChildVolume[3], skillChildDetailed[3]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[4], skillChildPath[4], skillChildTip[4], skillChildVolume[4], skillChildDetailed[4]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[5], skillChildPath[5], skillChildTip[5], skillChildVolume[5], skillChildDetailed[5]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillChildName[6], skillChildPath[6], skillChildTip[6], skillChildVolume[6], skillChildDetailed[6]));
        //实用
        volumeSkillData.add(new ContentVolumeSkillBean(0, skillTitleArray[2]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[0], skillUtilsPath[0], skillUtilsTip[0], skillUtilsVolume[0], skillUtilsDetailed[0]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[1], skillUtilsPath[1], skillUtilsTip[1], skillUtilsVolume[1], skillUtilsDetailed[1]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[2], skillUtilsPath[2], skillUtilsTip[2], skillUtilsVolume[2], skillUtilsDetailed[2]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[3], skillUtilsPath[3], skillUtilsTip[3], skillUtilsVolume[3], skillUtilsDetailed[3]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[4], skillUtilsPath[4], skillUtilsTip[4], skillUtilsVolume[4], skillUtilsDetailed[4]));
        volumeSkillData.add(new ContentVolumeSkillBean(1, skillUtilsName[5], skillUtilsPath[5], skillUtilsTip[5], skillUtilsVolume[5], skillUtilsDetailed[5]));
        //公共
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

        // The adapter is given the list built above, so the header and row order set here is the
        // order shown.
        volumeSkillAdapter = new ContentSkillAdapter(parentActivity, volumeSkillData);
        rv_skill.setLayoutManager(new LinearLayoutManager(parentActivity));
        rv_skill.setAdapter(volumeSkillAdapter);
    }

    //进入社区时才加载
    private void initCommunityView() {
        // The URL is requested only while the host activity is set and no earlier load has reached
        // 100 percent, so returning to the tab after a full load keeps the page already shown.
        if (parentActivity != null) {
            if (!communityIsLoad) {
                wb_community.loadUrl(COMMUNITY_URL);
            }
        }
        // A new listener is installed on every call. It logs progress and sets communityIsLoad at
        // 100, so a visit made before a load completes calls loadUrl again.
        wb_community.setProgressListener(new WebViewBridge.ProgressListener() {
            @Override
            public void onProgress(WebView view, int newProgress) {
                Log.i("社区加载进度：", "" + newProgress);
                if (newProgress == 100) {
                    communityIsLoad = true;
                }
            }
        });
    }


    private void doClick() {
        //内容
        cl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content tab does not switch panes; it only hands off to the host activity's
                // tipDialog.
                parentActivity.tipDialog();
            }
        });

        //分卷技能
        cl_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two switching tabs mirror each other: the chosen tab gets red_2 text and a
                // visible underline, the others get black text and a gone underline, and only the
                // chosen pane, rv_skill or wb_community, stays visible.
                tv_content.setTextColor(res.getColor(R.color.black));
                tv_skill.setTextColor(res.getColor(R.color.red_2));
                tv_community.setTextColor(res.getColor(R.color.black));
                line_content.setVisibility(View.GONE);
                line_skill.setVisibility(View.VISIBLE);
                line_community.setVisibility(View.GONE);
                rv_skill.setVisibility(View.VISIBLE);
                wb_community.setVisibility(View.GONE);
            }
        });

        //社区
        cl_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_content.setTextColor(res.getColor(R.color.black));
                tv_skill.setTextColor(res.getColor(R.color.black));
                tv_community.setTextColor(res.getColor(R.color.red_2));
                line_content.setVisibility(View.GONE);
                line_skill.setVisibility(View.GONE);
                line_community.setVisibility(View.VISIBLE);
                rv_skill.setVisibility(View.GONE);
                wb_community.setVisibility(View.VISIBLE);
                // The load is started after the web view is made visible, and initCommunityView
                // decides whether a load is still needed.
                initCommunityView();
            }
        });

        //技能项点击
        volumeSkillAdapter.setOnItemClickListener(new ContentSkillAdapter.onItemClickListener() {
            @Override
            public void onItem(ContentVolumeSkillBean bean, int position) {
                // Header rows (type 0) ignore taps; only skill rows start the detail activity.
                if (bean.getItemType() == 1) {
                    Intent intent = new Intent(parentActivity, ContentVolumeSkillDetailedActivity.class);
                    // The whole bean is passed under the key skillBean, so the detail activity
                    // must read it with that key; putExtra accepts such an object only as
                    // Serializable or Parcelable.
                    intent.putExtra("skillBean", bean);
                    startActivity(intent);
                }
            }
        });
    }

}
