/*
 * Parcelable bean with an empty parcel format: writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so the two stay matched. Any field added later must be written and
 * read in the same order in both.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.mobile.lib.entity.BaseBean;

/**
 * Parcelled inside MediaAllInSearch; it carries no fields of its own yet.
 */
public class HotwordsBean extends BaseBean implements Parcelable {

    public HotwordsBean() {
    }

    protected HotwordsBean(Parcel in) {
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor and sizes arrays for the platform.
     */
    public static final Creator<HotwordsBean> CREATOR = new Creator<HotwordsBean>() {
        @Override
        public HotwordsBean createFromParcel(Parcel in) {
            return new HotwordsBean(in);
        }

        @Override
        public HotwordsBean[] newArray(int size) {
            return new HotwordsBean[size];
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
