/*
 * Fills one category's grid with items, each showing a title and a Glide-loaded image. A tap
 * passes the item's link URL, read at bind time, and its id, read from the list when tapped, to
 * the listener. MediaCategoryAdapter sets that listener right after creating this adapter.
 */
package com.braviza.qualerix.content.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braviza.qualerix.R;
import com.braviza.qualerix.content.bean.MediaCategoryBean;

import java.util.List;

public class MediaCategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MediaCategoryItemAdapter.onItemClickListener onItemClickListener;
    private Context mContext;
    private List<MediaCategoryBean.ItemsBean> mData;

    /**
     * Must be called before rows are bound for them to react to taps; MediaCategoryAdapter calls
     * it right after setAdapter, before the grid's first layout pass.
     */
    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MediaCategoryItemAdapter(Context mContext, List<MediaCategoryBean.ItemsBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All items share one layout, so viewType is not used.
        View view = LayoutInflater.from(mContext).inflate(R.layout.content_item_media_skill_category_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder myHolder = (MyHolder) viewHolder;
        String title = mData.get(position).getTitle();
        String imgUrl = mData.get(position).getImageUrl();
        String linkUrl = mData.get(position).getLinkUrl();

        myHolder.item_title.setText(title);
        Glide.with(mContext).load(imgUrl).into(myHolder.item_img);
        if (onItemClickListener != null) {
            myHolder.item_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is looked up with the position captured at bind time, while the link
                    // URL is the value read during binding.
                    onItemClickListener.onItemClick(linkUrl, mData.get(position).getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null item list gives an empty grid.
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout item_parent;
        ImageView item_img;
        TextView item_title;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            item_parent = itemView.findViewById(R.id.item_parent);
            item_img = itemView.findViewById(R.id.item_img);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Receives the tapped item's link URL and id.
     */
    public interface onItemClickListener {
        void onItemClick(String linkUrl, String id);
    }

    private String getGroupId(String linkUrl) {
        String[] split = linkUrl.split("&");
        String result = "";
        for (String s : split) {
            if (s.contains("id=")) {
                result = s.substring(3, 7);
                Log.i("截取的ID是", "：" + s.substring(3, 7));
            }
        }
        return result;
    }
}
