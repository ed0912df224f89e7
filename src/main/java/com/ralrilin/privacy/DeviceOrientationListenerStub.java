package com.ralrilin.privacy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.location.zzb;

/**
 * Binder stub for the device orientation listener interface; it receives no transactions of its
 * own.
 */
public class DeviceOrientationListenerStub extends zzb implements DeviceOrientationListener {
  public DeviceOrientationListenerStub() {
    // The served binder base takes the interface descriptor that asInterface looks up.
    super("com.google.android.gms.location.IDeviceOrientationListener");
  }


  // Incoming transactions are not supported by this listener.
  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {  throw new NoSuchMethodError(); }

  /**
   * Returns null for a null binder, the local object when the binder lives in this process, and
   * otherwise a proxy.
   */
  public static DeviceOrientationListener asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
    if (iInterface instanceof DeviceOrientationListener) {
      return (DeviceOrientationListener) iInterface;
    }
    return new DeviceOrientationListenerProxy(iBinder);
  }
}
