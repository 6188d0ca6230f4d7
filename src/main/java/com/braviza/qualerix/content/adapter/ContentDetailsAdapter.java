/*
 * Adapter for a detail list laid out as one header row, one row per entry of mData, and one footer
 * row. The header shows the DetailsBean title and sort order. Each body row shows an item's
 * number, title, play count, date and duration. The footer shows the load state that the owner
 * sets through setLoadState. Click listeners set on the adapter reach a holder only if they were
 * set before that holder was created, and setLoadState redraws the whole list through a Handler.
 */
package com.braviza.qualerix.content.adapter;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.content.bean.DetailsBean;

import java.util.List;

public class ContentDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: position 0 is the header, the last position is the footer, and everything
     * between is a body row.
     */
    private final int TYPE_HEAD = 100;
    private final int TYPE_BODY = 200;
    private final int TYPE_FOOT = 300;

    /**
     * Footer states passed to setLoadState. LOAD_MORE is the initial state and shows the same
     * footer as LOAD_SUCCEED.
     */
    public final int LOAD_MORE = 1;
    public final int LOAD_SUCCEED = 2;
    public final int LOAD_FAIL = 3;
    public final int LOAD_COMPLETE = 4;
    public final int LOAD_LOADING = 5;

    private Context mContext;
    private DetailsBean detailsInfo;
    private List<DetailsBean.ItemBean> mData;

    public ContentDetailsAdapter(Context context, DetailsBean detailsInfo, List<DetailsBean.ItemBean> list) {

        this.mContext = context;
        this.detailsInfo = detailsInfo;
        this.mData = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates by view type; any type other than header or footer gets the body layout.
        if (viewType == TYPE_HEAD) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.common_item_header, parent, false);
            return new HeadHolder(headView);
        }
        if (viewType == TYPE_FOOT) {
            View footView = LayoutInflater.from(mContext).inflate(R.layout.common_item_foot, parent, false);
            return new FootHolder(footView);
        }
        View bodyView = LayoutInflater.from(mContext).inflate(R.layout.content_item_details, parent, false);
        return new BodyHolder(bodyView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos) {
        // Binds by holder class, which follows from the view type that onCreateViewHolder
        // received.
        if (viewHolder instanceof HeadHolder) {

            setHeadData(viewHolder);
        } else if (viewHolder instanceof BodyHolder) {
            setBodyData(viewHolder, pos);
        } else {

            setFootData(viewHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three items the count is 5: position 0 is the header, 1 to 3 are body rows and 4 is
        // the footer. Position 0 is tested first, so with an empty list position 0 is the header
        // and position 1 the footer.
        if (position == 0) {
            return TYPE_HEAD;

        } else if (position + 1 == getItemCount()) {

            return TYPE_FOOT;
        } else {
            return TYPE_BODY;
        }
    }

    @Override
    public int getItemCount() {

        // Two extra rows for the header and footer, so the count is never below 2, even when mData
        // is empty.
        return mData.size() + 2;
    }

    /**
     * Read by the holders only when they are built, so a listener must be set before the
     * RecyclerView creates its holders, or those holders get no click handler.
     */
    private onHeadClickListener onHeadClickListener;
    private onBodyClickListener onBodyClickListener;
    private onFootClickListener onFootClickListener;

    /**
     * 点击事件回调接口
     */
    public interface onHeadClickListener {
        void onHeadClick();
    }

    public interface onBodyClickListener {
        void onBodyClick(String itemId);
    }

    public interface onFootClickListener {
        void onFootClick();
    }

    /**
     * 处理加载更多footView显示状态
     */
    private int loadState = LOAD_MORE;

    /**
     * REFRESH is the only message code that mHandler acts on.
     */
    private final int REFRESH = 1;
    /**
     * Stores the state and posts a refresh instead of redrawing directly. The handler then calls
     * notifyDataSetChanged, which rebinds every row, including the footer, so setFootData reads
     * the new state.
     */
    public void setLoadState(int loadState) {

        this.loadState = loadState;

        mHandler.sendEmptyMessage(REFRESH);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * 控件内容绑定数据
     */
    private void setHeadData(RecyclerView.ViewHolder viewHolder) {

        HeadHolder headHolder = (HeadHolder) viewHolder;

        headHolder.tv_title.setText(detailsInfo.getItemTitle());

        // Any order value other than "asc" shows descending with the box unchecked.
        if (detailsInfo.getItemOrder().equals("asc")) {
            headHolder.cb_sort.setChecked(true);
            headHolder.cb_sort.setText("升序");
        } else {
            headHolder.cb_sort.setChecked(false);
            headHolder.cb_sort.setText("降序");
        }
    }

    @SuppressLint("SetTextI18n")
    private void setBodyData(RecyclerView.ViewHolder viewHolder, int pos) {

        BodyHolder bodyHolder = (BodyHolder) viewHolder;

        // Body position pos maps to mData index pos - 1 because the header holds position 0. The
        // item position is a zero-based number string shown one higher, so "0" displays as 1. It
        // must parse as an int, or parseInt throws NumberFormatException.
        int index = Integer.parseInt(mData.get(pos - 1).getItemPos());
        index++;

        bodyHolder.tv_index.setText(index + "");
        bodyHolder.tv_title.setText(mData.get(pos - 1).getItemTitle());
        bodyHolder.tv_count.setText(mData.get(pos - 1).getItemPlayCount());
        bodyHolder.tv_date.setText(mData.get(pos - 1).getItemDate());
        bodyHolder.tv_duration.setText(mData.get(pos - 1).getItemDuration());
    }

    private void setFootData(RecyclerView.ViewHolder viewHolder) {

        FootHolder footHolder = (FootHolder) viewHolder;

        // Each state shows exactly one of the four footer views. Only LOAD_LOADING runs the
        // spinner; every other state stops it first, because a rebind can reach a footer whose
        // spinner is still turning. An unknown state leaves the footer as it was.
        switch (loadState) {
            case LOAD_MORE:
                footHolder.endAnimator();

                footHolder.tv_load_more.setVisibility(View.VISIBLE);
                footHolder.iv_loading.setVisibility(View.GONE);
                footHolder.tv_load_complete.setVisibility(View.GONE);
                footHolder.tv_load_fail.setVisibility(View.GONE);
                break;
            case LOAD_SUCCEED:
                footHolder.endAnimator();

                footHolder.tv_load_more.setVisibility(View.VISIBLE);
                footHolder.iv_loading.setVisibility(View.GONE);
                footHolder.tv_load_complete.setVisibility(View.GONE);
                footHolder.tv_load_fail.setVisibility(View.GONE);
                break;
            case LOAD_FAIL:
                footHolder.endAnimator();

                footHolder.tv_load_more.setVisibility(View.GONE);
                footHolder.iv_loading.setVisibility(View.GONE);
                footHolder.tv_load_complete.setVisibility(View.GONE);
                footHolder.tv_load_fail.setVisibility(View.VISIBLE);
                break;
            case LOAD_COMPLETE:
                footHolder.endAnimator();

                footHolder.tv_load_more.setVisibility(View.GONE);
                footHolder.iv_loading.setVisibility(View.GONE);
                footHolder.tv_load_complete.setVisibility(View.VISIBLE);
                footHolder.tv_load_fail.setVisibility(View.GONE);
                break;
            case LOAD_LOADING:
                footHolder.startAnimator();

                footHolder.tv_load_more.setVisibility(View.GONE);
                footHolder.iv_loading.setVisibility(View.VISIBLE);
                footHolder.tv_load_complete.setVisibility(View.GONE);
                footHolder.tv_load_fail.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置点击监听
     */
    public void setOnHeadClickListener(com.braviza.qualerix.content.adapter.ContentDetailsAdapter.onHeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }

    public void setOnBodyClickListener(ContentDetailsAdapter.onBodyClickListener onBodyClickListener) {
        this.onBodyClickListener = onBodyClickListener;
    }

    public void setOnFootClickListener(com.braviza.qualerix.content.adapter.ContentDetailsAdapter.onFootClickListener onFootClickListener) {
        this.onFootClickListener = onFootClickListener;
    }

    /**
     * ViewHolder为内部类
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        CheckBox cb_sort;

        public HeadHolder(@NonNull View itemView) {
            super(itemView);

            bindView();
            setListener();
        }

        private void bindView() {
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            cb_sort = (CheckBox) itemView.findViewById(R.id.cb_sort);
        }

        private void setListener() {
            // The checkbox reports clicks only if onHeadClickListener was set before this holder
            // was built. Setting it later doesn't reach holders that already exist.
            if (onHeadClickListener != null) {
                cb_sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onHeadClickListener.onHeadClick();
                    }
                });
            }
        }
    }

    class BodyHolder extends RecyclerView.ViewHolder {
        ConstraintLayout item_parent;
        TextView tv_index;
        TextView tv_title;
        TextView tv_count;
        TextView tv_date;
        TextView tv_duration;

        public BodyHolder(@NonNull View itemView) {
            super(itemView);

            bindView();
            setListener();
        }

        private void bindView() {
            item_parent = (ConstraintLayout) itemView.findViewById(R.id.item_parent);
            tv_index = (TextView) itemView.findViewById(R.id.tv_index);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
        }

        private void setListener() {
            if (onBodyClickListener != null) {
                item_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Layout position minus one gives the mData index, since the header holds
                        // position 0.
                        int position = getLayoutPosition();
                        onBodyClickListener.onBodyClick(mData.get(position - 1).getItemId());
                    }
                });
            }
        }
    }

    class FootHolder extends RecyclerView.ViewHolder {
        LinearLayout item_parent;
        TextView tv_load_more;
        TextView tv_load_complete;
        TextView tv_load_fail;
        ImageView iv_loading;

        ObjectAnimator objectAnimator;

        public FootHolder(@NonNull View itemView) {
            super(itemView);

            bindView();
            setListener();
        }

        private void bindView() {
            item_parent = (LinearLayout) itemView.findViewById(R.id.item_parent);

            tv_load_more = (TextView) itemView.findViewById(R.id.tv_load_more);
            iv_loading = (ImageView) itemView.findViewById(R.id.iv_loading);

            tv_load_complete = (TextView) itemView.findViewById(R.id.tv_load_complete);
            tv_load_fail = (TextView) itemView.findViewById(R.id.tv_load_fail);
        }

        private void setListener() {
            // As in the other holders, the listener is checked once, when the holder is created.
            if (onFootClickListener != null) {
                item_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFootClickListener.onFootClick();
                    }
                });
            }
        }

        /**
         * Ends any running animator first so a rebind never leaves two rotations on the same
         * image. It then spins the image from 0 to 360 degrees every 500 ms at constant speed,
         * restarting without end.
         */
        public void startAnimator() {

            endAnimator();

            objectAnimator = ObjectAnimator.ofFloat(iv_loading, "rotation", 0f, 360f);

            //设置执行的时长
            objectAnimator.setDuration(500);

            //设置线性插值器
            objectAnimator.setInterpolator(new LinearInterpolator());

            //设置重复播放次数
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            //设置循环播放
            objectAnimator.setRepeatMode(ObjectAnimator.RESTART);


            objectAnimator.start();
        }

        public void endAnimator() {
            // The animator is null until startAnimator first runs, and setFootData calls this
            // method for every state other than loading.
            if (objectAnimator != null) {

                objectAnimator.end();
            }
        }
    }
}
