// Stand-in for the maker's junk SDK (not served by any registry): the cache folder that one app keeps on shared storage.
package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

import android.os.Parcel;

import com.tormerio.device.common.HSAppInfo;

public class HSAppJunkCache extends HSAppInfo {
    public String path;
    /** False when the folder's app is no longer installed: the folder is residual junk. */
    public boolean installed;

    public static final Creator<HSAppJunkCache> CREATOR = new Creator<HSAppJunkCache>() {
        @Override
        public HSAppJunkCache createFromParcel(Parcel parcel) {
            return new HSAppJunkCache(parcel);
        }

        @Override
        public HSAppJunkCache[] newArray(int size) {
            return new HSAppJunkCache[size];
        }
    };

    public HSAppJunkCache(String packageName, String path, long size, boolean installed) {
        super(packageName, size, null);
        this.path = path;
        this.installed = installed;
    }

    public HSAppJunkCache(Parcel parcel) {
        super(parcel);
        path = parcel.readString();
        installed = parcel.readByte() != 0;
    }

    public String getTitle() {
        return getAppName();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(path);
        parcel.writeByte((byte) (installed ? 1 : 0));
    }
}
