/*
 * Process-wide registry that keeps RecommendCallback objects in a
 * SupportUnconditionalContentHolder, built from two fixed key paths that differ only in their last
 * element.
 */
package com.ralrilin.privacy;

public final class RecommendRegistry {
    public SupportUnconditionalContentHolder<RecommendCallback> listeners;

    private RecommendRegistry() {
        listeners = new SupportUnconditionalContentHolder<>(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Priority"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional"});
    }

    public final void register(RecommendCallback callback) {
        this.listeners.registerContentCreator6(callback);
    }

    public static final class Holder {
        /**
         * The nested holder class creates the single instance on the first getInstance call; class
         * initialization makes that thread-safe.
         */
        private static final RecommendRegistry instance = new RecommendRegistry();

        public static RecommendRegistry getInstance() {
            return instance;
        }
    }

}
