/*
 * Shows a device picker in a RecyclerView. Each SDKDevice's state string selects the status icon,
 * text and colors, and "ping" spins the icon while the state is being fetched. A marker appears on
 * the row whose device id matches the SDK's current device. A row tap reports the current layout
 * position to the ItemClickListener, and each holder owns its own animator, which is started or
 * ended on every bind for a known state.
 */
package com.braviza.qualerix.mine.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualerix.mobile.sdk.QualerixMobileSDK;
import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.braviza.qualerix.R;

import java.util.List;

public class SelectDeviceAdapter extends RecyclerView.Adapter<SelectDeviceAdapter.MyHolder> {

    private List<SDKDevice> mData;
    private Context mContext;
    private ItemClickListener mItemClickListener;
    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public SelectDeviceAdapter(Context mContext, List<SDKDevice> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View viewHolder = LayoutInflater.from(mContext).inflate(R.layout.ctrl_header_item_select_device, viewGroup, false);

        return new MyHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {

        // Attached only if the listener was set before this bind. The position is read at tap
        // time, so it follows moved rows.
        if (mItemClickListener != null) {
            myHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myHolder.getLayoutPosition();
                    mItemClickListener.onItemClick(v, pos);
                }
            });
        }
        // A switch on a String throws NullPointerException when getState() returns null, so every
        // device needs a state. An unknown state matches default and changes nothing, leaving a
        // recycled row with the previous device's nickname, colors and any running spin.
        switch (mData.get(i).getState()) {
            case "online":
                // The holder may earlier have been bound to a "ping" row, so its spin is ended
                // here. Ending leaves the icon at a full turn, which looks the same as no turn.
                myHolder.endAnimator();
                myHolder.connectStatusTag.setImageResource(R.drawable.ic_header_ctrl_online);
                myHolder.deviceIsOnline.setText("设备在线");
                myHolder.deviceIsOnline.setTextColor(mContext.getResources().getColor(R.color.red_2));
                myHolder.deviceNick.setText(mData.get(i).getDeviceNick());
                myHolder.deviceNick.setTextColor(mContext.getResources().getColor(R.color.red_2));
                break;
            case "offline":
                myHolder.endAnimator();
                myHolder.connectStatusTag.setImageResource(R.drawable.ic_header_ctrl_ban);
                myHolder.deviceIsOnline.setText("设备离线");
                myHolder.deviceIsOnline.setTextColor(mContext.getResources().getColor(R.color.gray_2));
                myHolder.deviceNick.setText(mData.get(i).getDeviceNick());
                myHolder.deviceNick.setTextColor(mContext.getResources().getColor(R.color.gray_2));
                break;
            case "ping":
                myHolder.startAnimator();
                myHolder.connectStatusTag.setImageResource(R.drawable.ic_header_ctrl_progress_true);
                myHolder.deviceIsOnline.setText("获取中...");
                myHolder.deviceIsOnline.setTextColor(mContext.getResources().getColor(R.color.gray_2));
                myHolder.deviceNick.setText(mData.get(i).getDeviceNick());
                myHolder.deviceNick.setTextColor(mContext.getResources().getColor(R.color.gray_2));
                break;
            default:
                break;
        }
        // equals is called on the row's device id, so that id must be non-null, and the SDK must
        // have a current device. Both branches set the visibility, so a recycled row drops a stale
        // marker.
        if (mData.get(i).getDeviceId().equals(QualerixMobileSDK.device.getCurrentDevice().getDeviceId())) {
            myHolder.currentDeviceTag.setVisibility(View.VISIBLE);
        } else {
            myHolder.currentDeviceTag.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView connectStatusTag;
        ImageView currentDeviceTag;
        TextView deviceNick;
        TextView deviceIsOnline;
        ConstraintLayout parent;
        ObjectAnimator objectAnimator;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            deviceNick = itemView.findViewById(R.id.tv_device_name);
            deviceIsOnline = itemView.findViewById(R.id.tv_device_is_online);
            connectStatusTag = itemView.findViewById(R.id.iv_connect_status);
            currentDeviceTag = itemView.findViewById(R.id.iv_current_device);
        }

        /**
         * Ends the holder's previous animator first, so rebinding a "ping" row never runs two
         * spins on one icon. The icon turns 0 to 360 degrees every 500 ms, linear, repeating
         * without end.
         */
        public void startAnimator() {
            endAnimator();
            objectAnimator = ObjectAnimator.ofFloat(connectStatusTag, "rotation", 0f, 360f);
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
            objectAnimator.start();
        }

        /**
         * Does nothing before the first startAnimator, while the field is null. The ended animator
         * stays in the field until the next start replaces it.
         */
        public void endAnimator() {
            if (objectAnimator != null) {
                objectAnimator.end();
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int pos);
    }


}
