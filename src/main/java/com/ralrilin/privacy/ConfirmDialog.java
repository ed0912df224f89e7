/*
 * Shows a popup anchored under a view, offering ignore and fix entries. Ignore runs its action at
 * once. Fix first asks for confirmation in an alert dialog and runs its action only from the
 * positive button. The PopupWindow is kept in a field, so a second showPopup call on the same
 * instance closes the earlier popup.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class ConfirmDialog {
    /**
     * Holds the popup currently shown, or null before the first showPopup call.
     */
    PopupWindow popupWindow;
    BaseActivity2 context;

    public ConfirmDialog(BaseActivity2 ctx) {
        this.context = ctx;
    }

    public final void showPopup(View dependView, final Runnable ignoreAction, final Runnable fixAction) {
        // Closes a popup still open from an earlier call on this instance before a new one
        // replaces it.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(this.context).inflate(R.layout.ml, null);
        // Measuring first provides the width used for the offset below.
        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Ignore entry: the popup is dismissed before ignoreAction runs, and a null action just
        // closes it.
        popupView.findViewById(R.id.x0).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmDialog.this.popupWindow.dismiss();
                if (ignoreAction != null) {
                    ignoreAction.run();
                }
            }
        });
        // Fix entry: the popup closes and the confirmation dialog takes over, so fixAction runs
        // only from that dialog's positive button.
        popupView.findViewById(R.id.a3b).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConfirmDialog.this.popupWindow.dismiss();
                ConfirmDialog.this.showFixConfirmDialog(fixAction);
            }
        });
        this.popupWindow = new PopupWindow(popupView);
        // -2 is WRAP_CONTENT, so the popup sizes itself to its content.
        this.popupWindow.setWidth(-2);
        this.popupWindow.setHeight(-2);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // Setting a background drawable lets the focusable, outside-touchable popup close when the
        // user touches outside it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.popupWindow.setElevation(BitmapUtils.dpToPx(6));
        }
        // Offsets are measured from the anchor's bottom-left corner. x = nm + nk - width places
        // the popup's right edge nm + nk px to the right of the anchor's left edge, and y raises
        // the popup by nm + nl. For example, with nm=8, nk=16, nl=12 and a width of 200, x=-176
        // and y=-20.
        this.popupWindow.showAsDropDown(dependView,
                ((this.context.getResources().getDimensionPixelOffset(R.dimen.nm)) + (this.context.getResources().getDimensionPixelOffset(R.dimen.nk)))
                        - popupView.getMeasuredWidth(), -(this.context.getResources().getDimensionPixelOffset(R.dimen.nm) + this.context.getResources().getDimensionPixelOffset(R.dimen.nl)));
    }

    private void showFixConfirmDialog(final Runnable fixAction) {
        AlertDialogCompat.AlertDialogCompatBuilder builder = new AlertDialogCompat.AlertDialogCompatBuilder(this.context);
        // The negative button only dismisses the dialog, while the positive button dismisses it
        // and then runs fixAction through ConfirmClickListener.
        builder.setMessage(this.context.getString(R.string.t0)).setNegativeButton(this.context.getString(R.string.ev), new CancelClickListener(this)).setPositiveButton(this.context.getString(R.string.h0), new ConfirmClickListener(this, fixAction));
        this.context.showDialog(builder.create());
    }

    /**
     * Negative-button handler that only closes the dialog.
     */
    static final class CancelClickListener implements DialogInterface.OnClickListener {
        final ConfirmDialog confirmDialog;

        CancelClickListener(ConfirmDialog confirmDialog) {
            this.confirmDialog = confirmDialog;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
