/*
 * Builds a confirmation dialog from an inflated layout with one positive button, for
 * DialogController to show. The button forwards to confirmListener, which callers set on the field
 * before the button is pressed. The button's text color comes from the theme once the dialog is
 * visible.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

public final class ConfirmDialogController extends DialogController {

    /**
     * Package-visible so code in this package can assign it; it may stay null.
     */
    DialogInterface.OnClickListener confirmListener;

    public ConfirmDialogController(Activity activity) {
        super(activity);
    }

    @Override
    public final Dialog createDialog() {
        BaseDialog.DialogBuilder dialogBuilder = new BaseDialog.DialogBuilder(activity);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        dialogBuilder.setView(layoutInflater.inflate(R.layout.mq, null));
        dialogBuilder.setPositiveButton(activity.getString(R.string.ev), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The null check lets the dialog be shown with no listener set; the tap then does
                // nothing here.
                if (confirmListener != null) {
                    confirmListener.onClick(dialog ,which);
                }
            }
        });
        BaseDialog dialog = dialogBuilder.create();
        // Button color is set in onShow because the dialog's buttons are available only once it is
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
                ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils2.getThemeColor());
            }
        });
        return dialog;
    }
}
