/*
 * Rebuilds an ActivityRecognitionResult from its safe-parcel form. Fields are read in whatever
 * order they arrive, up to the end offset taken from the object header. Ids 1 to 5 fill the
 * DetectedActivity list, the two longs, the int and the Bundle. Any other id is skipped, and a
 * repeated id keeps its last value.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

public final class ActivityRecognitionResultCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		// Absent fields stay at zero for the numbers and null for the list and the extras.
		long elapsedRealtimeMillis = 0L;
		Bundle extras = null;
		int end = SafeParcelReader.validateObjectHeader(source);
		int numConnectedClients = 0;
		long timeMillis = 0L;
		ArrayList<DetectedActivity> probableActivities = null;

		while (source.dataPosition() < end) {
			int header = source.readInt();

			switch (0xffff & header) {
				case 1:
					probableActivities = SafeParcelReader.createTypedList(source, header, DetectedActivity.CREATOR);
					break;
				case 2:
					timeMillis = SafeParcelReader.readLong(source, header);
					break;
				case 3:
					elapsedRealtimeMillis = SafeParcelReader.readLong(source, header);
					break;
				case 4:
					numConnectedClients = SafeParcelReader.readInt(source, header);
					break;
				case 5:
					extras = SafeParcelReader.createBundle(source, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(source, header);
					break;
			}
		}

		// Throws when the reads overshot the end offset, before any result is built.
		SafeParcelReader.ensureAtEnd(source, end);
		return new ActivityRecognitionResult(probableActivities, timeMillis, elapsedRealtimeMillis, numConnectedClients, extras);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ActivityRecognitionResult[size];
	}
}
