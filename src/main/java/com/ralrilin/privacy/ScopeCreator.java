/*
 * Rebuilds a Scope from a Parcel. Field 1 is read as an int and field 2 as a string, and any other
 * field id is skipped.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Holds the end position returned by readHeader, which bounds the loop below.
        int start = ParcelReader.readHeader(parcel);
        int ordinal = 0;
        String scope = null;

        while (parcel.dataPosition() < start) {
            int field = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & field) {
                case 1:
                    ordinal = ParcelReader.readIntValue(parcel, field);
                    break;
                case 2:
                    scope = ParcelReader.readStringValue(parcel, field);
                    break;
                default:
                    ParcelReader.skipField(parcel, field);
            }
        }
        ParcelReader.validateEnd(parcel, start);

        // Missing fields leave the ordinal at 0 and the string null.
        return new Scope(ordinal, scope);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Scope[size];
    }
}
