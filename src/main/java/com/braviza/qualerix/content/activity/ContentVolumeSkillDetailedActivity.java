/*
 * Shows one skill's detail page from a ContentVolumeSkillBean passed in the intent. onCreate binds
 * the header and skill views, fills them from the bean, then wires the back arrow to finish the
 * activity.
 */
package com.braviza.qualerix.content.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.ScreenUtils;
import com.braviza.qualerix.content.bean.ContentVolumeSkillBean;

/**
 * 技能详情页
 */
public class ContentVolumeSkillDetailedActivity  extends ProjectBaseActivity {

    //基础控件
    private ImageView header_back;
    private TextView header_title;

    private ImageView iv_skill_img;
    private TextView tv_skill_name;
    private TextView tv_skill_tip;
    private TextView tv_skill_volume;
    private TextView tv_skill_description;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_skill_details_activity);

        // Views are bound before initData fills them and before doClick attaches the back
        // listener.
        bindView();
        initData();
        doClick();
    }

    private void bindView() {
        header_back = (ImageView) findViewById(R.id.header_back_left);
        header_title = (TextView) findViewById(R.id.header_title);

        iv_skill_img = (ImageView) findViewById(R.id.iv_skill_img);
        tv_skill_name = (TextView) findViewById(R.id.tv_skill_name);
        tv_skill_tip = (TextView) findViewById(R.id.tv_skill_tip);
        tv_skill_volume = (TextView) findViewById(R.id.tv_skill_volume);
        tv_skill_description = (TextView) findViewById(R.id.tv_skill_detailed);
    }

    private void initData() {
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("技能详情");

        // The starting activity must put a ContentVolumeSkillBean under the "skillBean" extra,
        // since every line below reads from it.
        ContentVolumeSkillBean skillBean = (ContentVolumeSkillBean) getIntent().getSerializableExtra("skillBean");

        // The bean holds an image path, which ScreenUtils.getResource turns into the int resource
        // id that setImageResource needs.
        iv_skill_img.setImageResource(ScreenUtils.getResource(skillBean.getSkillImgPath()));
        tv_skill_name.setText(skillBean.getSkillName());
        tv_skill_tip.setText(skillBean.getSkillTip());
        tv_skill_volume.setText(skillBean.getSkillVolume());
        tv_skill_description.setText(skillBean.getSkillDescription());
    }

    private void doClick() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }
}
