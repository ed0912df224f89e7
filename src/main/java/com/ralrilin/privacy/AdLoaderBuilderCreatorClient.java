/*
 * Obtains an AdLoaderBuilder through a remote creator named AdLoaderBuilderCreatorImpl.
 * createAdLoaderBuilder wraps the context, asks the creator from getRemoteCreator for a builder
 * binder, and turns that binder into an in-process AdLoaderBuilder or an AdLoaderBuilderProxy.
 * wrapBinder, a RemoteCreatorBase hook, does the same conversion for the creator binder. Failures
 * come back as null rather than exceptions.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

@AdAnnotation
public final class AdLoaderBuilderCreatorClient extends RemoteCreatorBase
{
  public AdLoaderBuilderCreatorClient()
  {
    super("com.google.android.gms.ads.AdLoaderBuilderCreatorImpl");
  }

  public final AdLoaderBuilder createAdLoaderBuilder(final Context context, final String adUnitId, final AdapterCreator adapterCreator)
  {
    try
    {
      final ObjectWrapper wrappedContext = ObjectWrapperFactory.wrap(context);
      final IBinder binder = ((AdLoaderBuilderCreator)getRemoteCreator(context)).createAdLoaderBuilder(wrappedContext, adUnitId, adapterCreator);
      // A null builder binder yields null, so callers must check the result.
      if (binder == null)
      {
        return null;
      }
      final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilder");
      // queryLocalInterface returns the object itself when the builder lives in this process, so
      // no proxy is needed; otherwise calls go through AdLoaderBuilderProxy.
      if (queryLocalInterface instanceof AdLoaderBuilder)
      {
        return (AdLoaderBuilder)queryLocalInterface;
      }
      return new AdLoaderBuilderProxy(binder);
    }
    catch (RemoteException | RemoteCreatorBase.RemoteCreatorException e)
    {
      // Remote failures and creator lookup failures both collapse to null, so the caller cannot
      // tell them apart.
      return null;
    }
  }

  @Override
  protected final Object wrapBinder(final IBinder binder)
  {
    AdLoaderBuilderCreator creator = null;
    // A null binder produces a null creator; otherwise the same local-or-proxy choice as above
    // applies.
    if (binder == null)
    {
      creator = null;
    }
    else
    {
      final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
      if (queryLocalInterface instanceof AdLoaderBuilderCreator)
      {
        return (AdLoaderBuilderCreator)queryLocalInterface;
      }
      return new AdLoaderBuilderCreatorProxy(binder);
    }
    return creator;
  }
}
