/*
 * Stand-in for the maker's application framework facade (not served by any registry): the
 * application context and the id of the current session, the one SessionMonitor keeps.
 */
package com.tormerio.app.framework;

import android.content.Context;

import com.ralrilin.privacy.AppContext;

public class AppFramework {

    public static Context getContext() {
        return AppContext.getContext();
    }

    /** The current session's id as SessionMonitor counts them; 0 before the first session. */
    public static int getSessionId() {
        return getContext().getSharedPreferences("framework_session", Context.MODE_PRIVATE).getInt("session_id", 0);
    }
}
