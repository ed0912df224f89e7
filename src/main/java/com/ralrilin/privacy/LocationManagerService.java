/*
 * Binder interface with three remote calls, each declared to throw RemoteException;
 * LocationManagerServiceProxy implements it by sending parcels over an IBinder.
 */
package com.ralrilin.privacy;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzo;

public interface LocationManagerService extends IInterface {

	void requestLocationUpdates(zzbf request) throws RemoteException;

	void updateLocationRequests(zzo request) throws RemoteException;

	void setMockMode(boolean mockMode) throws RemoteException;
}
