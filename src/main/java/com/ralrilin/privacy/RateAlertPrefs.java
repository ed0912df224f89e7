/*
 * Keeps rate-alert state in the optimizer_rate_alert preference store: a shown flag for each of
 * five features, the time and count of shown alerts, and the gate that decides whether to show
 * one. The per-feature flags are only ever set to true here, and shouldShowRateAlert reads none of
 * them; it checks only connectivity, the jump-to-store and rated flags, the last show time and the
 * locale.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.text.TextUtils;

import java.util.Locale;

public final class RateAlertPrefs {
	public static boolean isSecurityRateAlertShown() {
		return PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").getBoolean("PREF_KEY_SECURITY_RATE_ALERT_SHOWED", false);
	}

	public static void markSecurityRateAlertShown() {
		PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_SECURITY_RATE_ALERT_SHOWED", true);
	}

	public static boolean isBatterySaverRateAlertShown() {
		return PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").getBoolean("PREF_KEY_BATTERY_SAVER_RATE_ALERT_SHOWED", false);
	}

	public static void markBatterySaverRateAlertShown() {
		PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_BATTERY_SAVER_RATE_ALERT_SHOWED", true);
	}

	public static boolean isJunkCleanRateAlertShown() {
		return PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").getBoolean("PREF_KEY_JUNK_CLEAN_RATE_ALERT_SHOWED", false);
	}

	public static void markJunkCleanRateAlertShown() {
		PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_JUNK_CLEAN_RATE_ALERT_SHOWED", true);
	}

	public static boolean isMemoryBoostRateAlertShown() {
		return PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").getBoolean("PREF_KEY_MEMORY_BOOST_RATE_ALERT_SHOWED", false);
	}

	public static void markMemoryBoostRateAlertShown() {
		PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_MEMORY_BOOST_RATE_ALERT_SHOWED", true);
	}

	public static boolean isCpuCoolerRateAlertShown() {
		return PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").getBoolean("PREF_KEY_CPU_COOLER_RATE_ALERT_SHOWED", false);
	}

	public static void markCpuCoolerRateAlertShown() {
		PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_CPU_COOLER_RATE_ALERT_SHOWED", true);
	}

	/**
	 * Call after each alert is shown: the stamped time is what shouldShowRateAlert passes to
	 * TimeUtils.isWithinInterval, and the count goes from n to n + 1, starting from 0.
	 */
	public static void recordRateAlertShown() {
		PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert");
		preferenceStore.writeLong("PREF_KEY_RATE_ALERT_SHOW_LAST_TIME", System.currentTimeMillis());
		preferenceStore.writeInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", preferenceStore.readInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0) + 1);
	}

	/**
	 * Returns false when offline, when the user has already gone to the store or rated, or when
	 * TimeUtils.isWithinInterval accepts the last show time; a never-shown alert reads 0 for that
	 * time.
	 */
	public static boolean shouldShowRateAlert() {
		if (AppUtils.isNetworkConnected()) {
			PreferenceStore preferenceStore = PreferenceStore.get(AppContext.getContext(), "optimizer_rate_alert");
			if (!preferenceStore.getBoolean("PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY", false)
					&& !preferenceStore.getBoolean("PREF_KEY_USER_HAVE_RATED", false)
					&& !TimeUtils.isWithinInterval(preferenceStore.readLong("PREF_KEY_RATE_ALERT_SHOW_LAST_TIME", 0L))) {
				boolean block = false;

				// The rate alert is not shown for India and Indonesia locales
				Locale locale = AppContext.getContext().getResources().getConfiguration().locale;
				// A missing locale or empty country never blocks; the match ignores case, so "in"
				// blocks just like "IN".
				if (locale != null) {
					String country = locale.getCountry();
					if (!TextUtils.isEmpty(country)) {
						block = (country.equalsIgnoreCase("IN") || country.equalsIgnoreCase("ID"));
					}
				}

				return !block;
			}
		}
		return false;
	}
}
