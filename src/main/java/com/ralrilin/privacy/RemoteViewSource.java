/*
 * Contract for objects that rebuild and hand out a RemoteViews layout.
 */
package com.ralrilin.privacy;

import android.widget.RemoteViews;

public interface RemoteViewSource {

	void refresh();

	RemoteViews getRemoteViews();
}
