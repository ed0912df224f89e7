/*
 * Stand-in for the maker's top-app monitor SDK (not served by any registry): told whether the app
 * has been granted usage access.
 */
package com.tormerio.device.monitor.topapp.b_2;

public interface a_2 {
    void a(boolean isGranted);
}
