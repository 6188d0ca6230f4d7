/*
 * Carries the result of a voice account operation: a success flag, a code, a message and the
 * related VoiceAccountInfo. It is built with setters, its builder or the all-arguments
 * constructor. Through Parcelable it can be passed across Android components, and writeToParcel
 * and the Parcel constructor must handle the fields in the same order.
 */
package com.qualerix.mobile.lib.entity.event.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.mobile.lib.entity.bean.account.VoiceAccountInfo;
import com.qualerix.mobile.lib.entity.bean.remotechannel.RCBaseBean;

/**
 *  用于用户账号相关的事件
 */
public class EventVoiceAccount extends RCBaseBean implements Parcelable {

    /**
     * Defaults to false, so an event built without success(true) reads as a failure.
     */
    private boolean success;
    private String code;
    private String msg;
    private VoiceAccountInfo voice;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setVoice(VoiceAccountInfo voice) {
        this.voice = voice;
    }

    public static EventVoiceAccountBuilder builder() {
        return new EventVoiceAccountBuilder();
    }

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VoiceAccountInfo getVoice() {
        return voice;
    }

    /**
     * Empty constructor for setter-style filling; all fields start as false or null.
     */
    public EventVoiceAccount() {

    }

    public EventVoiceAccount(boolean success, String code, String msg, VoiceAccountInfo voice) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.voice = voice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: success, code, msg, voice. The Parcel constructor reads them back in this same
     * order; if the two orders differ, later fields are read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer here, so the flag is encoded as 1 or 0 and decoded as "not
        // zero".
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.voice, flags);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays of this
     * type from a Parcel.
     */
    public static final Creator<EventVoiceAccount> CREATOR = new Creator<EventVoiceAccount>() {
        @Override
        public EventVoiceAccount createFromParcel(Parcel source) {
            return new EventVoiceAccount(source);
        }

        @Override
        public EventVoiceAccount[] newArray(int size) {
            return new EventVoiceAccount[size];
        }
    };

    protected EventVoiceAccount(Parcel in) {
        this.success = in.readByte() != 0;
        this.code = in.readString();
        this.msg = in.readString();
        // The class loader of VoiceAccountInfo is needed so the nested Parcelable can be rebuilt;
        // a null voice written by writeParcelable comes back as null.
        this.voice = in.readParcelable(VoiceAccountInfo.class.getClassLoader());
    }

    /**
     * Gathers the four values and passes them to the public constructor in build(), so each
     * build() call returns a new event.
     */
    public static class EventVoiceAccountBuilder {
        private boolean success;
        private String code;
        private String msg;
        private VoiceAccountInfo voice;

        EventVoiceAccountBuilder() {
        }

        public EventVoiceAccount build() {
            return new EventVoiceAccount(success, code, msg, voice);
        }

        public EventVoiceAccountBuilder code(String code) {
            this.code = code;
            return this;
        }

        public EventVoiceAccountBuilder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public EventVoiceAccountBuilder success(boolean success) {
            this.success = success;
            return this;
        }

        public String toString() {
            return "EventVoiceAccount.EventVoiceAccountBuilder(success=" + this.success + ", code=" + this.code + ", msg=" + this.msg + ", voice=" + this.voice + ")";
        }

        public EventVoiceAccountBuilder voice(VoiceAccountInfo voice) {
            this.voice = voice;
            return this;
        }
    }
}
