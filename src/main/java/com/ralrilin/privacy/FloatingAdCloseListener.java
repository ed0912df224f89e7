package com.ralrilin.privacy;

import android.view.View;

/**
 * Tapping the overlay removes it at once.
 */
final class FloatingAdCloseListener implements View.OnClickListener {
    final FloatingAdView floatingAdView;

    FloatingAdCloseListener(FloatingAdView floatingAdView) {
        this.floatingAdView = floatingAdView;
    }

    @Override
    public final void onClick(View v) {
        floatingAdView.removeFromWindow();
    }
}
