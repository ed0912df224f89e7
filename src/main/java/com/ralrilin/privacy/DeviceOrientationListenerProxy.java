/*
 * Wraps a remote binder when asInterface finds no local DeviceOrientationListener, handing the
 * binder and interface descriptor to its superclass.
 */
package com.ralrilin.privacy;

import android.os.IBinder;

import com.google.android.gms.internal.location.zza;

public final class DeviceOrientationListenerProxy extends zza implements DeviceOrientationListener {
  DeviceOrientationListenerProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.location.IDeviceOrientationListener");
  }
}
