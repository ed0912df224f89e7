/*
 * Rebuilds a zzjn size object from a field-tagged parcel the same way AdRequestParcelCreator
 * handles requests: ids from the low 16 bits of each header fill locals for ids 2 to 11, other ids
 * are skipped, then a zzjn is built. Field 8 holds an array of nested zzjn values read with
 * zzjn.CREATOR, so the type can contain itself.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzjn;

public final class AdSizeParcelCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(final Parcel parcel)
  {
    final int end = ParcelReader.validateHeader(parcel);
    // These locals are declared out of field order; the constructor call below defines the real
    // mapping.
    boolean thirdFlag = false;
    boolean fourthFlag = false;
    int fourthInt = 0;
    int thirdInt = 0;
    boolean firstFlag = false;
    int firstInt = 0;
    int secondInt = 0;
    String text = null;
    zzjn[] sizes = null;
    boolean secondFlag = false;
    while (parcel.dataPosition() < end)
    {
      final int header = parcel.readInt();
      // the low 16 bits of the header hold the field id
      switch (0xFFFF & header)
      {
        // Id 1 has no case here and is skipped like any unknown id.
        default:
          ParcelReader.skipField(parcel, header);
          continue;
        case 2:
          text = ParcelReader.readString(parcel, header);
          continue;
        case 3:
          firstInt = ParcelReader.readInt(parcel, header);
          continue;
        case 4:
          secondInt = ParcelReader.readInt(parcel, header);
          continue;
        case 5:
          firstFlag = ParcelReader.readBoolean(parcel, header);
          continue;
        case 6:
          thirdInt = ParcelReader.readInt(parcel, header);
          continue;
        case 7:
          fourthInt = ParcelReader.readInt(parcel, header);
          continue;
        case 8:
          // The nested array is read with this type's own CREATOR; if field 8 is absent, sizes
          // stays null.
          sizes = ParcelReader.readTypedArray(parcel, header, zzjn.CREATOR);
          continue;
        case 9:
          secondFlag = ParcelReader.readBoolean(parcel, header);
          continue;
        case 10:
          thirdFlag = ParcelReader.readBoolean(parcel, header);
          continue;
        case 11:
          fourthFlag = ParcelReader.readBoolean(parcel, header);
          continue;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    // Arguments are ordered by field ids 2 to 11, not by the declaration order of the locals.
    return new zzjn(text, firstInt, secondInt, firstFlag, thirdInt, fourthInt, sizes, secondFlag, thirdFlag, fourthFlag);
  }

  @Override
  public final Object[] newArray(final int n)
  {
    return new zzjn[n];
  }
}
