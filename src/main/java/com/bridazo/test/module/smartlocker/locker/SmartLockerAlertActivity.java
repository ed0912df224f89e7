/*
 * Shows a dialog over the activity that offers to turn on smart charging. The dialog cannot be
 * cancelled and the activity ignores BACK, so only its two buttons close the screen. Each button
 * dismisses the dialog and finishes without an animation. Analytics logs one event when the prompt
 * is viewed and another when the enable button is clicked.
 */
package com.bridazo.test.module.smartlocker.locker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.R;

public class SmartLockerAlertActivity extends BaseActivity {

	@Override
	protected final int getThemeId() {
		return R.style.m7;
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 after super.finish() removes the exit animation, so the screen disappears
		// at once.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		//don't quit by BACK
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.applyTranslucentStatusBar(this);
		View contentView = LayoutInflater.from(this).inflate(R.layout.q1, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(contentView);
		final Dialog dialog = builder.create();
		// Non-cancelable stops BACK and outside taps from closing the dialog.
		dialog.setCancelable(false);
		showDialog(dialog);

		contentView.findViewById(R.id.q0).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Enable smart charging
				SettingProvider.enableSmartCharging(SmartLockerAlertActivity.this, true, 2);
				// The dialog is dismissed before finish() so that it does not outlive the activity
				// window it belongs to.
				dialog.dismiss();
				finish();
				AnalyticsLogger.logEvent("ChargingAlert_Clicked");
			}
		});
		contentView.findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});

		AnalyticsLogger.logEvent("ChargingAlert_Viewed");
	}
}
