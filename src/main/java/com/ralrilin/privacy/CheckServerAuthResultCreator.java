/*
 * Rebuilds a CheckServerAuthResult from a field-tagged parcel. Within the bound taken from the
 * object header, it keeps field 1 as an int, field 2 as a boolean and field 3 as a typed list of
 * Scope, and skips any other field id.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.signin.internal.CheckServerAuthResult;

import java.util.ArrayList;

public final class CheckServerAuthResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    boolean flag = false;
    int end = ParcelReader.validateObjectHeader(parcel);
    ArrayList scopes = null;
    int firstInt = 0;
    while (parcel.dataPosition() < end) {
      int readInt = parcel.readInt();
      // The low 16 bits of the header hold the field id.
      switch (0xffff & readInt) {
        case 1:
          firstInt = ParcelReader.readInt(parcel, readInt);
          break;
        case 2:
          flag = ParcelReader.readBoolean(parcel, readInt);
          break;
        case 3:
          scopes = ParcelReader.createTypedList(parcel, readInt, Scope.CREATOR);
          break;
        default:
          ParcelReader.skipUnknownField(parcel, readInt);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    // A field absent from the parcel stays at 0, false or a null list.
    return new CheckServerAuthResult(firstInt, flag, scopes);
  }

  @Override
  public final Object[] newArray(int size) {
    return new CheckServerAuthResult[size];
  }
}
