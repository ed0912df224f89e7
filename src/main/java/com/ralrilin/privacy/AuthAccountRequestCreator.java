/*
 * Rebuilds an AuthAccountRequest from a Parcel. It first reads a header that gives the end
 * position of the object's data, then consumes tagged fields until it reaches that position. Each
 * field's int header carries an id in its low 16 bits, and ParcelReader reads the value that
 * follows it. Ids the switch does not list are skipped, so extra fields do not stop decoding.
 */
package com.ralrilin.privacy;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.AuthAccountRequest;

public final class AuthAccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        // Fields absent from the parcel keep these defaults: version 0 and null for everything
        // else.
        int versionCode = 0;
        IBinder binder = null;
        Scope[] scopes = null;
        // These are boxed, so an absent field stays null instead of reading as 0.
        Integer firstOptionalInt = null;
        Integer secondOptionalInt = null;
        Account account = null;

        while (parcel.dataPosition() < end) {
            int field = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & field) {
                case 1:
                    versionCode = ParcelReader.readIntValue(parcel, field);
                    break;
                case 2:
                    binder = ParcelReader.readBinder(parcel, field);
                    break;
                case 3:
                    scopes = ParcelReader.readTypedArray(parcel, field, Scope.CREATOR);
                    break;
                case 4:
                    firstOptionalInt = ParcelReader.readIntegerValue(parcel, field);
                    break;
                case 5:
                    secondOptionalInt = ParcelReader.readIntegerValue(parcel, field);
                    break;
                case 6:
                    account = ParcelReader.readParcelable(parcel, field, Account.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, field);
            }
        }
        // Compares the final read position with end once every field has been consumed.
        ParcelReader.validateEnd(parcel, end);
        return new AuthAccountRequest(versionCode, binder, scopes, firstOptionalInt, secondOptionalInt, account);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array, so callers can treat the result as AuthAccountRequest[].
        return new AuthAccountRequest[size];
    }
}
