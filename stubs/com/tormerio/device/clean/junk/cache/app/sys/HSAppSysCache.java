// Stand-in for the maker's junk SDK (not served by any registry): the private cache folder of an app.
package com.tormerio.device.clean.junk.cache.app.sys;

import android.os.Parcel;

import com.tormerio.device.common.HSAppInfo;

public class HSAppSysCache extends HSAppInfo {
    public String path;

    public static final Creator<HSAppSysCache> CREATOR = new Creator<HSAppSysCache>() {
        @Override
        public HSAppSysCache createFromParcel(Parcel parcel) {
            return new HSAppSysCache(parcel);
        }

        @Override
        public HSAppSysCache[] newArray(int size) {
            return new HSAppSysCache[size];
        }
    };

    public HSAppSysCache(String packageName, String path, long size) {
        super(packageName, size, null);
        this.path = path;
    }

    public HSAppSysCache(Parcel parcel) {
        super(parcel);
        path = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(path);
    }
}
