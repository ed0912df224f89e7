// Stand-in for the maker's memory SDK (not served by any registry): a running app and the memory it holds.
package com.tormerio.device.clean.memory;

import android.os.Parcel;

import com.tormerio.device.common.HSAppInfo;

public class HSAppMemory extends HSAppInfo {
    public static final Creator<HSAppMemory> CREATOR = new Creator<HSAppMemory>() {
        @Override
        public HSAppMemory createFromParcel(Parcel parcel) {
            return new HSAppMemory(parcel);
        }

        @Override
        public HSAppMemory[] newArray(int size) {
            return new HSAppMemory[size];
        }
    };

    public HSAppMemory(String packageName) {
        super(packageName);
    }

    public HSAppMemory(String packageName, long size) {
        super(packageName, size, null);
    }

    public HSAppMemory(Parcel parcel) {
        super(parcel);
    }
}
