package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk folders of one app under one path: the cache of an installed app, or what an
 * uninstalled app left (installed false).
 */
public class AppJunkWrapper extends JunkWrapper {
    public List<HSAppJunkCache> caches = new ArrayList<>();
    public boolean installed;
    /** Set when the user chose to keep this app's junk out of later scans. */
    public boolean ignored;

    public static final Creator<AppJunkWrapper> CREATOR = new Creator<AppJunkWrapper>() {
        @Override
        public AppJunkWrapper createFromParcel(Parcel in) {
            return new AppJunkWrapper(in);
        }

        @Override
        public AppJunkWrapper[] newArray(int size) {
            return new AppJunkWrapper[size];
        }
    };

    public AppJunkWrapper(HSAppJunkCache cache) {
        installed = cache.installed;
        caches.add(cache);
    }

    AppJunkWrapper(Parcel in) {
        checked = in.readByte() != 0;
        installed = in.readByte() != 0;
        ignored = in.readByte() != 0;
        in.readTypedList(caches, HSAppJunkCache.CREATOR);
    }

    public void addCache(HSAppJunkCache cache) {
        caches.add(cache);
    }

    public String getPath() {
        return caches.get(0).path;
    }

    @Override
    public String getPackageName() {
        return caches.get(0).getPackageName();
    }

    @Override
    public long getSize() {
        long size = 0;
        for (HSAppJunkCache cache : caches) {
            size += cache.getSize();
        }
        return size;
    }

    @Override
    public String getTitle() {
        return caches.get(0).getTitle();
    }

    @Override
    public String getPaths() {
        StringBuilder paths = new StringBuilder();
        for (HSAppJunkCache cache : caches) {
            paths.append(cache.path).append('\n');
        }
        return paths.toString();
    }

    @Override
    public String getType() {
        return "APP_JUNK";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (installed ? 1 : 0));
        dest.writeByte((byte) (ignored ? 1 : 0));
        dest.writeTypedList(caches);
    }
}
