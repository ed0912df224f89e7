/*
 * Decodes a zzj from a tagged parcel: a boolean, two longs, a float and an int at ids 1 to 5,
 * passed to the constructor in id order. Other ids are skipped, and a repeated id keeps its last
 * value.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzj;

public final class LocationSettingsParamsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        int end = ParcelReader.beginHeader(source);
        // Absent fields keep these defaults: true, 50, 0, the largest long and the largest int.
        boolean vagueLocation = true;
        long timestamp = 50;
        float smallest = 0;
        long expiry = Long.MAX_VALUE;
        int vagueTime = Integer.MAX_VALUE;

        while (source.dataPosition() < end) {
            int header = source.readInt();

            switch (0xffff & header) {
                case 1:
                    vagueLocation = ParcelReader.readBoolean(source, header);
                    break;
                case 2:
                    timestamp = ParcelReader.readLong(source, header);
                    break;
                case 3:
                    smallest = ParcelReader.readFloat(source, header);
                    break;
                case 4:
                    expiry = ParcelReader.readLong(source, header);
                    break;
                case 5:
                    vagueTime = ParcelReader.readInt(source, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(source, header);
                    break;
            }
        }

        // The reads are checked against end before zzj is built, as in the other creators.
        ParcelReader.finishHeader(source, end);
        return new zzj(vagueLocation, timestamp, smallest, expiry, vagueTime);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzj[size];
    }
}
