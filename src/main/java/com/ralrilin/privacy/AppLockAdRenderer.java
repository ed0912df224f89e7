/*
 * Builds an app-lock view from a string consumer and refreshes it on request.
 */
package com.ralrilin.privacy;

import android.view.View;

public interface AppLockAdRenderer {
    View createView4(StringConsumer consumer);

    void refresh();
}
