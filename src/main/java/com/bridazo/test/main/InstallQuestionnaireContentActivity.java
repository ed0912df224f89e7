/*
 * Shows a first-install questionnaire dialog over an otherwise empty activity, and ends the
 * activity once the dialog is dismissed or the activity stops. The dialog logs a viewed event when
 * it is created, and logs a clicked event tagged YES or NO for the two answer buttons. A third
 * button only dismisses. Dismissal from any of the three buttons runs the activity's dismiss
 * listener, which finishes it with a custom exit transition.
 */
package com.bridazo.test.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.Analytics;
import com.bridazo.test.BaseActivity;
import com.ralrilin.privacy.R;

public class InstallQuestionnaireContentActivity extends BaseActivity {

    @Override
    public int getThemeResId() {
        return R.style.j1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog holds the activity as its context and an inner-class reference, so it lives
        // exactly as long as the activity's content.
        QuestionnaireDialog dialog = new QuestionnaireDialog(this);
        showDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                // Replaces the default exit animation with the same resource for both enter and
                // exit.
                overridePendingTransition(R.anim.a6, R.anim.a6);
            }
        });

        // Fades the activity in, since its only visible content is the dialog.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing when stopped keeps the questionnaire from reappearing if the user leaves and
        // later returns.
        finish();
    }

    private final class QuestionnaireDialog extends AlertDialog {

        private QuestionnaireDialog(Context context) {
            super(context);
            // Neither outside touches nor the back key close the dialog, so a button press is the
            // only way out.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.g3);
            TextView accelerateText = (TextView) findViewById(R.id.xa);
            String appName = getString(R.string.a8j);
            // The app name is passed as the format argument of the message resource.
            accelerateText.setText(getString(R.string.a9f, appName));
            findViewById(R.id.i9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Logged each time the dialog content is created, before any button is pressed.
            Analytics.logEvent("Questionnaire_FirstInstalled_Viewed");

            findViewById(R.id.a7x).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("Questionnaire_FirstInstalled_Clicked", "Btn", "NO");
                    dismiss();
                }
            });

            findViewById(R.id.a7y).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.logEvent("Questionnaire_FirstInstalled_Clicked", "Btn", "YES");
                    dismiss();
                }
            });
        }
    }
}
