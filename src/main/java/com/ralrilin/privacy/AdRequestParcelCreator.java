/*
 * Rebuilds a zzjj request object from a parcel written in a field-tagged layout. createFromParcel
 * gets an end position from the header and loops over fields until dataPosition reaches it. Each
 * field's int header carries an id in its low 16 bits: ids 1 to 18 fill local variables, and any
 * other id is passed to skipField. After the loop it calls ensureAtEnd with the same end and hands
 * all eighteen values to the zzjj constructor; newArray supplies typed arrays.
 */
package com.ralrilin.privacy;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzjj;
import com.google.android.gms.internal.ads.zzmq;

import java.util.ArrayList;

public final class AdRequestParcelCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(final Parcel parcel)
  {
    // The returned position bounds the loop below, which stops once dataPosition reaches it.
    final int end = ParcelReader.validateHeader(parcel);
    // Fields absent from the parcel keep these defaults of zero, false or null.
    int firstInt = 0;
    long longValue = 0L;
    Bundle firstBundle = null;
    int secondInt = 0;
    ArrayList<String> firstList = null;
    boolean firstFlag = false;
    int thirdInt = 0;
    boolean secondFlag = false;
    String firstString = null;
    zzmq nestedParcel = null;
    Location location = null;
    String secondString = null;
    Bundle secondBundle = null;
    Bundle thirdBundle = null;
    ArrayList<String> secondList = null;
    String thirdString = null;
    String fourthString = null;
    boolean thirdFlag = false;
    while (parcel.dataPosition() < end)
    {
      // The whole header goes to each ParcelReader call while only its low 16 bits choose the
      // case; for example 0x00080009 masks to 9 and is passed whole to readString.
      final int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header)
      {
        // Unrecognized ids are skipped instead of failing the read.
        default:
          ParcelReader.skipField(parcel, header);
          continue;
        case 1:
          // Each case simply overwrites its variable, so a duplicated id keeps the last value
          // read.
          firstInt = ParcelReader.readInt(parcel, header);
          continue;
        case 2:
          longValue = ParcelReader.readLong(parcel, header);
          continue;
        case 3:
          firstBundle = ParcelReader.readBundle(parcel, header);
          continue;
        case 4:
          secondInt = ParcelReader.readInt(parcel, header);
          continue;
        case 5:
          firstList = ParcelReader.readStringList(parcel, header);
          continue;
        case 6:
          firstFlag = ParcelReader.readBoolean(parcel, header);
          continue;
        case 7:
          thirdInt = ParcelReader.readInt(parcel, header);
          continue;
        case 8:
          secondFlag = ParcelReader.readBoolean(parcel, header);
          continue;
        case 9:
          firstString = ParcelReader.readString(parcel, header);
          continue;
        case 10:
          // Nested objects are read with their own creators: zzmq.CREATOR for field 10 and the
          // platform Location.CREATOR for field 11.
          nestedParcel = ParcelReader.readParcelable(parcel, header, zzmq.CREATOR);
          continue;
        case 11:
          location = ParcelReader.readParcelable(parcel, header, Location.CREATOR);
          continue;
        case 12:
          secondString = ParcelReader.readString(parcel, header);
          continue;
        case 13:
          secondBundle = ParcelReader.readBundle(parcel, header);
          continue;
        case 14:
          thirdBundle = ParcelReader.readBundle(parcel, header);
          continue;
        case 15:
          secondList = ParcelReader.readStringList(parcel, header);
          continue;
        case 16:
          thirdString = ParcelReader.readString(parcel, header);
          continue;
        case 17:
          fourthString = ParcelReader.readString(parcel, header);
          continue;
        case 18:
          thirdFlag = ParcelReader.readBoolean(parcel, header);
          continue;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    // Constructor arguments follow field ids 1 through 18 in order, so a new field needs both a
    // case and a matching constructor position.
    return new zzjj(firstInt, longValue, firstBundle, secondInt, firstList, firstFlag, thirdInt, secondFlag, firstString, nestedParcel, location, secondString, secondBundle, thirdBundle, secondList, thirdString, fourthString, thirdFlag);
  }

  @Override
  public final Object[] newArray(final int n)
  {
    // Returns an array of n null slots typed as zzjj.
    return new zzjj[n];
  }
}
