/*
 * Holds one alarm: numeric date and time parts, an id, repeat information, date and content
 * strings, topic fields and an ext map. Repeat is stored twice, as a numeric code in repeat and as
 * a named form in repeatType. Each of the two getters falls back to deriving its value from the
 * other field when its own field is empty. The bean can be passed between Android components as a
 * Parcelable, copied with clone, or filled in place through a nested Builder.
 */
package com.qualerix.mobile.lib.entity.bean.skill.alarm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.Map;

/**
 * <Pre>
 *     desc   : 闹钟的 alarm 实体。
 * </Pre>
 */
public class AlarmContentBean extends BaseBean implements Parcelable,Cloneable {

    private int id;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Holds the numeric repeat code as a string; getRepeat derives it from repeatType when this is
     * null or empty.
     */
    private String repeat;
    /**
     * Holds the named repeat form; getRepeatType derives it from repeat when this is empty.
     */
    private String repeatType;
    /**
     * 日期
     */
    private String date;
    /**
     * 闹钟内容
     */
    private String content;
    /**
     * Holds extra key-value pairs, stored by reference as given.
     */
    private Map<String,String> ext;

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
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

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public void setSecond(int second) {
        this.second = second;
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

    /**
     * These three fields are declared below their setters; declaration order does not affect the
     * parcel, which follows the order in writeToParcel.
     */
    private String alarmId;

    private String topicId;
    private String topicName;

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

    public int getSecond() {
        return second;
    }

    public String getDate() {
        return date;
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

    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * Returns the result of super.clone() as is. No field is copied by hand afterwards, so this
     * method does not give ext a new map.
     */
    @Override
    public Object clone() {
        try{
            return super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 由 repeatType 推出 repeat 编码：D1..D7 为 0..6，WEEKDAY 为 7，DAY 为 8，WEEKEND 为 9，其余为 -1。
     */
    public String getRepeat() {
        // An explicit repeat takes priority over repeatType; for example, repeat "3" with
        // repeatType "DAY" still returns "3".
        if (!TextUtils.isEmpty(repeat)) {
            return repeat;
        } else {
            // With both fields empty the result is "-1", which is the code that getRepeatType maps
            // back to an empty repeatType.
            if (TextUtils.isEmpty(repeatType)) {
                return "-1";
            } else {
                // Each Dn maps to n minus one, so "D3" gives "2". The derived code is returned
                // without being stored in repeat. The match is case-sensitive, so unknown names
                // such as lower-case "day" fall through to "-1".
                switch (repeatType) {
                    case "":
                        return "-1";
                    case "DAY":
                        return "8";
                    case "WEEKDAY":
                        return "7";
                    case "WEEKEND":
                        return "9";
                    case "D1":
                        return "0";
                    case "D2":
                        return "1";
                    case "D3":
                        return "2";
                    case "D4":
                        return "3";
                    case "D5":
                        return "4";
                    case "D6":
                        return "5";
                    case "D7":
                        return "6";

                    default:
                        return "-1";
                }
            }

        }
    }

    /**
     * 由 repeat 编码推出 repeatType；两者都为空时把 repeat 置为 "-1"。
     */
    public String getRepeatType() {
        // An explicit repeatType takes priority, so the two fields can disagree if both were set;
        // each getter trusts its own field first.
        if (!TextUtils.isEmpty(repeatType)) {
            return repeatType;
        } else {
            // This branch writes "-1" into repeat, so after this call writeToParcel writes "-1"
            // rather than null for repeat.
            if (TextUtils.isEmpty(repeat)) {
                repeat = "-1";
                return "";
            } else {
                // This is the inverse of the mapping in getRepeat; for example, "6" gives "D7" and
                // "8" gives "DAY". Any code other than -1 to 9 gives "" and is not stored.
                switch (repeat) {
                    case "-1":
                        return "";
                    case "8":
                        return "DAY";
                    case "7":
                        return "WEEKDAY";
                    case "9":
                        return "WEEKEND";
                    case "0":
                        return "D1";
                    case "1":
                        return "D2";
                    case "2":
                        return "D3";
                    case "3":
                        return "D4";
                    case "4":
                        return "D5";
                    case "5":
                        return "D6";
                    case "6":
                        return "D7";
                    default:
                        return "";
                }
            }
        }
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is positional, so this write order must match the read order in the Parcel
        // constructor exactly, with second written last after the strings. A new field must be
        // added at the same position in both places.
        dest.writeInt(this.id);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeString(this.repeat);
        dest.writeString(this.repeatType);
        dest.writeString(this.date);
        dest.writeString(this.content);
        dest.writeString(this.alarmId);
        dest.writeString(this.topicId);
        dest.writeString(this.topicName);
        dest.writeInt(this.second);
    }

    public AlarmContentBean() {
    }

    /**
     * Reads values back in the order writeToParcel wrote them; reading a field out of order would
     * give it another field's value or misread the rest of the stream.
     */
    protected AlarmContentBean(Parcel in) {
        this.id = in.readInt();
        this.year = in.readInt();
        this.month = in.readInt();
        this.day = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.repeat = in.readString();
        this.repeatType = in.readString();
        this.date = in.readString();
        this.content = in.readString();
        this.alarmId = in.readString();
        this.topicId = in.readString();
        this.topicName = in.readString();
        this.second = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so its name
     * and modifiers must stay as they are.
     */
    public static final Parcelable.Creator<AlarmContentBean> CREATOR = new Parcelable.Creator<AlarmContentBean>() {
        @Override
        public AlarmContentBean createFromParcel(Parcel source) {
            return new AlarmContentBean(source);
        }

        @Override
        public AlarmContentBean[] newArray(int size) {
            return new AlarmContentBean[size];
        }
    };

    /**
     * Returns a new Builder, the same as calling its constructor directly.
     */
    public static Builder builder() {
        return new Builder();
    }


    /**
     * Fills one AlarmContentBean created in the constructor; each method writes a field directly
     * and returns this for chaining.
     */
    public static final class Builder {

        private AlarmContentBean alarmContent;

        public Builder() {
            alarmContent = new AlarmContentBean();
        }

        public Builder id(int val) {
            alarmContent.id = val;
            return this;
        }

        public Builder year(int val) {
            alarmContent.year = val;
            return this;
        }

        public Builder month(int val) {
            alarmContent.month = val;
            return this;
        }

        public Builder day(int val) {
            alarmContent.day = val;
            return this;
        }

        public Builder hour(int val) {
            alarmContent.hour = val;
            return this;
        }

        public Builder minute(int val) {
            alarmContent.minute = val;
            return this;
        }

        public Builder repeat(String val) {
            alarmContent.repeat = val;
            return this;
        }

        public Builder repeatType(String val) {
            alarmContent.repeatType = val;
            return this;
        }

        public Builder date(String val) {
            alarmContent.date = val;
            return this;
        }

        public Builder content(String val) {
            alarmContent.content = val;
            return this;
        }

        public Builder ext(Map<String, String> val) {
            alarmContent.ext = val;
            return this;
        }

        public Builder alarmId(String alarmId) {
            alarmContent.alarmId = alarmId;
            return this;
        }

        public Builder topicId(String topicId) {
            alarmContent.topicId = topicId;
            return this;
        }

        public Builder topicName(String topicName) {
            alarmContent.topicName = topicName;
            return this;
        }

        /**
         * Returns that same instance: later builder calls still change the returned object, and a
         * second build returns it again.
         */
        public AlarmContentBean build() {
            return alarmContent;
        }
    }
}
