/*
 * Singleton placement for MainBackLauncher content, built from config paths ending in Priority,
 * UnConditional and Probability. It tracks whether an app session is active, clearing the flag on
 * the session-end broadcast. markPlacementShown stores when, and in which session, a placement was
 * last shown.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class MainBackLauncherPlacement {
    /**
     * Only cleared in this class, on session end; setting it to true happens elsewhere.
     */
    public boolean sessionActive;
    public SupportUnconditionalContentHolder<PlacementCallback> placements = new SupportUnconditionalContentHolder(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "Priority"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "UnConditional"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "Probability"});

    private MainBackLauncherPlacement() {
        // Registered on the application context when the singleton is first created, and kept for
        // as long as the singleton lives.
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
                    MainBackLauncherPlacement.this.sessionActive = false;
                }
            }
        }, new IntentFilter("hs.app.session.SESSION_END"));
    }

    // Remembers when and in which session the placement was last shown.
    public static void markPlacementShown() {
        // The shared limiter is told first, then the time and session are written to this
        // placement's own preference file.
        PlacementLimiter.SingletonHolder.getInstance().recordShown();
        PreferenceStore open = PreferenceStore.open(AppContext.getContext(), "optimizer_main_back_launcher_placement");
        // Wall-clock milliseconds; the session id is stored as a string, so readers must parse it
        // back.
        open.putLong("PREF_KEY_LAST_SHOW_PLACEMENT_TIME", System.currentTimeMillis());
        open.putString("PREF_KEY_LAST_SHOW_PLACEMENT_SESSION", String.valueOf(AppComponents.getSessionId()));
    }

    public final void addPlacementListener(PlacementCallback placementCallback) {
        this.placements.registerContentCreator6(placementCallback);
    }

    public static final class SingletonHolder {
        private static final MainBackLauncherPlacement instance = new MainBackLauncherPlacement();

        public static MainBackLauncherPlacement getInstance() {
            return instance;
        }
    }
}
