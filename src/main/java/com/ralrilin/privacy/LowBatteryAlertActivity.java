/*
 * Host activity for a low-battery dialog raised from an external placement. onCreate reads the
 * placement name, shows LowBatteryAlertDialog and finishes the activity when the dialog is
 * dismissed. The close view dismisses the dialog. The main button opens MainActivity on the
 * battery-save function and then logs the click.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

public class LowBatteryAlertActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String placementName = this.getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        LowBatteryAlertDialog dialog = new LowBatteryAlertDialog(this, placementName);
        this.showDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                LowBatteryAlertActivity.this.finish();
                LowBatteryAlertActivity.this.overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });
        // Fades the activity in; leaving uses animation a5 from the dismiss listener.
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.dismissDialog();
    }

    /**
     * An inner class rather than a static one, so its listeners can reach the activity to start
     * intents, finish it and read strings.
     */
    final class LowBatteryAlertDialog extends BaseDialog {
        /**
         * Used only to build the origin and analytics names. A missing extra turns into the text
         * null inside them.
         */
        private String placementName;

        public LowBatteryAlertDialog(Context context, String placement) {
            super(context);
            this.placementName = placement;
        }

        @Override
        protected final void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            this.setContentView(R.layout.d5);
            this.findViewById(R.id.b3).setVisibility(View.GONE);
            this.setCanceledOnTouchOutside(false);
            this.findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismissing triggers the activity's dismiss listener, which finishes the
                    // activity.
                    LowBatteryAlertDialog.this.dismiss();
                }
            });
            Button button = this.findViewById(R.id.jq);
            button.setText(LowBatteryAlertActivity.this.getString(R.string.l2));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent intent = new Intent(LowBatteryAlertActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    // The origin name joins the placement with this alert's content key, matching
                    // the Placement_Content value logged below.
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", LowBatteryAlertDialog.this.placementName + "_" + "BatteryExternalLevelChangedLowBattery");
                    LowBatteryAlertActivity.this.startActivity(intent);
                    // Finishing the activity leads to onDestroy, which calls dismissDialog.
                    LowBatteryAlertActivity.this.finish();
                    // Records the click under the same code 2 that BatteryOverConsumedDialog uses
                    // for its main button.
                    ExternalControl.recordClick(2);
                    EventTracker.logEventWithParams("External_Content_Clicked", true, "Placement_Content", LowBatteryAlertDialog.this.placementName + "_" + "BatteryExternalLevelChangedLowBattery", "Placement_Content_Controller", LowBatteryAlertDialog.this.placementName + "_" + "BatteryExternalLevelChangedLowBattery" + "_" + "Alert");
                    EventLogger.logTopicEvent("topic-1516003531231-87", "alert_click");

                }
            });
            ((TextView)this.findViewById(R.id.mo)).setText(LowBatteryAlertActivity.this.getString(R.string.kw));
            ((ImageView)this.findViewById(R.id.w9)).setImageResource(R.drawable.th);
        }
    }
}
