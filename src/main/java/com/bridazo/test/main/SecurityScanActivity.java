/*
 * Shows the security scan screen. When an app scan already ran this session, it instead forwards
 * straight to a done page (no risks) or to ScanResultActivity (one or more risks) and finishes.
 * The home fragment's color callback repaints the container behind it.
 */
package com.bridazo.test.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.main.mainpager.home.HomeFragment;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanner;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.ralrilin.privacy.R;

public class SecurityScanActivity extends BaseActivity2 {


    private FrameLayout container;

    @Override
    protected final void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setLayoutFullscreen(this);
            // With a translucent, full-screen status bar the root would draw under the bar, so it
            // is padded down by the bar's height.
            findViewById(R.id.aa4).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db);
        getWindow().setBackgroundDrawable(null);

        if (SecurityProvider.hasScannedAppInSession(this)) {
            if (SecurityScanner.getRiskCount() <= 0) {
                DonePageLauncher.launch(this, "Security",
                        getString(R.string.a8l),
                        getString(R.string.a7e),
                        getString(R.string.a7b));
                finish();
            } else {
                Intent intent = new Intent(this, ScanResultActivity.class);
                intent.putExtra("EXTRA_KEY_VIRUS_TYPE",
                        0);
                // The result screen is told this is the first scan only when SecurityProvider
                // reports no earlier scan.
                intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN",
                        !SecurityProvider.hasEverScanned(HSApplication.getContext()));
                startActivity(intent);
                finish();
            }
        }

        // finish() does not end onCreate, so this setup also runs on the redirect paths above; the
        // fragment in at1 must be a HomeFragment or the cast throws.
        container = (FrameLayout) findViewById(R.id.aa4);

        ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.at1)).colorListener = new HomeFragment.ColorListener() {
            @Override
            public final void onColorChanged(int color) {
                container.setBackgroundColor(color);
            }
        };

    }
}
