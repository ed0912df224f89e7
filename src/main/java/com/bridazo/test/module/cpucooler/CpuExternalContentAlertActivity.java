/*
 * Shows a CPU temperature alert dialog in a themed host activity, which finishes when the dialog
 * is dismissed or the activity stops. The dialog's close button only dismisses. The action button
 * dismisses, records stats and analytics tagged with the placement name, opens MainActivity on its
 * CPU function and logs an autopilot event. The message embeds the current temperature in the
 * chosen unit, highlighted in blue.
 */
package com.bridazo.test.module.cpucooler;

import com.ralrilin.privacy.CpuCoolerManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.TextFormatter;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

public class CpuExternalContentAlertActivity extends BaseActivity {
    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The placement name comes from the launching intent and is used only in analytics and
        // intent extras; if absent, it is concatenated as "null".
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalContentDialog dialog = new ExternalContentDialog(this, placementName);
        showDialog(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CpuExternalContentAlertActivity.this.finish();
                CpuExternalContentAlertActivity.this.overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });

        // The activity uses a fade on entry; on exit, the a7 animation is used instead.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    /**
     * Finishing in onStop ends the alert once the user leaves, so it is not resumed later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }

    private final class ExternalContentDialog extends AlertDialog {
        private String placementName;

        public ExternalContentDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Taps outside the dialog do not dismiss it.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.g2);
            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            findViewById(R.id.qj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ActionStats.record(2);
                    // With placement "Lock", the content label is "Lock_ExternalCpu" and the
                    // controller label is "Lock_ExternalCpu_Alert".
                    AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_" + "ExternalCpu", "Placement_Content_Controller", placementName + "_" + "ExternalCpu_Alert");

                    Intent intent = new Intent(com.ralrilin.privacy.AppContext.getContext(), MainActivity.class);
                    // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and removes
                    // activities above it; the extras tell it to jump to the CPU function.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "ExternalCpu");
                    startActivity(intent);

                    net.vallara.autopilot.AutopilotEvents.logEvent("topic-1516003531231-87", "alert_click");
                }
            });

            TextView contentTextView = (TextView) findViewById(R.id.r1);

            // The temperature is truncated, not rounded, so 41.8 becomes 41 before any conversion,
            // and the Fahrenheit result is truncated again.
            int temperature = (int) com.tormerio.device.common.c_2.a().b();
            String temperatureString;
            if (SettingProvider.isCelsiusTemperatureUnit(com.ralrilin.privacy.AppContext.getContext())) {
                temperatureString = String.valueOf(temperature) + com.ralrilin.privacy.AppContext.getContext().getString(R.string.adw);
            } else {
                temperatureString = String.valueOf((int) CpuCoolerManager.toFahrenheit(temperature)) + com.ralrilin.privacy.AppContext.getContext().getString(R.string.adx);
            }
            // Only the temperature substring within the formatted message receives the blue span.
            CharSequence spannableString = TextFormatter.highlight(com.ralrilin.privacy.AppContext.getContext().getString(R.string.ny, temperatureString),
                    temperatureString, new ForegroundColorSpan(Color.parseColor("#4285f4")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            contentTextView.setText(spannableString);
        }

    }
}
