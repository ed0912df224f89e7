// Stand-in for the maker's junk SDK (not served by any registry): a folder on shared storage that an ad SDK fills.
package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

import android.os.Parcel;
import android.os.Parcelable;

public class HSPathFileCache implements Parcelable {
    /** The ad SDK the folder belongs to. */
    public String name;
    public String path;
    public long size;

    public static final Creator<HSPathFileCache> CREATOR = new Creator<HSPathFileCache>() {
        @Override
        public HSPathFileCache createFromParcel(Parcel parcel) {
            return new HSPathFileCache(parcel.readString(), parcel.readString(), parcel.readLong());
        }

        @Override
        public HSPathFileCache[] newArray(int size) {
            return new HSPathFileCache[size];
        }
    };

    public HSPathFileCache(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeLong(size);
    }
}
