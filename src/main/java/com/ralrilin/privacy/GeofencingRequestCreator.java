/*
 * Decodes a zzm from a tagged parcel: field 1 is a nested zzj parcelable, field 2 a ClientIdentity
 * list and field 3 a string. They are read in whatever order they appear, up to the header's end
 * offset.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.internal.location.zzm;
import com.google.android.gms.location.zzj;

import java.util.List;

public final class GeofencingRequestCreator implements Parcelable.Creator {

	@SuppressWarnings("unchecked")
	@Override
	public final Object createFromParcel(Parcel source) {
		int end = ParcelReader.beginHeader(source);
		// Missing fields keep the shared defaults zzm.zzce and zzm.zzcd, and the tag stays null.
		zzj initialTrigger = zzm.zzce;
		List<ClientIdentity> clients = zzm.zzcd;
		String tag = null;

		while (source.dataPosition() < end) {
			int header = source.readInt();

			switch (0xffff & header) {
				case 1:
					initialTrigger = ParcelReader.readParcelable(source, header, zzj.CREATOR);
					break;
				case 2:
					clients = ParcelReader.readTypedList(source, header, ClientIdentity.CREATOR);
					break;
				case 3:
					tag = ParcelReader.readString(source, header);
					break;
				default:
					ParcelReader.skipUnknownField(source, header);
					break;
			}
		}

		// The reads must have ended at the end offset before zzm is built.
		ParcelReader.finishHeader(source, end);
		return new zzm(initialTrigger, clients, tag);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zzm[size];
	}
}
