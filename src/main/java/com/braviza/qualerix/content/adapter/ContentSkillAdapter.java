/*
 * Renders a flat list of skill entries in which each entry is either a section title or a skill
 * card, chosen by the bean's own item type. The type value must match an ITEM_TYPE ordinal: 0
 * gives a title row showing the skill title, and 1 gives a card with an icon, name and tip that
 * reports clicks with its bean and position. setData refills the same list object and redraws.
 */
package com.braviza.qualerix.content.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.qualerix.R;
import com.braviza.qualerix.common.utils.ScreenUtils;
import com.braviza.qualerix.content.bean.ContentVolumeSkillBean;

import java.util.List;

public class ContentSkillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private onItemClickListener onItemClickListener;
    private Context mContext;
    private List<ContentVolumeSkillBean> mData;

    /**
     * Only the ordinals are used; they are compared with the beans' getItemType values, so
     * reordering these constants changes which layout each bean gets.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TITLE,
        ITEM_TYPE_CONTENT
    }

    public ContentSkillAdapter(Context mContext, List<ContentVolumeSkillBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean supplies its own view type, so one list can mix titles and cards in any order.
        return mData.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        // Any value other than the title ordinal inflates the card layout.
        if (itemType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.content_item_skill_title, parent, false);
            return new TitleHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.content_item_skill_content, parent, false);
            return new ContentHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int itemType = getItemViewType(position);
        // A holder whose type matches neither ordinal is left unbound here.
        if (itemType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
            initTitleItem(viewHolder, position);
        } else if (itemType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            initContentItem(viewHolder, position);
        }
    }

    /**
     * Replaces the contents only when the new list is non-empty; an empty one leaves them as they
     * are and nothing is notified. The list passed to the constructor is changed in place.
     */
    public void setData(List<ContentVolumeSkillBean> data) {
        if (data.size() > 0) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so getItemViewType is never asked to read from it.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 初始化ContentList标题Item
     */
    private void initTitleItem(RecyclerView.ViewHolder viewHolder, int position) {
        TitleHolder titleHolder = (TitleHolder) viewHolder;
        titleHolder.skillTitle.setText(mData.get(position).getSkillTitle());
    }

    /**
     * 初始化ContentList内容Item
     */
    private void initContentItem(RecyclerView.ViewHolder viewHolder, int position) {
        ContentHolder contentHolder = (ContentHolder) viewHolder;
        // ScreenUtils.getResource supplies the drawable resource id for the bean's image path.
        contentHolder.skillImg.setImageResource(ScreenUtils.getResource(mData.get(position).getSkillImgPath()));
        contentHolder.skillName.setText(mData.get(position).getSkillName());
        contentHolder.skillContent.setText(mData.get(position).getSkillTip());
        // A card gets a click handler only if the listener was set when it was bound; the handler
        // captures the bind-time position and looks the bean up again on click.
        if (onItemClickListener != null) {
            contentHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItem(mData.get(position), position);
                }
            });
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        TextView skillTitle;

        TitleHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            skillTitle = itemView.findViewById(R.id.tv_skill_title);
        }
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        ImageView skillImg;
        TextView skillName;
        TextView skillContent;

        ContentHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            skillImg = itemView.findViewById(R.id.iv_skill_img);
            skillName = itemView.findViewById(R.id.tv_skill_name);
            skillContent = itemView.findViewById(R.id.tv_skill_content);
        }
    }


    /**
     * Card click callback, given the clicked bean and its adapter position; title rows never call
     * it.
     */
    public interface onItemClickListener {
        void onItem(ContentVolumeSkillBean volumeSkillBean, int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
