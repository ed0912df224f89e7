/*
 * Decides on a background thread whether the browsing history card should be offered and delivers
 * that decision on the main thread. The card is valid only when all of these hold: remote config
 * enables it, the user has not clicked it today, the configured number of hours (default 8) has
 * passed since it was last shown, and the history count is above zero. createCard then builds a
 * BrowsingHistoryContent with placement "SmartLock".
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.os.Handler;
import android.os.Looper;

final public class BrowsingHistoryContentCreator implements ContentCardFactory2 {
    @Override
    public String getContentName() {
        return "BrowsingHistory";
    }

    @Override
    public void loadContent(final ContentSource.Callback callback) {
        // Run this check on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isValid = false;

                if (RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "BrowsingHistory",
                       "Enable")) {
                    float hours = RemoteConfig.getFloat(8f, "Application", "ContentRecommendRule", "Content", "BrowsingHistory", "TimeIntervalInHour");
                    // Hours become milliseconds in float and are then truncated; the default 8
                    // gives 28,800,000 ms, and 1.5 gives 5,400,000 ms.
                    long timeInterval = (long) (hours * 60 * 60 * 1000f);
                    final PreferenceStore prefStore = PreferenceStore.get(AppContext.getContext(), "optimizer_browsing_history_content");
                    final long LAST_TIME_CLICKED = prefStore.getLong("PREF_KEY_BROWSING_HISTORY_LAST_CLICK_TIME");
                    if (!TimeUtils.isToday(LAST_TIME_CLICKED)) {
                        final long LAST_TIME_PROMOTED = prefStore.getLong("PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME");
                        // getChromeHistoryCount returns -1 when it cannot read the history, which
                        // fails the count > 0 test just as an empty history does.
                        int count = SecurityUtil.getChromeHistoryCount();
                        if (System.currentTimeMillis() - LAST_TIME_PROMOTED >= timeInterval && count > 0) {
                            isValid = true;
                        }
                        // Only a positive count is stored, so a failed or empty read keeps the
                        // count saved earlier for the card to display.
                        if (count > 0) {
                            ScanUtils.setBrowsingHistoryCount(AppContext.getContext(), count);
                        }
                        new StringBuilder("BrowsingHistoryContentCreator isValid(), ")
                                .append("result = ").append(isValid)
                                .append(", timeInterval = ").append(timeInterval/(1000*60*60))
                                .append(", lastPromoteTime = ").append((System.currentTimeMillis() - LAST_TIME_PROMOTED)/(1000*60*60)).append(" hours ago");
                    }
                }

                // Copied into a final local so the main-thread Runnable can capture it.
                final boolean validResult = isValid;
                // Posting to the main looper makes callback.onResult run on the UI thread even
                // though the check ran on a worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(validResult);
                    }
                });
            }
        }).start();
    }

    @Override
    public ContentCard createCard(String contentUri) {
        return new BrowsingHistoryContent("SmartLock", contentUri);
    }
}
