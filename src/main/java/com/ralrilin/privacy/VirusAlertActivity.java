/*
 * Shows the virus alert as an activity when the overlay window is not used, reading the scanned
 * item from the EXTRA_KEY_VIRUS_INFO extra that AppInstallInspector sets. onCreate binds the item
 * to the VirusFoundView in the layout, and onSaveInstanceState stores it under the same key.
 * onRestoreInstanceState binds it again after recreation. Dismissing the view finishes the
 * activity with the same transition animation used on entry.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.os.Build;
import android.os.Bundle;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.module.security.view.VirusFoundView;

/**
 * 病毒弹框Activity
 */

public class VirusAlertActivity extends BaseActivity {

    /**
     * Filled from the intent or from the saved state; it is the only state kept across recreation.
     */
    private HSSecurityInfo securityInfo;

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        EventTracker.logEventWithParams("Security_AlertVirus_Clicked", "Operation", "APP_SYSTEM_BACK", "Type", "APP");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        overridePendingTransition(R.anim.a5, R.anim.a5);
        super.onCreate(bundle);
        setContentView(R.layout.k4);
        // The field is null whenever onCreate runs, so the intent extra is read even on
        // recreation, and onRestoreInstanceState then rebinds the view from the saved copy.
        if (securityInfo == null) {
            securityInfo = getIntent().getParcelableExtra("EXTRA_KEY_VIRUS_INFO");
            VirusFoundView vs = (VirusFoundView) findViewById(R.id.abq);
            vs.setSecurityInfo(securityInfo);
            vs.setViewListener(new VirusFoundView.DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                    overridePendingTransition(R.anim.a5, R.anim.a5);
                }
            });
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        // Logged on every onCreate, recreation included, with the same events the overlay path
        // logs after addView succeeds.
        EventTracker.logEventWithParams("SystemEvent_SecurityVirusAlert_Viewed", "osversion", String.valueOf(sdkVersion));
        EventTracker.logEventWithParams("Security_InstallAppSuccessfully", "Type", "VirusAlert");
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            securityInfo = bundle.getParcelable("EXTRA_KEY_VIRUS_INFO");
            VirusFoundView vs = (VirusFoundView) findViewById(R.id.abq);
            vs.setSecurityInfo(securityInfo);
            vs.setViewListener(new VirusFoundView.DismissListener() {
                @Override
                public void onDismiss() {
                    finish();
                    overridePendingTransition(R.anim.a5, R.anim.a5);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Skipped when no item was loaded, so nothing is written under the key.
        if (bundle != null && securityInfo != null) {
            bundle.putParcelable("EXTRA_KEY_VIRUS_INFO", securityInfo);
        }
    }
}
