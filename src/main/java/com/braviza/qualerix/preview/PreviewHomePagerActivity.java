/*
 * Sets up guest mode's home screen. A pager holds four fragments, its swiping is turned off, and
 * only the foot RadioGroup drives it; the screen opens on the content tab. tipDialog builds a new
 * bottom-anchored dialog on each call, and its confirm button closes both the dialog and this
 * activity.
 */
package com.braviza.qualerix.preview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.base_mvp.ProjectBaseActivity;
import com.braviza.qualerix.common.utils.DensityUtil;
import com.braviza.qualerix.common.widget.BanScrollViewPager;
import com.braviza.qualerix.preview.fragment.PreviewContentFragment;
import com.braviza.qualerix.preview.fragment.PreviewMineFragment;
import com.braviza.qualerix.preview.fragment.PreviewRailwayFragment;
import com.braviza.qualerix.preview.fragment.PreviewSmartHomeFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Guest mode: the home tabs with no account or speaker behind them. Features that need a speaker
 * show tipDialog instead.
 */
public class PreviewHomePagerActivity extends ProjectBaseActivity {

    /**
     * The same object as this, used as the dialog's context.
     */
    private PreviewHomePagerActivity thisActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tourist_home_activity);
        thisActivity = this;
        final BanScrollViewPager viewPager = findViewById(R.id.viewpager_content);
        RadioGroup foot = findViewById(R.id.foot);
        // Page order follows the foot's buttons.
        final List<Fragment> fragments = Arrays.<Fragment>asList(new PreviewRailwayFragment(),
                new PreviewContentFragment(), new PreviewSmartHomeFragment(), new PreviewMineFragment());
        // With swiping off, pages change only through the foot buttons.
        viewPager.setPagingEnabled(false);
        // A limit of 3 keeps all four fragments alive next to the current page, so switching tabs
        // doesn't rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the prebuilt instances. FragmentPagerAdapter calls getItem only for a
                // page whose fragment isn't already in the fragment manager.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        foot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to the page at the same index in fragments. Any other id leaves
                // the page as it is.
                if (checkedId == R.id.rb_ticket) {
                    // false switches pages without the slide animation.
                    viewPager.setCurrentItem(0, false);
                } else if (checkedId == R.id.rb_content) {
                    viewPager.setCurrentItem(1, false);
                } else if (checkedId == R.id.rb_ctrl) {
                    viewPager.setCurrentItem(2, false);
                } else if (checkedId == R.id.rb_mine) {
                    viewPager.setCurrentItem(3, false);
                }
            }
        });
        // check fires the listener set just above, so this marks the content button and also shows
        // page 1 at start. Setting the listener after this call would leave the pager on page 0.
        foot.check(R.id.rb_content);
    }

    /**
     * Tells the guest that this needs a speaker; "去绑定" leaves the preview for the bind guide
     * that opened it.
     */
    public void tipDialog() {
        // A new dialog on each call. The button listeners close it through this captured
        // reference.
        final Dialog dialog = new Dialog(thisActivity, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        dialog.setContentView(contentView);
        // Reads the params that setContentView attached to the view. They must be
        // MarginLayoutParams for this cast to hold.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Full screen width less 16 dp's worth of pixels, as DensityUtil converts it, which leaves
        // a gap at the sides.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        // Lifts the card off the bottom edge, where the gravity set below places the window.
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 16f);
        contentView.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        // requireNonNull fails here, at the first use, if the dialog has no window. The next line
        // reuses the same window.
        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);
        TextView title = contentView.findViewById(R.id.title);
        TextView content = contentView.findViewById(R.id.content);
        Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        Button btnOk = contentView.findViewById(R.id.btn_ok);
        title.setText("游客模式");
        content.setText("游客模式下只能预览，此功能需要绑定复兴号音箱后才能使用。");
        // Only the confirm button's text is set here. The cancel button keeps the layout's text.
        btnOk.setText("去绑定");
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
                // Dismissing first keeps the dialog from outliving the finished activity's window.
                finish();
            }
        });
        dialog.show();
    }
}
