/*
 * Creates MemoryContentCard instances from the current memory usage and reports whether memory
 * content should be offered. loadContent reports true only when the feature flag is on, usage is
 * at least MemoryAlarm (default 40), at least CleanedTimeCheck hours (default 0.5) have passed
 * since the last real clean, and at least TimeIntervalInHour hours (default 6) have passed since
 * the card was last displayed.
 */
package com.ralrilin.privacy;

/**
 * Memory content factory.
 *
 */
public final class MemoryContentFactory implements ContentCardFactory2 {

    @Override
    public ContentCard createCard(String uriString) {
        long totalMemory = MemoryUtils.readTotalMemory();
        float cur = 1.0f * totalMemory - MemoryUtils.getAvailableMemory();
        // Float division truncated to int. For example, 4000 total and 1000 available give cur =
        // 3000 and percent = 75.
        int percent = (int) (cur * 100 / totalMemory);
        return new MemoryContentCard(percent, uriString);
    }

    @Override
    public String getContentName() {
        return "Memory";
    }

    @Override
    public void loadContent(ContentSource.Callback callback) {
        boolean valid;
        if (RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Memory", "Enable")) {
            long totalMemory = MemoryUtils.readTotalMemory();
            float cur = 1.0f * totalMemory - MemoryUtils.getAvailableMemory();
            int percent = (int) (cur * 100 / totalMemory);
            int memoryAlarm = RemoteConfig.getInt(40, "Application", "ContentRecommendRule", "Content", "Memory", "MemoryAlarm");
            // The checks short-circuit in order. The defaults convert to 0.5 h = 1,800,000 ms and
            // 6 h = 21,600,000 ms.
            valid = percent >= memoryAlarm
                    && System.currentTimeMillis() - MemoryBoostProvider.getMemoryRealCleanTime() >= RemoteConfig.getFloat(0.5F, "Application", "ContentRecommendRule", "Content", "Memory", "CleanedTimeCheck") * 60.0F * 60.0F * 1000.0F
                    && System.currentTimeMillis() - PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_memory_content")
                    .getLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP") >= (long) (RemoteConfig.getFloat(6.0F, "Application", "ContentRecommendRule", "Content", "Memory", "TimeIntervalInHour") * 60.0F * 60.0F * 1000.0F);

        } else {
            valid = false;
        }

        // The callback is called synchronously, once, in both branches.
        callback.onResult(valid);
    }
}
