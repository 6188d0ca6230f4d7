/*
 * Shows a list of album entries in a RecyclerView, followed by one extra footer row that reflects
 * the paging state. Each body row shows a title and a Glide-loaded image, and a click reports the
 * album's id, link and position. The footer switches between load-more, spinning, failed and
 * complete views, and reports its own clicks. Callers drive the footer through setLoadState, which
 * stores the state and asks for a full redraw through a Handler message. Both click listeners are
 * read when a holder is constructed, so they must be set before the list first lays out rows.
 */
package com.braviza.qualerix.content.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.braviza.qualerix.R;
import com.braviza.qualerix.content.bean.AlbumItemBean;

import java.util.List;

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes: TYPE_FOOT marks only the last adapter position, and every other position is
     * TYPE_BODY.
     */
    private final int TYPE_BODY = 100;
    private final int TYPE_FOOT = 200;
    /**
     * Footer states accepted by setLoadState; LOAD_MORE and LOAD_SUCCEED render the same footer.
     */
    public final int LOAD_MORE = 1;
    public final int LOAD_SUCCEED = 2;
    public final int LOAD_FAIL = 3;
    public final int LOAD_COMPLETE = 4;
    public final int LOAD_LOADING = 5;
    private onBodyClickListener onBodyClickListener;
    private onFootClickListener onFootClickListener;
    /**
     * The only message code the Handler acts on.
     */
    private final int REFRESH = 0;
    private Context mContext;
    private List<AlbumItemBean> mData;
    /**
     * Current footer state, read each time the footer is bound; it starts as LOAD_MORE.
     */
    private int loadState = LOAD_MORE;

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
     * Keeps the caller's list by reference, so later changes to that list show up once a notify
     * happens.
     */
    public ContentListAdapter(Context mContext, List<AlbumItemBean> data) {
        this.mContext = mContext;
        this.mData = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_BODY inflates the footer layout.
        if (viewType == TYPE_BODY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.content_media_album_list_item, parent, false);
            return new BodyHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.common_item_foot, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's class, so every holder that is not a BodyHolder is bound as
        // the footer.
        if (viewHolder instanceof BodyHolder) {
            setBodyHolder(viewHolder, position);
        } else {
            setFootHolder(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One row more than the data, for the footer: 5 albums give 6 rows, an empty list gives 1
        // (footer only), and a null list gives 0, so there is no footer either.
        return mData == null ? 0 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 5 albums getItemCount is 6, so position 5 gives
        // TYPE_FOOT and positions 0 to 4 give TYPE_BODY.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOT;
        }
        return TYPE_BODY;
    }

    private void setBodyHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        BodyHolder bodyHolder = (BodyHolder) viewHolder;
        // The position indexes mData directly, which works because the footer always comes after
        // the data.
        bodyHolder.album_title.setText(mData.get(position).getTitle());
        String imgUrl = mData.get(position).getImageUrl();
        // The placeholder drawable shows while Glide loads the URL.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_com_placeholder);
        Glide.with(mContext).load(imgUrl).apply(options).into(bodyHolder.album_image);
    }

    private void setFootHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FootHolder footHolder = (FootHolder) viewHolder;
        // Each case shows exactly one of the four footer views and starts or stops the spinner; a
        // state outside the five constants leaves the views as they were last bound.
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
            case LOAD_LOADING:
                // Only this state spins the loading icon; every other case ends the animator
                // first, so a recycled footer stops spinning.
                footHolder.startAnimator();
                footHolder.tv_load_more.setVisibility(View.GONE);
                footHolder.iv_loading.setVisibility(View.VISIBLE);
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
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        // Only a GridLayoutManager gets a span lookup here.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes the whole row while each body takes one span; with a span
                    // count of 3, the footer gets 3.
                    return (getItemViewType(position) == TYPE_FOOT) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /* 普通的条目布局的Holder ***********************************************************/

    class BodyHolder extends RecyclerView.ViewHolder {
        ImageView album_image;
        TextView album_title;
        ConstraintLayout item_parent;

        public BodyHolder(@NonNull View itemView) {
            super(itemView);
            bindView();
            // setListener runs once per holder, so a body listener set after this holder was built
            // is never attached to it.
            setListener();
        }

        private void bindView() {
            item_parent = itemView.findViewById(R.id.item_parent);
            album_image = itemView.findViewById(R.id.album_image);
            album_title = itemView.findViewById(R.id.album_title);
        }

        private void setListener() {
            if (onBodyClickListener != null) {
                item_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it indexes mData as the row is
                        // laid out now rather than as it was when bound.
                        int position = BodyHolder.this.getLayoutPosition();
                        String groupId = mData.get(position).getId();
                        String linkUrl = mData.get(position).getLinkUrl();
                        onBodyClickListener.onBodyClick(groupId, linkUrl, position);
                    }
                });
            }
        }
    }


    /* 加载更多的条目布局的Holder ***********************************************************/
    class FootHolder extends RecyclerView.ViewHolder {
        LinearLayout item_parent;
        TextView tv_load_more;
        ImageView iv_loading;
        TextView tv_load_complete;
        TextView tv_load_fail;

        public FootHolder(@NonNull View itemView) {
            super(itemView);
            bindView();
            setListener();
        }

        private void bindView() {
            item_parent = itemView.findViewById(R.id.item_parent);
            tv_load_more = itemView.findViewById(R.id.tv_load_more);
            iv_loading = itemView.findViewById(R.id.iv_loading);
            tv_load_complete = itemView.findViewById(R.id.tv_load_complete);
            tv_load_fail = itemView.findViewById(R.id.tv_load_fail);
        }

        private void setListener() {
            // As with body rows, the footer listener must be set before this holder is created.
            if (onFootClickListener != null) {
                item_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFootClickListener.onFootClick();
                    }
                });
            }
        }

        //改变icon的方向角，产生持续旋转的动画效果
        ObjectAnimator objectAnimator;

        /**
         * Ends any earlier animator first, so repeated LOAD_LOADING binds do not stack animators
         * on the same icon; each turn of 0 to 360 degrees takes 500 ms.
         */
        public void startAnimator() {
            endAnimator();
            objectAnimator = ObjectAnimator.ofFloat(iv_loading, "rotation", 0f, 360f);
            objectAnimator.setDuration(500);
            objectAnimator.setInterpolator(new LinearInterpolator());//不停顿
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
            objectAnimator.setRepeatMode(ValueAnimator.RESTART);//动画重复模式
            objectAnimator.start();
        }

        /**
         * end() moves the icon to the final 360-degree rotation, which looks the same as the
         * starting angle; the null check covers a footer that never spun.
         */
        public void endAnimator() {
            if (objectAnimator != null) {
                objectAnimator.end();
            }
        }
    }


    /**
     * Each call queues a REFRESH message, and the Handler's redraw shows whatever state is stored
     * when it runs.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        mHandler.sendEmptyMessage(REFRESH);
    }


    /**
     * Body click callback, given the album's id, its link URL and the row's layout position.
     */
    public interface onBodyClickListener {
        void onBodyClick(String groupId, String linkUrl, int position);
    }

    public void setOnBodyClickListener(ContentListAdapter.onBodyClickListener onBodyClickListener) {
        this.onBodyClickListener = onBodyClickListener;
    }

    /**
     * Footer click callback; it fires in every load state, so the receiver decides whether to
     * retry or load more.
     */
    public interface onFootClickListener {
        void onFootClick();
    }

    public void setOnFootClickListener(ContentListAdapter.onFootClickListener onFootClickListener) {
        this.onFootClickListener = onFootClickListener;
    }
}
