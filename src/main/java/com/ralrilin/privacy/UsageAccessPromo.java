/*
 * Offers usage access through a dialog or a full-screen PermissionActivity, gated by remote-config
 * limits and counters in the optimizer_usage_access_content store. isValid decides eligibility and
 * accepts delegates to it; show and showAfterDone build the same dialog with different placement
 * names. The dialog uses the same layout as AccessibilityPromo with its title text replaced, and
 * its button hands off to UsageAccessHelper.launchUsageAccessGrant.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public final class UsageAccessPromo implements RecommendCallback, ContentCreator, PlacementCallback {

	/**
	 * Counting the promotion and logging the view happen when the dialog is built, before the
	 * caller shows it.
	 */
	private BaseDialog createUsageAccessDialog(DialogActivity process, String placementName) {
		View rootView = View.inflate(process, R.layout.jb, null);
		final BaseDialog dialog = new BaseDialog.DialogBuilder(process)
				.setView(rootView)
				.create();

		((TextView) rootView.findViewById(R.id.lb)).setText(R.string.ij);

		final FlashButton btnUsageAccess = (FlashButton) rootView.findViewById(R.id.l1);
		btnUsageAccess.setRepeatCount(10);
		btnUsageAccess.startFlash();
		btnUsageAccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// No consumer is passed, so the helper skips its callback; the dialog closes right
				// after settings are launched.
				UsageAccessHelper.launchUsageAccessGrant(null, placementName);
				dialog.dismiss();
				EventTracker.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_UsageAccess");
			}
		});

		View btnClose = rootView.findViewById(R.id.k9);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Stops the button animation on any dismissal, including the one triggered by the grant
		// button.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialog) {
				btnUsageAccess.flashing = false;
			}
		});

		UsageAccessHelper.markUsageAccessPromoShown();

		EventTracker.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_UsageAccess");

		return dialog;
	}

	@Override
	public final void onRecommend(BaseActivity2 activity) {
		PermissionActivity.startPermissionActivity(activity, false, "AppLaunchFull");
	}

	@Override
	public final String getKey() {
		return "UsageAccess";
	}

	@Override
	public final boolean isValid() {
		// Same rule as UsageAccessPromoProvider.isValid: enabled remotely, promoted fewer than
		// DisplayCountLimit times, at least TimeIntervalInHour since the last promotion, clicked
		// fewer than ClickCountLimit times, and no usage-stats permission yet. Example:
		// TimeIntervalInHour of 0.5 gives 0.5 * 3,600,000 = 1,800,000 ms, so a promotion 20
		// minutes ago still blocks.
		if(RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "UsageAccess", "Enable")) {
			final PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_usage_access_content");

			int promotedCount = preferenceStore.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0);
			int countLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", "UsageAccess", "DisplayCountLimit");

			if (promotedCount < countLimit) {
				long lastPromoteTime = preferenceStore.getLong("USAGE_ACCESS_LAST_PROMOTED_TIME");
				long timeIntervalInMillis = (long) (RemoteConfig.getFloat(8, "Application", "ContentRecommendRule", "Content", "UsageAccess", "TimeIntervalInHour") * 60 * 60 * 1000);

				if ((System.currentTimeMillis() - lastPromoteTime >= timeIntervalInMillis)
						&& (preferenceStore.getInt("USAGE_ACCESS_CLICKED_COUNT", 0) < RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "Content", "UsageAccess", "ClickCountLimit"))
						&& !PermissionUtils.hasUsageStatsPermission()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final boolean accepts(String intent) {
		return isValid();
	}

	@Override
	public final void show(DialogActivity process) {
		process.showDialog(createUsageAccessDialog(process, "MainBackLauncher"));
	}

	public final void showAfterDone(DialogActivity process) {
		process.showDialog(createUsageAccessDialog(process, "DoneBackMain"));
	}
}
