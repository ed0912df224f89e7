/*
 * Receives incoming binder calls for the IAdClickListener descriptor and turns transaction code 1
 * into a local onAdClicked call, which subclasses implement.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.location.zzb;

public abstract class AdClickListenerStub extends zzb implements AdClickListener
{
  public AdClickListenerStub()
  {
    super("com.google.android.gms.ads.internal.client.IAdClickListener");
  }

  @Override
  protected final boolean dispatchTransaction(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException
  {
    // Any other code returns false so the transaction is reported as unhandled.
    if (code != 1)
    {
      return false;
    }
    this.onAdClicked();
    // Reached only after onAdClicked returns, so an exception from it skips the no-exception
    // marker.
    reply.writeNoException();
    return true;
  }
}
