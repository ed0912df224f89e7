/*
 * Hosts a single alert dialog about scan results, opened with a placement name taken from the
 * EXTRA_PLACEMENT_NAME extra. The activity lives only as long as the dialog: dismissing the dialog
 * or stopping the activity finishes it with the same exit animation. The dialog's main button also
 * opens MainActivity on its security section and logs the click with names built from the
 * placement name.
 */
package com.ralrilin.privacy;

import com.bridazo.test.main.MainActivity;

import com.bridazo.test.BaseActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


public class ScanAlertActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // If the extra is missing, placementName is null, and the concatenated event and origin
        // names then begin with the text null.
        ExternalBrowsingDialog externalBrowsingDialog = new ExternalBrowsingDialog(this, getIntent().getStringExtra("EXTRA_PLACEMENT_NAME"));
        showDialog(externalBrowsingDialog);
        // The listener is attached after showDialog. Any dismissal, whether from the close view or
        // from the main button, finishes the activity.
        externalBrowsingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                ScanAlertActivity.this.finish();
                ScanAlertActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Leaving the screen finishes the activity, so the alert is not kept in the back stack for the
     * user to return to.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
        overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    final class ExternalBrowsingDialog extends BaseDialog {
        private String placementName;

        public ExternalBrowsingDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Touching outside does not close the dialog, so the close view and the main button
            // are its on-screen exits.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.eg);
            findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ExternalBrowsingDialog.this.dismiss();
                }
            });
            int scanResultCount = ScanUtils.getScanResultCount(ScanAlertActivity.this);
            TextView textView = (TextView) findViewById(R.id.mo);
            // Finds where %d sits in the unformatted plural string so the formatted count can be
            // coloured. For example, with a template like Found %d items and a count of 12, the
            // index is 6 and the span covers positions 6 to 8. This relies on the text before %d
            // being unchanged by formatting.
            int indexOf = ScanAlertActivity.this.getResources().getQuantityString(R.plurals.u, scanResultCount).indexOf("%d");
            // Without a %d placeholder there is nothing to colour, so the formatted text is set
            // plainly.
            if (indexOf < 0) {
                textView.setText(ScanAlertActivity.this.getResources().getQuantityString(R.plurals.u, scanResultCount, new Object[]{Integer.valueOf(scanResultCount)}));
            } else {
                String resultText = ScanAlertActivity.this.getResources().getQuantityString(R.plurals.u, scanResultCount, new Object[]{Integer.valueOf(scanResultCount)});
                SpannableString spannableString = new SpannableString(resultText);
                String countText = String.valueOf(scanResultCount);
                // The span length is the digit count of the number.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#4285f4")), indexOf, countText.length() + indexOf, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }
            ((Button) findViewById(R.id.hk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismissing first also finishes the activity through its dismiss listener.
                    // The activity is still used afterwards to start MainActivity.
                    ExternalBrowsingDialog.this.dismiss();
                    ExternalControl.recordClick(2);
                    String[] params = new String[]{"Placement_Content", ExternalBrowsingDialog.this.placementName + "_SecurityExternalBrowsingHistory", "Placement_Content_Controller", ExternalBrowsingDialog.this.placementName + "_SecurityExternalBrowsingHistory_Alert"};
                    EventTracker.logEventWithParams("External_Content_Clicked", true, params);
                    Intent intent = new Intent(ScanAlertActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", ExternalBrowsingDialog.this.placementName + "_SecurityExternalBrowsingHistory");
                    ScanAlertActivity.this.startActivity(intent);
                    EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
                }
            });
        }
    }
}
