/*
 * Guide-style storage permission dialog that fills its title, description and button text from
 * intent extras, asks for read and write external storage, and reports back through
 * OverlayPermissionManager's one-shot callbacks. The button follows the same three-way choice as
 * StoragePermissionActivity: prompt again, prompt for the first time, or send the user to this
 * app's settings page. It also hides one view before each system prompt. Back, the close icon and
 * any refusal fire the denied callback one message after finishing, while a confirmed grant fires
 * the granted callback directly.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class StoragePermissionGuideActivity extends DialogActivity {
    private String entrance;

    /**
     * Zero-delay post to the current looper, so the denied callback runs only after the current
     * click or result handling, including finish(), has returned.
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
        setContentView(R.layout.storage_permission_guide);
        // A failure while reading the title or entrance is printed and skipped, so the dialog
        // still opens; entrance may then stay null.
        try {
            final String title = getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE");
            ((TextView) findViewById(R.id.u4)).setText(title);
            this.entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The description gets its own try block, so a failure here does not stop the rest of
        // onCreate.
        try {
            ((TextView) findViewById(R.id.u2)).setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        FlashButton button = (FlashButton) findViewById(R.id.ui);
        button.setRepeatCount(5);
        button.startFlash();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParams("StoragePermission_Alert_Clicked", new String[]{"func", entrance});
                // A rationale is wanted when the user refused before without blocking further
                // prompts, so it prompts again and returns.
                if (ActivityCompat.shouldShowRequestPermissionRationale(StoragePermissionGuideActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    // This view is hidden in both prompt branches but not in the settings branch,
                    // which closes the dialog anyway.
                    findViewById(R.id.abq).setVisibility(View.GONE);
                    ActivityCompat.requestPermissions(StoragePermissionGuideActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    PermissionUtils.setPermissionRequested(1004);
                    return;
                }
                // Never requested under flag 1004 means this is the first prompt. Requested before
                // with no rationale means the system would refuse further prompts, so the dialog
                // closes and the app's settings page opens instead.
                if (!PermissionUtils.wasPermissionRequested(1004)) {
                    findViewById(R.id.abq).setVisibility(View.GONE);
                    ActivityCompat.requestPermissions(StoragePermissionGuideActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                    PermissionUtils.setPermissionRequested(1004);
                } else {
                    finish();
                    try {
                        AppLockManager.exemptPackage("com.android.settings");
                        OverlayManager.getInstance().showToast(StoragePermissionGuideActivity.this, 1004);
                        final Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runDeniedCallbackDelayed();
                }
            }
        });
        // The button text from the extra replaces the layout text only when it is non-empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT"))) {
            button.setText(getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT"));
        }
        ((AppCompatImageView) findViewById(R.id.ka)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The close icon counts as a denial, the same as back.
                finish();
                runDeniedCallbackDelayed();
            }
        });
        EventTracker.logEventWithParams("StoragePermission_Alert_Viewed", new String[]{"func", this.entrance});
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Only the write permission is checked, and grantResults is not read, so the
                // actual permission state decides the outcome.
                if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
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
            // Any request code other than 0 is treated as a denial.
            default: {
                finish();
                runDeniedCallbackDelayed();
                break;
            }
        }
    }
}
