/*
 * Renders a list of message items as chat bubbles or cards in a RecyclerView. getItemViewType maps
 * each item's type string to one of five view types, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder dispatches on the holder's class to a binder that parses
 * the item's template JSON through MsgJsonParse and fills the views. Brief, image and simple cards
 * tag their title view with the bound position and report that position to a click listener set
 * through the public setters. The adapter keeps a reference to the list it was given and reads
 * from it on every call.
 */
package com.braviza.qualerix.revival.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braviza.qualerix.R;
import com.braviza.qualerix.revival.MsgJsonParse;
import com.braviza.qualerix.revival.bean.CardListBean;
import com.braviza.qualerix.revival.bean.TemplateBrief;
import com.braviza.qualerix.revival.bean.TemplateChat;
import com.braviza.qualerix.revival.bean.TemplateChatBig;
import com.braviza.qualerix.revival.bean.TemplateImage;
import com.braviza.qualerix.revival.bean.TemplateSimple;

import java.util.List;

public class CardMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String itemUrl = "";
    String skillId = "";
    String groupId = "";

    /**
     * Optional click listeners. The brief and image cards get a click handler only if their
     * listener is non-null at bind time, while the simple card checks its listener when clicked.
     */
    private onBriefClickListener onBriefClickListener;
    private onImageClickListener onImageClickListener;
    private onSimpleClickListener onSimpleClickListener;


    private Context mContext;
    /**
     * The constructor stores this reference as given, so the caller's list is the one shown;
     * getItemCount treats null as an empty list.
     */
    private List<CardListBean> mData;


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any code not
     * matched there inflates the plain chat layout.
     */
    private final int TYPE_CHAT = 0;
    private final int TYPE_CHAT_BIG = 1;
    private final int TYPE_BRIEF = 2;
    private final int TYPE_IMAGE = 3;
    private final int TYPE_SIMPLE = 4;

    public CardMsgAdapter(Context mContext, List<CardListBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BRIEF) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.revival_item_msg_brief, parent, false);
            return new BriefHolder(view);
        }

        if (viewType == TYPE_IMAGE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.revival_item_msg_image, parent, false);
            return new ImageHolder(view);
        }

        if (viewType == TYPE_SIMPLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.revival_item_msg_simple, parent, false);
            return new SimpleHolder(view);
        }

        if (viewType == TYPE_CHAT_BIG) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.revival_item_msg_chat_big, parent, false);
            return new ChatBigHolder(view);
        }


        // Fallback for TYPE_CHAT and for any other code.
        View view = LayoutInflater.from(mContext).inflate(R.layout.revival_item_msg_chat, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Dispatches on the holder's class rather than on viewType, so each binder must get
        // exactly the holder that onCreateViewHolder made for that type. The binders find their
        // item through the holder's layout position and do not use i.
        if (viewHolder instanceof BriefHolder) {
            BriefData(viewHolder);
        } else if (viewHolder instanceof ImageHolder) {
            ImageData(viewHolder);
        } else if (viewHolder instanceof SimpleHolder) {
            SimpleData(viewHolder);
        } else if (viewHolder instanceof ChatBigHolder) {
            ChatBigData(viewHolder);
        } else {
            ChatData(viewHolder);
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type must be non-null, since switching on a null String throws
        // NullPointerException. The match is case-sensitive, so only the exact string "Chat"
        // selects the large chat layout, and any other unmatched string uses TYPE_CHAT.
        switch (mData.get(position).getType()) {
            case "Chat":
                return TYPE_CHAT_BIG;
            case MsgJsonParse.BRIEF:
                return TYPE_BRIEF;
            case MsgJsonParse.IMAGE:
                return TYPE_IMAGE;
            case MsgJsonParse.SIMPLE:
                return TYPE_SIMPLE;
            default:
                return TYPE_CHAT;
        }
    }


    /**
     * Shows the tts text of a large chat item; this holder has no user message view.
     */
    private void ChatBigData(RecyclerView.ViewHolder viewHolder) {
        final ChatBigHolder myViewHolder = (ChatBigHolder) viewHolder;
        // Looks the item up by the holder's layout position rather than by the bind index.
        int layoutPosition = myViewHolder.getLayoutPosition();
        String template = mData.get(layoutPosition).getTemplate();
        TemplateChatBig templateChatBig = MsgJsonParse.getChatBigBean(template);
        myViewHolder.tv_sdk_msg.setText(templateChatBig.getTts());
    }

    private void ChatData(RecyclerView.ViewHolder viewHolder) {
        ChatHolder myViewHolder = (ChatHolder) viewHolder;
        int layoutPosition = myViewHolder.getLayoutPosition();
        String template = mData.get(layoutPosition).getTemplate();
        TemplateChat templateChat = MsgJsonParse.getChatBean(template);
        myViewHolder.tv_sdk_msg.setText(templateChat.getSdkMsg());

        // A null feedback hides the user message row; otherwise the row shows the feedback's voice
        // text. Setting VISIBLE again is needed because a recycled holder may still be hidden from
        // an earlier item.
        if (mData.get(layoutPosition).getFeedback() == null) {
            myViewHolder.tv_user_msg.setVisibility(View.GONE);
        } else {
            myViewHolder.tv_user_msg.setVisibility(View.VISIBLE);
            myViewHolder.tv_user_msg.setText(mData.get(layoutPosition).getFeedback().getVoice());
        }
    }


    private void BriefData(RecyclerView.ViewHolder viewHolder) {
        final BriefHolder myViewHolder = (BriefHolder) viewHolder;
        int layoutPosition = myViewHolder.getLayoutPosition();
        // Stores the position on the title view, so the click handler reads the position from the
        // latest bind after this holder is recycled, not one captured earlier.
        myViewHolder.tv_title.setTag(layoutPosition);
        String template = mData.get(layoutPosition).getTemplate();

        final TemplateBrief templateBrief = MsgJsonParse.getBriefBean(template);
        Glide.with(mContext).load(templateBrief.getIcon()).into(myViewHolder.iv_icon);
        myViewHolder.tv_title.setText(templateBrief.getTitle());
        myViewHolder.tv_item_title.setText(templateBrief.getItemsTitle());
        myViewHolder.tv_item_subtitle.setText(templateBrief.getItemsSubTitle());

        itemUrl = templateBrief.getItemsLinkUrl();

        // The handler reads the listener field when clicked, so replacing the listener affects
        // cards already bound; cards bound while the field was null get no handler until they are
        // bound again.
        if (onBriefClickListener != null) {
            myViewHolder.cl_brief.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the tagged position, the last item's link (empty when it has none)
                    // and the card title.
                    onBriefClickListener.onBriefClick((Integer) myViewHolder.tv_title.getTag(), templateBrief.getItemsLinkUrl(), templateBrief.getTitle());
                }
            });
        }
    }

    private void ImageData(RecyclerView.ViewHolder viewHolder) {
        final ImageHolder myViewHolder = (ImageHolder) viewHolder;
        int layoutPosition = myViewHolder.getLayoutPosition();
        myViewHolder.tv_title.setTag(layoutPosition);

        String template = mData.get(layoutPosition).getTemplate();
        TemplateImage templateImage = MsgJsonParse.getImageBean(template);

        // Same feedback rule as ChatData: hidden when null, otherwise shown with the voice text.
        if (mData.get(layoutPosition).getFeedback() == null) {
            myViewHolder.tv_user_msg.setVisibility(View.GONE);
        } else {
            myViewHolder.tv_user_msg.setVisibility(View.VISIBLE);
            myViewHolder.tv_user_msg.setText(mData.get(layoutPosition).getFeedback().getVoice());
        }

        // A missing icon arrives as an empty string from optString, so the bundled drawable is
        // shown instead.
        if (templateImage.getIcon() == null || templateImage.getIcon().equals("")) {
            Glide.with(mContext).load(R.drawable.ic_auth_kg).into(myViewHolder.iv_icon);
        } else {
            Glide.with(mContext).load(templateImage.getIcon()).into(myViewHolder.iv_icon);
        }
        myViewHolder.tv_title.setText(templateImage.getTitle());

        Glide.with(mContext).load(templateImage.getItemsImageUrl()).into(myViewHolder.iv_item_image);
        myViewHolder.tv_item_title.setText(templateImage.getItemsTitle());
        myViewHolder.tv_item_subtitle.setText(templateImage.getItemsSubTitle());

        // Music cards have no button row
        if (templateImage.getTitle().equals("牛音乐") || templateImage.getTitle().equals("酷狗音乐")) {
            myViewHolder.tv_btn_title.setVisibility(View.GONE);
            myViewHolder.iv_btn_url.setVisibility(View.GONE);
            myViewHolder.line.setVisibility(View.GONE);
        } else {
            // Visibility is set again because a recycled holder may have been hidden for a music
            // card.
            myViewHolder.tv_btn_title.setVisibility(View.VISIBLE);
            myViewHolder.iv_btn_url.setVisibility(View.VISIBLE);
            myViewHolder.line.setVisibility(View.VISIBLE);
        }

        // Same bind-time check as the brief card; the inner check also covers a listener cleared
        // to null after binding.
        if (onImageClickListener != null) {
            myViewHolder.cl_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick((Integer) myViewHolder.tv_title.getTag());
                    }
                }
            });
        }

    }


    private void SimpleData(RecyclerView.ViewHolder viewHolder) {
        final SimpleHolder simpleHolder = (SimpleHolder) viewHolder;
        int layoutPosition = simpleHolder.getLayoutPosition();
        simpleHolder.tv_title.setTag(layoutPosition);
        String template = mData.get(layoutPosition).getTemplate();

        TemplateSimple templateSimple = MsgJsonParse.getSimpleBean(template);
        Glide.with(mContext).load(templateSimple.getIcon()).into(simpleHolder.iv_icon);
        simpleHolder.tv_title.setText(templateSimple.getTitle());

        simpleHolder.tv_item_title.setText(templateSimple.getItemsTitle());
        simpleHolder.tv_item_content.setText(templateSimple.getItemsContent());

        // Attached on every bind whether or not a listener exists; the null check at click time
        // means a listener set later works on cards that are already bound.
        simpleHolder.cl_simple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSimpleClickListener != null) {
                    onSimpleClickListener.onSimpleClick((Integer) simpleHolder.tv_title.getTag());
                }
            }
        });
    }

    /**
     * Views of the simple card. findViewById returns null for an id missing from the inflated
     * layout, and the binder would then throw on first use.
     */
    class SimpleHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ConstraintLayout cl_simple;
        TextView tv_title;
        TextView tv_item_title;
        TextView tv_item_content;
        TextView tv_btn_title;

        public SimpleHolder(@NonNull View itemView) {
            super(itemView);
            cl_simple = itemView.findViewById(R.id.cl_simple);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_item_title = itemView.findViewById(R.id.tv_item_title);
            tv_item_content = itemView.findViewById(R.id.tv_item_content);
            tv_btn_title = itemView.findViewById(R.id.tv_btn_title);
        }
    }

    /**
     * Views of the image card, including the button row and the divider line that ImageData hides
     * for music titles.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        ConstraintLayout cl_image;
        ImageView iv_icon;
        TextView tv_title;
        ImageView iv_item_image;
        TextView tv_item_title;
        TextView tv_item_subtitle;
        TextView tv_user_msg;
        TextView tv_btn_title;
        ImageView iv_btn_url;
        TextView tv_pos;
        View line;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            tv_pos = itemView.findViewById(R.id.tv_pos);
            cl_image = itemView.findViewById(R.id.cl_image);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_item_image = itemView.findViewById(R.id.iv_item_image);
            tv_item_title = itemView.findViewById(R.id.tv_item_title);
            tv_item_subtitle = itemView.findViewById(R.id.tv_item_subtitle);
            tv_user_msg = itemView.findViewById(R.id.tv_user_msg);
            tv_btn_title = itemView.findViewById(R.id.tv_btn_title);
            iv_btn_url = itemView.findViewById(R.id.iv_btn_url);
            line = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Views of the brief card; cl_brief takes the click handler and tv_title carries the position
     * tag.
     */
    class BriefHolder extends RecyclerView.ViewHolder {
        ConstraintLayout cl_brief;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_item_title;
        TextView tv_item_subtitle;
        TextView tv_btn_title;

        public BriefHolder(@NonNull View itemView) {
            super(itemView);
            cl_brief = itemView.findViewById(R.id.cl_brief);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_item_title = itemView.findViewById(R.id.tv_item_title);
            tv_item_subtitle = itemView.findViewById(R.id.tv_item_subtitle);
            tv_btn_title = itemView.findViewById(R.id.tv_btn_title);
        }
    }


    /**
     * Views of the chat bubble: the SDK text and a user message line that is shown only when
     * feedback exists.
     */
    class ChatHolder extends RecyclerView.ViewHolder {
        TextView tv_sdk_msg;
        TextView tv_user_msg;

        public ChatHolder(@NonNull View itemView) {
            super(itemView);
            tv_sdk_msg = itemView.findViewById(R.id.tv_sdk_msg);
            tv_user_msg = itemView.findViewById(R.id.tv_user_msg);
        }
    }

    /**
     * Views of the large chat bubble, which has only the SDK text.
     */
    class ChatBigHolder extends RecyclerView.ViewHolder {
        TextView tv_sdk_msg;

        public ChatBigHolder(@NonNull View itemView) {
            super(itemView);
            tv_sdk_msg = itemView.findViewById(R.id.tv_sdk_msg);
        }
    }


    /********************************** 点击监听 *********************************/
    public interface onBriefClickListener {
        /**
         * pos is the position read from the title tag, and url is the last item's link or an empty
         * string.
         */
        void onBriefClick(int pos, String url, String title);
    }

    /**
     * Should be set before the list is bound, since brief cards bound while this field is null get
     * no click handler.
     */
    public void setOnBriefClickListener(onBriefClickListener onBriefClickListener) {
        this.onBriefClickListener = onBriefClickListener;
    }

    public interface onImageClickListener {
        /**
         * pos is the position tagged at the clicked card's latest bind.
         */
        void onImageClick(int pos);
    }

    public void setOnImageClickListener(onImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }


    public interface onSimpleClickListener {
        void onSimpleClick(int pos);
    }

    /**
     * Can be set or cleared at any time, because simple cards check it only when clicked.
     */
    public void setOnSimpleClickListener(onSimpleClickListener onSimpleClickListener) {
        this.onSimpleClickListener = onSimpleClickListener;
    }
}
