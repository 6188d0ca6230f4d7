/*
 * Blocks the pager's own drag handling while swiping is switched off.
 */
package com.braviza.qualerix.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class BanScrollViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public BanScrollViewPager(Context context) {
        super(context);
    }

    public BanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, touches are never taken from the children, so views inside the pages
        // still get their taps and scrolls.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so no drag reaches the pager's scrolling.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
