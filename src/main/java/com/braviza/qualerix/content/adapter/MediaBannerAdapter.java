/*
 * Shows banner images from a list of banner beans, one row per bean, loading each image URL with
 * Glide. A click on a row passes that bean's link URL to the registered listener. The URL is read
 * at bind time and captured by the click handler.
 */
package com.braviza.qualerix.content.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.braviza.qualerix.R;
import com.braviza.qualerix.content.bean.MediaBannerBean;

import java.util.List;

public class MediaBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private onItemClickListener onItemClickListener;
    private Context mContext;
    private List<MediaBannerBean> mData;

    public void setOnItemClickListener(MediaBannerAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MediaBannerAdapter(Context mContext, List<MediaBannerBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same banner layout, so viewType is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.content_item_media_skill_banner_item, parent, false);
        return new MediaBannerAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        String imgUrl = mData.get(position).getImageUrl();
        String linkUrl = mData.get(position).getLinkUrl();

        MediaBannerAdapter.MyHolder myHolder = (MediaBannerAdapter.MyHolder) viewHolder;
        Glide.with(mContext).load(imgUrl).into(myHolder.banner_img);
        // A row gets a click handler only if the listener was already set when that row was bound.
        if (onItemClickListener != null) {
            myHolder.item_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(linkUrl);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero banners.
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout item_parent;
        ImageView banner_img;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            banner_img = itemView.findViewById(R.id.banner_img);
            item_parent = itemView.findViewById(R.id.item_parent);
        }
    }

    /**
     * Receives only the link URL of the clicked banner, not its position.
     */
    public interface onItemClickListener {
        void onItemClick(String linkUrl);
    }
}
