/*
 * Receives LocationListener calls over binder; subclasses implement onLocationChanged, and
 * asInterface turns a binder into a LocationListener.
 */
package com.ralrilin.privacy;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzb;
import com.google.android.gms.internal.location.zzc;

public abstract class LocationListenerStub extends zzb implements LocationListener {
  public LocationListenerStub() {
    // The served binder base takes the interface descriptor that asInterface looks up.
    super("com.google.android.gms.location.ILocationListener");
  }

  /**
   * Returns null for a null binder, the local object if the binder is in-process and implements
   * LocationListener, and otherwise a LocationListenerProxy.
   */
  public static LocationListener asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationListener");
    if (iInterface instanceof LocationListener) {
      return (LocationListener) iInterface;
    }
    return new LocationListenerProxy(iBinder);
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Only code 1 is served, carrying one Location; every other code reports false.
    if (code != 1) {
      return false;
    }
    onLocationChanged(zzc.zza(data, Location.CREATOR));
    return true;
  }
}
