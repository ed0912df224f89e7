package com.ralrilin.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The alert that asks for accessibility: its enable and cancel buttons go to the callback.
 */
public class AccessibilityAlertDialog extends AlertDialog {
    public Callback callback;

    public AccessibilityAlertDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onEnableClicked();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancelClicked();
                }
            }
        });
    }

    public interface Callback {
        void onEnableClicked();

        void onCancelClicked();
    }
}
