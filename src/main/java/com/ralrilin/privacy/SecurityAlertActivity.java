/*
 * Shows a dialog on a themed host activity whose life follows the dialog. The dialog tells the
 * user how many days have passed since the stored last scan time. onCreate takes the placement
 * name from the intent, builds and shows the dialog, and finishes when it is dismissed or when the
 * activity stops. The dialog's close control only dismisses. Its action button records a click,
 * logs analytics tagged with the placement name and opens MainActivity at the security function.
 * The day count is coloured when the message template holds "%d".
 */
package com.ralrilin.privacy;

import com.bridazo.test.main.MainActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;


public class SecurityAlertActivity extends com.bridazo.test.BaseActivity {

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A missing extra gives null, which concatenation turns into the text "null" inside the
        // labels.
        String externalAlertDialogPlacementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");

        com.ralrilin.privacy.SecurityAlertActivity.ExternalSecurityAlertDialog dialog = new com.ralrilin
                .privacy.SecurityAlertActivity.ExternalSecurityAlertDialog(this,
                externalAlertDialogPlacementName);

        this.showDialog(dialog);

        // Dismissal through either control finishes this activity with the a5 transition.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                SecurityAlertActivity.this.finish();
                SecurityAlertActivity.this.overridePendingTransition(com.ralrilin.privacy.R.anim.a5,
                        com.ralrilin.privacy.R.anim.a5);
            }
        });
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Finishing in onStop means the alert does not outlive leaving the foreground.
     */
    protected void onStop() {
        super.onStop();
        this.finish();
        this.overridePendingTransition(com.ralrilin.privacy.R.anim.a5, com.ralrilin.privacy.R.anim.a5);
    }

    /**
     * The last scan time is read when the dialog's onCreate runs, so the day count reflects the
     * moment the dialog is built.
     */
    final class ExternalSecurityAlertDialog extends AlertDialogCompat {
        private String placementName;

        public ExternalSecurityAlertDialog(final Context context, final String placementName) {
            super(context);
            this.placementName = placementName;
        }

        protected final void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            // Outside touches do not close it.
            this.setCanceledOnTouchOutside(false);
            this.setContentView(com.ralrilin.privacy.R.layout.ey);
            this.findViewById(com.ralrilin.privacy.R.id.k9).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    ExternalSecurityAlertDialog.this.dismiss();
                }
            });
            this.findViewById(com.ralrilin.privacy.R.id.acf).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // Dismiss runs first, so the host activity is already finishing when
                    // MainActivity is started from it.
                    ExternalSecurityAlertDialog.this.dismiss();
                    ExternalControl.recordClick(2);
                    Analytics2.logEventWithParams("External_Content_Clicked",
                            true, new String[]{"Placement_Content",
                            placementName + "_SecurityExternalSecurity",
                            "Placement_Content_Controller",
                            placementName + "_SecurityExternalSecurity_Alert"});
                    Intent intent = new Intent(SecurityAlertActivity.this, MainActivity.class);

                    // Reuses a MainActivity already at the top, in a new task if needed, and skips
                    // the transition.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                            "EXTRA_VALUE_SECURITY");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalSecurity");
                    SecurityAlertActivity.this.startActivity(intent);
                    EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
                }
            });
            TextView messageView = (TextView) this.findViewById(com.ralrilin.privacy.R.id.ads);
            String template = SecurityAlertActivity.this.getString(R.string.la);
            long lastScanTime = IgnoreListStore.getLastScanTime(SecurityAlertActivity.this);
            // Days since the stored time; 3 when none is stored
            int days = 3;
            if (lastScanTime > 0L) {
                // Whole days, truncated: 36 hours since the scan is 129,600,000 / 24 / 3600 / 1000
                // = 1.5, which becomes 1. A stored time later than now yields zero or a negative
                // count.
                days = (int) ((System.currentTimeMillis() - lastScanTime) / 24 / 3600 / 1000);
            }
            // The index comes from the unformatted template and is reused on the formatted text.
            // It lines up only because nothing before "%d" changes length when the string is
            // formatted.
            int placeholderIndex = template.indexOf("%d");
            if (placeholderIndex >= 0) {
                SpannableString spannable = new SpannableString(SecurityAlertActivity.this.getString(com.ralrilin
                        .privacy.R.string.la, new Object[]{Integer.valueOf(days)}));
                // The span covers as many characters as the day count has digits: "%d" at index 5
                // with days 12 colours indices 5 and 6. Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), placeholderIndex, String.valueOf
                        (days).length() + placeholderIndex, 17);
                messageView.setText(spannable);
            } else {
                // With no "%d" in the template, the string is still formatted with days but shown
                // uncoloured.
                messageView.setText(SecurityAlertActivity.this.getString(com.ralrilin.privacy.R.string.la, new
                        Object[]{Integer.valueOf(days)}));
            }
        }
    }
}
