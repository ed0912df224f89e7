/*
 * Holds the display rule for the security promotion page, plus binders through which that page can
 * finish the activity that opened it. shouldShowPromote checks, in order, a remote enable flag,
 * IgnoreListStore's ignored state, a shown count below the remote limit, a remote hour gap since
 * the last showing, and whether there is anything to report. It only reads the count and time kept
 * in optimizer_security_promote_alert and never writes them.
 */
package com.ralrilin.privacy;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class SecurityPromoteHelper {
    static boolean shouldShowPromote() {
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "Enable")) {
            return false;
        }
        if (IgnoreListStore.isIgnored(AppContext.get())) {
            return false;
        }
        PreferenceStore sp = PreferenceStore.get(AppContext.get(), "optimizer_security_promote_alert");
        // A count of 2 with a limit of 3 passes, 3 fails, and a limit of 0 blocks every showing.
        int securityPromoteDisplayCountLimit = sp.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        int configDisplayCountLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "DisplayCountLimit");
        if (!(securityPromoteDisplayCountLimit < configDisplayCountLimit)) {
            return false;
        }
        long securityPromoteTimeInterval = System.currentTimeMillis() - sp.getLong("PREF_KEY_ALERT_LAST_SHOWN_TIME", 0L);
        // 12.5 hours gives 45,000,000 ms, and the elapsed time must be strictly greater than that.
        long configTimeInterval = (long) (RemoteConfig.getFloat(0, "Application", "ContentRecommendRule", "Content", "SecurityPromote", "TimeIntervalInHour") * 3600 * 1000);
        if (!(securityPromoteTimeInterval > configTimeInterval)) {
            return false;
        }
        // There must be something to report: a threat, a vulnerability, or a state IgnoreListStore
        // does not call secure.
        if (!(IgnoreListStore.getThreatCount(AppContext.get()) > 0 ||
                IgnoreListStore.getVulnerabilityCount(AppContext.get()) > 0 ||
                !IgnoreListStore.isSecure(AppContext.get()))) {
            return false;
        }
        return true;
    }

    /** Lets the promotion page close the screen that recommended it. */
    static final class CloseMainActivityBinder extends MainBackLauncherCloseAidl.Stub {
        /**
         * A weak reference, so holding the binder does not keep the activity alive; close does
         * nothing once the activity is gone.
         */
        private final WeakReference<? extends Activity> activityReference;

        CloseMainActivityBinder(WeakReference<? extends Activity> activityReference) {
            this.activityReference = activityReference;
        }

        @Override
        public void close() {
            Activity activity = activityReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Does the same job through a raw reference that is cast to BaseActivity2, so the referent
     * must be a BaseActivity2.
     */
    static final class CloseBaseActivityBinder extends MainBackLauncherCloseAidl.Stub {
        final WeakReference activityRef;

        CloseBaseActivityBinder(WeakReference activityRef) {
            super();
            this.activityRef = activityRef;
        }

        @Override
        public final void close() {
            if (activityRef.get() != null) {
                ((BaseActivity2) activityRef.get()).finish();
            }
        }
    }
}
