/*
 * Shows a modal alert with a fixed clipboard message and offers to open a feature in MainActivity.
 * A themed host activity carries the alert. The host reads "EXTRA_PLACEMENT_NAME", builds and
 * shows the dialog, and finishes itself when the dialog is dismissed. It also finishes in onStop.
 * The action button logs analytics tagged with the placement name and launches MainActivity. A
 * remote config switch decides which feature key that launch carries.
 */
package com.bridazo.test.module.security;

import com.bridazo.test.main.MainActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvents;

public class ClipboardExternalContentAlertActivity extends BaseActivity {
    /**
     * Holds the placement name passed by the host for analytics labels and the origin extra.
     */
    private final class ClipboardAlertDialog extends AppCompatDialog {
        private String placementName;

        public ClipboardAlertDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Tapping outside is ignored, so only the close and action buttons end the alert.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.g1);

            TextView messageView = (TextView) findViewById(R.id.t7);
            // The message is a plain string in a fixed colour, with no count and no highlighted
            // span.
            messageView.setTextColor(Color.parseColor("#424242"));
            messageView.setText(HSApplication.getContext().getString(R.string.nx));

            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });

            ((Button) findViewById(R.id.jw)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Dismissing first lets the host's dismiss listener finish the host; the
                    // launch below still runs from this handler.
                    dismiss();
                    ActionStats.recordAction(2);
                    AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_SecurityExternalClipboard", "Placement_Content_Controller", placementName + "_SecurityExternalClipboard_Alert");

                    Intent mainLaunchIntent = new Intent(ClipboardExternalContentAlertActivity.this, MainActivity.class);
                    // These flags reuse an existing MainActivity in a new or existing task rather
                    // than pushing a second copy.
                    mainLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The config flag defaults to false when unset. When it is true, MainActivity
                    // gets the clipboard manager key; otherwise it gets the security key.
                    if (AutopilotConfig.getBoolean("topic-1519626954825-5", "main_switch", false)) {
                        mainLaunchIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLIPBOARD_MANAGER");
                    } else {
                        mainLaunchIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    }
                    mainLaunchIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    mainLaunchIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalClipboard");
                    startActivity(mainLaunchIntent);

                    AutopilotEvents.logTopicEvent("topic-1516003531231-87", "alert_click");
                }
            });
        }
    }

    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ClipboardAlertDialog dialog = new ClipboardAlertDialog(this, placementName);
        showDialog(dialog);
        // The listener is set after showDialog, which suffices because dismissal can only come
        // from a later button click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        // The host fades in on entry, while both exit paths use a7 for enter and exit.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, for example pressing Home, ends the host, so the alert is not shown
        // again on return.
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }
}
