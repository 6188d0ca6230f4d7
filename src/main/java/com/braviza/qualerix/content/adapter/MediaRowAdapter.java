/*
 * Shows a list of MediaRowBean entries in a RecyclerView, one row per entry with its title text
 * and an image that Glide loads from the entry's URL. Rows are inflated in onCreateViewHolder and
 * wrapped in MyHolder, then filled in onBindViewHolder. A tap on a row's item_parent layout
 * reports that entry's link URL, id and position to the listener given through
 * setOnItemClickListener.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braviza.qualerix.R;
import com.braviza.qualerix.content.bean.MediaRowBean;

import java.util.List;

public class MediaRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, not copied, so changes to the caller's list show only after the matching
     * notify call on this adapter.
     */
    private List<MediaRowBean> mData;
    /**
     * Read during each bind, so it must be set before rows are bound; rows already bound keep
     * whatever click handler they got then.
     */
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(MediaRowAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public MediaRowAdapter(Context mContext, List<MediaRowBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's own size parameters are kept.
        View view = LayoutInflater.from(mContext).inflate(R.layout.content_item_media_skill_row_item,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        //链接
        final String id = mData.get(position).getId();
        final String linkUrl = mData.get(position).getLinkUrl();
        String imageType = mData.get(position).getImageType();
        String imageUrl = mData.get(position).getImageUrl();
        String title = mData.get(position).getTitle();
        //绑定数据
        MyHolder myHolder = (MyHolder)viewHolder;
        myHolder.row_title.setText(title);
        Glide.with(mContext).load(imageUrl).into(myHolder.row_img);
        //item点击事件
        if (onItemClickListener != null){
            // The click reports the position captured at this bind, not the holder's current
            // adapter position.
            myHolder.item_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        onItemClickListener.onItemClick(linkUrl,id,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{
        LinearLayout item_parent;
        ImageView row_img;
        TextView row_title;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            // The casts require these ids to be views of these types in
            // content_item_media_skill_row_item, or creating the holder throws ClassCastException.
            item_parent = (LinearLayout)itemView.findViewById(R.id.item_parent);
            row_img = (ImageView)itemView.findViewById(R.id.row_img);
            row_title = (TextView)itemView.findViewById(R.id.row_title);
        }
    }
    public interface onItemClickListener{
        void onItemClick(String url,String id,int position);
    }
}
