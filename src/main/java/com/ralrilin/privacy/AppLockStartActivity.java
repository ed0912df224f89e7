/*
 * Host activity with a transparent window that shows a rate dialog, picks its message and source
 * tag from the EXTRA_START_FROM extra, and finishes once the dialog is dismissed.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

public class AppLockStartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fully transparent background leaves only the dialog visible over the previous screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0));

        RateAlertDialog dialog;

        String from = getIntent().getStringExtra("EXTRA_START_FROM");
        // TextUtils.equals accepts a null extra, and a null or any other value takes the AppLock
        // branch.
        if (TextUtils.equals(from, "EXTRA_VALUE_START_FROM_INTRUDER")) {
            String rate = getString(R.string.zq);
            dialog = new RateAlertDialog(this, rate, "Intruder");
        } else {
            String rate = getString(R.string.zo);
            dialog = new RateAlertDialog(this, rate, "AppLock");
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AppLockStartActivity.this.finish();
                    }
                }
        );
        showDialog(dialog);
        // The rate alert is recorded as shown as soon as the dialog is requested.
        RateAlertPrefs.recordRateAlertShown();
    }
}
