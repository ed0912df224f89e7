/*
 * Promo content for the boost card; FastBoostView calls refresh() on stop.
 */
package com.ralrilin.privacy;

import android.view.View;

public interface FastBoostContent extends KeyedContent {
    View createView(FastBoostContentListener listener);

    void refresh();
}
