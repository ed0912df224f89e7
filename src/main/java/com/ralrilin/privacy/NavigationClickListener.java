/*
 * Sends the toolbar's navigation click to onBackPressed, so the clean is cancelled before the
 * screen closes, as with the back key.
 */
package com.ralrilin.privacy;

import android.view.View;

final class NavigationClickListener
        implements View.OnClickListener {
    NavigationClickListener(BatterySaverActivity activity) {
        this.activity = activity;
    }

    BatterySaverActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
