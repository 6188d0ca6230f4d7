/*
 * Holds one reminder: its date and time as separate ints, repeat type and text, content, a map of
 * extra string values, and alarm and topic ids. Objects are filled through setters or the nested
 * Builder and passed between Android components as a Parcel. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must handle the fields in the same order. The ext map is
 * encoded in the Parcel as its size followed by key and value strings.
 */
package com.qualerix.mobile.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 提醒实体
 */

public class SDKRemind extends BaseBean implements Parcelable, Cloneable {

    /**
     * id is the first value in the Parcel layout and is set only by setId or Builder.id; nothing
     * here checks it for uniqueness.
     */
    private int id;

    /**
     * 提醒年份
     */
    private int year;

    /**
     * 提醒月份
     */
    private int month;

    /**
     * 提醒日期
     */
    private int day;

    /**
     * 小时
     */
    private int hour;

    /**
     * 分钟
     */
    private int minute;

    /**
     * 重复类型
     */
    private String repeatType;

    /**
     * 重复文本
     */
    private String repeatText;

    /**
     * 提醒内容
     */
    private String content;

    /**
     * 扩展属性
     */
    private Map<String, String> ext = new HashMap<>();

    /**
     * alarmId, topicId and topicName come last in the Parcel layout, after the ext pairs.
     */
    private String alarmId;

    private String topicId;

    private String topicName;

    /**
     * Android looks up this static field by name to rebuild objects from a Parcel;
     * createFromParcel delegates to the protected Parcel constructor and newArray returns an array
     * of the given size holding nulls.
     */
    public static final Creator<SDKRemind> CREATOR = new Creator<SDKRemind>() {

        @Override
        public SDKRemind createFromParcel(Parcel source) {
            return new SDKRemind(source);
        }

        @Override
        public SDKRemind[] newArray(int size) {
            return new SDKRemind[size];
        }
    };

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later edits to that map are seen here;
     * since writeToParcel calls ext.size(), a null map makes writing throw NullPointerException.
     */
    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRepeatText(String repeatText) {
        this.repeatText = repeatText;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getId() {
        return id;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public String getRepeatText() {
        return repeatText;
    }

    public String getContent() {
        return content;
    }

    /**
     * Leaves every int at 0, every String null and ext as an empty HashMap; the Builder starts
     * from this state.
     */
    public SDKRemind() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a field added to one method
     * must go at the same position in the other, or every later value is read from the wrong slot.
     */
    protected SDKRemind(Parcel in) {
        this.id = in.readInt();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.repeatType = in.readString();
        this.repeatText = in.readString();
        this.content = in.readString();
        // ext comes as a count and then that many key and value pairs; for example the map {a=1,
        // b=2} arrives as 2, a, 1, b, 2, with pair order set by the writer's HashMap iteration.
        int extSize = in.readInt();
        this.ext = new HashMap<>(extSize);
        for (int i = 0; i < extSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.ext.put(key, value);
        }
        this.alarmId = in.readString();
        this.topicId = in.readString();
        this.topicName = in.readString();
    }

    /**
     * Returns the live map, so callers can add entries in place before the object is written.
     */
    public Map<String, String> getExt() {
        return ext;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeString(this.repeatType);
        dest.writeString(this.repeatText);
        dest.writeString(this.content);
        // The size goes first so the Parcel constructor knows how many key and value pairs to read
        // back.
        dest.writeInt(this.ext.size());
        for (Map.Entry<String, String> entry : ext.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.alarmId);
        dest.writeString(this.topicId);
        dest.writeString(this.topicName);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     *  builder
     */
    public static final class Builder {
        /**
         * The builder writes fields of one SDKRemind directly; build returns that same instance,
         * so a second build returns the same object and setter calls after build still change it.
         */
        private SDKRemind remind;

        private Builder() {
            remind = new SDKRemind();
        }

        public Builder id(int val) {
            remind.id = val;
            return this;
        }

        public Builder year(int val) {
            remind.year = val;
            return this;
        }

        public Builder month(int val) {
            remind.month = val;
            return this;
        }

        public Builder day(int val) {
            remind.day = val;
            return this;
        }

        public Builder hour(int val) {
            remind.hour = val;
            return this;
        }

        public Builder minute(int val) {
            remind.minute = val;
            return this;
        }

        public Builder repeatType(String val) {
            remind.repeatType = val;
            return this;
        }

        public Builder repeatText(String val) {
            remind.repeatText = val;
            return this;
        }

        public Builder content(String val) {
            remind.content = val;
            return this;
        }

        /**
         * Like setExt, keeps the given map itself; passing null replaces the empty default with
         * null.
         */
        public Builder ext(Map<String, String> val) {
            remind.ext = val;
            return this;
        }

        public Builder alarmId(String val) {
            remind.alarmId = val;
            return this;
        }

        public Builder topicId(String topicId) {
            remind.topicId = topicId;
            return this;
        }

        public Builder topicName(String topicName) {
            remind.topicName = topicName;
            return this;
        }

        public SDKRemind build() {
            return remind;
        }
    }
}
