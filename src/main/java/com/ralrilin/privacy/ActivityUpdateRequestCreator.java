/*
 * Decodes a zzaj from a tagged parcel: the low 16 bits of each field header pick one of ids 1 to
 * 4, which map in order to the constructor's four arguments. Other ids are skipped, and a repeated
 * id keeps its last value.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.zzaj;

public final class ActivityUpdateRequestCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Unsent fields default to -1 for both longs and 1 for both ints.
		long intervalMillis = -1L;
		int requestedActivityTypes = 1;
		int end = ParcelReader.beginHeader(source);
		long requestSentTimeMillis = -1L;
		int activityType = 1;

		while (source.dataPosition() < end) {
			int header = source.readInt();

			switch (0xffff & header) {
				case 1:
					activityType = ParcelReader.readInt(source, header);
					break;
				case 2:
					requestedActivityTypes = ParcelReader.readInt(source, header);
					break;
				case 3:
					requestSentTimeMillis = ParcelReader.readLong(source, header);
					break;
				case 4:
					intervalMillis = ParcelReader.readLong(source, header);
					break;
				default:
					ParcelReader.skipUnknownField(source, header);
					break;
			}
		}

		ParcelReader.finishHeader(source, end);
		return new zzaj(activityType, requestedActivityTypes, requestSentTimeMillis, intervalMillis);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zzaj[size];
	}
}
