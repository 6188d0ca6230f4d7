/*
 * Supplies mine_fragment_tip_3 as a LazyFragment page's layout. Its view lookup and data loading
 * hooks do nothing, leaving the layout as its only content.
 */
package com.braviza.qualerix.mine.fragment;

import android.view.View;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.fragments.LazyFragment;

public class MineTip3Fragment extends LazyFragment {
    @Override
    protected int getLayoutID() {
        return R.layout.mine_fragment_tip_3;
    }

    @Override
    protected void findViewById(View view) {

    }

    @Override
    protected void loadData() {

    }
}
