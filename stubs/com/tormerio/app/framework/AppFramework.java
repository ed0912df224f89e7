/*
 * Stand-in for the maker's application framework facade (not served by any registry): the
 * application context and the id of the current session, as the app's session provider counts.
 */
package com.tormerio.app.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ralrilin.privacy.AppComponents;
import com.ralrilin.privacy.AppContext;

public class AppFramework {

    public static Context getContext() {
        return AppContext.getContext();
    }

    /** Whether this is a debuggable build. */
    public static boolean isDebugging() {
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The current session's id; 0 before the first session. */
    public static int getSessionId() {
        return AppComponents.getCurrentSessionId();
    }
}
