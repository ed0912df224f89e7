// Stand-in for the maker's device SDK (not served by any registry): an installed app, read from PackageManager.
package com.tormerio.device.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.AlarmClock;

import com.tormerio.app.framework.HSApplication;

public class HSAppInfo implements Parcelable, HSAppFilter.a {
    public String packageName;
    protected String appName;
    protected long size;

    public static final Creator<HSAppInfo> CREATOR = new Creator<HSAppInfo>() {
        @Override
        public HSAppInfo createFromParcel(Parcel parcel) {
            return new HSAppInfo(parcel);
        }

        @Override
        public HSAppInfo[] newArray(int size) {
            return new HSAppInfo[size];
        }
    };

    public HSAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public HSAppInfo(String packageName, long size, String appName) {
        this.packageName = packageName;
        this.size = size;
        this.appName = appName;
    }

    public HSAppInfo(Parcel parcel) {
        packageName = parcel.readString();
        appName = parcel.readString();
        size = parcel.readLong();
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public String getAppName() {
        if (appName == null) {
            ApplicationInfo info = applicationInfo();
            appName = info == null ? packageName : String.valueOf(info.loadLabel(packageManager()));
        }
        return appName;
    }

    public boolean isSysApp() {
        ApplicationInfo info = applicationInfo();
        return info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    public boolean isLaunchable() {
        return packageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public boolean isLauncherApp() {
        return handles(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    public boolean isInputApp() {
        return !packageManager().queryIntentServices(new Intent("android.view.InputMethod").setPackage(packageName), 0).isEmpty();
    }

    public boolean isMusicPlayer() {
        return handles(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.mp3"), "audio/*"));
    }

    public boolean isAlarmApp() {
        return handles(new Intent(AlarmClock.ACTION_SET_ALARM));
    }

    /** An app that the user opened in the last hour. */
    public boolean isRecentApp() {
        return HSAppUsageInfo.lastUsedTime(packageName) > System.currentTimeMillis() - 60 * 60 * 1000L;
    }

    private boolean handles(Intent intent) {
        intent.setPackage(packageName);
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    private ApplicationInfo applicationInfo() {
        try {
            return packageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static Context context() {
        return HSApplication.getContext();
    }

    static PackageManager packageManager() {
        return context().getPackageManager();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeString(getAppName());
        parcel.writeLong(size);
    }
}
