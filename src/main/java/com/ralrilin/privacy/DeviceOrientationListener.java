/*
 * Member-less marker interface; it only extends IInterface for binder use.
 */
package com.ralrilin.privacy;

import android.os.IInterface;

public interface DeviceOrientationListener extends IInterface {
}
