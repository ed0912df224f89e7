/*
 * Contract for keyed content that builds its own view and can refresh it.
 */
package com.ralrilin.privacy;

import android.view.View;

public interface ExternalContentView extends KeyedContent {
	View createView(StringConsumer stringConsumer);

	void refresh();
}
