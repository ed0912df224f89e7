/*
 * Shows a two-button dialog over an otherwise empty activity and ties the activity's life to it.
 * The placement name from the launching intent is prefixed to every analytics label. The close
 * button, and any other dismissal, finish the activity with a fixed transition. The action button
 * logs the click and opens the main screen at the organizer entry before finishing.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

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

/**
 * 在特定的时间段，推送 NotificationOrganizer
 */
public class OrganizerSpecificPeriodContentActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when the extra is missing; Java string concatenation then yields labels such
        // as "null_NotificationOrganizerSpecificPeriodOrganizer".
        final String placement = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        PeriodContentDialog dialog = new PeriodContentDialog(this);
        showDialog(dialog);
        // The listener is attached after the dialog is handed to showDialog; the null checks in
        // the dialog's click handlers make any tap before this point do nothing.
        dialog.listener = new PeriodContentDialog.DialogActionListener() {
            @Override
            public final void onClose() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }

            @Override
            public final void onAction() {
                dismissDialog();
                ActionStats.recordAction(2);
                AnalyticsLogger.logEvent(
                        "External_Content_Clicked",
                        "Placement_Content", placement + "_NotificationOrganizerSpecificPeriodOrganizer",
                        "Placement_Content_Controller", placement + "_NotificationOrganizerSpecificPeriodOrganizer_Alert"
                );

                // Started from the application context rather than this activity, which Android
                // only allows with FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP with SINGLE_TOP lets an
                // existing main screen in the task receive the jump extras instead of stacking a
                // new copy.
                Intent intent = new Intent(HSApplication.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placement + "_NotificationOrganizerSpecificPeriodOrganizer");
                HSApplication.getContext().startActivity(intent);

                finish();
                AutopilotEvents.logTopicEvent("topic-1516003531231-87", "alert_click");
            }
        };
        // Covers dismissals that bypass both buttons, such as the back key, because the dialog
        // stays cancelable and only outside touches are disabled; without it the empty activity
        // would remain on screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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

        // Runs dismissDialog on destruction as well, for paths where neither a button nor a
        // dismissal closed the dialog first.
        dismissDialog();
    }

    static final class PeriodContentDialog extends AlertDialog {
        private PeriodContentDialog(Context context) {
            super(context);
        }

        interface DialogActionListener {
            void onClose();

            void onAction();
        }

        private DialogActionListener listener;

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Outside taps are ignored, so the dialog closes only through its buttons or the back
            // key.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.go);

            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });

            findViewById(R.id.q0).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
        }
    }
}
