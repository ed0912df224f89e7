/*
 * Hosts a full-screen prompt for either the accessibility service or usage access, chosen by the
 * INTENT_EXTRA_PERMISSION_TYPE extra set in startPermissionActivity. Opening the screen counts a
 * promotion and stamps its time in the matching preference store, which the promo classes' isValid
 * checks read. The flashing button registers a grant callback with the matching monitor, exempts
 * the settings app from app lock, opens settings, shows a guiding overlay, posts a two-minute
 * timeout on the shared handler, counts the click and finishes. The grant callback or the timeout
 * task later clears that state.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;

public class PermissionActivity extends DialogActivity {
	/**
	 * Shared with the grant callbacks, which clear it on success so the pending timeout task is
	 * dropped; a posted task stays queued on the looper after finish().
	 */
	Handler handler = new Handler();
	private FlashButton promoButton;

	@Override
	protected final void tintStatusBarFromToolbar() {
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.lg));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j_);
		getWindow().setBackgroundDrawable(null);

		// type must be non-null for both switches below, since switching on a null String throws
		// NullPointerException; an unknown value matches only default and does nothing.
		final String type = getIntent().getStringExtra("INTENT_EXTRA_PERMISSION_TYPE");
		final String placementName = getIntent().getStringExtra("INTENT_EXTRA_PLACEMENT_NAME");

		ImageView btnClose = (ImageView) findViewById(R.id.k9);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				finish();
			}
		});

		promoButton = (FlashButton) findViewById(R.id.l1);
		promoButton.setRepeatCount(10);
		promoButton.startFlash();
		promoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				switch (type) {
					case "TYPE_ACCESSIBILITY" :
						// When the service is already enabled, the grant flow and finish() are
						// skipped and only the click is logged.
						if (!PermissionUtils.isAccessibilityServiceEnabled()) {
							final AccessibilityMonitor.AccessibilityListener accessibilityListener = new AccessibilityGrantCallback(PermissionActivity.this, placementName);
							AccessibilityMonitor.AccessibilityMonitorHolder.getInstance().registerListener(accessibilityListener);

							AppLockManager.ignoreAppLock("com.android.settings");
							SettingLaunchpad.b();

							// The UninstallAlert placement gets its own overlay text; every other
							// placement gets the text the usage-access branch also uses.
							if (TextUtils.equals(placementName, "UninstallAlert")) {
								OverlayManager.getInstance().showFloatingWindow(PermissionActivity.this, getString(R.string.g7), OverlayView.VIEW_TYPE_ACCESSIBILITY);
							} else {
								OverlayManager.getInstance().showFloatingWindow(PermissionActivity.this, getString(R.string.d2), OverlayView.VIEW_TYPE_ACCESSIBILITY);
							}

							// Stop waiting for the grant after two minutes
							handler.postDelayed(new AccessibilityTimeoutTask(PermissionActivity.this, accessibilityListener), 2 * 60 * 1000);

							PreferenceStore preferenceStore = PreferenceStore.get(PermissionActivity.this, "optimizer_accessibility_content");
							preferenceStore.putInt("ACCESSIBILITY_CLICKED_COUNT", preferenceStore.getInt("ACCESSIBILITY_CLICKED_COUNT", 0) + 1);

							finish();
						}

						EventTracker.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_Accessibility");
						break;

					// Unlike the accessibility case, no check for an existing grant is made, so
					// the flow runs on every click.
					case "TYPE_USAGE_ACCESS" :
						final UsageAccessMonitor.UsageAccessListener usageAccessListener = new UsageAccessGrantCallback(PermissionActivity.this, placementName);
						UsageAccessMonitor.SingletonHolder.getInstance().registerListener(usageAccessListener);

						AppLockManager.ignoreAppLock("com.android.settings");

						SettingsRelayActivity.launchUsageAccessSettings();

						OverlayManager.getInstance().showFloatingWindow(PermissionActivity.this, getString(R.string.d2), OverlayView.VIEW_TYPE_USAGE_ACCESS);
						handler.postDelayed(new UsageAccessTimeoutTask(PermissionActivity.this, usageAccessListener), 2 * 60 * 1000);

						PreferenceStore preferenceStore = PreferenceStore.get(PermissionActivity.this, "optimizer_usage_access_content");
						preferenceStore.putInt("USAGE_ACCESS_CLICKED_COUNT", preferenceStore.getInt("USAGE_ACCESS_CLICKED_COUNT", 0) + 1);

						finish();

						EventTracker.logEventWithParams("Content_Clicked", "Placement_Content", placementName + "_UsageAccess");
						break;
					default:
						break;
				}
			}
		});

		// Each creation of the screen counts as one promotion, e.g. a promoted count of 2 becomes
		// 3 and the last promoted time becomes now, restarting the TimeIntervalInHour gap.
		switch(type) {
			case "TYPE_ACCESSIBILITY" :
				PreferenceStore preferenceStore = PreferenceStore.get(this, "optimizer_accessibility_content");
				preferenceStore.putInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", preferenceStore.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0) + 1);
				preferenceStore.putLong("ACCESSIBILITY_LAST_PROMOTED_TIME", System.currentTimeMillis());

				EventTracker.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_Accessibility");
				break;

			case "TYPE_USAGE_ACCESS" :
				preferenceStore = PreferenceStore.get(this, "optimizer_usage_access_content");
				preferenceStore.putInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", preferenceStore.getInt("USAGE_ACCESS_HAS_PROMOTED_COUNT", 0) + 1);
				preferenceStore.putLong("USAGE_ACCESS_LAST_PROMOTED_TIME", System.currentTimeMillis());

				EventTracker.logEventWithParams("Content_Viewed", "Placement_Content", placementName + "_UsageAccess");
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the animation so the button no longer flashes once the screen is gone.
		promoButton.flashing = false;
		promoButton = null;
	}

	/**
	 * Maps the flag to a type string: true selects TYPE_ACCESSIBILITY, false selects
	 * TYPE_USAGE_ACCESS.
	 */
	public static void startPermissionActivity(Activity activity, boolean isAccessibility, String placementName) {
		activity.startActivity(new Intent(activity, PermissionActivity.class)
				.putExtra("INTENT_EXTRA_PERMISSION_TYPE", isAccessibility ? "TYPE_ACCESSIBILITY" : "TYPE_USAGE_ACCESS")
				.putExtra("INTENT_EXTRA_PLACEMENT_NAME", placementName));
	}
}
