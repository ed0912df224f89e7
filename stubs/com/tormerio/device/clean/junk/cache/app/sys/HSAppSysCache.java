// Stand-in for the maker's junk SDK (not served by any registry): the private cache folder of an app.
package com.tormerio.device.clean.junk.cache.app.sys;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;


public class HSAppSysCache implements Parcelable {
    public String packageName;
    public long size;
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
        this.packageName = packageName;
        this.size = size;
        this.path = path;
    }

    public HSAppSysCache(Parcel parcel) {
        packageName = parcel.readString();
        size = parcel.readLong();
        path = parcel.readString();
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    /** The app's label, or the package name when the app is not installed. */
    public String getAppName() {
        PackageManager pm = HSApplication.getContext().getPackageManager();
        try {
            return String.valueOf(pm.getApplicationInfo(packageName, 0).loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeLong(size);
        parcel.writeString(path);
    }
}
