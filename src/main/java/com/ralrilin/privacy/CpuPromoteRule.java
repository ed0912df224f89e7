/*
 * Placement rule for the CPU promotion screen, which keeps its last show time and daily count in
 * the "optimizer_cpu_promote" store. isValid checks a remote switch, a per-day cap, at least an
 * hour since the last cooling and a temperature threshold. show updates the counters and opens the
 * promotion screen. It passes a binder that the screen can call to finish the host dialog
 * activity.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class CpuPromoteRule implements PlacementCallback {
    @Override
    public final boolean isValid() {
        boolean isValid = true;
        if (!RemoteConfig.getBoolean(true, "Application", "ContentRecommendRule", "Content", "CPUPromote", "Enable")) {
            return false;
        }
        PreferenceStore preferences = PreferenceStore.getInstance(AppContext.get(), "optimizer_cpu_promote");

        // A last show on an earlier day resets the counter to 0, so the cap applies per calendar
        // day; with the default limit of 1, one show today blocks any more.
        if (TimeUtils.isToday(preferences.getLong("PREF_KEY_LAST_SHOW_TIME", 0L))) {
            if (preferences.getInt("PREF_KEY_SHOW_TIMES_ONE_DAY", 0) >= RemoteConfig.getInt(1, "Application", "ContentRecommendRule", "Content", "CPUPromote", "DisplayCountLimitPerDay")) {
                return false;
            }
        } else {
            preferences.putInt("PREF_KEY_SHOW_TIMES_ONE_DAY", 0);
        }
        // Invalid if cooling happened less than 3600000 ms (one hour) ago, or if the temperature
        // is below the trigger, which defaults to 40.
        if (System.currentTimeMillis() - CpuCoolerManager.getLastCoolTime() < 3600000 || CpuCoolerManager.getCpuTemperature() < RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", "CPUPromote", "TemperatureTrigger")) {
            isValid = false;
        }
        return isValid;
    }

    @Override
    public final void show(DialogActivity activity) {
        PreferenceStore preferences = PreferenceStore.getInstance(AppContext.get(), "optimizer_cpu_promote");
        // Recording time and count before launching keeps isValid() consistent with the daily
        // cap.
        preferences.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        preferences.putInt("PREF_KEY_SHOW_TIMES_ONE_DAY", preferences.getInt("PREF_KEY_SHOW_TIMES_ONE_DAY", 0) + 1);
        Intent intent = new Intent(activity, CpuPromoteActivity.class);
        intent.putExtra("EXTRA_ORIGIN_NAME", "Recommend");
        // The weak reference lets the callback finish the host without keeping it alive; if the
        // host has already been collected, close() does nothing.
        WeakReference weakReference = new WeakReference(activity);
        MainBackLauncherCloseAidl.Stub closeCallback = new MainBackLauncherCloseAidl.Stub() {
            public final void close() {
                if (weakReference.get() != null) {
                    ((DialogActivity) weakReference.get()).finish();
                }
            }
        };
        Bundle bundle = new Bundle();
        // The binder is wrapped in a Bundle with BundleCompat because Intent extras have no method
        // that takes an IBinder directly.
        android.support.v4.app.BundleCompat.putBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeCallback);
        intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", bundle);
        activity.startActivity(intent);
        // Passing 0 for both animations makes the switch to the promotion screen instant.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public final String getKey() {
        return "CPUPromote";
    }
}
