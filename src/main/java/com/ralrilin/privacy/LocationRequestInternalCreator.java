/*
 * Decodes a zzbd request wrapper from a tagged parcel: a nested LocationRequest, a ClientIdentity
 * list, two strings and three booleans. The known field ids are 1 and 5 through 10. Ids 2 to 4,
 * and any others, take the default branch and are skipped.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class LocationRequestInternalCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		// Only the client list has a non-null default, zzbd.zzcd; every other field stays null or
		// false when absent.
		List<ClientIdentity> clients = zzbd.zzcd;
		boolean showMore = false;
		boolean hideFromAppOps = false;
		String tag = null;
		boolean triggerUpdate = false;
		String contextAttributionTag = null;
		LocationRequest request = null;
		int pos = ParcelReader.beginHeader(in);

		while (in.dataPosition() < pos) {
			int header = in.readInt();
			// the low 16 bits of the header hold the field id
			switch (0xffff & header) {
				case 1:
					request = ParcelReader.readParcelable(in, header, LocationRequest.CREATOR);
					break;
				case 5:
					clients = ParcelReader.readTypedList(in, header, ClientIdentity.CREATOR);
					break;
				case 6:
					tag = ParcelReader.readString(in, header);
					break;
				case 7:
					triggerUpdate = ParcelReader.readBoolean(in, header);
					break;
				case 8:
					hideFromAppOps = ParcelReader.readBoolean(in, header);
					break;
				case 9:
					showMore = ParcelReader.readBoolean(in, header);
					break;
				case 10:
					contextAttributionTag = ParcelReader.readString(in, header);
					break;
				default:
					ParcelReader.skipUnknownField(in, header);
			}
		}

		// Rejects a parcel whose reads ran beyond pos, the end offset from the header, before zzbd
		// is built.
		ParcelReader.finishHeader(in, pos);
		return new zzbd(request, clients, tag, triggerUpdate, hideFromAppOps, showMore, contextAttributionTag);
	}

	@Override
	public final Object[] newArray(int size) {
		return new zzbd[size];
	}
}
