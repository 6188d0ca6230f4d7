/*
 * Binds a list of SDKAlarm items into alarm_item_clock rows. Each row shows a period-of-day label,
 * a zero-padded hour and minute, and repeat text. The list is kept as the reference passed in, and
 * the item count is 0 when it is null. A row tap or long press looks up the alarm at the holder's
 * current adapter position. It passes that alarm to whichever optional listener was set through
 * setmClickListener or setmLongClickListener.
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

import com.qualerix.mobile.sdk.bean.SDKAlarm;
import com.braviza.qualerix.R;

import java.util.List;

/**
 * 闹钟列表适配器
 */
public class ClockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //数据类型
    private Context mContext;       //上下文
    private List<SDKAlarm> mData;   //数据

    //构造器
    public ClockAdapter(Context pContext, List<SDKAlarm> pData) {
        this.mContext = pContext;
        this.mData = pData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.alarm_item_clock, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        MyHolder myHolder = (MyHolder) holder;
        // Hour buckets: ≤11 is morning, 12–13 is noon, 14–19 is afternoon, and anything above 19
        // is night. For example, 13 gives noon, 19 gives afternoon and 20 gives night. Each `> n`
        // test is already implied by the branch before it.
        if (mData.get(i).getHour() <= 11) {
            myHolder.tv_am_or_pm.setText(mContext.getString(R.string.morning));
        } else if (mData.get(i).getHour() <= 13 && mData.get(i).getHour() > 11) {
            myHolder.tv_am_or_pm.setText(mContext.getString(R.string.noon));
        } else if (mData.get(i).getHour() <= 19 && mData.get(i).getHour() > 13) {
            myHolder.tv_am_or_pm.setText(mContext.getString(R.string.afternoon));
        } else {
            myHolder.tv_am_or_pm.setText(mContext.getString(R.string.night));
        }
        // Pads single digits to two characters, so hour 7 shows "07" and 10 shows "10". The minute
        // on the next line is padded the same way.
        myHolder.tv_hour.setText(mData.get(i).getHour() > 9 ? mData.get(i).getHour() + "" : "0" + mData.get(i).getHour());
        myHolder.tv_minute.setText(mData.get(i).getMinute() > 9 ? mData.get(i).getMinute() + "" : "0" + mData.get(i).getMinute());
        myHolder.tv_date.setText(mData.get(i).getRepeatText());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_am_or_pm;
        TextView tv_hour;
        TextView tv_minute;
        TextView tv_date;
        ConstraintLayout item_parent;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_am_or_pm = itemView.findViewById(R.id.tv_am_or_pm);
            tv_hour = itemView.findViewById(R.id.tv_hour);
            tv_minute = itemView.findViewById(R.id.tv_minute);
            tv_date = itemView.findViewById(R.id.tv_date);
            item_parent = itemView.findViewById(R.id.item_parent);
            // Listeners are attached once per holder rather than on every bind. getAdapterPosition
            // is read at tap time, so a recycled holder reports its current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a listener set after the rows are created still
                    // takes effect.
                    if (mClickListener != null) {
                        mClickListener.onItemClick(mData.get(getAdapterPosition()));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mLongClickListener != null) {
                        mLongClickListener.onItemLongClick(mData.get(getAdapterPosition()));
                    }
                    // Returns true even with no listener, which consumes the long press so the
                    // click listener does not also fire on release.
                    return true;
                }
            });
        }
    }

    //点击回调
    private onItemClickListener mClickListener;

    /**
     * Receives the whole SDKAlarm of the tapped row, not its position.
     */
    public interface onItemClickListener {
        void onItemClick(SDKAlarm sdkAlarm);
    }

    public void setmClickListener(onItemClickListener pmClickListener) {
        this.mClickListener = pmClickListener;
    }

    //长按回调
    private onItemLongClickListener mLongClickListener;

    public interface onItemLongClickListener {
        void onItemLongClick(SDKAlarm sdkAlarm);
    }

    /**
     * Only one long-press listener is kept; a second call replaces the first.
     */
    public void setmLongClickListener(onItemLongClickListener pmLongClickListener) {
        this.mLongClickListener = pmLongClickListener;
    }
}
