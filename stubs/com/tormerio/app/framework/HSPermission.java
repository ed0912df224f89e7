/*
 * Stand-in for the maker's framework permission helper (not served by any registry): the
 * signature permission that guards the app's own broadcasts (declared in the manifest).
 */
package com.tormerio.app.framework;

import android.content.Context;

public class HSPermission {

    public static String getBroadcastPermission(Context context) {
        return context.getPackageName() + ".permission.BROADCAST";
    }
}
