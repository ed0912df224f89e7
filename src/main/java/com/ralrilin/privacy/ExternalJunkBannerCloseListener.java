/*
 * Closes the junk-found banner through the shared BannerController when its close control is
 * tapped; it opens nothing and logs nothing.
 */
package com.ralrilin.privacy;

import android.view.View;

final class ExternalJunkBannerCloseListener implements View.OnClickListener 
{
    final ExternalJunkFoundContent content;
    
    ExternalJunkBannerCloseListener(final ExternalJunkFoundContent content) {
        this.content = content;
    }
    
    @Override
    public final void onClick(final View view) {
        BannerController.getInstance().dismiss();
    }
}
