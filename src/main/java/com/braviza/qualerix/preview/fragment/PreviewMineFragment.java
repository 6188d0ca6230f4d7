/*
 * Builds the preview-mode profile screen: each feature row answers a tap by calling the host
 * activity's tipDialog, while the add area finishes the host activity. onViewCreated stores the
 * host activity and loadData wires the listeners, so the cast field must be set before loadData
 * runs.
 */
package com.braviza.qualerix.preview.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.fragments.LazyFragment;
import com.braviza.qualerix.preview.PreviewHomePagerActivity;

/**
 * 游客模式“我的”Fragment
 */

public class PreviewMineFragment extends LazyFragment {
    private ConstraintLayout cl_add;
    private LinearLayout ll_alarm, ll_info, ll_night, ll_more;
    /**
     * Set in onViewCreated; the cast throws ClassCastException under any other host activity.
     */
    private PreviewHomePagerActivity parentActivity;

    @Override
    protected void findViewById(View rootView) {
        ll_alarm = rootView.findViewById(R.id.ll_alarm);
        ll_info = rootView.findViewById(R.id.ll_info);
        ll_night = rootView.findViewById(R.id.ll_night);
        ll_more = rootView.findViewById(R.id.ll_more);
        cl_add = rootView.findViewById(R.id.cl_add);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.tourist_mine_fragment;
    }

    @Override
    protected void loadData() {
        // Relies on the views bound in findViewById; if any of them is absent from the layout,
        // doClick throws NullPointerException.
        doClick();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentActivity = (PreviewHomePagerActivity) getActivity();
    }

    private void doClick() {
        //闹钟
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.tipDialog();
            }
        });

        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.tipDialog();
            }
        });

        ll_night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.tipDialog();
            }
        });

        //更多
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.tipDialog();
            }
        });

        cl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, this closes the host activity instead of showing the tip.
                parentActivity.finish();
            }
        });
    }

}
