/*
 * Decodes a zzo from a tagged parcel: an int at id 1, a nested zzm at id 2 and raw IBinder handles
 * at ids 3 and 4. They are taken in any order up to the header's end offset.
 */
package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.location.zzm;
import com.google.android.gms.internal.location.zzo;

public final class LocationRequestUpdateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		int end = ParcelReader.beginHeader(source);
		// Absent fields leave the op code at 1 and both binders and the zzm null, so zzo can
		// receive nulls here.
		IBinder compatListener = null;
		zzm getFromPendingIntentRequest = null;
		int opCode = 1;
		IBinder pendingIntent = null;

		while (source.dataPosition() < end) {
			int header = source.readInt();

			switch (0xffff & header) {
				case 1:
					opCode = ParcelReader.readInt(source, header);
					break;
				case 2:
					getFromPendingIntentRequest = ParcelReader.readParcelable(source, header, zzm.CREATOR);
					break;
				case 3:
					compatListener = ParcelReader.readIBinder(source, header);
					break;
				case 4:
					pendingIntent = ParcelReader.readIBinder(source, header);
					break;
				default:
					ParcelReader.skipUnknownField(source, header);
					break;
			}
		}

		ParcelReader.finishHeader(source, end);
		return new zzo(opCode, getFromPendingIntentRequest, compatListener, pendingIntent);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zzo[size];
	}
}
