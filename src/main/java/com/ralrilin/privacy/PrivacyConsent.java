/*
 * Tracks whether data-use consent has been given and reports it through a ConsentCallback. Consent
 * counts as satisfied for non-GDPR users, when GdprConsentManager reports ACCEPTED, or when the
 * stored preference flag is true, which is its default. initConsent has to run first.
 * setConsentGranted writes both the manager state and the flag, and a decline is broadcast within
 * the package so that secondary processes drop consent and kill themselves.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

public final class PrivacyConsent {
	private static final String PREF_NAME_GDPR = "optimizer_gdpr";
	private static final String PREF_KEY_NEED_TO_GRANT_PERMISSION = "PREF_KEY_NEED_TO_GRANT_PERMISSION";
	private static final String ACTION_DECLINED_DATA_PERMISSION = "com.ralrilin.privacy:ACTION_DECLINED_DATA_PERMISSION";

	/**
	 * Shared by the initial check, the consent listener and the decline receiver; it stops the
	 * listener from reporting acceptance again once it has been reported.
	 */
	private static boolean consentGiven;
	private static boolean initialized = false;

	public static void initConsent(final ConsentCallback callback) {
		// Only the first call does anything, so callbacks passed to later calls are never invoked.
		if (initialized) return;

		initialized = true;
		if (GdprConsentManager.isGdprUser()) {
			if (AppContext.getProcessName().equalsIgnoreCase(AppContext.getContext().getPackageName())) {
				// In the main process, when an alert is required, the flag is set to false, so the
				// default true no longer satisfies consent and only an ACCEPTED state or a later
				// grant does.
				if (AlertConditions.isAlertRequired()) {
					PreferenceStore.of(AppContext.getContext(), PREF_NAME_GDPR).putBoolean(PREF_KEY_NEED_TO_GRANT_PERMISSION, false);
				}
			}
			if (isConsentSatisfied()) {
				consentGiven = true;
				callback.onAccepted();
			}
			// Secondary processes exit shortly after the data permission is declined.
			if (!AppContext.getProcessName().equalsIgnoreCase(AppContext.getContext().getPackageName())) {
				AppContext.getContext().registerReceiver(new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						new StringBuilder().append("onReceive ACTION_DECLINED_DATA_PERMISSION process:").append(AppContext.getProcessName());
						// Resetting the flag lets a later ACCEPTED change fire the callback again
						// in this process.
						consentGiven = false;
						// The one-second delay on the main looper lets the receiver return before
						// the process is killed.
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, 1000);
					}
				}, new IntentFilter(ACTION_DECLINED_DATA_PERMISSION));
			}
			GdprConsentManager.addListener(new GdprConsentManager.GdprConsentListener() {
				@Override
				public void onConsentStateChanged(GdprConsentManager.ConsentState oldState, GdprConsentManager.ConsentState newState) {
					// Acceptance already reported, whether by the initial check or by an earlier
					// change, is not reported twice.
					if (newState == GdprConsentManager.ConsentState.ACCEPTED && !consentGiven) {
						consentGiven = true;
						callback.onAccepted();
					}
				}
			});
		} else {
			consentGiven = true;
			callback.onAccepted();
		}
	}

	public static void setConsentGranted(boolean isGranted) {
		GdprConsentManager.setGranted(isGranted);
		PreferenceStore.of(AppContext.getContext(), PREF_NAME_GDPR).putBoolean(PREF_KEY_NEED_TO_GRANT_PERMISSION, isGranted);
		// setPackage limits the broadcast to this app's own receivers.
		if (!isGranted) {
			Intent intent = new Intent(ACTION_DECLINED_DATA_PERMISSION);
			intent.setPackage(AppContext.getContext().getPackageName());
			AppContext.getContext().sendBroadcast(intent);
		}
	}

	public static boolean isConsentSatisfied() {
		// Example: for a GDPR user in state DECLINED with no stored flag, the default true still
		// makes this return true; after setConsentGranted(false) it returns false.
		return !GdprConsentManager.isGdprUser() || GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.ACCEPTED
				|| PreferenceStore.of(AppContext.getContext(), PREF_NAME_GDPR).getBoolean(PREF_KEY_NEED_TO_GRANT_PERMISSION, true);
	}

	public static boolean isGdprApplicable() {
		return GdprConsentManager.isGdprUser();
	}

	public static void showConsentDialog(Activity activity, GdprConsentManager.AlertStyle defaultStyle, String content, final GdprConsentManager.GdprConsentCallback callback) {
		GdprConsentManager.showConsentAlert(activity, defaultStyle, content, new GdprConsentManager.GdprConsentCallback() {
			@Override
			public void onAccept() {
				// The caller's callback runs before the grant is stored, so it still sees the old
				// consent state.
				if (callback != null) callback.onAccept();
				setConsentGranted(true);
			}

			@Override
			public void onDecline() {
				if (callback != null) callback.onDecline();
				setConsentGranted(false);
			}
		});
	}

	public interface ConsentCallback {
		void onAccepted();
	}

}
