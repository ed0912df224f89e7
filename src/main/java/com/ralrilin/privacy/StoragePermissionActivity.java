/*
 * Dialog-themed activity that asks for read and write external storage and reports the outcome
 * through OverlayPermissionManager's one-shot callbacks. Tapping the flashing button either shows
 * the system permission prompt or, once the user has refused for good, closes the dialog and opens
 * this app's details screen in settings. The result handler fires the granted callback directly
 * and the denied callback one message later. Back press also counts as a denial.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class StoragePermissionActivity extends DialogActivity {
    private String entrance;

    /**
     * Posting with zero delay to the current thread's looper defers the denied callback until the
     * current call, including finish(), has returned.
     */
    private void runDeniedCallbackDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                OverlayPermissionManager.getInstance().runDeniedCallback();
            }
        }, 0L);
    }

    @Override
    protected final int getDialogThemeResId() {
        return R.style.iu;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        runDeniedCallbackDelayed();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The layout's own title stays when the title extra is null or empty.
        setContentView(R.layout.ct);
        TextView textView = (TextView) findViewById(R.id.z4);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE"))) {
            textView.setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE"));
        }
        this.entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        FlashButton button = (FlashButton) findViewById(R.id.c7);
        button.setRepeatCount(4);
        button.startFlash();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParams("StoragePermission_Alert_Clicked", new String[]{"func", entrance});
                // There are three cases. If the system wants a rationale, the user refused before
                // without blocking prompts, so it asks again. If no request was recorded under
                // flag 1004, this is the first prompt. If a request was recorded but no rationale
                // is wanted, the prompt would be refused automatically, so the user is sent to
                // settings instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(StoragePermissionActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ActivityCompat.requestPermissions(StoragePermissionActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    // Recording the request lets the next tap tell a first request apart from a
                    // permanent refusal.
                    PermissionUtils.setPermissionRequested(1004);
                } else if (!PermissionUtils.wasPermissionRequested(1004)) {
                    ActivityCompat.requestPermissions(StoragePermissionActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    PermissionUtils.setPermissionRequested(1004);
                } else {
                    // Closes the dialog first, then opens app details with the settings package
                    // exempted from the app lock. A failure there is printed, and the denied
                    // callback still runs.
                    finish();
                    try {
                        AppLockManager.exemptPackage("com.android.settings");
                        OverlayManager.getInstance().showToast(StoragePermissionActivity.this, 1004);
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", StoragePermissionActivity.this.getPackageName(), null));
                        StoragePermissionActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runDeniedCallbackDelayed();
                }
            }
        });
        EventTracker.logEventWithParams("StoragePermission_Alert_Viewed", new String[]{"func", this.entrance});
        if (!CleanEventLogger.isEnabled()) {
            findViewById(R.id.ys).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Success is judged by PermissionUtils.hasStoragePermission rather than by
                // grantResults, so the actual permission state decides the outcome.
                if (PermissionUtils.hasStoragePermission(this)) {
                    EventTracker.logEventWithParams("StoragePermission_Grant_Success", new String[]{"func", this.entrance});
                    finish();
                    OverlayPermissionManager.getInstance().runGrantedCallback();
                    break;
                } else {
                    finish();
                    runDeniedCallbackDelayed();
                    break;
                }
            }
            // Any other request code is treated as a denial.
            default: {
                finish();
                runDeniedCallbackDelayed();
                break;
            }
        }
    }
}
