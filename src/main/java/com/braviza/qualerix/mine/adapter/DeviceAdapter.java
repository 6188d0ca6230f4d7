/*
 * Supplies a ViewPager with prebuilt page views. Page 0 is the add-device card, and each later
 * page shows the SDKDevice at the same index of mData, so the two lists are read in parallel and
 * the page code never reads mData's index 0. instantiateItem looks up the page's views into shared
 * fields, then showDeviceData fills in the name and connection state and wires five buttons to
 * listeners set by the caller. Spinning loader animations are kept in a map keyed by their
 * ImageView, so a state change or setData can end them.
 */
package com.braviza.qualerix.mine.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.braviza.qualerix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAdapter extends PagerAdapter {
    private Context mContext;
    private List<View> mView;
    private List<SDKDevice> mData;

    /**
     * These view fields are shared by all pages and hold the views of whichever device page was
     * instantiated last. showDeviceData reads them, so it must run right after they are looked up.
     */
    private CardView deviceNull;
    private TextView alarm;
    private TextView night;
    private TextView info;
    private TextView more;
    private TextView tv_device_name;
    private TextView tv_is_online;
    private Button btn_reset;
    private ImageView iv_loading;

    private IAddDeviceListener iAddDeviceListener;
    private IAlarmListener iAlarmListener;
    private IInfoListener iDeviceBaseInfoListener;
    /**
     * Every running spin, by its loader view, so endAnimator stops all of them.
     */
    private final Map<ImageView, ObjectAnimator> animators = new HashMap<>();

    private int mChildCount = 0;
    private INightListener iNightListener;
    private IMoreListener iMoreListener;
    private IResetLinkListener iResetDeviceListener;

    /**
     * Both lists are kept as given. A page at position n reads mData at n, so mData needs at least
     * as many entries as mList.
     */
    public DeviceAdapter(Context context, List<View> mList, List<SDKDevice> list) {
        mData = list;
        mView = mList;
        mContext = context;
    }

    public interface IAddDeviceListener {
        void addDeviceItem();
    }

    public void setLinkDeviceListener(IResetLinkListener iLinkDeviceListener) {
        this.iResetDeviceListener = iLinkDeviceListener;
    }

    public void setAddDeviceListener(IAddDeviceListener iAddDeviceListener) {
        this.iAddDeviceListener = iAddDeviceListener;
    }

    public interface IInfoListener {
        void infoClick(SDKDevice device);
    }

    public void setInfoListener(IInfoListener iDeviceBaseInfoListener) {
        this.iDeviceBaseInfoListener = iDeviceBaseInfoListener;
    }

    public interface INightListener {
        void NightClick(SDKDevice device);
    }

    public void setNightListener(INightListener iNightListener) {
        this.iNightListener = iNightListener;
    }

    public interface IMoreListener {
        void moreClick(SDKDevice device);
    }

    public void setMoreListener(IMoreListener iMoreListener) {
        this.iMoreListener = iMoreListener;
    }

    public interface IAlarmListener {
        void alarmClick(SDKDevice device);
    }

    public void setAlarmListener(IAlarmListener iAlarmListener) {
        this.iAlarmListener = iAlarmListener;
    }

    /**
     * Puts a reloaded device list and its pages in place of the shown ones and redraws the pager.
     */
    public void setData(List<View> mList, List<SDKDevice> list) {
        // The old pages go, so their spins end with them.
        endAnimator();
        mView = mList;
        mData = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the device list shown now.
     */
    public List<SDKDevice> getList() {
        if (mData != null) {
            return mData;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the views, not the devices; a null view list gives zero pages.
        return mView == null ? 0 : mView.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is its own view, since instantiateItem returns the view.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    // Makes the pager rebuild every page when the data set changes
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are reused views from mView rather than inflated here, so a page keeps the text
        // and visibility it was last given.
        View pageView = mView.get(position);
        // Only page 0 wires the add-device card. Its click goes to iAddDeviceListener, which needs
        // to be set before the card is tapped.
        if (position == 0) {
            deviceNull = pageView.findViewById(R.id.cd_add_device);
            deviceNull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iAddDeviceListener.addDeviceItem();
                }
            });
        } else {
            info = pageView.findViewById(R.id.tv_info);
            alarm = pageView.findViewById(R.id.tv_alarm);
            night = pageView.findViewById(R.id.tv_night);
            more = pageView.findViewById(R.id.tv_more);
            tv_device_name = pageView.findViewById(R.id.tv_device_name);
            tv_is_online = pageView.findViewById(R.id.tv_is_online);
            btn_reset = pageView.findViewById(R.id.btn_reset);
            iv_loading = pageView.findViewById(R.id.iv_loading);
            showDeviceData(position);
        }
        // A reused page may still sit in a parent from an earlier pass, and addView throws if the
        // child already has a parent, so the page is detached first. removeAllViews clears every
        // child of that parent, not only this page.
        ViewGroup parent = (ViewGroup) pageView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(pageView);
        return mView.get(position);
    }

    /**
     * Ending any spin already on this view first keeps one view from running two animators. One
     * turn takes 500 ms, linear, repeating without end, and the animator is recorded so
     * endAnimator can find it.
     */
    public void startAnimator(ImageView targetView) {
        stopAnimator(targetView);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(targetView, "rotation", 0f, 360f);
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
        animators.put(targetView, objectAnimator);
    }

    /**
     * Ends every tracked spin and empties the map, so later stopAnimator calls find nothing to
     * end.
     */
    public void endAnimator() {
        for (ObjectAnimator animator : animators.values()) {
            animator.end();
        }
        animators.clear();
    }

    private void stopAnimator(ImageView targetView) {
        // remove both fetches and drops the entry, so a second call for the same view does
        // nothing.
        ObjectAnimator animator = animators.remove(targetView);
        if (animator != null) {
            animator.end();
        }
    }

    private void showDeviceData(int position) {
        // A null device or a null nickname falls back to the fixed default name.
        if (mData.get(position) != null && mData.get(position).getDeviceNick() != null) {
            tv_device_name.setText(mData.get(position).getDeviceNick());
        } else {
            tv_device_name.setText("复兴号·智能音箱");
        }
        // With a null device or a null state, the status views keep whatever this reused page
        // showed before.
        if (mData.get(position) != null && mData.get(position).getState() != null) {
            // "online" and "offline" stop and hide the loader, and "offline" also shows the reset
            // button. Any other state, such as "ping", shows the connecting text and starts the
            // loader spinning.
            switch (mData.get(position).getState()) {
                case "online":
                    tv_is_online.setText(mContext.getString(R.string.setting_qualerix_online));
                    tv_is_online.setTextColor(mContext.getResources().getColor(R.color.red_2));
                    stopAnimator(iv_loading);
                    iv_loading.setVisibility(View.GONE);
                    btn_reset.setVisibility(View.GONE);
                    break;
                case "offline":
                    tv_is_online.setText(mContext.getString(R.string.setting_qualerix_offline));
                    tv_is_online.setTextColor(mContext.getResources().getColor(R.color.gray_4));
                    stopAnimator(iv_loading);
                    iv_loading.setVisibility(View.GONE);
                    btn_reset.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv_is_online.setText(mContext.getString(R.string.setting_qualerix_connect));
                    tv_is_online.setTextColor(mContext.getResources().getColor(R.color.red_2));
                    startAnimator(iv_loading);
                    iv_loading.setVisibility(View.VISIBLE);
                    btn_reset.setVisibility(View.GONE);
                    break;
            }
        }

        // Each handler captures the page position and reads mData when tapped, so after setData it
        // gets the device at that index of the new list. Each listener needs to be set before its
        // button is tapped.
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iAlarmListener.alarmClick(mData.get(position));
            }
        });
        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iNightListener.NightClick(mData.get(position));
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iDeviceBaseInfoListener.infoClick(mData.get(position));
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iMoreListener.moreClick(mData.get(position));
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iResetDeviceListener.resetLinkClick(mData.get(position));
            }
        });

    }

    public interface IResetLinkListener {
        void resetLinkClick(SDKDevice device);
    }
}
