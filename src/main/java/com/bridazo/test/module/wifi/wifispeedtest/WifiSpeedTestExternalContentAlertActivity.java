/*
 * Shows a Wi-Fi speed test dialog inside an activity that exists only while the dialog is up.
 * onCreate reads the placement name from the launching intent, builds the inner dialog with it,
 * and finishes the activity when the dialog is dismissed. The confirm button logs the click and
 * opens MainActivity with extras that ask it to jump to the speed test. Leaving the screen also
 * finishes the activity, through onStop.
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.stats.ActionStats;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;

public class WifiSpeedTestExternalContentAlertActivity extends BaseActivity {

    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    private final class ExternalContentDialog extends AlertDialog {
        /**
         * Taken straight from the intent extra and may be null; string concatenation then makes
         * every logged or forwarded name begin with "null".
         */
        private String placementName;

        public ExternalContentDialog(Context context, String placementName) {
            super(context);
            this.placementName = placementName;
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A tap outside the dialog does not dismiss it, so a stray touch cannot finish the
            // host activity.
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.gv);

            TextView tvContent = (TextView) findViewById(R.id.t7);

            tvContent.setText(getString(R.string.agj));

            // The close control dismisses without logging; the dismiss listener set in the
            // activity's onCreate then finishes the activity.
            findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExternalContentDialog.this.dismiss();
                }
            });

            Button btn = (Button) this.findViewById(R.id.jw);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first triggers the host's finish through the dismiss listener,
                    // while the MainActivity launch below still goes ahead.
                    dismiss();

                    //Log
                    ActionStats.record(2);
                    AnalyticsLogger.logEvent("External_Content_Clicked", "Placement_Content", placementName + "_WiFiExternalWiFiSpeedTest", "Placement_Content_Controller", placementName + "_WiFiExternalWiFiSpeedTestAlert");

                    // startActivity here resolves to the outer activity, because the inner class
                    // is not static. CLEAR_TOP with SINGLE_TOP lets an existing MainActivity on
                    // top of its task receive the intent through onNewIntent instead of being
                    // created again.
                    Intent intent = new Intent(com.ralrilin.privacy.AppContext.getContext(), MainActivity.class);
                    // MainActivity is expected to read this key and value pair to choose which
                    // function to open.
                    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WIFI_SPEED_TEST");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The origin extras tag this launch as an external push and carry the
                    // placement-specific name for the receiver.
                    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_WiFiExternalWiFiSpeedTest");
                    startActivity(intent);

                    net.vallara.autopilot.AutopilotEvents.logEvent("topic-1516003531231-87", "alert_click");
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which the dialog then keeps as its placement name.
        String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ExternalContentDialog pushNotificationDialog = new ExternalContentDialog(this, placementName);
        showDialog(pushNotificationDialog);
        // Every path that dismisses the dialog ends here, so the host activity never stays open
        // without its dialog.
        pushNotificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 对话框销毁后
                finish();
                overridePendingTransition(R.anim.a7, R.anim.a7);
            }
        });
        // Sets the enter transition for this activity, which the exit paths replace with
        // R.anim.a7.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        // Starting MainActivity stops this activity, so that launch also finishes it through this
        // method.
        super.onStop();
        finish();
        overridePendingTransition(R.anim.a7, R.anim.a7);
    }
}
