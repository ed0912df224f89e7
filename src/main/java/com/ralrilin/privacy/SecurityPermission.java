/*
 * Builds a permission name by appending a fixed suffix to the caller's package name.
 */
package com.ralrilin.privacy;

import android.content.Context;

public final class SecurityPermission {

    public static String getSecurityPermission(Context context) {
        return context.getPackageName() + ".permission.FRAMEWORK_SECURITY";
    }

}
