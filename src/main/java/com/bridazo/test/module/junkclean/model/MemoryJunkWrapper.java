package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.memory.HSAppMemory;

/**
 * A running app and the memory it holds; cleaning it stops the app.
 */
public class MemoryJunkWrapper extends JunkWrapper {
    public HSAppMemory memory;

    public static final Creator<MemoryJunkWrapper> CREATOR = new Creator<MemoryJunkWrapper>() {
        @Override
        public MemoryJunkWrapper createFromParcel(Parcel in) {
            MemoryJunkWrapper wrapper = new MemoryJunkWrapper(HSAppMemory.CREATOR.createFromParcel(in));
            wrapper.checked = in.readByte() != 0;
            return wrapper;
        }

        @Override
        public MemoryJunkWrapper[] newArray(int size) {
            return new MemoryJunkWrapper[size];
        }
    };

    public MemoryJunkWrapper(HSAppMemory memory) {
        this.memory = memory;
    }

    @Override
    public String getPackageName() {
        return memory.getPackageName();
    }

    @Override
    public long getSize() {
        return memory.getSize();
    }

    @Override
    public String getTitle() {
        return memory.getAppName();
    }

    @Override
    public String getPaths() {
        return "";
    }

    @Override
    public String getType() {
        return "MEMORY_JUNK";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        memory.writeToParcel(dest, flags);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
