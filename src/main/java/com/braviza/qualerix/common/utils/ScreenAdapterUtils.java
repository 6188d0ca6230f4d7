/*
 * Reads the screen's pixel width and height from the context's display metrics, and converts dp to
 * pixels using DensityUtil's rounding.
 */
package com.braviza.qualerix.common.utils;

import android.content.Context;

public class ScreenAdapterUtils {

    public static int getWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
