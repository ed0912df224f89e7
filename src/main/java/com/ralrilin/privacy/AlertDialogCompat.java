package com.ralrilin.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The app's alert dialog. A builder collects title, message, view and the two buttons in its
 * params, and build() makes the dialog from them.
 */
public class AlertDialogCompat extends AlertDialog {

    public AlertDialogCompat(Context context) {
        super(context);
    }

    /** What a builder has collected. */
    public static class Params {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public View view;
        public CharSequence positiveButtonText;
        public DialogInterface.OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public DialogInterface.OnClickListener negativeButtonListener;
        public DialogInterface.OnKeyListener onKeyListener;

        Params(Context context) {
            this.context = context;
        }
    }

    public static class DialogBuilder {
        public final Params params;

        public DialogBuilder(Context context) {
            params = new Params(context);
        }

        public DialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public DialogBuilder setView(View view) {
            params.view = view;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            params.onKeyListener = listener;
            return this;
        }

        /** A button without text is not shown. */
        public AlertDialogCompat build() {
            AlertDialogCompat dialog = new AlertDialogCompat(params.context);
            dialog.setTitle(params.title);
            dialog.setMessage(params.message);
            if (params.view != null) {
                dialog.setView(params.view);
            }
            if (params.positiveButtonText != null) {
                dialog.setButton(BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
            }
            if (params.negativeButtonText != null) {
                dialog.setButton(BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
            }
            dialog.setOnKeyListener(params.onKeyListener);
            return dialog;
        }

        public AlertDialogCompat create() {
            return build();
        }
    }

    public static class AlertDialogCompatBuilder extends DialogBuilder {
        public AlertDialogCompatBuilder(Context context) {
            super(context);
        }
    }
}
