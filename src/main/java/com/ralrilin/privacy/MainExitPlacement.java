/*
 * Holds the single set of MainExit placement content, selected from two config paths ending in
 * Priority and UnConditional, and reached through SingletonHolder.getInstance().
 */
package com.ralrilin.privacy;

public final class MainExitPlacement {
    public SupportUnconditionalContentHolder<MainExitCallback> placements = new SupportUnconditionalContentHolder(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainExit", "Priority"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainExit", "UnConditional"});

    private MainExitPlacement() {
    }

    public static final class SingletonHolder {
        private static final MainExitPlacement instance = new MainExitPlacement();

        public static MainExitPlacement getInstance() {
            return instance;
        }
    }
}
