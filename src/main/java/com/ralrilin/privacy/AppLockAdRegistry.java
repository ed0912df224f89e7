/*
 * Lazily created, process-wide holder that collects app-lock ad sources into a content-creator
 * holder built with a fixed key path.
 */
package com.ralrilin.privacy;

public class AppLockAdRegistry {
    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully
     * constructed instance.
     */
    private static volatile AppLockAdRegistry instance;
    public ContentCreatorHolder3<AppLockAdSource> sources =
			new ContentCreatorHolder3<>("Application", "ContentRecommendRule", "PlacementsA", "IntruderSelfie", "Priority");

	private AppLockAdRegistry() {
	}

	public static AppLockAdRegistry getInstance() {
		if (instance == null) {
			synchronized (AppLockAdRegistry.class) {
				if (instance == null) {
					instance = new AppLockAdRegistry();
				}
			}
		}
		return instance;
	}

    /**
     * Each added source goes straight to the shared holder.
     */
    public final void addSource(AppLockAdSource adSource) {
        this.sources.registerContentCreator4(adSource);
    }
}
