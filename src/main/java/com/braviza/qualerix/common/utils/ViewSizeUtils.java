/*
 * An enum singleton that sets a view's layout width and height from dp values, converting them to
 * pixels through ScreenAdapterUtils and logging the screen size, the ratios and the result.
 */
package com.braviza.qualerix.common.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * View尺寸设置
 */
public enum  ViewSizeUtils {

    INSTANCE;

    /**
     * 设置View尺寸
     * @param wDp    宽度dp
     * @param hDp    高度dp
     */
    public View setViewSize(Context context, View view,int wDp, int hDp){

        int mDeviceWidth;
        int mDeviceHeight;

        mDeviceWidth  =  ScreenAdapterUtils.getWidthPx(context);
        mDeviceHeight =  ScreenAdapterUtils.getHeightPx(context);
        Log.i("View尺寸设置","-手机屏幕宽度:"+mDeviceWidth+"，手机屏幕高度:"+mDeviceHeight);
        //默认视图尺寸设置
        int    defViewWidth  = ScreenAdapterUtils.dpToPx(context,wDp);
        int    defViewHeight = ScreenAdapterUtils.dpToPx(context,hDp);
        Log.i("View尺寸设置","-view宽度:"+defViewWidth+"，view高度:"+defViewHeight);

        // The ratio is multiplied back by the same screen size below, so the result equals the
        // dp-converted size. For example, 300 px on a 1080 px screen gives about 0.2778, which
        // maps back to about 300 before the int cast truncates it.
        double widthProportion  = defViewWidth / (double)  mDeviceWidth;     //宽度占比
        double highProportion   = defViewHeight / (double)  mDeviceHeight ;  //高度占比
        Log.i("View尺寸设置","-view宽度占比:"+widthProportion+"，view高度占比:"+highProportion);

        int finalViewWidth = (int) (mDeviceWidth * widthProportion);
        int finalViewHeight = (int) (mDeviceHeight * highProportion);

        Log.i("View尺寸设置","-view最终宽度:"+finalViewWidth+"，view最终高度:"+finalViewHeight);
        // The view must already have layout params. They are changed in place and set again so the
        // view lays out with the new size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width  = finalViewWidth;
        params.height = finalViewHeight;
        view.setLayoutParams(params);

        return view;

    }

}
