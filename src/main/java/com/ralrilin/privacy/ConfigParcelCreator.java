/*
 * Rebuilds a zzaiq from a Parcel by reading tagged fields until the end position returned by
 * validateObjectHeader. Ids 2 and 3 are strings, 4, 5, 7 and 8 are booleans, and 6 and 9 are
 * string lists. Any other id goes to skipUnknownField. Fields that never appear keep their
 * defaults of null or false, and ensureAtEnd receives the end position last.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzaiq;

import java.util.ArrayList;

public final class ConfigParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int a = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        boolean z = false;
        boolean z2 = false;
        ArrayList<String> arrayList = null;
        boolean z3 = false;
        boolean z4 = false;
        ArrayList<String> arrayList2 = null;
        while (parcel.dataPosition() < a) {
            int readInt = parcel.readInt();
            // The field id is readInt & 0xFFFF, so a header of 0x00080004 gives id 4, a boolean.
            // The whole header is still passed on to the reader.
            switch (65535 & readInt) {
                case 2:
                    str = ParcelReader.createString(parcel, readInt);
                    break;
                case 3:
                    str2 = ParcelReader.createString(parcel, readInt);
                    break;
                case 4:
                    z = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 5:
                    z2 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 6:
                    arrayList = ParcelReader.createStringList(parcel, readInt);
                    break;
                case 7:
                    z3 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 8:
                    z4 = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 9:
                    arrayList2 = ParcelReader.createStringList(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, a);
        // The constructor arguments follow field ids 2 through 9 in order.
        return new zzaiq(str, str2, z, z2, arrayList, z3, z4, arrayList2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzaiq[i];
    }
}
