/*
 * Full-screen promotion that asks for the call-assistant permissions or, when they are already
 * held, turns on the default switches. onCreate finds the views and starts the flashing button,
 * then bindContent fills the texts, wires the button and records the showing; onNewIntent runs
 * bindContent again. A tap takes one of three paths: it requests the permissions with request code
 * 1, sends the user to the app's system settings page, or finishes right away when the permissions
 * are already granted. onRequestPermissionsResult handles code 1 and then finishes. The screen
 * also finishes whenever it stops, and the back key does nothing.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.StatusBarUtils;
import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;

public class CallIdlePromoteActivity extends BaseActivity {
    private ImageView bgImage;
    private FlashButton flashButton;
    private TextView descView;
    private ImageView iconView;
    private TextView titleView;

    private void bindContent() {
        bgImage.setVisibility(View.VISIBLE);

        String string = getResources().getString(R.string.sm);
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        titleView.setText(sb.toString());
        descView.setText(R.string.e6);
        // The explanatory message is set only from API 23, where permissions are asked at run
        // time; below that the view keeps its layout text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String message = this.getString(R.string.wg) + "\n" + this.getString(R.string.call_promote_permission_reason);
            TextView messageView = (TextView) this.findViewById(R.id.b2);
            messageView.setText(message);

        }


        int imgResId = R.drawable.cq;

        android.support.graphics.drawable.VectorDrawableCompat compat = android.support.graphics.drawable.VectorDrawableCompat
                .create(getResources(), imgResId, null);
        iconView.setImageDrawable(compat);


        flashButton.setOnClickListener(v -> {
            EventTracker.logEventWithParams("CallAss_Spread_Button_Clicked",
                    new String[]{"SceneType", "Call", "AlertType", "Syn", "osversion",
                            String.valueOf(Build.VERSION.SDK_INT)});
            if (!CallAssistantSupport.isGranted()) {
                // True when the system says a rationale should be shown for any of three
                // permissions; GET_ACCOUNTS is requested but not checked here.
                boolean hasRequested =
                        PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.READ_PHONE_STATE)
                                || PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.READ_CONTACTS)
                                || PermissionCompat.shouldShowRequestPermissionRationale(CallIdlePromoteActivity.this, Manifest.permission.CALL_PHONE);
                new StringBuilder("!hasRequest ").append(!PermissionUtils.wasPermissionRequested(1006) || !PermissionUtils.wasPermissionRequested(1007));
                if (hasRequested) {
                    PermissionCompat.requestPermissions(CallIdlePromoteActivity.this, new String[]{
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.CALL_PHONE}, 1);
                    // Both markers are set after asking, so a later tap with no rationale due can
                    // tell that the request was already made.
                    PermissionUtils.setPermissionRequested(1006);
                    PermissionUtils.setPermissionRequested(1007);
                } else if (PermissionUtils.wasPermissionRequested(1006) && PermissionUtils.wasPermissionRequested(1007)) {
                    // Permissions were asked before: send the user to the app's system settings page
                    AppLockManager.allowPackage("com.android.settings");
                    // Reached only when no rationale is due and both request markers were set
                    // earlier; the settings app is let through the app lock before it opens.
                    OverlayManager.getInstance().showToast(CallIdlePromoteActivity.this, 1006);
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts(
                            "package", CallIdlePromoteActivity.this.getPackageName(), null));
                    CallIdlePromoteActivity.this.startActivity(intent);
                    // Finishing here leaves the settings page as the next screen; a grant made
                    // there never reaches onRequestPermissionsResult.
                    CallIdlePromoteActivity.this.finish();
                } else {
                    // No rationale is due and at least one marker is unset: ask directly and set
                    // both markers.
                    PermissionCompat.requestPermissions(CallIdlePromoteActivity.this, new String[]{
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.CALL_PHONE}, 1);
                    PermissionUtils.setPermissionRequested(1006);
                    PermissionUtils.setPermissionRequested(1007);
                }

            } else {
                // Already granted: confirm, apply the default switches and close.
                Toast.makeText(
                        CallIdlePromoteActivity.this.getApplicationContext(), R.string.jl, Toast.LENGTH_SHORT).show();
                SettingProvider.applyDefaultSwitches(CallIdlePromoteActivity.this);
                CallIdlePromoteActivity.this.finish();
            }

        });
        // Each call to bindContent, including calls from onNewIntent, stores the time and raises
        // the count by one; with a stored count of 2, the new value is 3.
        PreferenceStore.getInstance(AppContext.getContext(), "optimizer_call_idle").putLong(
                "PREF_KEY_LAST_TIME_OF_SHOWING_CALL_IDLE_PROMOTE",
                System.currentTimeMillis());
        PreferenceStore.getInstance(AppContext.getContext(), "optimizer_call_idle").putInt(
                "PREF_KEY_PROMOTE_COUNT",
                PromoteCounter.getPromoteCount() + 1);

        EventTracker.logEventWithParams("CallAss_Spread_Viewed",
                new String[]{"SceneType", "Call", "AlertType", "Syn", "osversion",
                        String.valueOf(Build.VERSION.SDK_INT)});
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected final int getThemeId() {
        return R.style.dw;
    }

    /**
     * Left empty so the back key does not close the promotion; only the close view, the button or
     * leaving the screen do.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setContentView(R.layout.dk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
        }

        iconView = (ImageView) findViewById(R.id.a_4);
        titleView = (TextView) findViewById(R.id.sw);
        descView = (TextView) findViewById(R.id.adn);
        flashButton = (FlashButton) findViewById(R.id.a5g);
        // Flashing starts here and is stopped in onDestroy by clearing the button's flashing flag.
        flashButton.setRepeatCount(10);
        flashButton.startFlashing();
        bgImage = (ImageView) findViewById(R.id.k9);
        Drawable drawable =
                VectorDrawableCompat.create(this.getResources(), R.drawable.l5, null);
        // Tinted with SRC_ATOP so the vector keeps its shape but takes the resolved colour; if
        // creation returns null, the background image is left unset.
        if (drawable != null) {
            drawable.setColorFilter(
                    ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
            bgImage.setImageDrawable(drawable);
        }


        this.findViewById(R.id.k_).setOnClickListener(
                view -> CallIdlePromoteActivity.this.finish());
        this.bindContent();
    }

    @Override
    protected void onDestroy() {
        this.flashButton.flashing = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.bindContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The result arrays are not read. Success is judged by
                // CallAssistantSupport.isGranted, so a partial grant that still fails that check
                // falls through.
                if (CallAssistantSupport.isGranted()) {
                    Toast.makeText(CallIdlePromoteActivity.this.getApplicationContext(), R.string.jl, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("CALL_PERMISSION_RECEIVER_ACTION");
                    intent.setPackage(this.getPackageName());
                    this.sendBroadcast(intent);
                    SettingProvider.applyDefaultSwitches(this);
                    break;
                }
            default:
                break;
        }
        // Runs for every request code and result, so the screen always closes after the permission
        // dialog.
        this.finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means the promotion does not stay in the back stack once another
        // screen fully covers it.
        this.finish();
    }
}
