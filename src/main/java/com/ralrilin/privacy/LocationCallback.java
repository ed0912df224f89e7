/*
 * Declares the two location callbacks carried over binder; LocationCallbackStub maps incoming code
 * 1 to onLocationResult and code 2 to onLocationAvailability.
 */
package com.ralrilin.privacy;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

public interface LocationCallback extends IInterface {
  void onLocationAvailability(LocationAvailability locationAvailability) throws RemoteException;
  void onLocationResult(LocationResult locationResult) throws RemoteException;
}
