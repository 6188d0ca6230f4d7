/*
 * Lists SDKDevice entries in a RecyclerView, showing each device's nickname and an online or
 * offline label colored red_2 or gray_2 according to isOnline. A row tap hands the listener the
 * device at the row's current layout position rather than an index.
 */
package com.braviza.qualerix.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerix.mobile.sdk.bean.SDKDevice;
import com.braviza.qualerix.R;

import java.util.List;

public class DeviceManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SDKDevice> mData;
    private Context mContext;
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DeviceManagerAdapter(Context mContext, List<SDKDevice> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ConstraintLayout item_parent;
        TextView tv_device_nick;
        TextView tv_device_status;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            item_parent = itemView.findViewById(R.id.item_parent);
            tv_device_nick = itemView.findViewById(R.id.tv_device_nick);
            tv_device_status = itemView.findViewById(R.id.tv_device_status);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.mine_item_device_manager, viewGroup, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyHolder myHolder = (MyHolder) viewHolder;
        // The nickname is set the same way in both branches; only the status text and color
        // differ. Both branches set the color every time, so a recycled row never keeps the other
        // state's color.
        if (mData.get(i).isOnline()){
            myHolder.tv_device_nick.setText(mData.get(i).getDeviceNick());
            myHolder.tv_device_status.setText("在线");
            myHolder.tv_device_status.setTextColor(mContext.getResources().getColor(R.color.red_2));
        }else {
            myHolder.tv_device_nick.setText(mData.get(i).getDeviceNick());
            myHolder.tv_device_status.setText("离线");
            myHolder.tv_device_status.setTextColor(mContext.getResources().getColor(R.color.gray_2));
        }
        // Rows bound before a listener is set get no click handler. The position is read at tap
        // time, so the device handed over matches the row after items move.
        if (onItemClickListener != null) {
            myHolder.item_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = myHolder.getLayoutPosition();
                    onItemClickListener.onItemClick(v, mData.get(pos));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read it.
        return mData == null ? 0 : mData.size();
    }

    public interface onItemClickListener {
        void onItemClick(View v, SDKDevice device);
    }

}
