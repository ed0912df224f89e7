/*
 * Binder interface for an ad loader that starts loads from a zzjj request, optionally with a
 * count, and reports loading state, request id and mediation adapter class name; AdLoaderStub maps
 * codes 1 to 5 onto it.
 */
package com.ralrilin.privacy;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzjj;

public interface AdLoader extends IInterface
{
  String getAdRequestId();

  String getMediationAdapterClassName();

  boolean isLoading();

  void loadAd(zzjj adRequest) throws RemoteException;

  void loadAdWithRetries(zzjj adRequest, int count) throws RemoteException;
}
