/*
 * Callbacks for an adapter item that is swiped away or moved.
 */
package com.qualerix.mobile.ui.recyclerview.adapter;

public interface ItemTouchable {

    public void onItemViewDismiss(int position);

    public boolean onItemViewMove(int fromPosition, int toPosition);
}
