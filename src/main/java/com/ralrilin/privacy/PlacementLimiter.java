/*
 * Singleton that decides whether a placement may show. It checks an in-memory count per session,
 * which a session-end broadcast resets to zero. It also checks a comma-separated list of show
 * times kept in preferences against a daily limit from remote config. canShowPlacement only reads
 * this state, so recordShown must be called after each showing to update both limits.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public final class PlacementLimiter {
    /**
     * Starts at zero and returns to zero on each session-end broadcast.
     */
    int shownCount;

    private PlacementLimiter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("hs.app.session.SESSION_END");
        // Registered once, when SingletonHolder creates the instance, and never unregistered here.
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
                    shownCount = 0;
                }
            }
        }, filter);
    }

    public boolean canShowPlacement() {
        boolean canShow = false;
        // With the default limit of 1, one recordShown call blocks further showings until the
        // session ends.
        if (shownCount < RemoteConfig.getIntWithDefault(1, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "CountLimitPerSession"})) {
            String valueTimeList = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_unexpected_placements")
                    .getString("PREF_PROMOTE_SHOWN_TIME_LIST", "");
            if (TextUtils.isEmpty(valueTimeList)) {
                canShow = true;
            } else {
                int limitPerDay = RemoteConfig.getIntWithDefault(2,
                        new String[]{"Application", "ContentRecommendRule", "PlacementsB", "CountLimitPerDay"});
                // recordShown appends times in order and the trailing comma yields no empty
                // element. Example: with limit 2 and times [t1, t2, t3], times[1] is t2. Showing
                // is allowed when t2 falls outside the period, meaning fewer than two recorded
                // showings lie inside it.
                String[] times = valueTimeList.split(",");
                // Allowed while the limitPerDay-th latest showing is outside the limit period
                if (times.length < limitPerDay) {
                    canShow = true;
                } else if (!TimeUtils.isWithinLimitPeriod(Long.parseLong(times[times.length - limitPerDay]))) {
                    canShow = true;
                }
            }
        }
        return canShow;
    }

    public void recordShown() {
        shownCount++;

        PreferenceStore preference = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_unexpected_placements");
        final String key = "PREF_PROMOTE_SHOWN_TIME_LIST";
        String valueTimeList = preference.getString(key, "");
        StringBuilder builder = new StringBuilder();
        // Rewrites the list keeping only times still inside the limit period, which keeps the list
        // short, then appends the current time.
        if (!TextUtils.isEmpty(valueTimeList)) {
            String[] array = valueTimeList.split(",");
            for (String time : array) {
                long ts = Long.parseLong(time);
                if (TimeUtils.isWithinLimitPeriod(ts)) {
                    builder.append(time).append(",");
                }
            }
        }

        builder.append(String.valueOf(System.currentTimeMillis())).append(",");
        preference.putString(key, builder.toString());
    }

    public static final class SingletonHolder {
        /**
         * Created on first access to SingletonHolder, which registers the receiver, so AppContext
         * must be ready by then.
         */
        private static final PlacementLimiter instance = new PlacementLimiter();

        public static PlacementLimiter getInstance() {
            return instance;
        }
    }
}
