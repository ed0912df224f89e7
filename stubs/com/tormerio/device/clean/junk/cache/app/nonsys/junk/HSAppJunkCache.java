// Stand-in for the maker's junk SDK (not served by any registry): the cache folder that one app keeps on shared storage.
package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.app.framework.HSApplication;


public class HSAppJunkCache implements Parcelable {
    public String packageName;
    public long size;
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
        this.packageName = packageName;
        this.size = size;
        this.path = path;
        this.installed = installed;
    }

    public HSAppJunkCache(Parcel parcel) {
        packageName = parcel.readString();
        size = parcel.readLong();
        path = parcel.readString();
        installed = parcel.readByte() != 0;
    }

    public String getTitle() {
        return getAppName();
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
        parcel.writeByte((byte) (installed ? 1 : 0));
    }
}
