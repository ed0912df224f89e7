/*
 * Decodes a zzbf from a tagged parcel: an int at id 1, a nested zzbd at id 2, a PendingIntent at
 * id 4 and raw binder handles at ids 3, 5 and 6. All six are handed to the constructor in id
 * order.
 */
package com.ralrilin.privacy;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.internal.location.zzbf;

public final class LocationSettingsRequestCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		// Absent fields leave the version at 1 and every object null.
		zzbd request = null;
		int version = 1;
		IBinder pending = null;
		IBinder forwarding = null;
		IBinder callback = null;
		PendingIntent statusIntent = null;
		// pos is the end offset, not a current position; the loop runs while dataPosition is below
		// it.
		int pos = ParcelReader.beginHeader(in);

		while (in.dataPosition() < pos) {
			int header = in.readInt();

			switch (0xffff & header) {
				case 1:
					version = ParcelReader.readInt(in, header);
					break;
				case 2:
					request = ParcelReader.readParcelable(in, header, zzbd.CREATOR);
					break;
				case 3:
					pending = ParcelReader.readIBinder(in, header);
					break;
				case 4:
					statusIntent = ParcelReader.readParcelable(in, header, PendingIntent.CREATOR);
					break;
				case 5:
					forwarding = ParcelReader.readIBinder(in, header);
					break;
				case 6:
					callback = ParcelReader.readIBinder(in, header);
					break;
				default:
					ParcelReader.skipUnknownField(in, header);
			}
		}

		ParcelReader.finishHeader(in, pos);
		return new zzbf(version, request, pending, statusIntent, forwarding, callback);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zzbf[size];
	}
}
