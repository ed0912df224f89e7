/*
 * Shows a modal alert that reports the browsing-history count from SecurityProvider and offers to
 * open the security feature in MainActivity. A themed host activity carries the alert. The host's
 * onCreate builds the dialog with the "EXTRA_PLACEMENT_NAME" extra and shows it. It finishes
 * itself when the dialog is dismissed, so closing the dialog in either way also closes the host.
 * onStop finishes it too, so it does not remain once hidden. The placement name is added to every
 * analytics label and push-origin extra this dialog sends.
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
import android.widget.Button;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotEvents;

public class BrowsingHistoryExternalContentAlertActivity extends BaseActivity {
    /**
     * Keeps the host's placement name so the click handler can tag analytics and the launch intent
     * with it.
     */
    private final class BrowsingHistoryAlertDialog extends AppCompatDialog {
        private String placementName;

        public BrowsingHistoryAlertDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A tap outside does nothing; only the two buttons close the dialog.
            setCanceledOnTouchOutside(false);

            setContentView(R.layout.fz);

            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                }
            });

            // The same count selects the plural form and fills its "%d".
            final int temp = SecurityProvider.getBrowserHistoryCount(HSApplication.getContext());
            TextView messageView = (TextView) findViewById(R.id.t7);
            // The "%d" offset is taken from the unformatted template. It lines up with the
            // formatted text only when nothing before the placeholder changes length once
            // formatted.
            int indexOf = HSApplication.getContext().getResources().getQuantityString(R.plurals.u, temp).indexOf("%d");
            if (indexOf < 0) {
                messageView.setText(HSApplication.getContext().getResources().getQuantityString(R.plurals.u, temp, temp));
            } else {
                // Highlight the count inside the message
                String alertMessage = HSApplication.getContext().getResources().getQuantityString(R.plurals.u, temp, temp);
                SpannableString content = new SpannableString(alertMessage);
                // The span covers as many characters as the count has digits; e.g. a template with
                // "%d" at offset 6 and count 12 colours offsets 6 to 8, the text "12".
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), indexOf, indexOf + String.valueOf(temp).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                messageView.setText(content);
            }

            ((Button) findViewById(R.id.jw)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Dismissing first triggers the host's dismiss listener, which finishes the
                    // host; this handler still goes on to log and start MainActivity.
                    dismiss();
                    ActionStats.recordAction(2);
                    AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_SecurityExternalBrowsingHistory", "Placement_Content_Controller", placementName +"_SecurityExternalBrowsingHistory_Alert");

                    Intent mainLaunchIntent = new Intent(BrowsingHistoryExternalContentAlertActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TOP and SINGLE_TOP brings an existing
                    // MainActivity to the front instead of stacking another one. The extras pass
                    // the target feature key and the push-origin labels.
                    mainLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mainLaunchIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    mainLaunchIntent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    mainLaunchIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_SecurityExternalBrowsingHistory");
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        BrowsingHistoryAlertDialog dialog = new BrowsingHistoryAlertDialog(this, placementName);
        showDialog(dialog);
        // The listener is attached after showDialog. That is enough because the dialog can only be
        // dismissed later, by a button click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        // The host fades in here, while the dismiss and stop paths leave with the a7 animation in
        // both directions.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that if the user leaves, for example by pressing Home, the alert
        // is gone rather than shown again on return.
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }
}
