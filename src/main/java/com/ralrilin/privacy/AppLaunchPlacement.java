package com.ralrilin.privacy;

/**
 * Content shown when the app is launched from its launcher shortcut, with a Priority path and an
 * UnConditional path.
 */
public final class AppLaunchPlacement {
    public SupportUnconditionalContentHolder<PlacementCallback> contentHolder = new SupportUnconditionalContentHolder(new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Priority"}, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional"});

    private AppLaunchPlacement() {
    }

    public static final class SingletonHolder {
        private static final AppLaunchPlacement instance = new AppLaunchPlacement();

        public static AppLaunchPlacement getInstance() {
            return instance;
        }
    }
}
