/*
 * Rebuilds a DetectedActivity from its safe-parcel form. The loop reads int fields 1 and 2 into
 * type and confidence until it reaches the header's end offset, and skips any other id.
 * ensureAtEnd then rejects a parcel whose reads overshot that offset.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.DetectedActivity;

public final class DetectedActivityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        // Either field left unsent stays 0, so an empty body yields DetectedActivity(0, 0).
        int confidence = 0;
        int end = SafeParcelReader.validateObjectHeader(source);
        int type = 0;

        while (source.dataPosition() < end) {
            int header = source.readInt();

            switch (0xffff & header) {
                case 1:
                    type = SafeParcelReader.readInt(source, header);
                    break;
                case 2:
                    confidence = SafeParcelReader.readInt(source, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(source, header);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(source, end);
        return new DetectedActivity(type, confidence);
    }

    @Override
    public final Object[] newArray(int size) {
        return new DetectedActivity[size];
    }
}
