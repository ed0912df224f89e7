/*
 * Decides whether the boost promotion may be shown, and when it is shown, records the showing and
 * opens the promotion screen. isValid runs its checks in order: a remote-config switch, a per-day
 * display limit kept in the "optimizer_boost_promote" preferences, a gap of at least 30 minutes
 * since the last real clean (read through MemoryBoostProvider), and a RAM-usage threshold. show
 * writes the same preference keys that isValid reads, so each showing counts toward the daily
 * limit. The launched screen receives a binder whose close() finishes the activity that showed it.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class BoostPromoteRule implements PlacementCallback {
    @Override
    public final boolean isValid() {
        // remote config control
        boolean isEnable = RemoteConfig.getBoolean(true,
                new String[] {"Application", "ContentRecommendRule", "Content",
                        "BoostPromote", "Enable"});
        if (!isEnable) {
            return false;
        }

        // check display count of today first
        PreferenceStore pref = PreferenceStore.getInstance(AppContext.getContext(),
                "optimizer_boost_promote");
        long lastShowTime = pref.getLong("PREF_KEY_LAST_SHOW_TIME", 0L);
        // The stored count only applies when the last showing was today. The limit defaults to 1
        // showing per day.
        if (TimeUtils.isToday(lastShowTime)) {
            int showCount = pref.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
            int maxCount =  RemoteConfig.getInt(1,
                    new String[] {"Application", "ContentRecommendRule", "Content",
                            "BoostPromote", "DisplayCountLimitPerDay"});
            if (showCount >= maxCount) {
                return false;
            }
        } else {
            // A new day resets the counter to 0 but leaves the last show time alone, so the reset
            // repeats on each call until show stamps a new day.
            pref.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0);
        }

        // If the provider reports 0 (no clean recorded, or a null call result), this is the whole
        // current epoch time, so the 30-minute check passes.
        long lastRunningTime = System.currentTimeMillis() -
                MemoryBoostProvider.getMemoryRealCleanTime();
        // at least 30 minutes since the last real clean
        if (lastRunningTime < 1800000L) {
            return false;
        }
        // RAM check
        long totalMemory = MemoryUtils.readTotalMemory();
        // A non-positive total ends the check here, which also keeps the division below from
        // dividing by zero.
        if (totalMemory <= 0L) {
            return false;
        }
        long availMemory = MemoryUtils.getAvailableMemory();
        // threash is the largest free-RAM percentage that still triggers. With the default trigger
        // of 50 it is 50; with a trigger of 70 it is 30.
        int threash = 100 - RemoteConfig.getInt(50,
                new String[] {"Application", "ContentRecommendRule", "Content",
                        "BoostPromote", "RAMTriggerPercentage"});
        // Integer percentage of free RAM. Example: total 4000 and available 1800 give
        // 1800*100/4000 = 45, and 45 <= 50 returns true.
        if ( availMemory * 100 / totalMemory <= threash) {
            return true;
        }

        return false;
    }

    @Override
    public final void show(DialogActivity activity) {
        // record showing
        PreferenceStore pref = PreferenceStore.getInstance(AppContext.getContext(),
                "optimizer_boost_promote");
        // Stamping the time and adding one to the stored count is what lets isValid's daily limit
        // take effect on the next check.
        pref.putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        pref.putInt("PREF_KEY_SHOW_COUNT_ONE_DAY",
                pref.getInt("PREF_KEY_SHOW_COUNT_ONE_DAY", 0) + 1);

        Intent intent = new Intent(activity, BoostPromoteActivity.class);
        intent.putExtra("EXTRA_ORIGIN_NAME", "Recommend");

        // A weak reference lets the activity be collected even while the binder stub is still
        // referenced from the other side.
        final WeakReference<DialogActivity> activityRef =
                new WeakReference<DialogActivity>(activity);
        MainBackLauncherCloseAidl.Stub closeAidl =
                new MainBackLauncherCloseAidl.Stub() {
            @Override
            public final void close() {
                // If the activity has already been collected, close() does nothing.
                if (activityRef.get() != null){
                    activityRef.get().finish();
                }
            }
        };
        Bundle extra = new Bundle();
        // The binder goes inside a nested Bundle because Intent extras cannot carry an IBinder
        // directly. The receiving screen must read it from the same two keys.
        BundleCompat.putBinder(extra,
                "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeAidl);
        intent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", extra);

        activity.startActivity(intent);
        // Passing 0 for both animations opens the screen with no transition.
        activity.overridePendingTransition(0,0);
    }

    @Override
    public final String getKey() {
        // The key is the same segment used in this rule's remote-config paths.
        return "BoostPromote";
    }
}
