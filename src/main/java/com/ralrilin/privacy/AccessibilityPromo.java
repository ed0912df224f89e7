/*
 * Offers the accessibility permission through a dialog or a full-screen PermissionActivity, gated
 * by remote-config limits and counters in the optimizer_accessibility_content store. isValid
 * decides eligibility and accepts delegates to it, while show and showAfterDone build the same
 * dialog with different placement names for tracking. The dialog button hands off to
 * AccessibilityGuideLauncher, and onRecommend instead opens PermissionActivity in accessibility
 * mode.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;
import android.view.View;

import com.bridazo.test.view.FlashButton;

public final class AccessibilityPromo implements RecommendCallback, ContentCreator, PlacementCallback {

	/**
	 * Recording the promotion and logging the view happen here, when the dialog is built, before
	 * the caller shows it.
	 */
	private BaseDialog createAccessibilityDialog(DialogActivity process, String placementName) {
		View rootView = View.inflate(process, R.layout.jb, null);
		final BaseDialog dialog = new BaseDialog.DialogBuilder(process)
				.setView(rootView)
				.create();

		final FlashButton btnAccessibility = (FlashButton) rootView.findViewById(R.id.l1);
		btnAccessibility.setRepeatCount(10);
		btnAccessibility.startFlash();
		btnAccessibility.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				AccessibilityGuideLauncher.launchAccessibilityGuide(null, placementName);
				dialog.dismiss();
				EventTracker.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_Accessibility");
			}
		});

		View btnClose = rootView.findViewById(R.id.k9);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Stops the button animation on any dismissal, whether by the grant button, the close
		// button or another path.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public final void onDismiss(DialogInterface dialog) {
				btnAccessibility.flashing = false;
			}
		});

		AccessibilityGuideLauncher.recordPromotion();

		EventTracker.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_Accessibility");

		return dialog;
	}

	@Override
	public final void onRecommend(BaseActivity2 activity) {
		PermissionActivity.startPermissionActivity(activity, true, "AppLaunchFull");
	}

	@Override
	public final String getKey() {
		return "Accessibility";
	}

	@Override
	public final boolean isValid() {
		// Eligible only when enabled remotely, shown fewer than DisplayCountLimit times, at least
		// TimeIntervalInHour since the last promotion, clicked fewer than ClickCountLimit times,
		// and the service not yet on. Example: with TimeIntervalInHour at 8 the gap is 8 * 60 * 60
		// * 1000 = 28,800,000 ms, and with a click limit of 2 the promo stops after the second
		// click.
		if(RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", "Accessibility", "Enable")) {
			final PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_accessibility_content");

			int promotedCount = preferenceStore.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0);
			int countLimit = RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "Content", "Accessibility", "DisplayCountLimit");

			if (promotedCount < countLimit) {
				long lastPromoteTime = preferenceStore.getLong("ACCESSIBILITY_LAST_PROMOTED_TIME");
				long timeIntervalInMillis = (long) (RemoteConfig.getFloat(8, "Application", "ContentRecommendRule", "Content", "Accessibility", "TimeIntervalInHour") * 60 * 60 * 1000);

				if ((System.currentTimeMillis() - lastPromoteTime >= timeIntervalInMillis)
						&& (preferenceStore.getInt("ACCESSIBILITY_CLICKED_COUNT", 0) < RemoteConfig.getInt(2, "Application", "ContentRecommendRule", "Content", "Accessibility", "ClickCountLimit"))
						&& !PermissionUtils.isAccessibilityServiceEnabled()) {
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
		process.showDialog(createAccessibilityDialog(process, "MainBackLauncher"));
	}

	public final void showAfterDone(DialogActivity process) {
		process.showDialog(createAccessibilityDialog(process, "DoneBackMain"));
	}
}
