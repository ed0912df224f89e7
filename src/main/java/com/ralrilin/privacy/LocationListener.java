/*
 * Declares the single binder callback for a new Location, dispatched by LocationListenerStub for
 * code 1.
 */
package com.ralrilin.privacy;

import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

public interface LocationListener extends IInterface {
  void onLocationChanged(Location location) throws RemoteException;
}
