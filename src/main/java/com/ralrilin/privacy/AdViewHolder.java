/*
 * A ContextAdView that holds an AdView2 only weakly, through adRef, so it does not keep that view
 * alive.
 */
package com.ralrilin.privacy;

import android.content.Context;

import java.lang.ref.WeakReference;

final class AdViewHolder extends ContextAdView {
    WeakReference<AdView2> adRef;

    AdViewHolder(Context contextWrapper) {
        super(contextWrapper);
    }
}
