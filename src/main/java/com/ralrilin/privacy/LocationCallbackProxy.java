/*
 * Sends LocationCallback calls to a remote binder: each method obtains a parcel carrying the
 * interface token, writes its one argument with zzc.zza and sends it through transactOneway.
 */
package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zza;
import com.google.android.gms.internal.location.zzc;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public final class LocationCallbackProxy extends zza implements LocationCallback {
  LocationCallbackProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.location.ILocationCallback");
  }

  @Override
  public final void onLocationAvailability(LocationAvailability locationAvailability) throws RemoteException {
    Parcel parcel = obtainAndWriteInterfaceToken();
    zzc.zza(parcel, locationAvailability);
    // Code 2 must match the onLocationAvailability case in LocationCallbackStub, and code 1 its
    // onLocationResult case; swapping them would route each value to the wrong callback.
    transactOneway(2, parcel);
  }

  @Override
  public final void onLocationResult(LocationResult locationResult) throws RemoteException {
    Parcel parcel = obtainAndWriteInterfaceToken();
    zzc.zza(parcel, locationResult);
    transactOneway(1, parcel);
  }
}
