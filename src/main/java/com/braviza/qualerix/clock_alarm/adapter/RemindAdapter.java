/*
 * Binds a list of SDKRemind items into alarm_item_remind rows. Each row shows a period-of-day
 * label, a zero-padded time, repeat text and the reminder's content. The list is kept as the
 * reference passed in, and a null list counts as zero items. Only long presses are reported: each
 * one passes the reminder at the holder's current adapter position to the listener set through
 * setmLongClickListener.
 */
package com.braviza.qualerix.clock_alarm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualerix.mobile.sdk.bean.SDKRemind;
import com.braviza.qualerix.R;

import java.util.List;

public class RemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //数据类型
    private Context mContext;       //上下文
    private List<SDKRemind> mData;   //数据

    //构造器
    public RemindAdapter(Context pContext, List<SDKRemind> pData) {
        this.mContext = pContext;
        this.mData = pData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.alarm_item_remind, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        MyHolder myHolder = (MyHolder) holder;
        // Same hour buckets as the alarm list: ≤11 morning, 12–13 noon, 14–19 afternoon, otherwise
        // night. For example, hour 12 gives noon.
        if (mData.get(i).getHour() <= 11) {
            myHolder.tv_am_or_pm.setText(mContext.getString(R.string.morning));
        } else if (mData.get(i).getHour() <= 13 && mData.get(i).getHour() > 11) {
            myHolder.tv_am_or_pm.setText(mContext.getString(R.string.noon));
        } else if (mData.get(i).getHour() <= 19 && mData.get(i).getHour() > 13) {
            myHolder.tv_am_or_pm.setText(mContext.getString(R.string.afternoon));
        } else {
            myHolder.tv_am_or_pm.setText(mContext.getString(R.string.night));
        }
        // For example, hour 8 becomes "08" and minute 5 becomes "05"; values of 10 and up are
        // shown unchanged.
        myHolder.tv_hour.setText(mData.get(i).getHour() > 9 ? mData.get(i).getHour() + "" : "0" + mData.get(i).getHour());
        myHolder.tv_minute.setText(mData.get(i).getMinute() > 9 ? mData.get(i).getMinute() + "" : "0" + mData.get(i).getMinute());
        myHolder.tv_date.setText(mData.get(i).getRepeatText());
        // The text content is the only field this row has that alarm rows lack.
        myHolder.tv_content.setText(mData.get(i).getContent());
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, which getItemCount reports as 0 rows.
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ConstraintLayout item_parent;
        TextView tv_am_or_pm;
        TextView tv_hour;
        TextView tv_minute;
        TextView tv_date;
        TextView tv_content;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            item_parent = itemView.findViewById(R.id.item_parent);
            tv_am_or_pm = itemView.findViewById(R.id.tv_am_or_pm);
            tv_hour = itemView.findViewById(R.id.tv_hour);
            tv_minute = itemView.findViewById(R.id.tv_minute);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_content = itemView.findViewById(R.id.tv_content);
            // Only long presses are wired here; a plain tap on a reminder row does nothing.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mLongClickListener != null) {
                        // The position is resolved when the press happens, so rows that were
                        // recycled or moved report their current reminder.
                        mLongClickListener.onItemLongClick(mData.get(getAdapterPosition()));
                    }
                    // Consumes the long press even when no listener is set.
                    return true;
                }
            });
        }
    }

    //长按回调
    private onItemLongClickListener mLongClickListener;

    public interface onItemLongClickListener {
        void onItemLongClick(SDKRemind sdkRemind);
    }

    /**
     * RemindActivity calls this after setAdapter. That works because the listener is read only
     * when a press happens.
     */
    public void setmLongClickListener(onItemLongClickListener pmLongClickListener) {
        this.mLongClickListener = pmLongClickListener;
    }
}
