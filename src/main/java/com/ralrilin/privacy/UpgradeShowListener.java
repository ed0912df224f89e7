/*
 * When shown, recolors the negative button and, for a forced upgrade, hides it so it cannot be
 * clicked. It then logs a view event. The dialog must be a BaseDialog.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

public final class UpgradeShowListener implements DialogInterface.OnShowListener {
    @Override
    public void onShow(DialogInterface dialog) {
        Button b = ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        b.setTextColor(AppContext.getContext().getResources().getColor(R.color.ch));
        if (UpgradeAlert.isForcedUpgrade()) {
            b.setVisibility(View.INVISIBLE);
        }
        EventTracker.logEvent("UpdateAlert_viewed");
    }
}
