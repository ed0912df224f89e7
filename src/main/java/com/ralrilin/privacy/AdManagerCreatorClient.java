/*
 * Obtains an AdManager through the remote creator named AdManagerCreatorImpl, using the same steps
 * as AdLoaderBuilderCreatorClient. It wraps the context, asks the creator for a binder, then
 * returns the in-process AdManager if queryLocalInterface finds one, or an AdManagerProxy
 * otherwise. A null binder, a RemoteException or a RemoteCreatorException each produce null.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzjn;

@AdAnnotation
public final class AdManagerCreatorClient extends RemoteCreatorBase
{
  public AdManagerCreatorClient()
  {
    super("com.google.android.gms.ads.AdManagerCreatorImpl");
  }

  public final AdManager createAdManager(final Context context, final zzjn adSize, final String adUnitId, final AdapterCreator adapterCreator, final int type)
  {
    try
    {
      final ObjectWrapper wrappedContext = ObjectWrapperFactory.wrap(context);
      // The zzjn size and int type pass through unchanged; this client applies no checks to
      // either.
      final IBinder binder = ((AdManagerCreator)this.getRemoteCreator(context)).createAdManager(wrappedContext, adSize, adUnitId, adapterCreator, type);
      if (binder == null)
      {
        return null;
      }
      final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManager");
      if (queryLocalInterface instanceof AdManager)
      {
        return (AdManager)queryLocalInterface;
      }
      return new AdManagerProxy(binder);
    }
    catch (RemoteException | RemoteCreatorBase.RemoteCreatorException e)
    {
      return null;
    }
  }

  @Override
  protected final Object wrapBinder(final IBinder binder)
  {
    AdManagerCreator creator = null;
    if (binder == null)
    {
      creator = null;
    }
    else
    {
      // The creator binder is converted by the same rule: a local AdManagerCreator when present,
      // an AdManagerCreatorProxy otherwise, and null for a null binder.
      final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManagerCreator");
      if (queryLocalInterface instanceof AdManagerCreator)
      {
        return (AdManagerCreator)queryLocalInterface;
      }
      return new AdManagerCreatorProxy(binder);
    }
    return creator;
  }
}
