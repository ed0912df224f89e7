/*
 * Pair of package-name lists, one to include and one to exclude, that can be sent through a
 * Parcel. The setters replace list contents, and the Parcel form writes and reads the white list
 * before the black list.
 */
package com.tormerio.device.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppFilter implements Parcelable {

    public List<String> whiteList = new ArrayList<>();
    public List<String> blackList = new ArrayList<>();

    /**
     * Leaves both lists empty.
     */
    public AppFilter() {
    }

    /**
     * A null argument keeps the current list; otherwise its entries are copied in, so later
     * changes to the caller's list do not reach this filter.
     */
    public final void setWhiteList(final List<String> includeList) {
        if(includeList != null) {
            this.whiteList.clear();
            this.whiteList.addAll(includeList);
        }
    }

    public final void setBlackList(final List<String> excludeList) {
        if(excludeList != null) {
            this.blackList.clear();
            this.blackList.addAll(excludeList);
        }
    }

    public static final Creator<AppFilter> CREATOR = new Creator() {
        @Override
        public AppFilter createFromParcel(Parcel parcel) {
            return new AppFilter(parcel);
        }

        @Override
        public AppFilter[] newArray(int size) {
            return new AppFilter[size];
        }
    };

    public AppFilter(Parcel parcel) {
        // Must read in the same order writeToParcel writes: white list, then black list.
        parcel.readStringList(this.whiteList);
        parcel.readStringList(this.blackList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(this.whiteList);
        parcel.writeStringList(this.blackList);
    }
}
