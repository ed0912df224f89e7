/*
 * Parcelable creator that rebuilds BaseAppInfo objects from a Parcel and allocates typed arrays of
 * them during unparceling.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import com.avl.engine.content.BaseAppInfo;

public final class AppInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BaseAppInfo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BaseAppInfo[size];
    }
}
