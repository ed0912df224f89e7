/*
 * Alert dialog with a custom layout holding a confirm and a dismiss button. Confirming logs an
 * analytics event and hands control to the ConfirmListener set by the caller.
 */
package com.ralrilin.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class QuestionnaireDialog extends AlertDialog {
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Must be assigned before the OK button is tapped, since onClick calls it without a null
     * check.
     */
    public ConfirmListener listener;

    public QuestionnaireDialog(Context context) {
        super(context);

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.m7);
        okButton = this.findViewById(R.id.uf);
        cancelButton = this.findViewById(R.id.a3i);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Analytics2.logEvent("QuestionnaireAlert_Clicked_OK");
                listener.onConfirm();
                // The listener runs before the dialog is dismissed.
                QuestionnaireDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                QuestionnaireDialog.this.dismiss();
            }
        });
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
