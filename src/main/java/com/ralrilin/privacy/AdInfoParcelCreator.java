/*
 * Rebuilds a zzahk from a Parcel. validateObjectHeader yields the end position, and the loop then
 * reads one field header at a time: field 2 becomes the zzjj through its CREATOR, field 3 becomes
 * the string, and any other id is skipped. ensureAtEnd then receives that end position, and fields
 * that never appear stay null.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzahk;
import com.google.android.gms.internal.ads.zzjj;

public final class AdInfoParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int a = ParcelReader.validateObjectHeader(parcel);
        zzjj request = null;
        String str = null;
        while (parcel.dataPosition() < a) {
            int readInt = parcel.readInt();
            // The field id is the low 16 bits of the header int, and the full header is still
            // passed to the reader.
            switch (65535 & readInt) {
                case 2:
                    request = ParcelReader.createParcelable(parcel, readInt, zzjj.CREATOR);
                    break;
                case 3:
                    str = ParcelReader.createString(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, a);
        return new zzahk(request, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzahk[i];
    }
}
