/*
 * Client-side binder proxy. Each method starts from a parcel that already carries the interface
 * token, appends its one argument through zzc.zza, and transacts with a fixed code that returns no
 * value.
 */
package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zza;
import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzc;
import com.google.android.gms.internal.location.zzo;

public final class LocationManagerServiceProxy extends zza implements LocationManagerService {

	public LocationManagerServiceProxy(IBinder binder) {
		// The descriptor is the interface token the remote side checks, so it must match that
		// service exactly.
		super(binder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
	}

	@Override
	public final void requestLocationUpdates(zzbf request) throws RemoteException {
		Parcel parcel = obtainAndWriteInterfaceToken();
		zzc.zza(parcel, request);
		// Codes 59, 75 and 12 select the remote method and must stay in step with the service
		// side.
		transactAndReadExceptionReturnVoid(59, parcel);
	}

	@Override
	public final void updateLocationRequests(zzo request) throws RemoteException {
		Parcel parcel = obtainAndWriteInterfaceToken();
		zzc.zza(parcel, request);
		transactAndReadExceptionReturnVoid(75, parcel);
	}

	@Override
	public final void setMockMode(boolean mockMode) throws RemoteException {
		Parcel parcel = obtainAndWriteInterfaceToken();
		zzc.zza(parcel, mockMode);
		transactAndReadExceptionReturnVoid(12, parcel);
	}
}
