/*
 * Receives LocationCallback calls over binder and turns binders into LocationCallback objects.
 * Subclasses implement the two callbacks; dispatchTransaction reads each argument from the
 * incoming parcel and calls them.
 */
package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzb;
import com.google.android.gms.internal.location.zzc;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public abstract class LocationCallbackStub extends zzb implements LocationCallback {
  public LocationCallbackStub() {
    // The served binder base takes the interface descriptor that asInterface looks up.
    super("com.google.android.gms.location.ILocationCallback");
  }

  /**
   * A null binder gives null, a same-process LocationCallback is returned as is, and any other
   * binder is wrapped in a LocationCallbackProxy.
   */
  public static LocationCallback asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
    if (iInterface instanceof LocationCallback) {
      return (LocationCallback) iInterface;
    }
    return new LocationCallbackProxy(iBinder);
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    switch (code) {
      case 1:
        onLocationResult(zzc.zza(data, LocationResult.CREATOR));
        return true;
      case 2:
        onLocationAvailability(zzc.zza(data, LocationAvailability.CREATOR));
        return true;
    }
    // Unknown codes return false as unhandled; no reply is written, matching the proxy's one-way
    // sends.
    return false;
  }
}
