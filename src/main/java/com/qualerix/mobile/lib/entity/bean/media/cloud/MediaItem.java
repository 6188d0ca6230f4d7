/*
 * Describes one media entry: identity and type, image, title texts, link, enabled flag, playback
 * offset, duration and speed, extra data, an info list, a played mark and a group id. It can be
 * filled by setters or by the Builder, and it travels between Android components as a Parcelable
 * whose write and read methods handle fields in one fixed order. Speed is kept positive: setSpeed
 * and getSpeed both turn a value of zero or below into 1, and getSpeed also rounds to two
 * decimals.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class MediaItem extends BaseBean implements Parcelable {

    private String id;
    private String type;
    private String imageUrl;
    private String imageType;
    private String title;
    private String subtitle;
    private String linkUrl;
    /**
     * New items start enabled and at normal speed 1 unless a setter, the builder or a parcel
     * changes them.
     */
    private boolean enable = true;
    private String offset;
    private String duration;
    private float speed = 1 ;
    private String extend;
    private List<InfoBean> infos;
    private String played;
    private String groupId;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInfos(List<InfoBean> infos) {
        this.infos = infos;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setPlayed(String played) {
        this.played = played;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageType() {
        return imageType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public MediaItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both methods together. enable arrives as one byte, and any nonzero value
     * reads as true.
     */
    protected MediaItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        imageUrl = in.readString();
        imageType = in.readString();
        title = in.readString();
        subtitle = in.readString();
        linkUrl = in.readString();
        enable = in.readByte() != 0;
        offset = in.readString();
        duration = in.readString();
        speed = in.readFloat();
        extend = in.readString();
        played = in.readString();
        groupId = in.readString();
    }

    public boolean isEnable() {
        return enable;
    }

    public String getOffset() {
        return offset;
    }

    public String getDuration() {
        return duration;
    }

    public String getExtend() {
        return extend;
    }

    public List<InfoBean> getInfos() {
        return infos;
    }

    public String getPlayed() {
        return played;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * A speed of zero or below is stored as 1, so setSpeed(0) or setSpeed(-2) gives normal speed;
     * positive values are kept unrounded.
     */
    public void setSpeed(float speed) {
        if(speed <= 0){
            this.speed = 1;
        }else {
            this.speed = speed;
        }
    }

    /**
     * The stored value is corrected to 1 here as well, because the builder and the parcel
     * constructor can store a speed without the check in setSpeed.
     */
    public float getSpeed() {
        if(speed <= 0){
            speed = 1;
        }
        // rounded to two decimal places
        String showSpeed = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(speed);
        // The "#.00" pattern drops a leading zero, and Locale.US forces a dot separator that
        // Float.parseFloat accepts. For example, 1.333 becomes "1.33" and returns 1.33, and 0.75
        // becomes ".75" and returns 0.75.
        return Float.parseFloat(showSpeed);
    }

    @Override
    public String toString() {
        return "MediaItem{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageType='" + imageType + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", enable=" + enable +
                ", offset='" + offset + '\'' +
                ", duration='" + duration + '\'' +
                ", speed='" + speed + '\'' +
                ", extend='" + extend + '\'' +
                ", infos=" + infos +
                '}';
    }

    /**
     * Fills a single MediaItem created in the constructor, and build() returns that same object.
     * Calls on the builder after build() therefore still change the item already handed out. Speed
     * passes through unchecked here, and getSpeed later maps a value of zero or below to 1.
     */
    public static class Builder {
        private MediaItem mediaItem;

        public Builder() {
            mediaItem = new MediaItem();
        }

        public Builder id(String id) {
            mediaItem.id = id;
            return this;
        }

        public Builder title(String title) {
            mediaItem.title = title;
            return this;
        }

        public Builder subtitle(String subtitle) {
            mediaItem.subtitle = subtitle;
            return this;
        }

        public Builder type(String type) {
            mediaItem.type = type;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            mediaItem.imageUrl = imageUrl;
            return this;
        }

        public Builder imageType(String imageType) {
            mediaItem.imageType = imageType;
            return this;
        }

        public Builder linkUrl(String linkUrl) {
            mediaItem.linkUrl = linkUrl;
            return this;
        }

        public Builder offset(String offset) {
            mediaItem.offset = offset;
            return this;
        }

        public Builder duration(String duration) {
            mediaItem.duration = duration;
            return this;
        }

        public Builder speed(float speed) {
            mediaItem.speed = speed;
            return this;
        }

        public Builder extend(String extend) {
            mediaItem.extend = extend;
            return this;
        }

        public Builder infos(List<InfoBean> infos) {
            mediaItem.infos = infos;
            return this;
        }

        public MediaItem build() {
            return mediaItem;
        }
    }

    /**
     * Android uses this CREATOR to rebuild items from a parcel, and arrays of them through
     * newArray.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(imageUrl);
        dest.writeString(imageType);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(linkUrl);
        // The boolean goes out as a single byte, 1 or 0, matching the readByte check in the Parcel
        // constructor.
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(offset);
        dest.writeString(duration);
        // The raw stored speed is written, not the rounded value getSpeed returns, so a parcel
        // round trip keeps it exactly.
        dest.writeFloat(speed);
        dest.writeString(extend);
        dest.writeString(played);
        dest.writeString(groupId);
    }
}
