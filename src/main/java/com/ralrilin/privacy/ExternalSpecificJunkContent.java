/*
 * Decides whether to promote cleaning one app's cache junk, then shows that promotion as a
 * notification, an alert activity or a banner. Every public validate overload and
 * checkIsValidForPackage go through the private validate. It checks the hour window, device
 * eligibility, time since the last clean, an enable flag, a daily display cap and a minimum gap,
 * then scans app caches to pick a package and size. junkPackageName, junkSize and displayType are
 * instance state that the later show calls read, so validation must run before showing. Each show
 * records a timestamp that the next validation's cap and gap checks use.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.bridazo.test.main.MainActivity;

import java.util.Calendar;
import java.util.List;

public final class ExternalSpecificJunkContent implements
		DisconnectedPlacement, ScreenOnPlacement, ExternalContentPlacement,
		AppLaunchHandler {
	/**
	 * Set from ExternalControl.chooseAlertType() in the screen-on validate and in
	 * checkIsValidForPackage; showByDisplayType maps 1 to notification, 2 to alert and 3 to
	 * banner, and shows nothing for any other value.
	 */
	private int displayType;
	/**
	 * Package and byte size picked by the cache scan; when checkIsValidForPackage presets the
	 * package, the scan measures only that package.
	 */
	String junkPackageName;
	long junkSize;

	/**
	 * Single-result callback that lets the three placement callback types share one validation
	 * path.
	 */
	interface ValidityCallback {
		void onResult(boolean z);
	}

	/**
	 * Each early rejection calls callBack at once; otherwise the result arrives later from the
	 * cache scan's callback.
	 */
	private void validate(final ValidityCallback callBack) {
		// The allowed hour window defaults to 18 through 23 with an exclusive end, so hours 18 to
		// 22 pass and 23 fails.
		final int i = RemoteConfig.getInt(18,
				"Application", "ContentRecommendRule",
				"ExternalContent", "Junk", "AppsCreateJunk", "StartTimePoint");
		int i2 = RemoteConfig.getInt(23,
				"Application", "ContentRecommendRule",
				"ExternalContent", "Junk", "AppsCreateJunk", "EndTimePoint");
		// Holds the current hour of day, 0 to 23, which is compared against the start and end
		// hours.
		int currentTimeMillis = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (currentTimeMillis < i || currentTimeMillis >= i2) {
			callBack.onResult(false);
			// The log message is built but never output.
			new StringBuilder(
					"ExternalSpecificJunkFoundContent checkValid(final CallBack callBack) isValid: false, reason: startTimeConfig: ")
					.append(i).append(", endTimeConfig: ").append(i2)
					.append(", currentTimeMillis: ").append(currentTimeMillis);
		} else if (!DeviceUtils.isDeviceEligible(AppContext.get())) {
			callBack.onResult(false);
		} else if (System.currentTimeMillis() - CleanTimeStore.getLastCleanTime() < 1800000) {
			callBack.onResult(false);
		} else if (!RemoteConfig.getBoolean(true,
				"Application", "ContentRecommendRule",
				"ExternalContent", "Junk", "AppsCreateJunk", "Enable")) {
			callBack.onResult(false);
		} else {
			// Display times are a comma-separated list of epoch-millisecond strings. The list is
			// cleared and rebuilt from entries dated today, which prunes older days, and because
			// each kept entry is prepended the rebuilt order is reversed.
			String b = CleanTimeStore.prefs.getString(
					"PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
			CleanTimeStore.prefs.putString(
					"PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", "");
			// Keep only today's display times and count them.
			int i3 = 0;
			if (!TextUtils.isEmpty(b)) {
				String[] split = b.split(",");
				for (String str : split) {
					if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(str))) {
						CleanTimeStore.prefs.putString(
								"PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME",
								str + ","
										+ CleanTimeStore.prefs.getString(
										"PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME",
										""));
						i3++;
					}
				}
			}
			// With the default limit 2, two timestamps kept from today make i3 equal 2, and
			// validation is rejected.
			if (i3 >= RemoteConfig.getInt(2,
					"Application", "ContentRecommendRule",
					"ExternalContent", "Junk", "AppsCreateJunk",
					"DisplayCountLimitPerDay")) {
				callBack.onResult(false);
			} else if (System.currentTimeMillis()
					- CleanTimeStore.prefs.getLong("PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME") < RemoteConfig.getInt(
					3, "Application", "ContentRecommendRule", "ExternalContent", "Junk",
					"TimeIntervalInHour") * 60L * 60 * 1000) {
				// Reached when fewer than TimeIntervalInHour hours have passed since any junk-type
				// content was last shown; the default 3 gives 3 * 60 * 60 * 1000 = 10,800,000 ms.
				callBack.onResult(false);
			} else {
				// The cache scan starts only after every cheap check passes; its callback finishes
				// validation.
				AppCacheScanner.Manager.getInstance().startScanWithoutProgress(new AppCacheScanner.ScanCallback() {
					// Excluded packages are read once, when this callback object is created,
					// before the scan finishes.
					private List<String> excludedPackages = CleanTimeStore.getExcludedPackages();

					@Override // com.ralrilin.privacy.AppCacheScanner.ScanCallback
					public final void onSucceeded(List<HSAppSysCache> list) {
						boolean z = true;
						// With no preset package, each non-excluded entry larger than the running
						// junkSize replaces it, so the loop ends on the largest and a tie keeps
						// the earlier entry.
						if (TextUtils.isEmpty(ExternalSpecificJunkContent.this.junkPackageName)) {
							for (HSAppSysCache hSAppSysCache : list) {
								if (!this.excludedPackages.contains(hSAppSysCache.getPackageName())
										&& ExternalSpecificJunkContent.this.junkSize < hSAppSysCache.getSize()) {
									ExternalSpecificJunkContent.this.junkSize = hSAppSysCache.getSize();
									ExternalSpecificJunkContent.this.junkPackageName = hSAppSysCache.getPackageName();
								}
							}
						} else if (!this.excludedPackages.contains(ExternalSpecificJunkContent.this.junkPackageName)) {
							// A preset package is re-measured from zero; if the scan lacks it, the
							// size stays 0 and fails the threshold below unless TriggerValue is 0
							// or less.
							ExternalSpecificJunkContent.this.junkSize = 0;
							for (HSAppSysCache hSAppSysCache2 : list) {
								if (TextUtils.equals(ExternalSpecificJunkContent.this.junkPackageName,
										hSAppSysCache2.getPackageName())) {
									ExternalSpecificJunkContent.this.junkSize = hSAppSysCache2.getSize();
								}
							}
						} else {
							// An excluded preset package gets size 0, the same outcome as a
							// missing one.
							ExternalSpecificJunkContent.this.junkSize = 0;
						}
						// TriggerValue is in KiB; the default gives 51200 * 1024 = 52,428,800
						// bytes, so junk under 50 MiB is rejected.
						if (ExternalSpecificJunkContent.this.junkSize
								< RemoteConfig.getInt(51200,
										"Application", "ContentRecommendRule",
										"ExternalContent", "Junk", "AppsCreateJunk",
										"TriggerValue")
								* 1024) {
							z = false;
						}
						if (!z) {
							callBack.onResult(false);
							new StringBuilder(
									"ExternalSpecificJunkFoundContent checkValid() HSAppSysCacheManager.getInstance().startScanWithoutProgress() onSucceeded() isValid: ")
									.append(z).append(", reason: specificJunkSize: ")
									.append(ExternalSpecificJunkContent.this.junkSize);
							return;
						}
						// Only the success path changes the clean state; every rejection leaves it
						// as it was.
						CleanTimeStore.setCleanState(false);
						callBack.onResult(true);
					}

					@Override // com.ralrilin.privacy.AppCacheScanner.ScanCallback
					public final void onError(int i, String str) {
						// Scan errors count as invalid, and the error code and message are
						// ignored.
						callBack.onResult(false);
					}
				});
			}
		}
	}

	/**
	 * This overload does not choose displayType; the battery handlers below always post a
	 * notification.
	 */
	@Override
	public final void validate(DisconnectedPlacement.ValidCallback callBack) {
		validate(new ValidityCallback() {
			@Override // com.ralrilin.privacy.ExternalSpecificJunkContent.ValidityCallback
			public final void onResult(boolean z) {
				callBack.onResult(z);
			}
		});
	}

	/**
	 * Both show triggers use the displayType chosen during the last screen-on or package
	 * validation.
	 */
	@Override
	public final void onAppBackToLauncher() {
		showByDisplayType("AppBackToLauncher");
	}

	@Override
	public final void onUserPresent() {
		showByDisplayType("UserPresent");
	}

	/**
	 * Same path as the other overloads, but the result is reported through onValidated.
	 */
	@Override
	public final void validate(ExternalContentPlacement.ValidateCallback callBack) {
		validate(new ValidityCallback() {
			@Override // com.ralrilin.privacy.ExternalSpecificJunkContent.ValidityCallback
			public final void onResult(boolean z) {
				callBack.onValidated(z);
			}
		});
	}

	/**
	 * Each case records the view before showing it, so the timestamp that validate counts is
	 * stored first; str is the placement name used in events and extras.
	 */
	private void showByDisplayType(String str) {
		switch (displayType) {
			case 1:
				ExternalNotifier.onNotificationSent();
				recordContentViewed(str, "Notification");
				showNotification(str);
				return;
			case 2:
				AlertPromoter.onAlertShown();
				recordContentViewed(str, "Alert");
				// The alert activity receives the placement, the content key, a highlighted
				// description and the package name as extras.
				Intent intent = new Intent(AppContext.get(), com.ralrilin.privacy.JunkAlertActivity.class);
				intent.addFlags(872480768);
				intent.putExtra("EXTRA_PLACEMENT_NAME", str);
				intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalSpecificJunkFound");
				FileSize fileSize = new FileSize(this.junkSize);
				AppInfoProvider.AppInfoLoader appInfoLoader = null;
				String b = appInfoLoader.getInstance().getAppLabel(this.junkPackageName);
				// In the alert, an unknown label falls back to the package name; the banner and
				// notification fall back to an empty string.
				if (TextUtils.isEmpty(b)) {
					b = this.junkPackageName;
				}
				String string = AppContext.get().getString(R.string.ad1, b, fileSize.display);
				// Highlights the first occurrence of the label in the formatted text; with an
				// empty label indexOf returns 0 and the span has zero length.
				int indexOf = string.indexOf(b);
				SpannableString spannableString = new SpannableString(string);
				spannableString.setSpan(new ForegroundColorSpan(-12417548), indexOf, b.length() + indexOf, 33);
				intent.putExtra("EXTRA_JUNK_DESC_HEAD", spannableString);
				intent.putExtra("EXTRA_JUNK_PACKAGE_NAME", this.junkPackageName);
				AppContext.get().startActivity(intent);
				TopicEventLogger.logTopicEvent("topic-1516003531231-87", "alert_view");
				return;
			case 3:
				BannerPromoter.onBannerShown();
				recordContentViewed(str, "Banner");
				// The banner is inflated without a parent and handed to BannerManager, and its two
				// controls get listeners that either close it or open the junk screen.
				View inflate = LayoutInflater.from(AppContext.get()).inflate(R.layout.d_, null);
				((ImageView) inflate.findViewById(R.id.w9)).setImageResource(R.drawable.db);
				ImageView imageView = (ImageView) inflate.findViewById(R.id.cx);
				imageView.setVisibility(View.VISIBLE);
				AppIconRequest.buildIconRequest(AppContext.get()).load(this.junkPackageName).into(imageView);
				FileSize fileSize2 = new FileSize(this.junkSize);
				AppInfoProvider.AppInfoLoader appInfoLoader2 = null;
				String b2 = appInfoLoader2.getInstance().getAppLabel(this.junkPackageName);
				if (TextUtils.isEmpty(b2)) {
					b2 = "";
				}
				String string2 = AppContext.get().getString(R.string.ad1, b2, fileSize2.display);
				int indexOf2 = string2.indexOf(b2);
				SpannableString spannableString2 = new SpannableString(string2);
				spannableString2.setSpan(new ForegroundColorSpan(-12417548), indexOf2, b2.length() + indexOf2, 33);
				((TextView) inflate.findViewById(R.id.mo)).setText(spannableString2);
				inflate.findViewById(R.id.ib).setOnClickListener(new SpecificJunkBannerDismissListener(this));
				inflate.findViewById(R.id.jq).setOnClickListener(new SpecificJunkBannerClickListener(this, str));
				BannerManager.getInstance().show(inflate);
				TopicEventLogger.logTopicEvent("topic-1516003531231-87", "banner_view");
				return;
			default:
				return;
		}
	}

	@Override
	public final String getKey() {
		return "JunkExternalSpecificJunkFound";
	}

	@Override
	public final void validate(final ScreenOnPlacement.ValidityCallback callBack) {
		// The presentation is picked before validating; a result of -1 rejects at once without
		// scanning.
		this.displayType = ExternalControl.chooseAlertType();
		if (this.displayType == -1) {
			callBack.onResult(false);
		} else {
			validate(new ValidityCallback() {
				@Override // com.ralrilin.privacy.ExternalSpecificJunkContent.ValidityCallback
				public final void onResult(boolean z) {
					callBack.onResult(z);
				}
			});
		}
	}

	/**
	 * Builds a custom-layout notification whose button and body both open MainActivity on its junk
	 * function, tagged with the placement.
	 */
	private void showNotification(String str) {
		NotificationManager notificationManager = (NotificationManager) AppContext.get()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(AppContext.get(), MainActivity.class);
		intent.addFlags(872480768);
		intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
		intent.putExtra("EXTRA_PLACEMENT_NAME", str);
		intent.putExtra("EXTRA_CONTENT_NAME", "JunkExternalSpecificJunkFound");
		intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
		intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
		intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", str + "_JunkExternalSpecificJunkFound");
		// 803009 is both the PendingIntent request code and the notification id.
		PendingIntent activity = PendingIntent.getActivity(AppContext.get(), 803009, intent, 134217728);
		RemoteViews remoteViews;
		// Topic config picks the button shape; red or orange replaces the button background, and
		// any other color keeps the layout's own.
		if (TextUtils.equals(TopicConfig.getString("topic-1536910516123-679",
				"btn_style", "rectangle"), "rounded_rectangle")) {
			remoteViews = new RemoteViews(AppContext.get().getPackageName(),
					R.layout.l4);
			if (TextUtils.equals(TopicConfig.getString("topic-1536910516123-679",
					"btn_color", "green"), "red")) {
				remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ou);
			}
			if (TextUtils.equals(TopicConfig.getString("topic-1536910516123-679",
					"btn_color", "green"), "orange")) {
				remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.ot);
			}
		} else {
			remoteViews = new RemoteViews(AppContext.get().getPackageName(),
					R.layout.l3);
			if (TextUtils.equals(TopicConfig.getString("topic-1536910516123-679",
					"btn_color", "green"), "red")) {
				remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c3);
			}
			if (TextUtils.equals(TopicConfig.getString("topic-1536910516123-679",
					"btn_color", "green"), "orange")) {
				remoteViews.setInt(R.id.jq, "setBackgroundResource", R.drawable.c0);
			}
		}
		remoteViews.setImageViewBitmap(R.id.w9, BitmapUtils.decodeResource(AppContext.get(),
				R.drawable.db, BitmapUtils.dpToPx(40), BitmapUtils.dpToPx(40)));
		// The app icon is set only when one loads; otherwise the layout's image stays.
		Drawable appIcon = AppIconLoader.getAppIcon(this.junkPackageName);
		if (appIcon != null) {
			remoteViews.setImageViewBitmap(R.id.cx, BitmapUtils.drawableToBitmap(appIcon));
		}
		FileSize fileSize = new FileSize(this.junkSize);
		AppInfoProvider.AppInfoLoader appInfoLoader = null;
		String b = appInfoLoader.getInstance().getAppLabel(this.junkPackageName);
		if (TextUtils.isEmpty(b)) {
			b = "";
		}
		String string = AppContext.get().getString(R.string.ad1, b,
				fileSize.display);
		int indexOf = string.indexOf(b);
		SpannableString spannableString = new SpannableString(string);
		spannableString
				.setSpan(new ForegroundColorSpan(-12417548), indexOf, indexOf + b.length(), 33);
		remoteViews.setTextViewText(R.id.mo, spannableString);
		remoteViews.setTextViewText(R.id.jq,
				AppContext.get().getString(R.string.g3));
		remoteViews.setOnClickPendingIntent(R.id.jq, activity);
		NotificationSupport.Builder builder = NotificationChannelHelper
				.buildNotification(AppContext.get(), "JunkClean").setSmallIcon(R.drawable.a2h).setContent(remoteViews);
		builder.contentIntent = activity;
		builder.addFlag(16);
		Notification b2 = builder.setWhen(0L).build();
		b2.flags |= 16;
		// Cancelling the same id first removes any earlier copy of this notification before the
		// new one is posted.
		notificationManager.cancel(803009);
		try {
			notificationManager.notify(803009, b2);
		} catch (SecurityException e) {
			if (DebugUtils.isDebugMode()) {
				throw e;
			}
		}
		TopicEventLogger.logTopicEvent("topic-1516003531231-87",
				"notification_view");
		TopicEventLogger.logAppEvent("external_content_sent");
	}

	/**
	 * Presets junkPackageName so the scan measures only that app; no code in this class clears it,
	 * so later validations on this instance also measure only that package.
	 */
	@Override
	public final void checkIsValidForPackage(String str, final AppLaunchHandler.LaunchCallback callBack) {
		this.junkPackageName = str;
		this.displayType = ExternalControl.chooseAlertType();
		if (this.displayType == -1) {
			callBack.onResult(false);
		} else {
			validate(new ValidityCallback() {
				@Override // com.ralrilin.privacy.ExternalSpecificJunkContent.ValidityCallback
				public final void onResult(boolean z) {
					callBack.onResult(z);
				}
			});
		}
	}

	/**
	 * Battery placements always post a notification, ignore displayType, and report the push
	 * through ChargingRemindReporter.
	 */
	@Override
	public final void onBatteryDisconnected() {
		ChargingRemindReporter.recordPushSent();
		recordContentViewed("BatteryDisconnected", "Notification");
		showNotification("BatteryDisconnected");
	}

	@Override
	public final void onBatteryStatusChanged() {
		ChargingRemindReporter.recordPushSent();
		recordContentViewed("BatteryStatusChanged", "Notification");
		showNotification("BatteryStatusChanged");
	}

	/**
	 * Logs the view with the placement, content key and SDK level, prepends the current time to
	 * the display-time list and stamps the last junk-type display time; validate reads both for
	 * its daily cap and interval checks.
	 */
	private static void recordContentViewed(String str, String str2) {
		EventTracker.logEventWithParams("External_Content_Viewed", true,
				"Placement_Content", str + "_JunkExternalSpecificJunkFound", "Placement_Content_Controller",
				str + "_JunkExternalSpecificJunkFound_" + str2, "osversion", "" + Build.VERSION.SDK_INT);
		CleanTimeStore.prefs.putString(
				"PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME",
				System.currentTimeMillis() + ","
						+ CleanTimeStore.prefs
								.getString("PREF_EXTERNAL_SPECIFIC_JUNK_FOUND_CONTENT_DISPLAY_TIME", ""));
		CleanTimeStore.prefs.putLong(
				"PREF_LAST_JUNK_TYPE_CONTENT_DISPLAY_TIME",
				System.currentTimeMillis());
	}
}
