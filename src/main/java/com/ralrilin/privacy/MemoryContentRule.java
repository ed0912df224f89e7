/*
 * Decides whether the memory card may appear on the app lock screen. It uses the same enable flag,
 * usage threshold (default 40) and display interval (default 6 h) as MemoryContentFactory, but it
 * has no time-since-last-clean check. getPresenter builds a card without a URI.
 */
package com.ralrilin.privacy;

/**
 * Memory content rule.
 *
 */
public final class MemoryContentRule implements AppLockAdHolder {
    @Override
    public boolean isValid() {
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Memory", "Enable")) {
            return false;
        }

        long totalMemory = MemoryUtils.readTotalMemory();
        float cur = 1.0f * totalMemory - MemoryUtils.getAvailableMemory();
        // For example, 3000 used out of 4000 total gives (3000*100/4000) = 75, which passes the
        // default threshold of 40.
        int percent = (int) (cur * 100 / totalMemory);
        if (percent < RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", "Memory", "MemoryAlarm")) {
            return false;
        }

        // This timestamp is written by MemoryContentCard each time one of its views is built.
        long lastDisplayTime = PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_memory_content")
                .getLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP");
        // With the default of 6 hours, at least 21,600,000 ms must have passed since the last
        // display.
        return System.currentTimeMillis() - lastDisplayTime >= (long) (RemoteConfig.getFloat(6.0F, "Application", "ContentRecommendRule", "Content", "Memory", "TimeIntervalInHour") * 60.0F * 60.0F * 1000.0F);
    }

    @Override
    public String getContentName() {
        return "Memory";
    }

    @Override
    public AppLockAdPresenter getPresenter() {
        // The percent is recomputed at presentation time, so it can differ from the value checked
        // in isValid.
        long totalMemory = MemoryUtils.readTotalMemory();
        float cur = 1.0f * totalMemory - MemoryUtils.getAvailableMemory();
        int percent = (int) (cur * 100 / totalMemory);
        return new MemoryContentCard(percent);
    }
}
