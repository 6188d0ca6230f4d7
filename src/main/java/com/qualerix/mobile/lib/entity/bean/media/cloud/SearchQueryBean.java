/*
 * Carries a search title and a list of tip strings, read from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel writes the title and then the list, and the
 * Parcel constructor reads them back in that same order.
 */
package com.qualerix.mobile.lib.entity.bean.media.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.qualerix.mobile.lib.entity.BaseBean;

import java.util.List;

/**
 * 查询参数bean
 */
public class SearchQueryBean extends BaseBean implements Parcelable {

    /**
     * Gson fills this field from either "queryTitle" or "title" in incoming JSON and always writes
     * it as "queryTitle". If both keys appear, the last one read wins.
     */
    @SerializedName(value = "queryTitle",alternate = {"title"})
    private String queryTitle;
    /**
     * The tips list likewise accepts "tips" as an alternate JSON key and is written as
     * "queryTips".
     */
    @SerializedName(value = "queryTips",alternate = {"tips"})
    private List<String> queryTips;

    public String getQueryTitle() {
        return queryTitle;
    }

    public void setQueryTitle(String queryTitle) {
        this.queryTitle = queryTitle;
    }

    public List<String> getQueryTips() {
        return queryTips;
    }

    public void setQueryTips(List<String> queryTips) {
        this.queryTips = queryTips;
    }

    @Override
    public String toString() {
        return "SearchQueryBean{" +
                "queryTitle='" + queryTitle + '\'' +
                ", queryTips=" + queryTips +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.queryTitle);
        dest.writeStringList(this.queryTips);
    }

    public SearchQueryBean() {
    }

    /**
     * createStringArrayList returns null when a null list was written, so a missing tips list
     * survives a parcel round trip as null.
     */
    protected SearchQueryBean(Parcel in) {
        this.queryTitle = in.readString();
        this.queryTips = in.createStringArrayList();
    }

    public static final Parcelable.Creator<SearchQueryBean> CREATOR = new Parcelable.Creator<SearchQueryBean>() {
        @Override
        public SearchQueryBean createFromParcel(Parcel source) {
            return new SearchQueryBean(source);
        }

        @Override
        public SearchQueryBean[] newArray(int size) {
            return new SearchQueryBean[size];
        }
    };
}
