/*
 * Shows mine_fragment_tip_5 through LazyFragment. Both hooks, findViewById and loadData, are
 * empty, so the page is exactly that layout with nothing fetched.
 */
package com.braviza.qualerix.mine.fragment;

import android.view.View;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.fragments.LazyFragment;

public class MineTip5Fragment extends LazyFragment {
    @Override
    protected int getLayoutID() {
        return R.layout.mine_fragment_tip_5;
    }

    @Override
    protected void findViewById(View view) {

    }

    @Override
    protected void loadData() {

    }
}
