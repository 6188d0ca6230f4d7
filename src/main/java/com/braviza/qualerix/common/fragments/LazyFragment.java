package com.braviza.qualerix.common.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that finds its views when the view is made and loads its data once, the first time
 * it is on screen: in a ViewPager that is when its page is selected. loadData runs after the
 * subclass's onViewCreated, so what that sets up is there.
 */
public abstract class LazyFragment extends Fragment {

    private boolean viewReady;
    private boolean loaded;

    protected abstract int getLayoutID();

    protected abstract void findViewById(View rootView);

    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutID(), container, false);
        findViewById(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets its data again.
        viewReady = false;
        loaded = false;
    }

    /**
     * True while the fragment is resumed and is the page the user sees.
     */
    public boolean isVisibleOnScreen() {
        return isResumed() && getUserVisibleHint() && !isHidden();
    }

    private void lazyLoad() {
        if (viewReady && !loaded && getUserVisibleHint()) {
            loaded = true;
            loadData();
        }
    }
}
