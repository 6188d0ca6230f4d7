/*
 * Shows category sections, each with a title, a tip, a header button and a nested three-column
 * grid of that category's items. The header button reports its link and the section's position to
 * the registered listener. Taps on a grid item are handled here: they open the content details
 * screen with the current skill id from the app-wide service and the tapped item's id. Each bind
 * builds a fresh item adapter for the nested grid, so the inner list always matches the section
 * being bound.
 */
package com.braviza.qualerix.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.app.MyApplication;
import com.braviza.qualerix.content.activity.ContentDetailsActivity;
import com.braviza.qualerix.content.bean.MediaCategoryBean;

import java.util.List;

public class MediaCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MediaCategoryAdapter.onItemBtnClickListener onItemBtnClickListener;
    private Context mContext;
    private List<MediaCategoryBean> mData;

    public void setOnItemBtnClickListener(MediaCategoryAdapter.onItemBtnClickListener onItemBtnClickListener) {
        this.onItemBtnClickListener = onItemBtnClickListener;
    }

    /**
     * Takes an Activity because item taps call startActivity on it; starting an activity from a
     * non-Activity context would need the new-task flag.
     */
    public MediaCategoryAdapter(Activity mContext, List<MediaCategoryBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.content_item_media_skill_category, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder myHolder = (MyHolder) viewHolder;
        myHolder.title.setText(mData.get(position).getTitle());
        myHolder.tip.setText(mData.get(position).getTip());
        // Each category is expected to carry a button object, and both the button's title and its
        // link come from it.
        myHolder.button_title.setText(mData.get(position).getButton().getTitle());
        String btnLink = mData.get(position).getButton().getLinkUrl();
        if (onItemBtnClickListener != null) {
            myHolder.button_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemBtnClickListener.onItemBtnClick(btnLink, position);
                }
            });
        }

        List<MediaCategoryBean.ItemsBean> itemsBeans = mData.get(position).getItems();
        MediaCategoryItemAdapter itemAdapter = new MediaCategoryItemAdapter(mContext, itemsBeans);
        // Three columns per row; a fresh layout manager and adapter replace the previous ones each
        // time a recycled holder is rebound.
        myHolder.item_list.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Keeps the inner grid out of nested scrolling, so the outer list scrolls as one.
        myHolder.item_list.setNestedScrollingEnabled(false);
        myHolder.item_list.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new MediaCategoryItemAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String linkUrl, String id) {
                // The link URL is only logged; navigation uses the ids below.
                Log.i("点击了专辑详情", "--" + linkUrl);
                Intent intent = new Intent(mContext, ContentDetailsActivity.class);
                // SkillID comes from the app service's current skill rather than from this
                // category, and GroupID is the tapped item's id.
                intent.putExtra("SkillID", MyApplication.getInstance().getService().getCurSkillId());
                intent.putExtra("GroupID", id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView tip;
        TextView button_title;
        RecyclerView item_list;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            tip = itemView.findViewById(R.id.tip);
            button_title = itemView.findViewById(R.id.button_title);
            item_list = itemView.findViewById(R.id.item_list);
        }
    }

    public interface onItemBtnClickListener {
        void onItemBtnClick(String linkUrl, int position);
    }
}
