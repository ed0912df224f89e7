/*
 * Shows a full-screen promotion for app lock, built from the list of suggested apps that
 * AppLockManager2 returns: a count text, up to four app icons, and an extra view when there are
 * five or more apps. Each creation increments a promoted counter and stores the current time in
 * the "optimizer_app_lock_content" preference store, then logs a view event. The flashing button
 * opens GuideAppProtectedActivity, bumps a click counter in the same store, finishes, and logs a
 * click. The close icon only finishes.
 */
package com.bridazo.test.module.appprotect.recommendrule;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.ImageLoader;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

import java.util.List;

public class AppLockForAppLaunchFullActivity extends BaseActivity2 {
    private FlashButton flashButton;

    @Override
    protected final void tintStatusBarFromToolbar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.oi));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ls);
        getWindow().setBackgroundDrawable(null);
        // Set by start(); if the extra is absent, the value is null and the analytics label
        // becomes "null_AppLock" through string concatenation.
        final String placementName = getIntent().getStringExtra("INTENT_EXTRA_PLACEMENT_NAME");
        // Fetched once and reused for the count text, the icon slots and the overflow view, so all
        // three describe the same list.
        List<ApplicationInfo> suggestLockAppInfoList = AppLockManager2.getSuggestLockAppInfoList();
        new StringBuilder("AppLockContent createContentViewStyleFive() suggestLockAppInfoList.size() = ").append(suggestLockAppInfoList.size());
        ((TextView) findViewById(R.id.akd)).setText(HSApplication.a().getResources().getQuantityString(R.plurals.o, suggestLockAppInfoList.size(), Integer.valueOf(suggestLockAppInfoList.size())));
        ((ImageView) findViewById(R.id.ox)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppLockForAppLaunchFullActivity.this.finish();
            }
        });
        this.flashButton = (FlashButton) findViewById(R.id.q0);
        // Configured with 10 repeats and started at once; onDestroy clears its flashing flag
        // before dropping the reference.
        this.flashButton.setRepeatCount(10);
        this.flashButton.startFlash();
        this.flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Started from the application context rather than the activity, which is why
                // FLAG_ACTIVITY_NEW_TASK is required.
                Intent intent = new Intent(HSApplication.a(), GuideAppProtectedActivity.class).putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_OTHER");
                // NEW_TASK | SINGLE_TOP | CLEAR_TOP
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HSApplication.a().startActivity(intent);
                PreferenceStore preferenceStore = PreferenceStore.get(HSApplication.a(), "optimizer_app_lock_content");
                // Read, increment, write: the default of 0 makes the first click store 1.
                preferenceStore.putInt("APP_LOCK_CLICKED_COUNT", preferenceStore.getInt("APP_LOCK_CLICKED_COUNT", 0) + 1);
                AppLockForAppLaunchFullActivity.this.finish();
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", placementName + "_AppLock");
            }
        });
        ImageView[] imageViews = new ImageView[]{(ImageView) findViewById(R.id.pu), (ImageView) findViewById(R.id.pv), (ImageView) findViewById(R.id.pw), (ImageView) findViewById(R.id.px)};
        List<ApplicationInfo> tops = suggestLockAppInfoList;
        if (tops != null) {
            // Example: 2 apps give size 2, so slots 0 and 1 are loaded and shown, and the loop
            // below hides slots 2 and 3; 6 apps show all four slots and hide none.
            int size = Math.min(4, tops.size());
            for (int i = 0; i < size; i++) {
                ImageLoader.with(this).load(tops.get(i).packageName).into(imageViews[i]);
                imageViews[i].setVisibility(View.VISIBLE);
            }
            while (size < 4) {
                imageViews[size].setVisibility(View.GONE);
                size++;
            }
        }
        // Shown only when there are more apps than the four icon slots can hold.
        findViewById(R.id.py).setVisibility(suggestLockAppInfoList.size() >= 5 ? View.VISIBLE : View.GONE);
        PreferenceStore preferenceStore = PreferenceStore.get(HSApplication.a(), "optimizer_app_lock_content");
        // Runs on every onCreate, including re-creation after a configuration change, so each
        // re-creation counts as another promotion.
        preferenceStore.putInt("APP_LOCK_HAS_PROMOTED_COUNT", preferenceStore.getInt("APP_LOCK_HAS_PROMOTED_COUNT", 0) + 1);
        preferenceStore.putLong("APP_LOCK_LAST_PROMOTED_TIME", System.currentTimeMillis());
        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", placementName + "_AppLock");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.flashButton.flashing = false;
        this.flashButton = null;
    }

    /**
     * Takes an Activity context, so no NEW_TASK flag is needed here, unlike the guide launch.
     */
    public static void start(Activity activity, String placementName) {
        Intent intent = new Intent(activity, AppLockForAppLaunchFullActivity.class).putExtra("INTENT_EXTRA_PLACEMENT_NAME", placementName);
        activity.startActivity(intent);
    }
}
