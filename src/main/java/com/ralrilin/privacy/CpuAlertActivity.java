/*
 * Shows a dialog-only screen that alerts the user to the current CPU temperature for a placement
 * named in the launch intent. The activity lives only as long as its dialog: dismissing the
 * dialog, or the activity being stopped, finishes it with the same exit animation. The dialog's
 * second button opens the main screen at its CPU function and records the click for analytics,
 * while the first button only dismisses.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

public class CpuAlertActivity extends BaseActivity
{
    @Override
    protected final int getThemeId() {
        return R.style.iu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The placement name comes from the launching intent; if that extra is absent it is null,
        // and the analytics and push-name strings below then begin with the text "null".
        final PlacementAlertDialog placementAlertDialog = new PlacementAlertDialog(this, getIntent().getStringExtra("EXTRA_PLACEMENT_NAME"));
        showDialog(placementAlertDialog);
        // The listener is attached after showDialog; it finishes the activity whenever the dialog
        // goes away, whichever button closed it.
        placementAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.a5, R.anim.a5);
            }
        });

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop keeps the alert from waiting in the back stack once another screen
        // covers it.
        finish();
        overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    final class PlacementAlertDialog extends AlertDialogCompat {
        private String placementName;

        public PlacementAlertDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A stray tap outside the dialog cannot close it, so the user has to choose one of the
            // buttons.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.ei);
            findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismiss();
                }
            });
            findViewById(R.id.ld).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismissing runs the listener that finishes this activity, and MainActivity
                    // is then started from it.
                    dismiss();
                    ExternalControl.recordClick(2);
                    Analytics2.logEventWithParams("External_Content_Clicked", true, new String[]{"Placement_Content", placementName + "_ExternalCpu", "Placement_Content_Controller", placementName + "_ExternalCpu_Alert"});
                    Intent intent = new Intent(CpuAlertActivity.this, MainActivity.class);
                    // The extra below asks MainActivity to open the CPU function.| SINGLE_TOP | CLEAR_TOP | NO_ANIMATION,
                    // together with the extra asking MainActivity to open the CPU function.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                    // MainActivity receives the origin as an external push, and the push name
                    // carries the placement, e.g. placement "Home" gives "Home_ExternalCpu".
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_ExternalCpu");
                    startActivity(intent);
                    EventTracker.logTopicEvent("topic-1516003531231-87", "alert_click");
                }
            });
            TextView textView = (TextView) findViewById(R.id.lt);
            // The cast truncates the reading, so 47.9 becomes 47.
            int temperature = (int) CpuCoolerManager.getCpuTemperature();
            String temperatureLabel;
            if (DeviceUtils.isCelsiusTemperatureUnit(CpuAlertActivity.this)) {
                temperatureLabel = String.valueOf(temperature) + CpuAlertActivity.this.getString(R.string.a_x);
            } else {
                // The Fahrenheit value is converted from the already truncated integer and then
                // truncated again.
                temperatureLabel = String.valueOf((int) CpuCoolerManager.toFahrenheit((float) temperature)) + CpuAlertActivity.this.getString(R.string.a_y);
            }
            // Only the temperature text inside the message is coloured.
            textView.setText(TextFormatter.highlight(CpuAlertActivity.this.getString(R.string.l9, new Object[]{temperatureLabel}), temperatureLabel, new ForegroundColorSpan(Color.parseColor("#4285f4")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE));
        }
    }
}
