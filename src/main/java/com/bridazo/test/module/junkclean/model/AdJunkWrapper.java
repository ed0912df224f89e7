package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders that one ad SDK filled.
 */
public class AdJunkWrapper extends JunkWrapper {
    public List<HSPathFileCache> caches = new ArrayList<>();
    public String path;

    public static final Creator<AdJunkWrapper> CREATOR = new Creator<AdJunkWrapper>() {
        @Override
        public AdJunkWrapper createFromParcel(Parcel in) {
            return new AdJunkWrapper(in);
        }

        @Override
        public AdJunkWrapper[] newArray(int size) {
            return new AdJunkWrapper[size];
        }
    };

    public AdJunkWrapper(HSPathFileCache cache) {
        path = cache.path;
        caches.add(cache);
    }

    AdJunkWrapper(Parcel in) {
        checked = in.readByte() != 0;
        path = in.readString();
        in.readTypedList(caches, HSPathFileCache.CREATOR);
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public long getSize() {
        long size = 0;
        for (HSPathFileCache cache : caches) {
            size += cache.size;
        }
        return size;
    }

    @Override
    public String getTitle() {
        return caches.get(0).name;
    }

    @Override
    public String getPaths() {
        StringBuilder paths = new StringBuilder();
        for (HSPathFileCache cache : caches) {
            paths.append(cache.path).append('\n');
        }
        return paths.toString();
    }

    @Override
    public String getType() {
        return "AD_JUNK";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(path);
        dest.writeTypedList(caches);
    }
}
