/*
 * Watches a RecyclerView laid out by a LinearLayoutManager. onScrolled records whether the latest
 * scroll step moved down. When scrolling settles to idle after such a step, and the last visible
 * position is the adapter's last one, the subclass's onLoadMore runs.
 */
package com.braviza.qualerix.content.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when a list scrolled downwards comes to rest with its last item in view.
 */
public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrolledDown;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        scrolledDown = dy > 0;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // A last step that went up, or moved 0, blocks the call. Resting at the bottom after
        // scrolling up therefore doesn't load again.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !scrolledDown) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager != null && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
