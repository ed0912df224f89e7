/*
 * Server-side dispatcher for IAdLoader that decodes transaction codes 1 to 5 into AdLoader calls
 * and writes any result to the reply. Requests arrive as zzjj objects rebuilt with zzjj.CREATOR,
 * and subclasses do the actual loading.
 */
package com.ralrilin.privacy;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzek;
import com.google.android.gms.internal.ads.zzel;
import com.google.android.gms.internal.ads.zzjj;

public abstract class AdLoaderStub extends zzek implements AdLoader
{
  public AdLoaderStub()
  {
    super("com.google.android.gms.ads.internal.client.IAdLoader");
  }

  @Override
  protected final boolean dispatchTransaction(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException
  {
    switch (n)
    {
      // Unknown codes return false, marking the transaction as unhandled.
      default:
        return false;
      case 1:
        this.loadAd(zzel.zza(parcel, zzjj.CREATOR));
        parcel2.writeNoException();
        return true;
      case 2:
      {
        final String mediationAdapterClassName = this.getMediationAdapterClassName();
        // Each reply puts the no-exception marker first and the return value after it; the calling
        // proxy must read them in that order.
        parcel2.writeNoException();
        parcel2.writeString(mediationAdapterClassName);
        return true;
      }
      case 3:
      {
        final boolean loading = this.isLoading();
        parcel2.writeNoException();
        zzel.zza(parcel2, loading);
        return true;
      }
      case 4:
      {
        final String adRequestId = this.getAdRequestId();
        parcel2.writeNoException();
        parcel2.writeString(adRequestId);
        return true;
      }
      case 5:
        // For code 5 the request comes before the int count, so the sender must write them in that
        // order.
        this.loadAdWithRetries(zzel.zza(parcel, zzjj.CREATOR), parcel.readInt());
        parcel2.writeNoException();
        return true;
    }
  }
}
