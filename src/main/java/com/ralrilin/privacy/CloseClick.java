package com.ralrilin.privacy;

import android.view.View;

/**
 * The clean window's back arrow: closes the window.
 */
public final class CloseClick implements View.OnClickListener {
    private final BatteryCleanWindow window;

    public CloseClick(BatteryCleanWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
