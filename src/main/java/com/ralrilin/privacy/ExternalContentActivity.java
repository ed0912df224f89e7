/*
 * Shows a two-button dialog over this activity and sends the user either back out or into the main
 * screen. onCreate builds an ExitDialog, shows it, and then attaches a callback. The close button
 * finishes the activity. The open button logs click events tagged with the placement name taken
 * from the launching intent, starts MainActivity, and then finishes. A dismiss listener also
 * finishes the activity, so however the dialog goes away, the activity goes with it. onDestroy
 * dismisses the dialog as well.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bridazo.test.main.MainActivity;

public class ExternalContentActivity extends BaseActivity {

    /**
     * Dialog with a fixed layout whose two buttons report through AlertCallback; it decides
     * nothing itself and leaves each action to the holder of listener.
     */
    static final class ExitDialog extends AlertDialog {

        interface AlertCallback {

            void onCloseClicked();

            void onOpenClicked();
        }

        /**
         * Set by the outer activity after the dialog is shown; until then both button handlers
         * check for null and do nothing.
         */
        private AlertCallback listener;

        private ExitDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only the buttons can end the dialog by touch, so every outcome goes through the
            // callback or the dismiss listener.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.f1);
            findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });
            findViewById(R.id.l1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenClicked();
                    }
                }
            });
        }

    }

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // May be null; it is then joined as the text "null" into the event parameters and the
        // origin extra below.
        final String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
        ExitDialog dialog = new ExitDialog(ExternalContentActivity.this);
        showDialog(dialog);
        // Assigned after showDialog, which is why ExitDialog's click handlers check the listener
        // for null.
        dialog.listener = new ExitDialog.AlertCallback() {
            @Override
            public void onCloseClicked() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }

            @Override
            public void onOpenClicked() {
                dismissDialog();
                // Records the click before MainActivity is started, so it is logged even though
                // this activity finishes right after.
                ExternalControl.recordClick(2);
                EventTracker.logEventWithParams("External_Content_Clicked", true,
                        "Placement_Content", placementName + "_NotificationOrganizerSpecificPeriodOrganizer",
                        "Placement_Content_Controller", placementName + "_NotificationOrganizerSpecificPeriodOrganizer_Alert");
                Intent intent = new Intent(ExternalContentActivity.this, MainActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is reused and
                // the activities above it are cleared, rather than a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_NotificationOrganizerSpecificPeriodOrganizer");
                startActivity(intent);
                finish();
                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
            }
        };
        // Covers every other way the dialog can close, such as the back key, and closes the
        // activity with the same transition as the close button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog here as well when the activity is destroyed while it is still
        // showing.
        dismissDialog();
    }
}
