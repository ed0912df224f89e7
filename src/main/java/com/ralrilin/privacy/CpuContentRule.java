/*
 * Decides whether the CPU card may be recommended and creates its cards. The SmartLock card gets
 * the placement name as its content URI, and the AppLock presenter gets none. loadContent and
 * isValid both run the same check, so each call reads the temperature and remote config again.
 */
package com.ralrilin.privacy;

public final class CpuContentRule implements AppLockAdHolder, ContentCardFactory2 {
    private static boolean shouldShowCpuRecommendation() {
        // The card must be enabled explicitly in remote config, because the default is false.
        if (!RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Cpu", "Enable"})) {
            return false;
        }

        int cpuDegree = (int) CpuCoolerManager.getCpuTemperature();
        int cpuDegreeThreshold = RemoteConfig.getInteger(40, new String[]{"Application", "ContentRecommendRule", "Content", "Cpu", "CpuAlarm"});
        // With the default threshold of 40, a reading of 39 is rejected and 40 passes.
        if (cpuDegree < cpuDegreeThreshold) {
            return false;
        }

        long lastDisplayTime = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_cpu_content")
                .getLong("PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP");
        long elapsed = System.currentTimeMillis() - lastDisplayTime;
        float timeIntervalInHour = RemoteConfig.getFloat(6f, new String[]{"Application", "ContentRecommendRule", "Content", "Cpu", "TimeIntervalInHour"});
        // The default of 6 hours gives 6 × 60 × 60 × 1000 = 21,600,000 ms, and elapsed must be
        // strictly greater than that.
        long timeIntervalInMillis = (long) (timeIntervalInHour * 60f * 60f * 1000f);
        if (elapsed > timeIntervalInMillis) {
            return true;
        }

        return false;
    }

    @Override
    public final void loadContent(ContentSource.Callback callback) {
        callback.onResult(shouldShowCpuRecommendation());
    }

    @Override
    public final boolean isValid() {
        return shouldShowCpuRecommendation();
    }

    @Override
    public final ContentCard createCard(String placementName) {
        return new CpuContentCard("SmartLock", placementName);
    }

    @Override
    public final String getContentName() {
        return "Cpu";
    }

    @Override
    public final AppLockAdPresenter getPresenter() {
        return new CpuContentCard("AppLock");
    }
}
