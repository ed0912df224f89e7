/*
 * Prompts the user to grant either accessibility or usage access, chosen by a type extra that
 * start() sets. Each creation counts the prompt, stores its time and logs a view. Tapping the
 * flashing button registers a grant listener, lifts app lock for the settings package, opens the
 * settings flow and shows a hint tip. It also posts a 120-second cleanup that undoes the lock
 * exemption and unregistering if no grant arrives. On a grant the listener unregisters itself,
 * cancels that cleanup through the shared handler, hides the tip and shows a toast.
 */
package com.bridazo.test.permission.recommendrule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrilin.privacy.PreferenceStore;
import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.permission.PermissionManager2;
import com.bridazo.test.permission.UsageAccessProcessActivity;
import com.bridazo.test.util.AccessibilityUtils;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class PermissionForAppLaunchFullActivity extends BaseActivity2 {

    private static final String INTENT_EXTRA_PERMISSION_TYPE = "INTENT_EXTRA_PERMISSION_TYPE";
    private static final String INTENT_EXTRA_PLACEMENT_NAME = "INTENT_EXTRA_PLACEMENT_NAME";

    private FlashButton flashButton;

    /**
     * start() always sets one of the two type strings, which the switches in onCreate depend on.
     * The placement name prefixes every analytics value, for example "UninstallAlert" gives
     * "UninstallAlert_Accessibility".
     */
    public static void start(Activity activity, boolean accessibility, String placementName) {
        Intent intent = new Intent(activity, PermissionForAppLaunchFullActivity.class)
                .putExtra(INTENT_EXTRA_PERMISSION_TYPE, accessibility ? "TYPE_ACCESSIBILITY" : "TYPE_USAGE_ACCESS")
                .putExtra(INTENT_EXTRA_PLACEMENT_NAME, placementName);
        activity.startActivity(intent);
    }

    @Override
    protected final void tintStatusBarFromToolbar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.oi));
    }

    /**
     * The grant listeners and the delayed cleanup share this handler, so a grant can cancel the
     * pending timeout with removeCallbacksAndMessages.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lw);
        // With the window background removed, the layout has to paint the whole screen itself.
        getWindow().setBackgroundDrawable(null);

        // The type must be non-null: both switches below are on this String, and a switch on a
        // null String throws NullPointerException.
        final String permissionType = getIntent().getStringExtra(INTENT_EXTRA_PERMISSION_TYPE);
        final String placementName = getIntent().getStringExtra(INTENT_EXTRA_PLACEMENT_NAME);

        ((ImageView) findViewById(R.id.ox)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flashButton = (FlashButton) findViewById(R.id.q0);
        // The button flashes a bounded number of times, 10, rather than forever.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (permissionType) {
                    case "TYPE_ACCESSIBILITY":
                        // If accessibility is already granted, nothing below runs; only the click
                        // is logged and the activity stays open.
                        if (!AccessibilityUtils.isAccessibilityGranted()) {
                            final com.tormerio.device.accessibility.service.a_2.a_3 listener = new com.tormerio.device.accessibility.service.a_2.a_3() {

                                @Override
                                public void a(AccessibilityEvent event) {

                                }

                                @Override
                                public void a() {
                                    // The listener removes itself so it acts once. It then cancels
                                    // the 120-second cleanup, because the steps below already
                                    // remove the lock exemption.
                                    com.tormerio.device.accessibility.service.a_2.b_2.a().b(this);
                                    handler.removeCallbacksAndMessages(null);
                                    AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                                    SettingLaunchpad.c();
                                    PermissionManager2.getInstance().hideHintTip();
                                    Toast.makeText(com.tormerio.app.framework.HSApplication.getContext(), R.string.k_, Toast.LENGTH_SHORT).show();
                                    AnalyticsLogger.logEvent("Toast_Content_GrantSuccessfully", "Placement_Content", placementName + "_Accessibility");
                                }

                                @Override
                                public void a(int currentApplicationType, String packageName) {

                                }
                            };
                            // The listener is registered before the settings flow opens, so a
                            // grant made there is not missed.
                            com.tormerio.device.accessibility.service.a_2.b_2.a().a(listener);
                            // The settings package stays exempt from app lock until a grant or the
                            // 120-second timeout, whichever comes first.
                            AppLockProvider.startIgnoreLockOnApp("com.android.settings");
                            SettingLaunchpad.b();
                            // The UninstallAlert placement gets its own hint text; both cases use
                            // tip type 1003.
                            if (TextUtils.equals(placementName, "UninstallAlert")) {
                                PermissionManager2.getInstance().showHintTip(com.tormerio.app.framework.HSApplication.getContext(),
                                        com.tormerio.app.framework.HSApplication.getContext().getString(R.string.hg), 1003);
                            } else {
                                PermissionManager2.getInstance().showHintTip(com.tormerio.app.framework.HSApplication.getContext(),
                                        com.tormerio.app.framework.HSApplication.getContext().getString(R.string.dt), 1003);
                            }
                            // 120000 ms is two minutes. If no grant arrives by then, this undoes
                            // the lock exemption and unregisters the listener.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                                    if(listener != null){
                                        com.tormerio.device.accessibility.service.a_2.b_2.a().b(listener);
                                    }
                                }
                            }, 120000L);
                            // The click count grows only when the permission was not yet granted,
                            // one per tap that opens settings.
                            PreferenceStore preferenceStore = PreferenceStore.get(com.tormerio.app.framework.HSApplication.getContext(), "optimizer_accessibility_content");
                            int count = preferenceStore.getInt("ACCESSIBILITY_CLICKED_COUNT", 0);
                            preferenceStore.putInt("ACCESSIBILITY_CLICKED_COUNT", count + 1);
                            finish();
                        }
                        AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", placementName + "_Accessibility");
                        break;
                    case "TYPE_USAGE_ACCESS":
                        // Only a true grant is acted on; a false report leaves the listener
                        // registered until a later grant or the timeout.
                        final com.tormerio.device.monitor.topapp.b_2.a_2 listener = new com.tormerio.device.monitor.topapp.b_2.a_2() {
                            @Override
                            public void a(boolean isGranted) {
                                if (isGranted) {
                                    com.tormerio.device.monitor.topapp.b_2.b_3.a().b(this);
                                    handler.removeCallbacksAndMessages(null);
                                    AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                                    // Starts SettingLaunchpad with the finish action and a cleared
                                    // task once usage access is granted.
                                    UsageAccessProcessActivity.openSettingsLaunchpad();
                                    PermissionManager2.getInstance().hideHintTip();
                                    Toast.makeText(com.tormerio.app.framework.HSApplication.getContext(), R.string.k_, Toast.LENGTH_SHORT).show();
                                    AnalyticsLogger.logEvent("Toast_Content_GrantSuccessfully", "Placement_Content", placementName + "_UsageAccess");
                                }
                            }
                        };
                        com.tormerio.device.monitor.topapp.b_2.b_3.a().a(listener);
                        AppLockProvider.startIgnoreLockOnApp("com.android.settings");
                        // Settings open through the launcher activity, and the hint uses tip type
                        // 1001, not the 1003 of the accessibility branch.
                        UsageAccessProcessActivity.openUsageAccessSettings();
                        PermissionManager2.getInstance().showHintTip(com.tormerio.app.framework.HSApplication.getContext(),
                                com.tormerio.app.framework.HSApplication.getContext().getString(R.string.dt), 1001);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppLockProvider.stopIgnoreLockOnApp("com.android.settings");
                                if(listener != null){
                                    com.tormerio.device.monitor.topapp.b_2.b_3.a().b(listener);
                                }
                            }
                        }, 120000L);
                        // Unlike the accessibility branch, this path runs whether or not usage
                        // access is already granted, and it always counts the click and finishes.
                        PreferenceStore preferenceStore = PreferenceStore.get(com.tormerio.app.framework.HSApplication.getContext(), "optimizer_usage_access_content");
                        int count = preferenceStore.getInt("USAGE_ACCESS_CLICKED_COUNT", 0);
                        preferenceStore.putInt("USAGE_ACCESS_CLICKED_COUNT", count + 1);
                        finish();
                        AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", placementName + "_UsageAccess");
                        break;
                    default:
                        break;
                }
            }
        });

        // This runs on every creation, including a recreation after a configuration change, so
        // each one adds to the promotion count.
        switch (permissionType) {
            case "TYPE_ACCESSIBILITY":
                PreferenceStore preferenceStore = PreferenceStore.get(com.tormerio.app.framework.HSApplication.getContext(), "optimizer_accessibility_content");
                int hasPromotedCount = preferenceStore.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0);
                preferenceStore.putInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", hasPromotedCount + 1);
                // The last promotion time is stored as epoch milliseconds alongside the count in
                // the same store.
                preferenceStore.putLong("ACCESSIBILITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
                AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", placementName + "_Accessibility");
                break;
            case "TYPE_USAGE_ACCESS":
                preferenceStore = PreferenceStore.get(com.tormerio.app.framework.HSApplication.getContext(), "optimizer_usage_access_content");
                hasPromotedCount = preferenceStore.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0);
                preferenceStore.putInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", hasPromotedCount + 1);
                preferenceStore.putLong("USAGE_ACCESS_LAST_PROMOTED_TIME", System.currentTimeMillis());
                AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", placementName + "_UsageAccess");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This assumes onCreate reached findViewById; clearing running stops the flash before the
        // reference is dropped.
        flashButton.running = false;
        flashButton = null;
    }
}
