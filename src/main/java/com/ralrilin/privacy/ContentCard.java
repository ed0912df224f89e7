/*
 * Keyed card contract: createView builds the view around a string consumer; onShown and refresh
 * follow.
 */
package com.ralrilin.privacy;

import android.view.View;

public interface ContentCard extends KeyedContent {

    View createView(StringConsumer stringConsumer);

    void onShown();

    void refresh();
}
