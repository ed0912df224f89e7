/*
 * Rebuilds a LocationRequest from a tagged parcel. Ids 1 to 8 map in order to the constructor's
 * eight parameters, and unknown ids are skipped. The header's end offset bounds the loop and is
 * checked once the loop exits.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		int end = ParcelReader.beginHeader(source);
		// Defaults when a field is absent: priority 102, interval 3600000 and fastest interval
		// 600000. Field 4 defaults to false, expiry and update count to the largest long and int,
		// and displacement and max wait to zero.
		int priority = 102;
		long interval = 3600000L;
		long fastestInterval = 600000L;
		boolean explicitFastestInterval = false;
		long expirationTime = Long.MAX_VALUE;
		int numUpdates = Integer.MAX_VALUE;
		float smallestDisplacementMeters = 0.0F;
		long maxWaitTime = 0L;

		while (source.dataPosition() < end) {
			int header = source.readInt();

			switch (0xffff & header) {
				case 1:
					priority = ParcelReader.readInt(source, header);
					break;
				case 2:
					interval = ParcelReader.readLong(source, header);
					break;
				case 3:
					fastestInterval = ParcelReader.readLong(source, header);
					break;
				case 4:
					explicitFastestInterval = ParcelReader.readBoolean(source, header);
					break;
				case 5:
					expirationTime = ParcelReader.readLong(source, header);
					break;
				case 6:
					numUpdates = ParcelReader.readInt(source, header);
					break;
				case 7:
					smallestDisplacementMeters = ParcelReader.readFloat(source, header);
					break;
				case 8:
					maxWaitTime = ParcelReader.readLong(source, header);
					break;
				default:
					ParcelReader.skipUnknownField(source, header);
					break;
			}
		}

		// The reads must stop exactly at the end offset before the request is built.
		ParcelReader.finishHeader(source, end);
		LocationRequest locationRequest = new LocationRequest(priority, interval, fastestInterval, explicitFastestInterval, expirationTime, numUpdates, smallestDisplacementMeters, maxWaitTime);
		return locationRequest;
	}

	@Override
	public final Object[] newArray(int size) {
		return new LocationRequest[size];
	}
}
