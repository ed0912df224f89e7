/*
 * Groups the leftover junk of one app, which may mix app junk cache and app data cache items, into
 * one parcelable entry. Items come in through the constructor and addItem; the size sums the
 * items, and the paths list each item's location on its own line.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.AndroidRuntimeException;

import com.tormerio.app.framework.AppFramework;
import com.tormerio.device.clean.junk.cache.app.nonsys.data.HSAppDataCache;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Junk entry that groups the items left behind by one app.
 */

public class ResidualJunkWrapper extends JunkWrapper {
    public List<HSAppInfo> items;
    public String packageName;
    public static final Parcelable.Creator<ResidualJunkWrapper> CREATOR = new Parcelable.Creator<ResidualJunkWrapper>() {
        @Override
        public final ResidualJunkWrapper createFromParcel(Parcel in) {
            return new ResidualJunkWrapper(in);
        }

        @Override
        public final ResidualJunkWrapper[] newArray(int size) {
            return new ResidualJunkWrapper[size];
        }
    };

    /**
     * Accepts any HSAppInfo without checking its type; only HSAppJunkCache and HSAppDataCache
     * items show up in getPaths.
     */
    public final void addItem(HSAppInfo item) {
        this.items.add(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final String getPaths() {
        StringBuilder paths = new StringBuilder();
        for (HSAppInfo item : this.items) {
            // Each supported type keeps its location in a different field; items of any other type
            // add nothing to the paths.
            if (item instanceof HSAppJunkCache) {
                paths.append(((HSAppJunkCache) item).path + "\n");
            } else if (item instanceof HSAppDataCache) {
                paths.append(((HSAppDataCache) item).cachePath + "\n");
            }
        }
        return paths.toString();
    }

    @Override
    public final long getSize() {
        long size = 0;
        for (HSAppInfo item : this.items) {
            size += item.getSize();
        }
        return size;
    }

    @Override
    public final String getTitle() {
        // Returns no title, unlike CacheJunkWrapper, so callers must cope with null.
        return null;
    }

    @Override
    public final String getType() {
        return "RESIDUAL_JUNK";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order checked flag, package name, items, which the Parcel constructor
        // reads back in the same order.
        dest.writeByte((byte) (this.checked ? 1 : 0));
        dest.writeString(this.packageName);
        dest.writeList(this.items);
    }

    public ResidualJunkWrapper(HSAppInfo item) {
        this.items = new ArrayList();
        // The package name is taken from the first item; for an unsupported type a debug build
        // throws, and otherwise the entry is left with no items and a null package name.
        if (item instanceof HSAppJunkCache) {
            this.packageName = ((HSAppJunkCache) item).packageName;
            this.items.add(item);
            return;
        } else if (item instanceof HSAppDataCache) {
            this.packageName = ((HSAppDataCache) item).packageName;
            this.items.add(item);
        } else if (AppFramework.isDebugging()) {
            throw new AndroidRuntimeException("ResidualJunkWrapper error junk type");
        }
    }

    public ResidualJunkWrapper(Parcel in) {
        this.items = new ArrayList();
        this.checked = in.readByte() != (byte) 0;
        this.packageName = in.readString();
        this.items = in.readArrayList(HSAppInfo.class.getClassLoader());
    }
}
