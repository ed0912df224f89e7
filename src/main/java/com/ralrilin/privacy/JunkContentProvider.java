/*
 * Decides whether junk content may be shown, and creates it. loadContent reports true only when
 * all four conditions hold: remote config enables it, enough time has passed since it was last
 * shown, enough time has passed since the last clean, and no junk is recorded. createCard builds a
 * SmartLockJunkContent and stores the current time, which the next loadContent check measures
 * against.
 */
package com.ralrilin.privacy;

public final class JunkContentProvider implements ContentCardFactory2
{
	@Override
	public ContentCard createCard(final String placement)
	{
		final JunkContent junkCleanContent = new SmartLockJunkContent();
		junkCleanContent.moduleName = "SmartLock";
		junkCleanContent.placement = placement;
		CleanTimeStore.prefs().putLong("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME", System.currentTimeMillis());

		return junkCleanContent;
	}

	@Override
	public String getContentName()
	{
		return "Junk";
	}

	@Override
	public void loadContent(final ContentSource.Callback callback)
	{
		final long lastShownTime = System.currentTimeMillis() - CleanTimeStore.prefs().getLong("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME");
		final long lastCleanTime = System.currentTimeMillis() - CleanTimeStore.getLastCleanTime();
		// Both intervals are given in hours and converted to milliseconds. The 2.0 h default
		// becomes 7,200,000 ms, and the 1.0 h default becomes 3,600,000 ms.
		final float intervalTimeMillis = RemoteConfig.getFloat(2.0f, new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "TimeIntervalInHour"}
		) * 60.0f * 60.0f * 1000.0f;
		final float intervalTimeFromLastClean = RemoteConfig.getFloat(1.0f, new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "CleanedTimeCheck"}
		) * 60.0f * 60.0f * 1000.0f;
		final boolean isEnabled = RemoteConfig.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "Junk", "Enable"});

		// The comparisons are strict, so an elapsed time exactly equal to an interval still fails.
		if (isEnabled && lastShownTime > intervalTimeMillis
				&& lastCleanTime > intervalTimeFromLastClean && !CleanTimeStore.hasJunk()) {
			callback.onResult(true);
		} else {
			callback.onResult(false);
		}
	}
}
