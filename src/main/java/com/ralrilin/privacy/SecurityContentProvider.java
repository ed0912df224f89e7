/*
 * Decides whether the security card may be offered, and creates it with the given URI. loadContent
 * reports true only when the remote flag is on, the configured hours have passed since
 * SecurityContent last stamped its promotion time, and IgnoreListStore's last scan is at least
 * three days old. The callback gets exactly one result on every path.
 */
package com.ralrilin.privacy;

import java.util.concurrent.TimeUnit;

public final class SecurityContentProvider implements ContentCardFactory2 {
    @Override
    public final ContentCard createCard(String contentUri) {
        return new SecurityContent(contentUri);
    }

    @Override
    public final String getContentName() {
        return "Security";
    }

    @Override
    public final void loadContent(final Callback callback) {
        boolean show = false;
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Security", "Enable")) {
        } else {
            // Hours may be fractional: 1.5 becomes 5,400,000 ms, and the cast truncates any
            // fraction of a millisecond.
            long securityContentDisplayTimeIntervalRequired = (long) (RemoteConfig.getFloat(0, "Application", "ContentRecommendRule", "Content", "Security", "TimeIntervalInHour") * 60 * 60 * 1000);
            PreferenceStore sp = PreferenceStore.get(AppContext.get(), "optimizer_security_content");
            long securityContentLastDisplayedTimePassed = System.currentTimeMillis() - sp.getLong("PREF_KEY_SECURITY_LAST_PROMOTED_TIME");
            if (!(securityContentLastDisplayedTimePassed >= securityContentDisplayTimeIntervalRequired)) {
            } else if (!(System.currentTimeMillis() - IgnoreListStore.getLastScanTime(AppContext.get()) >= TimeUnit.DAYS.toMillis(3))) {
            } else {
                show = true;
            }
        }
        callback.onResult(show);
    }
}
