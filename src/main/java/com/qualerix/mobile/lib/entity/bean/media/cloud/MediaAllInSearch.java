/*
 * Bundles a search hint with lists of hot words and media app entries, and passes them between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the three
 * fields in the same order: hint, hotwords, appInfos. Changing one order without the other
 * misreads the data.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

public class MediaAllInSearch extends BaseBean implements Parcelable {

    private String hint;
    private List<HotwordsBean> hotwords;
    private List<MediaAppInfoBean> appInfos;

    public void setAppInfos(List<MediaAppInfoBean> appInfos) {
        this.appInfos = appInfos;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHotwords(List<HotwordsBean> hotwords) {
        this.hotwords = hotwords;
    }

    public String getHint() {
        return hint;
    }

    public List<HotwordsBean> getHotwords() {
        return hotwords;
    }

    public List<MediaAppInfoBean> getAppInfos() {
        return appInfos;
    }

    /**
     * Each list is rebuilt with its element type's CREATOR; a null list written by writeTypedList
     * comes back as null rather than empty.
     */
    protected MediaAllInSearch(Parcel in) {
        hint = in.readString();
        hotwords = in.createTypedArrayList(HotwordsBean.CREATOR);
        appInfos = in.createTypedArrayList(MediaAppInfoBean.CREATOR);
    }

    public static final Creator<MediaAllInSearch> CREATOR = new Creator<MediaAllInSearch>() {
        @Override
        public MediaAllInSearch createFromParcel(Parcel in) {
            return new MediaAllInSearch(in);
        }

        @Override
        public MediaAllInSearch[] newArray(int size) {
            return new MediaAllInSearch[size];
        }
    };

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hint);
        dest.writeTypedList(hotwords);
        dest.writeTypedList(appInfos);
    }
}
