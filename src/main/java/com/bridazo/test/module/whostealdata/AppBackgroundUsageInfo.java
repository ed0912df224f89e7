/*
 * Immutable record of one app's background data use (package name, total bytes and last-used time)
 * that can be passed between components as a Parcel. The Parcel constructor reads the fields in
 * the order writeToParcel writes them (string, long, long), so the two must always change
 * together. equals compares all three fields and uses TextUtils.equals, so two null package names
 * count as equal.
 */
package com.bridazo.test.module.whostealdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AppBackgroundUsageInfo implements Parcelable {

    /**
     * Raw Creator type, so both factory methods return Object, and whoever reads the Parcel casts
     * the result back.
     */
    public static final Creator<AppBackgroundUsageInfo> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel in) {
            return new AppBackgroundUsageInfo(in);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AppBackgroundUsageInfo[size];
        }
    };
    public final String packageName;
    public final long totalBytes;
    public final long lastUsedTime;

    protected AppBackgroundUsageInfo(Parcel in) {
        this.packageName = in.readString();
        this.totalBytes = in.readLong();
        this.lastUsedTime = in.readLong();
    }

    public AppBackgroundUsageInfo(String packageName, long totalBytes, long lastUsedTime) {
        this.packageName = packageName;
        this.totalBytes = totalBytes;
        this.lastUsedTime = lastUsedTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        if (this == o) {
            return true;
        }
        // For null or any other type this defers to Object.equals, which is false unless o is this
        // same instance.
        if (o == null || !(o instanceof AppBackgroundUsageInfo)) {
            return super.equals(o);
        }
        AppBackgroundUsageInfo another = (AppBackgroundUsageInfo) o;
        if (!TextUtils.equals(this.packageName, another.packageName)) {
            equal = false;
        } else if (this.totalBytes != another.totalBytes) {
            equal = false;
        } else if (this.lastUsedTime != another.lastUsedTime) {
            equal = false;
        }
        return equal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeLong(this.totalBytes);
        dest.writeLong(this.lastUsedTime);
    }
}
