/*
 * Shows a dialog with close and open buttons as the activity's only content, reached from a
 * placement named in the launching intent. Close or any dismissal finishes the activity with the
 * same transition animation. Open records an action, logs the click under the placement name and
 * starts MainActivity with extras telling it which function to jump to and where the user came
 * from.
 */
package com.bridazo.test.module.notificationcenter.recommendrule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.main.MainActivity;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotEvents;

public class NotificationCenterSpecificPeriodContentActivity extends BaseActivity {
    @Override
    protected final int getThemeId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing, string concatenation below writes "null" in front of each
        // suffix.
        final String periodPlacementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        final PeriodAlertDialog alertDialog = new PeriodAlertDialog(this);
        showDialog(alertDialog);

        // Assigned after the dialog is shown; the buttons read the field at click time and
        // null-check it, so clicks before assignment are ignored.
        alertDialog.listener = new PeriodAlertDialog.ActionListener() {
            @Override
            public final void onCloseClicked() {
                dismissDialog();
                finish();
                // The same animation is used for enter and exit so the close looks uniform.
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }

            @Override
            public final void onOpenClicked() {
                dismissDialog();
                ActionStats.recordAction(2);
                AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", periodPlacementName
                        + "_NotificationOrganizerSpecificPeriodOrganizer", "Placement_Content_Controller",
                        periodPlacementName + "_NotificationOrganizerSpecificPeriodOrganizer_Alert");

                // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required;
                // CLEAR_TOP and SINGLE_TOP reuse an existing MainActivity, and NO_ANIMATION
                // suppresses its transition.
                Intent mainIntent = new Intent(HSApplication.getInstance(), MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mainIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
                mainIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                mainIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME",
                        periodPlacementName + "_NotificationOrganizerSpecificPeriodOrganizer");
                HSApplication.getInstance().startActivity(mainIntent);
                finish();

                AutopilotEvents.logEvent("topic-1516003531231-87", "alert_click");
            }
        };
        // Covers dismissals that bypass the buttons, such as the back key, since only outside
        // touches are disabled.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes sure the dialog does not outlive the activity.
        dismissDialog();
    }

    /**
     * The outer activity sets the private listener field directly, which Java allows for nested
     * classes.
     */
    static final class PeriodAlertDialog extends AlertDialog {
        interface ActionListener {
            void onCloseClicked();

            void onOpenClicked();
        }

        private ActionListener listener;

        private PeriodAlertDialog(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Outside touches do not close it; back still cancels it, which the activity's dismiss
            // listener turns into finish.
            setCanceledOnTouchOutside(false);
            // The buttons exist only after this layout is set, so the findViewById calls must
            // follow it.
            setContentView(R.layout.gn);

            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });
            findViewById(R.id.q0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenClicked();
                    }
                }
            });
        }
    }
}
