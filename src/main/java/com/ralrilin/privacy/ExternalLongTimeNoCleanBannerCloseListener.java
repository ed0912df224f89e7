/*
 * Closes the long-time-no-clean banner through the shared BannerController when its close control
 * is tapped; it opens nothing and logs nothing.
 */
package com.ralrilin.privacy;

import android.view.View;

final class ExternalLongTimeNoCleanBannerCloseListener implements View.OnClickListener 
{
    final ExternalLongTimeNoCleanContent content;
    
    ExternalLongTimeNoCleanBannerCloseListener(final ExternalLongTimeNoCleanContent content) {
        this.content = content;
    }
    
    @Override
    public final void onClick(final View view) {
        BannerController.getInstance().dismiss();
    }
}
