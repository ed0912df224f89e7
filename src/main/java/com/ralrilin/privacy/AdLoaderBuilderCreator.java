/*
 * Binder interface whose single call takes a wrapped context, an ad unit id and an adapter creator
 * and returns the raw IBinder of a new loader builder, which AdLoaderBuilderCreatorClient then
 * wraps.
 */
package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract interface AdLoaderBuilderCreator
  extends IInterface
{
  public abstract IBinder createAdLoaderBuilder(IObjectWrapper wrappedContext, String adUnitId, AdapterCreator adapterCreator) throws RemoteException;
}
