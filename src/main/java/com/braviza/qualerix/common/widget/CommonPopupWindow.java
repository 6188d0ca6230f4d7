package com.braviza.qualerix.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout. Subclasses find their views in initView and wire them in
 * initEvent; both run in the constructor, after the popup exists.
 */
public abstract class CommonPopupWindow {

    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        mInstance = new PopupWindow(contentView, width, height, true);
        // A background lets a tap outside or the back key dismiss the popup.
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mInstance.setOutsideTouchable(true);
        initView();
        initEvent();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mInstance.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows the popup placed against anchor as layoutGravity says, moved further by x and y.
     */
    public void showBashOfAnchor(View anchor, LayoutGravity layoutGravity, int x, int y) {
        int[] offset = layoutGravity.getOffset(anchor, mInstance);
        mInstance.showAsDropDown(anchor, offset[0] + x, offset[1] + y);
    }

    /**
     * Where the popup sits against its anchor: one horizontal and one vertical flag or'd together,
     * for example TO_BOTTOM | CENTER_HORI (384) for centred under the anchor.
     */
    public static class LayoutGravity {
        public static final int ALIGN_LEFT = 0x1;
        public static final int ALIGN_ABOVE = 0x2;
        public static final int ALIGN_RIGHT = 0x4;
        public static final int ALIGN_BOTTOM = 0x8;
        public static final int TO_LEFT = 0x10;
        public static final int TO_ABOVE = 0x20;
        public static final int TO_RIGHT = 0x40;
        public static final int TO_BOTTOM = 0x80;
        public static final int CENTER_HORI = 0x100;
        public static final int CENTER_VERT = 0x200;

        private final int layoutGravity;

        public LayoutGravity(int gravity) {
            layoutGravity = gravity;
        }

        /**
         * The x and y to hand showAsDropDown, which starts from the anchor's bottom-left corner.
         */
        int[] getOffset(View anchor, PopupWindow window) {
            int anchorWidth = anchor.getWidth();
            int anchorHeight = anchor.getHeight();
            View content = window.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int winWidth = window.getWidth() > 0 ? window.getWidth() : content.getMeasuredWidth();
            int winHeight = window.getHeight() > 0 ? window.getHeight() : content.getMeasuredHeight();

            int x = 0;
            if ((layoutGravity & ALIGN_RIGHT) != 0) x = anchorWidth - winWidth;
            if ((layoutGravity & TO_LEFT) != 0) x = -winWidth;
            if ((layoutGravity & TO_RIGHT) != 0) x = anchorWidth;
            if ((layoutGravity & CENTER_HORI) != 0) x = (anchorWidth - winWidth) / 2;

            int y = 0;
            if ((layoutGravity & ALIGN_ABOVE) != 0) y = -anchorHeight;
            if ((layoutGravity & ALIGN_BOTTOM) != 0) y = -winHeight;
            if ((layoutGravity & TO_ABOVE) != 0) y = -anchorHeight - winHeight;
            if ((layoutGravity & CENTER_VERT) != 0) y = -(anchorHeight + winHeight) / 2;
            return new int[]{x, y};
        }
    }
}
