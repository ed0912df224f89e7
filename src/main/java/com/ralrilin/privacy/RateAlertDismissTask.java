package com.ralrilin.privacy;

import android.widget.Toast;

/**
 * Closes the dialog after a 1 to 4 star rating and shows a short toast.
 */
final class RateAlertDismissTask implements Runnable {
    final RateAlertDialog dialog;

    RateAlertDismissTask(final RateAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();

        // Uses the application context because the dialog is already dismissed when the toast
        // shows.
        final Toast toast = Toast.makeText(dialog.getContext().getApplicationContext(),
                R.string.zt, Toast.LENGTH_SHORT);
        toast.show();
    }
}
