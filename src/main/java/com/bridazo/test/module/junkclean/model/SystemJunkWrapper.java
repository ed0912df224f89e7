package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

/**
 * The private cache folder of one app.
 */
public class SystemJunkWrapper extends JunkWrapper {
    public HSAppSysCache cache;

    public static final Creator<SystemJunkWrapper> CREATOR = new Creator<SystemJunkWrapper>() {
        @Override
        public SystemJunkWrapper createFromParcel(Parcel in) {
            SystemJunkWrapper wrapper = new SystemJunkWrapper(HSAppSysCache.CREATOR.createFromParcel(in));
            wrapper.checked = in.readByte() != 0;
            return wrapper;
        }

        @Override
        public SystemJunkWrapper[] newArray(int size) {
            return new SystemJunkWrapper[size];
        }
    };

    public SystemJunkWrapper(HSAppSysCache cache) {
        this.cache = cache;
    }

    @Override
    public String getPackageName() {
        return cache.getPackageName();
    }

    @Override
    public long getSize() {
        return cache.getSize();
    }

    @Override
    public String getTitle() {
        return cache.getAppName();
    }

    @Override
    public String getPaths() {
        return cache.path + "\n";
    }

    @Override
    public String getType() {
        return "SYSTEM_JUNK";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        cache.writeToParcel(dest, flags);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
