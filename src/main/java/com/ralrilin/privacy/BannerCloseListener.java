/*
 * Click handler for the banner's close control; it hides whatever BannerManager is showing, and
 * the stored owner is not read in onClick.
 */
package com.ralrilin.privacy;

import android.view.View;

final class BannerCloseListener implements View.OnClickListener {
    final DataThievesExternalContent owner;

    BannerCloseListener(DataThievesExternalContent dataThievesExternalContent) {
        this.owner = dataThievesExternalContent;
    }

    @Override
    public final void onClick(View view) {
        BannerManager.getInstance().hide();
    }
}
