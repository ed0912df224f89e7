/*
 * Groups the cache junk items of one app into a single parcelable entry whose size is the sum of
 * its items and whose paths list one item per line.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Junk entry that groups the app cache items of one app.
 */

public class CacheJunkWrapper extends JunkWrapper {
    public List<HSAppJunkCache> caches;
    public String packageName;
    public static final Parcelable.Creator<CacheJunkWrapper> CREATOR = new Parcelable.Creator<CacheJunkWrapper>() {
        @Override
        public final CacheJunkWrapper createFromParcel(Parcel in) {
            return new CacheJunkWrapper(in);
        }

        @Override
        public final CacheJunkWrapper[] newArray(int size) {
            return new CacheJunkWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final String getPackageName() {
        // Title and package name come from the first cache item, so caches must hold at least one
        // item; the single-item constructor starts the list with one.
        return this.caches.get(0).getPackageName();
    }

    @Override
    public final long getSize() {
        // Example: caches of 100 and 250 bytes give a size of 350.
        long size = 0;
        for (HSAppJunkCache cache : this.caches) {
            size += cache.getSize();
        }
        return size;
    }

    @Override
    public final String getTitle() {
        return this.caches.get(0).getTitle();
    }

    @Override
    public final String getPaths() {
        StringBuilder paths = new StringBuilder();
        for (HSAppJunkCache cache : this.caches) {
            paths.append(cache.path + "\n");
        }
        return paths.toString();
    }

    @Override
    public final String getType() {
        return "CACHE_JUNK";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as checked flag, package name, then list, the same order the Parcel
        // constructor reads them in; changing only one side breaks unparceling.
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeString(this.packageName);
        dest.writeList(this.caches);
    }

    public CacheJunkWrapper(HSAppJunkCache cache) {
        this.caches = new ArrayList();
        this.packageName = cache.packageName;
        this.caches.add(cache);
    }

    public CacheJunkWrapper(Parcel in) {
        this.caches = new ArrayList();
        this.checked = in.readByte() != (byte) 0;
        this.packageName = in.readString();
        // Replaces the empty list made above with the list read from the parcel.
        this.caches = in.readArrayList(HSAppJunkCache.class.getClassLoader());
    }
}
