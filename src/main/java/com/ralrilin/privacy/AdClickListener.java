/*
 * Binder interface carrying one click notification, which may fail with RemoteException across the
 * process boundary.
 */
package com.ralrilin.privacy;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdClickListener extends IInterface
{
  void onAdClicked() throws RemoteException;
}
