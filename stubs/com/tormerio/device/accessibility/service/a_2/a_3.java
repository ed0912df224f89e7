/*
 * Stand-in for the maker's accessibility SDK (not served by any registry): a listener of the
 * app's accessibility access. a() is told once the access is granted; the other two carry the
 * service's events, which no accessibility service of this build delivers.
 */
package com.tormerio.device.accessibility.service.a_2;

import android.view.accessibility.AccessibilityEvent;

public interface a_3 {
    void a(AccessibilityEvent event);

    void a();

    void a(int currentApplicationType, String packageName);
}
