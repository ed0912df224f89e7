/*
 * Decides whether the battery card should be offered and creates it for a given content URL.
 * loadContent calls back synchronously with true only when the remote rule is enabled and the
 * temperature, clean and display limits are all met; otherwise it calls back with false.
 */
package com.ralrilin.privacy;

public final class BatteryContentCardFactory implements ContentCardFactory2 {
    @Override
    public ContentCard createCard(String contentUrl) {
        return new BatteryContentCard(contentUrl);
    }

    @Override
    public String getContentName() {
        return "Battery";
    }

    @Override
    public void loadContent(final ContentSource.Callback callback) {
        boolean result = false;
        // The rule is off unless the remote flag is present and true, since false is the default.
        if (RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Battery", "Enable")) {
            float batteryTemperature = BatteryMonitor.getInstance().batteryTemperature;
            if (batteryTemperature < 0) {
                batteryTemperature = 40;
            }
            // The temperature must be at or above the threshold, default 40; a negative reading
            // becomes 40, so under the default it passes.
            boolean achieveTempLimit = !(batteryTemperature < RemoteConfig.getFloat(40f, "Application", "ContentRecommendRule", "Content", "Battery", "BatteryTemperatureAlarm"));

            float cleanedPeriod = System.currentTimeMillis() - AlarmStore.getLastCleanTime();
            // Hours convert to milliseconds: the default 0.5 needs 1,800,000 ms since the last
            // clean.
            boolean achieveCleanedLimit = !(cleanedPeriod < RemoteConfig.getFloat(0.5f, "Application", "ContentRecommendRule", "Content", "Battery", "CleanedTimeCheck") * 60 * 60 * 1000);

            long lastSystemtTimestamp = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_battery_content").getLong("PREF_KEY_BATTERY_LAST_DISPLAY_TIMESTAMP");
            long displayedPeriod = System.currentTimeMillis() - lastSystemtTimestamp;
            // The default of 6 hours means 21,600,000 ms must have passed since createView last
            // stored its timestamp.
            boolean achieveDisplayedLimit = displayedPeriod >= (long) (RemoteConfig.getFloat(6f, "Application", "ContentRecommendRule", "Content", "Battery", "TimeIntervalInHour") * 60 * 60 * 1000);

            result = achieveTempLimit && (achieveCleanedLimit && achieveDisplayedLimit);
        }
        callback.onResult(result);
    }
}
