/*
 * Rebuilds an AuthAccountResult from a field-tagged parcel. It bounds the read with the object
 * header, keeps fields 1 and 2 as ints and field 3 as an Intent, and skips any other field id.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.AuthAccountResult;

public final class AuthAccountResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int secondInt = 0;
    // Fields are read only while dataPosition stays below end.
    int end = ParcelReader.validateObjectHeader(parcel);
    Intent intent = null;
    int firstInt = 0;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      // The low 16 bits of the header hold the field id.
      switch (0xffff & readInt) {
        case 1:
          firstInt = ParcelReader.readInt(parcel, readInt);
          break;
        case 2:
          secondInt = ParcelReader.readInt(parcel, readInt);
          break;
        case 3:
          intent = ParcelReader.createParcelable(parcel, readInt, Intent.CREATOR);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, readInt);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    // Fields absent from the parcel keep their defaults here: 0, 0 and a null Intent.
    return new AuthAccountResult(firstInt, secondInt, intent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new AuthAccountResult[size];
  }
}
