/*
 * Dialog-themed activity that asks for the runtime permissions listed in an intent extra and
 * reports the result through OverlayPermissionManager's one-shot callbacks. It requests them on
 * creation with request code 0. In the result callback it runs the granted callback only if every
 * result is granted, runs the denied callback otherwise, and closes itself.
 */
package com.ralrilin.privacy;

import android.view.WindowManager;
import android.view.Window;
import android.os.Bundle;

public class PermissionRequestActivity extends DialogActivity {
    private String[] expectedPermissions;

    @Override
    protected final int getDialogThemeResId() {
        return R.style.li;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dismisses a non-secure keyguard and hides the status bar so the request shows in full
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.expectedPermissions = getIntent().getStringArrayExtra("INTENT_EXTRA_EXPECTED_PERMISSIONS");
        // With no extra, nothing is requested, no result arrives, and the activity stays open
        // until closed some other way.
        if (this.expectedPermissions != null) {
            PermissionCompat.requestPermissions(this, this.expectedPermissions, 0);
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scans for the first result other than 0 (PERMISSION_GRANTED), so {0, -1} is a denial and
        // {0, 0} a grant. An empty array, which the platform delivers when a request is
        // interrupted, fires neither callback and leaves both set.
        if (grantResults.length > 0) {
            final int length = grantResults.length;
            int i = 0;
            boolean allGranted = true;
            while (i < length) {
                if (grantResults[i] != 0) {
                    allGranted = false;
                    break;
                }
                ++i;
            }
            if (allGranted) {
                OverlayPermissionManager.getInstance().runGrantedCallback();
            } else {
                OverlayPermissionManager.getInstance().runDeniedCallback();
            }
        }
        finish();
    }
}
