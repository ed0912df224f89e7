/*
 * Closes the shared banner when its close control is tapped; the stored placement is never read.
 */
package com.ralrilin.privacy;

import android.view.View;

final class BannerDismissListener implements View.OnClickListener {
    final ExternalCpuPlacement placement;

    BannerDismissListener(ExternalCpuPlacement externalCpuPlacement) {
        this.placement = externalCpuPlacement;
    }

    public final void onClick(View view) {
        BannerController.getInstance().dismiss();
    }
}
