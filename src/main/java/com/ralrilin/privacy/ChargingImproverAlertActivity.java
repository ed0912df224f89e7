/*
 * Shows a dialog that recommends the charging improver over a transparent status bar, and the
 * screen finishes when either of the dialog's two buttons is tapped. The view with id a5g turns
 * the improver switch on, shows a short toast and logs an OK click. The view with id k9 only
 * closes the screen and logs an X click. Back presses are ignored, so a button is the only way
 * out, and each creation logs one show event.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ChargingImproverAlertActivity extends BaseActivity {
    @Override
    public void finish() {
        super.finish();
        // Remove default window animation
        overridePendingTransition(0, 0);
    }

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    public void onBackPressed() {
        // NOP
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTransparent(this);

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.charging_improver_alert, null);
        final Dialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // Together with the empty onBackPressed, this keeps the dialog up until one of the two
        // buttons is tapped.
        dialog.setCancelable(false);
        showDialog(dialog);

        dialogView.findViewById(R.id.a5g).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargingImproverSettings.setSwitchEnabled(true);
                Toast.makeText(ChargingImproverAlertActivity.this, getString(R.string.aaa), Toast.LENGTH_SHORT).show();
                // The dialog is dismissed before finish so it is not left attached to a window
                // that is going away.
                dialog.dismiss();
                finish();

                EventTracker.logEventWithParams("ChargeImprover_Recommend_Alert_Btn_Clicked", new String[]{"BTN", "OK"});
            }
        });

        dialogView.findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();

                EventTracker.logEventWithParams("ChargeImprover_Recommend_Alert_Btn_Clicked", new String[]{"BTN", "X"});
            }
        });

        // With the new improver type the view a21 is hidden; every other type shows it.
        if (ChargingImproverSettings.getImproverType() == ChargingImproverSettings.TYPE_NEW_VERSION) {
            dialogView.findViewById(R.id.a21).setVisibility(View.GONE);
        } else {
            dialogView.findViewById(R.id.a21).setVisibility(View.VISIBLE);
        }


        EventTracker.logEvent("ChargeImprover_Recommend_Alert_Show");
    }
}
