/*
 * Shows a full-screen organizer promotion when the app launches, with a flashing button that hands
 * off to the organizer launcher and a close button that leaves without animation. Each creation
 * records a promotion under the "AppLaunch" name. Like the done page, it forwards to the
 * blocked-notification page when resumed with access granted and the organizer enabled, or when a
 * new intent carries the success extra.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.OrganizerLauncher;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;
import com.bridazo.test.util.AnalyticsLogger;

/**
 * App Launch 全屏
 */
public class StaticOrganizerAppLaunchFullActivity extends BaseActivity2 {
    private FlashButton flashButton;

    @Override
    protected final void tintStatusBarFromToolbar() {
        StatusBarUtils.setStatusBarColor(this, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lv);
        // Drops the window background so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        ((TextView) findViewById(R.id.q9)).setText(R.string.e8);
        ((TextView) findViewById(R.id.q8)).setText(R.string.xu);

        flashButton = (FlashButton) findViewById(R.id.q0);
        flashButton.setRepeatCount(10);
        // The flash starts right away, unlike the done page where it waits for an entry animation;
        // onDestroy stops it.
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Launching is left to the shared launcher, with a null first argument and the
                // "AppLaunch" source name.
                OrganizerLauncher.launchOrganizer(null, "AppLaunch");
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "AppLaunch_NotificationOrganizer");
            }
        });

        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
                // Zero resources mean no exit animation.
                overridePendingTransition(0, 0);
            }
        });

        // Recorded when the page is built, whether or not the user taps either button.
        OrganizerLauncher.recordPromotion("AppLaunch");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            flashButton.flashing = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent blockedIntent = new Intent(StaticOrganizerAppLaunchFullActivity.this, OrganizerBlockedActivity.class);
            blockedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(blockedIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning with access granted and the organizer on skips the promotion and replaces it
        // with the blocked page.
        if (NotificationAccessUtils.isNotificationAccessGranted(this) && NotificationOrganizerProvider.isOrganizerEnabled()) {
            Intent intent = new Intent(StaticOrganizerAppLaunchFullActivity.this, OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
