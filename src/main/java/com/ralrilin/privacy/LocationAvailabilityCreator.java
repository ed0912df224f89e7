/*
 * Decodes a LocationAvailability from a tagged parcel of five fields: three ints, a long and a
 * zzaj array, with unknown ids skipped. The constructor takes field 4 first and then fields 1, 2,
 * 3 and 5, so its argument order is not the field-id order.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.zzaj;

public final class LocationAvailabilityCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Defaults for absent fields: 1 for fields 1 and 2, 1000 for field 4, 0 for the long and
		// null for the array.
		int locationStatusCode = 1;
		int end = ParcelReader.beginHeader(source);
		int numLocationAvailabilityInfo = 1000;
		long elapsedRealtimeNs = 0L;
		zzaj[] locationStatus = null;
		int cacheStatus = 1;

		while (source.dataPosition() < end) {
			int header = source.readInt();

			switch (0xffff & header) {
				case 1:
					cacheStatus = ParcelReader.readInt(source, header);
					break;
				case 2:
					locationStatusCode = ParcelReader.readInt(source, header);
					break;
				case 3:
					elapsedRealtimeNs = ParcelReader.readLong(source, header);
					break;
				case 4:
					numLocationAvailabilityInfo = ParcelReader.readInt(source, header);
					break;
				case 5:
					locationStatus = ParcelReader.readTypedArray(source, header, zzaj.CREATOR);
					break;
				default:
					ParcelReader.skipUnknownField(source, header);
					break;
			}
		}

		ParcelReader.finishHeader(source, end);
		return new LocationAvailability(numLocationAvailabilityInfo, cacheStatus, locationStatusCode, elapsedRealtimeNs, locationStatus);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LocationAvailability[size];
	}
}
