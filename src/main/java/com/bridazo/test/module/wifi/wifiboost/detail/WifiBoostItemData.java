/*
 * Pairs an HSAppMemory with a memory size and makes the pair Parcelable.
 */
package com.bridazo.test.module.wifi.wifiboost.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.tormerio.device.clean.memory.HSAppMemory;

public class WifiBoostItemData implements Parcelable {
    public HSAppMemory appMemory;
    public long memorySize;

    public WifiBoostItemData(HSAppMemory appMemory, long memorySize) {
        this.appMemory = appMemory;
        this.memorySize = memorySize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The app memory is written inline rather than as a nested Parcelable, so it must come
        // first and be read back with HSAppMemory's Parcel constructor before the long; a null
        // appMemory throws here.
        appMemory.writeToParcel(dest, flags);
        dest.writeLong(this.memorySize);
    }


    public WifiBoostItemData(Parcel in) {
        // The read order mirrors writeToParcel: the app memory first, then the size.
        appMemory = new HSAppMemory(in);
        this.memorySize = in.readLong();
    }

    public static final Parcelable.Creator<WifiBoostItemData> CREATOR = new Parcelable.Creator<WifiBoostItemData>() {
        @Override
        public WifiBoostItemData createFromParcel(Parcel source) {
            return new WifiBoostItemData(source);
        }

        @Override
        public WifiBoostItemData[] newArray(int size) {
            return new WifiBoostItemData[size];
        }
    };
}
