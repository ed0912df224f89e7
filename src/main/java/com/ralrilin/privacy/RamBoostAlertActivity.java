/*
 * Shows a RAM-usage prompt as a dialog hosted by this activity, reading the used percentage and
 * placement name from the launching intent. The nested dialog fills a shared layout, formats the
 * percentage into its title and forwards its two button clicks to a RamAlertActions listener that
 * the activity supplies. Open logs the click, starts MainActivity on the memory screen and
 * finishes. Close, and any dismissal, finishes the activity with the same animation pair.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.RobotoMediumButton;
import com.bridazo.test.view.RobotoMediumTextView;

public class RamBoostAlertActivity extends DialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing percentage extra gives 0. A missing placement name gives null, which the
        // string concatenation below turns into the text "null".
        int ramUsedPercent = getIntent().getIntExtra("EXTERNAL_CONTENT_RAM_USED_PERCENT", 0);
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        RamBoostAlertDialog ramBoostAlertDialog = new RamBoostAlertDialog(this, ramUsedPercent);
        showDialog(ramBoostAlertDialog);
        // The listener is set after showDialog. The dialog reads it only on click and skips a null
        // one.
        ramBoostAlertDialog.listener = new RamBoostAlertDialog.RamAlertActions() {
            @Override
            public void onOpenClicked() {
                dismissDialog();
                ExternalControl.recordClick(2);
                EventTracker.logEventWithParams("External_Content_Clicked", true,
                        "Placement_Content", placementName + "_" + "BoostExternalUserPresentRamBoost",
                        "Placement_Content_Controller",
                        placementName + "_" + "BoostExternalUserPresentRamBoost" + "_Alert");

                Intent intent = new Intent(RamBoostAlertActivity.this, MainActivity.class);
                // These are the same flags as the memory alert: an existing MainActivity in the
                // task is reused and everything above it is cleared.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // This alert also jumps to the memory screen; only the key in the event and origin
                // names tells it apart.
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "BoostExternalUserPresentRamBoost");
                RamBoostAlertActivity.this.startActivity(intent);
                RamBoostAlertActivity.this.finish();
                EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
            }

            @Override
            public void onCloseClicked() {
                dismissDialog();
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        };

        // Finishing on any dismissal keeps the activity from staying open without its dialog.
        ramBoostAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        // Keeps the dialog from outliving the destroyed activity's window.
        dismissDialog();
    }

    @Override
    public int getThemeResId() {
        return R.style.iu;
    }

    static final class RamBoostAlertDialog extends BaseDialog {

        private Context context;
        private RamAlertActions listener;

        private int ramUsedPercent;

        protected RamBoostAlertDialog(Context context, int ramUsedPercent) {
            super(context);
            this.context = context;
            this.ramUsedPercent = ramUsedPercent;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.d4);
            // Outside taps are ignored, so the dialog's own views are the way to respond.
            setCanceledOnTouchOutside(false);
            RobotoMediumTextView ramText = (RobotoMediumTextView) findViewById(R.id.mo);
            // The percentage is formatted into the title string with no coloured span, unlike the
            // memory alert.
            ramText.setText(String.format(context.getString(R.string.lg), ramUsedPercent));
            ((TextView) findViewById(R.id.mp)).setText(context.getString(R.string.lf));
            findViewById(R.id.b3).setVisibility(View.GONE);
            AppCompatImageView icon = (AppCompatImageView) findViewById(R.id.w9);
            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.lb));
            RobotoMediumButton okButton = (RobotoMediumButton) findViewById(R.id.jq);
            okButton.setText(context.getString(R.string.rt));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOpenClicked();
                    }
                }
            });
            findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                }
            });
        }

        interface RamAlertActions {
            void onOpenClicked();

            void onCloseClicked();
        }
    }
}
