/*
 * Holds one voice profile (speed, formant, tone, vibrato, sid and two name strings) that can be
 * built fluently, passed between Android components as a Parcelable, and matched against other
 * profiles by name. Two profiles count as equal when either of this profile's names matches either
 * of the other's names. That lets list lookups such as contains or indexOf find a profile by
 * whichever name the other side carries. The parcel constructor reads the fields back in exactly
 * the order writeToParcel writes them.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * 多音色
 */

public class Accent extends BaseBean implements Parcelable {

    /**
     * The numeric fields are boxed Integers, so they can hold null, and writeValue/readValue below
     * carry that null through a parcel.
     */
    private Integer speed;

    private Integer formant;

    private Integer tone;

    private Integer vibrato;

    private Integer sid;

    private String ttsName;

    private String name;

    public Accent() {

    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getFormant() {
        return formant;
    }

    public void setFormant(int formant) {
        this.formant = formant;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }

    public int getVibrato() {
        return vibrato;
    }

    public void setVibrato(int vibrato) {
        this.vibrato = vibrato;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTtsName() {
        return ttsName;
    }

    public void setTtsName(String ttsName) {
        this.ttsName = ttsName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Tries four name pairings in turn and returns true on the first match: the other's name
     * against this ttsName, the other's ttsName against this name, then name to name and ttsName
     * to ttsName. Only the other object's value is tested for emptiness, so an empty name on that
     * side never matches. Example: an other with name "a" equals this one when this ttsName is
     * "a". If nothing matches, or obj is not an Accent, BaseBean's equals decides.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Accent) {
            if (!TextUtils.isEmpty(((Accent) obj).getName()) && ((Accent) obj).getName().equals(getTtsName())){
                return true;
            }

            if (!TextUtils.isEmpty(((Accent) obj).getTtsName()) && ((Accent) obj).getTtsName().equals(getName())){
                return true;
            }

            if (!TextUtils.isEmpty(((Accent) obj).getName()) && ((Accent) obj).getName().equals(getName())){
                return true;
            }

            if (!TextUtils.isEmpty(((Accent) obj).getTtsName()) && ((Accent) obj).getTtsName().equals(getTtsName())){
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in Accent(Parcel). writeValue also records
        // each value's type, which lets a null Integer come back as null.
        dest.writeValue(this.speed);
        dest.writeValue(this.formant);
        dest.writeValue(this.tone);
        dest.writeValue(this.vibrato);
        dest.writeValue(this.sid);
        dest.writeString(this.ttsName);
        dest.writeString(this.name);
    }

    /**
     * Each readValue result is cast back to Integer, reading in the same order writeToParcel used.
     */
    protected Accent(Parcel in) {
        this.speed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.formant = (Integer) in.readValue(Integer.class.getClassLoader());
        this.tone = (Integer) in.readValue(Integer.class.getClassLoader());
        this.vibrato = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ttsName = in.readString();
        this.name = in.readString();
    }

    /**
     * Used by Android to recreate Accent objects and arrays from a parcel.
     */
    public static final Creator<Accent> CREATOR = new Creator<Accent>() {
        @Override
        public Accent createFromParcel(Parcel source) {
            return new Accent(source);
        }

        @Override
        public Accent[] newArray(int size) {
            return new Accent[size];
        }
    };

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The builder fills one Accent in place, and build returns that same instance. Calling
         * build twice therefore yields one object, and setter calls made after build still change
         * it.
         */
        private Accent accent = new Accent();

        public Builder accentSpeed(Integer speed) {
            accent.speed = speed;
            return this;
        }

        public Builder accentFormant(Integer formant) {
            accent.formant = formant;
            return this;

        }

        public Builder accentTone(Integer tone) {
            accent.tone = tone;
            return this;
        }

        public Builder accentVibrato(Integer vibrato) {
            accent.vibrato = vibrato;
            return this;

        }

        public Builder accentTtsName(String ttsName) {
            accent.ttsName = ttsName;
            return this;
        }

        public Builder accentName(String name) {
            accent.name = name;
            return this;
        }

        public Accent build() {
            return accent;
        }
    }
}
