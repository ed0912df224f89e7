/*
 * Client-side binder proxy for IAdLoaderBuilderCreator that marshals createAdLoaderBuilder into
 * transaction 1 and reads back the builder binder.
 */
package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.location.zza;
import com.google.android.gms.internal.location.zzc;

public final class AdLoaderBuilderCreatorProxy extends zza implements AdLoaderBuilderCreator
{
  AdLoaderBuilderCreatorProxy(final IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
  }

  @Override
  public final IBinder createAdLoaderBuilder(final IObjectWrapper wrappedContext, final String adUnitId, final AdapterCreator adapterCreator) throws RemoteException
  {
    // Write order must match the receiving side: interface token, wrapped context, ad unit id,
    // adapter creator, then the fixed integer 12451000.
    final Parcel data = obtainAndWriteInterfaceToken();
    zzc.zza(data, wrappedContext);
    data.writeString(adUnitId);
    zzc.zza(data, adapterCreator);
    data.writeInt(12451000);
    final Parcel reply = transactAndReadException(1, data);
    // The binder is read before recycle, since the reply parcel cannot be used after it is
    // released.
    final IBinder binder = reply.readStrongBinder();
    reply.recycle();
    return binder;
  }
}
