/*
 * Parcelable bean whose parcel form is empty: nothing is written in writeToParcel and nothing is
 * read back in the Parcel constructor. Fields added later must be written and read in the same
 * order in both places.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * Parcelled inside MediaAllInSearch; it carries no fields of its own yet.
 */
public class MediaAppInfoBean extends BaseBean implements Parcelable {

    public MediaAppInfoBean() {
    }

    protected MediaAppInfoBean(Parcel in) {
    }

    /**
     * CREATOR is the hook the platform uses to rebuild this bean; it calls the Parcel constructor.
     */
    public static final Creator<MediaAppInfoBean> CREATOR = new Creator<MediaAppInfoBean>() {
        @Override
        public MediaAppInfoBean createFromParcel(Parcel in) {
            return new MediaAppInfoBean(in);
        }

        @Override
        public MediaAppInfoBean[] newArray(int size) {
            return new MediaAppInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
