/*
 * Closes the Wi-Fi boost banner when its close view is tapped, by dismissing whatever the shared
 * banner controller is showing.
 */
package com.ralrilin.privacy;

import android.view.View;

final class WifiBannerCloseListener implements View.OnClickListener {
    private final WifiExternalContentPlacement placement;

    WifiBannerCloseListener(WifiExternalContentPlacement placement) {
        this.placement = placement;
    }

    @Override
    public final void onClick(View view) {
        BannerController.getInstance().dismiss();
    }
}
