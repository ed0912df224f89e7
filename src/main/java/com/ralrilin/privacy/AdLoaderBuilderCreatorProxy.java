package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzej;
import com.google.android.gms.internal.ads.zzel;

public final class AdLoaderBuilderCreatorProxy extends zzej implements AdLoaderBuilderCreator
{
  /**
   * The descriptor must match the one the remote creator checks.
   */
  AdLoaderBuilderCreatorProxy(final IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
  }

  @Override
  public final IBinder createAdLoaderBuilder(final ObjectWrapper wrappedContext, final String adUnitId, final AdapterCreator adapterCreator) throws RemoteException
  {
    // The write order must match what the remote side reads: context, unit id, adapter creator,
    // then the int.
    final Parcel data = obtainAndWriteInterfaceToken();
    zzel.zza(data, wrappedContext);
    data.writeString(adUnitId);
    zzel.zza(data, adapterCreator);
    data.writeInt(12451000);
    // Transaction code 1; a remote exception is rethrown before the binder is read.
    final Parcel reply = transactAndReadException(1, data);
    final IBinder binder = reply.readStrongBinder();
    // The reply is recycled only after the binder has been read from it.
    reply.recycle();
    return binder;
  }
}
