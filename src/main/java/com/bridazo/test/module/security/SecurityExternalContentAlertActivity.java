/*
 * Shows a modal reminder of how many days have passed since the last security scan and offers to
 * open the security feature in MainActivity. A themed host activity carries the reminder. The host
 * reads "EXTRA_PLACEMENT_NAME", builds and shows the dialog, and finishes itself when the dialog
 * is dismissed. It also finishes in onStop. The dialog reads the last scan time from
 * SecurityProvider, works out a day count, and highlights that number inside the message.
 */
package com.bridazo.test.module.security;

import com.bridazo.test.main.MainActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotEvents;

public class SecurityExternalContentAlertActivity extends BaseActivity {
    /**
     * Keeps the placement name so the action button can tag analytics and the origin extra with
     * it.
     */
    private final class SecurityAlertDialog extends AppCompatDialog {
        private String placementName;

        public SecurityAlertDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Taps outside are ignored, so only the two buttons close the reminder.
            setCanceledOnTouchOutside(false);

            setContentView(R.layout.gk);

            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.aqn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Dismissing first makes the host's dismiss listener finish the host; logging
                    // and the launch still run afterwards in this handler.
                    dismiss();
                    ActionStats.recordAction(2);
                    AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_SecurityExternalSecurity", "Placement_Content_Controller", placementName + "_SecurityExternalSecurity_Alert");

                    Intent mainLaunchIntent = new Intent(SecurityExternalContentAlertActivity.this, MainActivity.class);
                    // These flags bring an existing MainActivity to the front instead of adding
                    // another instance.
                    mainLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mainLaunchIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    mainLaunchIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    mainLaunchIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalSecurity");
                    startActivity(mainLaunchIntent);

                    AutopilotEvents.logTopicEvent("topic-1516003531231-87", "alert_click");
                }
            });

            TextView messageView = (TextView) findViewById(R.id.ary);
            String alertMessage = HSApplication.getContext().getString(R.string.security_scan_reminder);
            // The stored time must be in the same milliseconds as System.currentTimeMillis. A
            // value of 0 or less counts as never scanned.
            long lastScanTime = SecurityProvider.getLastScanTime(HSApplication.getContext());
            // Days since the last scan, 3 if never scanned
            int term = lastScanTime > 0 ? ((int) ((System.currentTimeMillis() - lastScanTime) / 24 / 3600 / 1000)) : 3;
            // Example: a scan 50 hours ago gives 180,000,000 ms, and the truncating divisions by
            // 24, 3600 and 1000 give 2 days. Anything under 24 hours gives 0.
            int indexOf = alertMessage.indexOf("%d");
            // The offset comes from the unformatted template, and the span covers the digits of
            // term. For example, term 10 at offset 5 colours offsets 5 to 7.
            if (indexOf >= 0) {
                SpannableString content = new SpannableString(HSApplication.getContext().getString(R.string.security_scan_reminder, term));
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), indexOf, indexOf + String.valueOf(term).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                messageView.setText(content);
            } else {
                // Without a "%d" in the template, the extra argument is ignored by formatting and
                // the text is shown without colour.
                messageView.setText(HSApplication.getContext().getString(R.string.security_scan_reminder, term));
            }
        }
    }

    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        SecurityAlertDialog dialog = new SecurityAlertDialog(this, placementName);
        showDialog(dialog);
        // The listener is added after showDialog; this works because dismissal only happens later,
        // from a button click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        // Entry uses the system fade, while the dismiss and stop paths exit with a7.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ending the host on stop means the reminder is not shown again after the user leaves and
        // comes back.
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }
}
