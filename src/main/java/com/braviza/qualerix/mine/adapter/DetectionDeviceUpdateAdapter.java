/*
 * Binds device firmware-check rows to a RecyclerView. Each MineDeviceUpdateBean supplies a
 * nickname, an update code that picks the status text and color, a flag that shows the in-progress
 * label, and a flag that swaps the trailing icon for a spinning one. Holders are recycled, so
 * every bind resets the text color and either starts or ends the holder's spin. A row tap reports
 * the row's current layout position to the listener that was set beforehand.
 */
package com.braviza.qualerix.mine.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.mine.bean.MineDeviceUpdateBean;

import java.util.List;

public class DetectionDeviceUpdateAdapter extends RecyclerView.Adapter<DetectionDeviceUpdateAdapter.MyHolder> {
    /**
     * Held by reference, not copied. getItemCount reads it without a null check, so the
     * constructor needs a non-null list.
     */
    private List<MineDeviceUpdateBean> mData;
    private Context mContext;
    private DetectionDeviceUpdateAdapter.onItemClickListener onItemClickListener;

    public void setOnItemClickListener(DetectionDeviceUpdateAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DetectionDeviceUpdateAdapter(Context mContext, List<MineDeviceUpdateBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Returns the same list the adapter reads, so changes made through it show once the caller
     * notifies the adapter.
     */
    public List<MineDeviceUpdateBean> getAdapterData() {
        if (mData != null) {
            return mData;
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mine_item_device_update, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {

        myHolder.nick.setText(mData.get(i).getDeviceNick());
        // A recycled holder may still carry the blue or red of an earlier row. Resetting to the
        // color captured at creation comes first, so code 0 and the default case show the layout's
        // own color.
        myHolder.updateText.setTextColor(myHolder.defaultTextColor);
        // Any code other than 0, 1 or 2, for example 3 or -1, falls to default and shows the
        // still-checking text in the default color.
        switch (mData.get(i).getUpdateCode()) {
            case 0:
                myHolder.updateText.setText("该设备是最新版本");
                break;
            case 1:
                myHolder.updateText.setText("发现新版本");
                myHolder.updateText.setTextColor(mContext.getResources().getColor(R.color.blue_1));
                break;
            case 2:
                myHolder.updateText.setText("设备离线，无法检测");
                myHolder.updateText.setTextColor(mContext.getResources().getColor(R.color.red_2));
                break;
            default:
                myHolder.updateText.setText("正在检测可升级最新版本…");
                break;
        }

        // A zero updateText hides the in-progress label; any other value, such as 1, shows it.
        if (mData.get(i).getUpdateText() == 0) {
            myHolder.detection.setVisibility(View.GONE);
        } else {
            myHolder.detection.setVisibility(View.VISIBLE);
        }
        myHolder.detection.setText("检测中");

        // A nonzero updateImg turns the trailing icon into a spinner. Zero stops any spin left
        // from an earlier bind of this holder before restoring the arrow icon.
        if (mData.get(i).getUpdateImg() != 0) {
            myHolder.updateImg.setImageResource(R.drawable.ic_header_ctrl_progress_true);
            myHolder.startAnimator();
        } else {
            myHolder.endAnimator();
            myHolder.updateImg.setImageResource(R.drawable.icon_common_enter);
        }

        // The handler is attached only if a listener was set before this bind. The position is
        // read at tap time, so it stays right after items move.
        if (onItemClickListener != null) {
            myHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(v, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        TextView nick;
        TextView updateText;
        TextView detection;
        ImageView updateImg;
        ObjectAnimator objectAnimator;
        /**
         * Captured in the constructor before any bind changes the color, so it holds the layout's
         * original colors.
         */
        ColorStateList defaultTextColor;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.cl_parent);
            nick = itemView.findViewById(R.id.tv_device_nick);
            updateText = itemView.findViewById(R.id.tv_device_status);
            detection = itemView.findViewById(R.id.tv_detection);
            updateImg = itemView.findViewById(R.id.iv_enter);
            defaultTextColor = updateText.getTextColors();
        }

        /**
         * Ending any earlier animator first keeps a rebound holder from running two spins on one
         * image. Each turn goes from 0 to 360 degrees in 500 ms, linear, which is 720 degrees per
         * second. RESTART jumps back to 0, which looks the same as 360.
         */
        public void startAnimator() {
            endAnimator();
            objectAnimator = ObjectAnimator.ofFloat(updateImg, "rotation", 0f, 360f);
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            objectAnimator.start();
        }

        /**
         * Does nothing before the first startAnimator, while the field is still null.
         */
        public void endAnimator() {
            if (objectAnimator != null) {
                objectAnimator.end();
            }
        }
    }

    public interface onItemClickListener {
        void onItemClick(View v, int pos);
    }
}
