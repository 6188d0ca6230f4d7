/*
 * Alarm record carried across process boundaries through Parcelable, filled either through setters
 * or through a fluent Builder. writeToParcel and the Parcel constructor must write and read the
 * fields in exactly the same order. The ext map is flattened as a count followed by key/value
 * pairs. The parcel order differs from the field declaration order, placing content, alarmId,
 * topicId and topicName after ext.
 */
package com.qualerix.mobile.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 闹钟实体类
 */

public class SDKAlarm extends BaseBean implements Parcelable, Cloneable {

    private int id;                    // 服务端存储的id
    private int year;                // 年
    private int month;               // 月
    private int day;                 // 日
    private int hour;                // 时
    private int minute;              // 分
    private String repeatType;          // 重复周期
    private String repeatText;          // 重复文案
    private String content;             // 闹钟内容
    private String alarmId;             // 闹钟ID
    private String topicId;             // 技能ID
    private String topicName;           // 技能Name
    /**
     * Starts as an empty map so a default-built alarm can be written to a Parcel. setExt and the
     * Builder replace the reference rather than copying entries.
     */
    private Map<String, String> ext = new HashMap<>();                // 扩展字段

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDay(int day) {
        this.day = day;
    }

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

    public SDKAlarm() {
    }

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

    public String getContent() {
        return content;
    }


    /**
     * Required by the Parcelable contract; Android looks up this static field by the name CREATOR
     * to rebuild alarms from a Parcel.
     */
    public static final Parcelable.Creator<SDKAlarm> CREATOR = new Parcelable.Creator<SDKAlarm>() {
        @Override
        public SDKAlarm createFromParcel(Parcel source) {
            return new SDKAlarm(source);
        }

        @Override
        public SDKAlarm[] newArray(int size) {
            return new SDKAlarm[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them. Adding, removing or reordering a
     * field on one side without the other shifts every later read.
     */
    protected SDKAlarm(Parcel in) {
        this.id = in.readInt();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.repeatType = in.readString();
        this.repeatText = in.readString();

        // ext is read as a count followed by alternating key and value strings; for example, a
        // count of 2 is followed by key1, value1, key2, value2. A count of 0 yields an empty map,
        // not null.
        int ext_size = in.readInt();
        ext = new HashMap<>(ext_size);
        for (int i = 0; i < ext_size; i++) {
            String key = in.readString();
            String value = in.readString();
            ext.put(key, value);
        }

        this.content = in.readString();
        this.alarmId = in.readString();
        this.topicId = in.readString();
        this.topicName = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents bitmask is 0.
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

        // The size is written first so the reader knows how many key/value pairs follow; for ext
        // {"k":"v"} this writes 1, "k", "v". Entry order follows HashMap iteration, which does not
        // matter because the reader puts the pairs back into a map.
        dest.writeInt(ext.size());
        for (Map.Entry<String, String> entry : ext.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeString(this.content);
        dest.writeString(this.alarmId);
        dest.writeString(this.topicId);
        dest.writeString(this.topicName);
    }


    /**
     * builder
     * <p>
     *
     * @return 返回一个builder
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * SDKAlarm Builder
     * <p>
     */
    public static final class Builder {
        /**
         * One instance is created in the Builder constructor and mutated by each setter, so build
         * returns that same object. Calling setters on the builder after build changes the alarm
         * that was already returned.
         */
        private SDKAlarm SDKAlarm;

        private Builder() {
            SDKAlarm = new SDKAlarm();
        }

        public Builder id(int val) {
            SDKAlarm.id = val;
            return this;
        }

        public Builder year(int val) {
            SDKAlarm.year = val;
            return this;
        }

        public Builder month(int val) {
            SDKAlarm.month = val;
            return this;
        }

        public Builder day(int val) {
            SDKAlarm.day = val;
            return this;
        }

        public Builder hour(int val) {
            SDKAlarm.hour = val;
            return this;
        }

        public Builder minute(int val) {
            SDKAlarm.minute = val;
            return this;
        }

        public Builder repeatType(String val) {
            SDKAlarm.repeatType = val;
            return this;
        }

        public Builder repeatText(String val) {
            SDKAlarm.repeatText = val;
            return this;
        }

        public Builder ext(Map<String, String> val) {
            SDKAlarm.ext = val;
            return this;
        }

        public Builder alarmId(String val) {
            SDKAlarm.alarmId = val;
            return this;
        }

        public Builder content(String val) {
            SDKAlarm.content = val;
            return this;
        }

        public Builder topicId(String topicId) {
            SDKAlarm.topicId = topicId;
            return this;
        }

        public Builder topicName(String topicName) {
            SDKAlarm.topicName = topicName;
            return this;
        }

        public SDKAlarm build() {
            return SDKAlarm;
        }
    }
}
