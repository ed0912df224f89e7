package com.ralrilin.privacy;

import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zza;
import com.google.android.gms.internal.location.zzc;

/**
 * Sending side of the location listener: one-way code 1 carries the location that
 * LocationListenerStub reads.
 */
public final class LocationListenerProxy extends zza implements LocationListener {
  LocationListenerProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.location.ILocationListener");
  }

  @Override
  public final void onLocationChanged(Location location) throws RemoteException {
    Parcel parcel = obtainAndWriteInterfaceToken();
    zzc.zza(parcel, location);
    transactOneway(1, parcel);
  }
}
