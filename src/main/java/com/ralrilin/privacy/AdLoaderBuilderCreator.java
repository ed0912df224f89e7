package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A binder interface that returns a raw IBinder, which callers wrap themselves.
 */
public abstract interface AdLoaderBuilderCreator
  extends IInterface
{
  public abstract IBinder createAdLoaderBuilder(ObjectWrapper wrappedContext, String adUnitId, AdapterCreator adapterCreator) throws RemoteException;
}
