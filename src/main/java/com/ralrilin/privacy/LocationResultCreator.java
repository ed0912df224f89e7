/*
 * Rebuilds a LocationResult from a tagged parcel whose only known field, id 1, is a list of
 * android Location objects; every other id is skipped.
 */
package com.ralrilin.privacy;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationResult;

import java.util.List;

public final class LocationResultCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		int end = ParcelReader.beginHeader(source);
		// With no field 1 the list stays at LocationResult.a; with several, the last one read
		// wins.
		List<Location> requestLocation = LocationResult.a;

		while (source.dataPosition() < end) {
			int header = source.readInt();

			if (1 == (0xffff & header)) {
				requestLocation = ParcelReader.readTypedList(source, header, Location.CREATOR);
			} else {
				ParcelReader.skipUnknownField(source, header);
			}
		}

		ParcelReader.finishHeader(source, end);
		return new LocationResult(requestLocation);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LocationResult[size];
	}
}
