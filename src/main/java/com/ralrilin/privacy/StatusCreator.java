/*
 * Rebuilds a Status from a Parcel with a tagged-field loop. It reads a status code, a message, a
 * PendingIntent and a version stored under id 1000, and skips every other id.
 */
package com.ralrilin.privacy;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int start = ParcelReader.readHeader(parcel);
        int statusCode = 0;
        int versionCode = 0;
        String message = null;
        PendingIntent intent = null;

        while (parcel.dataPosition() < start) {
            int field = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & field) {
                case 1:
                    statusCode = ParcelReader.readIntValue(parcel, field);
                    break;
                case 2:
                    message = ParcelReader.readStringValue(parcel, field);
                    break;
                case 3:
                    intent = ParcelReader.readParcelable(parcel, field, PendingIntent.CREATOR);
                    break;
                // Field ids need not be contiguous: the version sits at 1000, well apart from
                // fields 1 to 3, and is still matched on the low 16 bits.
                case 1000:
                    versionCode = ParcelReader.readIntValue(parcel, field);
                    break;
                default:
                    ParcelReader.skipField(parcel, field);
            }
        }

        ParcelReader.validateEnd(parcel, start);
        // The constructor takes the version before the status code, the reverse of the read order.
        // Absent fields leave 0 or null.
        return new Status(versionCode, statusCode, message, intent);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Status[size];
    }
}
