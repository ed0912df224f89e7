/*
 * App entry that adds a cache path and a cache key to the inherited app data. It is Parcelable:
 * the superclass writes and reads its own fields first, then the two strings follow in a fixed
 * order.
 */
package com.tormerio.device.clean.junk.cache.app.nonsys.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.common.HSAppInfo;

public class HSAppDataCache extends HSAppInfo implements Parcelable {

    public String cachePath;
    public String cacheKey;

    /**
     * Raw Creator; createFromParcel is typed as HSAppInfo but always returns an HSAppDataCache.
     */
    public static final Creator<HSAppDataCache> CREATOR = new Creator() {
        @Override
        public HSAppInfo createFromParcel(Parcel parcel) {
            return new HSAppDataCache(parcel);
        }

        @Override
        public HSAppDataCache[] newArray(int size) {
            return new HSAppDataCache[size];
        }
    };

    /**
     * Note the argument order: the superclass takes packageName, size, appName, unlike this
     * constructor.
     */
    public HSAppDataCache(String packageName, String appName, long size, String cachePath, String cacheKey) {
        super(packageName, size, appName);
        this.cachePath = cachePath;
        this.cacheKey = cacheKey;
    }

    public HSAppDataCache(Parcel parcel) {
        super(parcel);
        // Reads must follow writeToParcel's order: superclass fields, then cachePath, then
        // cacheKey.
        this.cachePath = parcel.readString();
        this.cacheKey = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.cachePath);
        parcel.writeString(this.cacheKey);
    }
}
