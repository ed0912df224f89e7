/*
 * Shows a full-screen promotion for the notification organizer on app launch, with a flashing
 * call-to-action button and a close control. Creating the page records the promotion, and a button
 * tap launches the organizer and logs the click. Each resume checks whether listener access is
 * granted and the notification center is enabled; if both hold, it jumps to the center page and
 * closes itself. An authorization-success intent delivered to the running instance also opens the
 * center page, but leaves this one in place.
 */
package com.bridazo.test.module.notificationcenter.recommendrule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.OrganizerLauncher;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.NotificationAccessUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.bridazo.test.module.notificationcenter.homepage.NotificationCenterActivity;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

public class StaticNotificationCenterAppLaunchFullActivity extends BaseActivity2 {

	private FlashButton flashButton;

	@Override
	protected final void tintStatusBarFromToolbar() {
		StatusBarUtils.setStatusBarColor(this, Color.WHITE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notification_center_launch_promote);

		getWindow().setBackgroundDrawable(null);
		((TextView) findViewById(R.id.q9)).setText(R.string.e8);
		((TextView) findViewById(R.id.q8)).setText(R.string.xu);

		flashButton = (FlashButton) findViewById(R.id.q0);
		// The flash repeats ten times and starts right away; onDestroy clears the button's
		// flashing flag when the page goes away.
		flashButton.setRepeatCount(10);
		flashButton.startFlash();
		flashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null first argument is passed through as-is, with the same "AppLaunch"
				// placement string that recordPromotion uses at the end of onCreate.
				OrganizerLauncher.launchOrganizer(null, "AppLaunch");

				AnalyticsLogger
						.logEvent("Content_Clicked", "Placement_Content", "AppLaunch_NotificationOrganizer");
			}
		});

		findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Passing zero for both animations closes the page with no exit transition.
				overridePendingTransition(0, 0);
			}
		});

		OrganizerLauncher.recordPromotion("AppLaunch");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (flashButton != null) {
			flashButton.flashing = false;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A missing extra counts as false, so other intents delivered to this instance do nothing
		// here.
		if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
			Intent gotoNotificationCenterIntent = new Intent(this, NotificationCenterActivity.class);
			gotoNotificationCenterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(gotoNotificationCenterIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both checks must pass, listener access granted and the center switched on; otherwise the
		// promotion stays visible.
		if (NotificationAccessUtils.isNotificationListenerEnabled(this)) {
			if (NotificationCenterProvider.isNotificationCenterEnabled()) {
				Intent gotoNotificationCenterIntent = new Intent(this, NotificationCenterActivity.class);
				gotoNotificationCenterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(gotoNotificationCenterIntent);

				// Finishing after the start keeps the promotion out of the back stack once the
				// center takes over.
				finish();
			}
		}
	}
}
