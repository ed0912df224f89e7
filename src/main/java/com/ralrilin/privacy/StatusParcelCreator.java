/*
 * Rebuilds a zzaig from a Parcel. Field 2 is read as a String and field 3 as an int, and other ids
 * are skipped until the end position from validateObjectHeader, which then goes to ensureAtEnd.
 * Missing fields default to null and 0, and the constructor takes the string first.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzaig;

public final class StatusParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int a = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        while (parcel.dataPosition() < a) {
            int readInt = parcel.readInt();
            switch (65535 & readInt) {
                case 2:
                    str = ParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, a);
        return new zzaig(str, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaig[i];
    }
}
