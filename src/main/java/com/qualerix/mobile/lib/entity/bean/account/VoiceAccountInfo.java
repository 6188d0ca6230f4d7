/*
 * Voice account record. It is filled from JSON through the no-args constructor and the setters, or
 * built locally from a name, gender and birth year. It is passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the nine fields in the same
 * order, because the Parcel stores the values without names.
 */
package com.qualerix.mobile.lib.entity.bean.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@ToString
@NoArgsConstructor
public class VoiceAccountInfo extends BaseBean implements Parcelable {
    @Getter
    @Setter
    String voiceAccountId;
    @Getter
    @Setter
    String voiceName;
    @Getter
    @Setter
    String status;
    @Getter
    @Setter
    String modelUrl;
    @Getter
    @Setter
    String deviceTypeId;
    @Getter
    @Setter
    int childMode;
    @Getter
    @Setter
    int childVoice;
    @Getter
    @Setter
    int gender;
    @Getter
    @Setter
    int birthYear;

    public VoiceAccountInfo(String voiceName, int childMode, int childVoice, int gender, int birthYear) {
        this.voiceName = voiceName;
        this.childMode = childMode;
        this.childVoice = childVoice;
        this.gender = gender;
        this.birthYear = birthYear;
    }

    /**
     * childMode and childVoice stay at 0, which equals ChildState.CLOSE.
     */
    public VoiceAccountInfo(String voiceName, int gender, int birthYear) {
        this.voiceName = voiceName;
        this.gender = gender;
        this.birthYear = birthYear;
    }

    /**
     * SOURCE retention means these IntDef sets exist only for lint checks where they are applied.
     * At run time the int fields accept any value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Gender.WOMAN, Gender.MAN})
    public @interface Gender {
        int WOMAN = 0;
        int MAN = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ChildState.CLOSE, ChildState.OPEN})
    public @interface ChildState {
        int CLOSE = 0;
        int OPEN = 1;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings are written first, then the ints. A new field must go in at the same position
     * here and in the Parcel constructor; otherwise every later value is read into the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.voiceAccountId);
        dest.writeString(this.voiceName);
        dest.writeString(this.status);
        dest.writeString(this.modelUrl);
        dest.writeString(this.deviceTypeId);
        dest.writeInt(this.childMode);
        dest.writeInt(this.childVoice);
        dest.writeInt(this.gender);
        dest.writeInt(this.birthYear);
    }

    protected VoiceAccountInfo(Parcel in) {
        this.voiceAccountId = in.readString();
        this.voiceName = in.readString();
        this.status = in.readString();
        this.modelUrl = in.readString();
        this.deviceTypeId = in.readString();
        this.childMode = in.readInt();
        this.childVoice = in.readInt();
        this.gender = in.readInt();
        this.birthYear = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the protected Parcel
     * constructor. It calls newArray when it needs a typed array of instances.
     */
    public static final Parcelable.Creator<VoiceAccountInfo> CREATOR = new Parcelable.Creator<VoiceAccountInfo>() {
        @Override
        public VoiceAccountInfo createFromParcel(Parcel source) {
            return new VoiceAccountInfo(source);
        }

        @Override
        public VoiceAccountInfo[] newArray(int size) {
            return new VoiceAccountInfo[size];
        }
    };
}
