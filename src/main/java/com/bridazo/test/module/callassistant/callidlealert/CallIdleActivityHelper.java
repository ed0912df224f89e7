/*
 * Decides, after a call ends, whether to open the call-idle alert screen or a promotion screen,
 * and holds either one back until the user is present. The caller details are kept in static
 * fields, and startCallIdleActivity packs them into the launch intent. The fields must therefore
 * be set before that call, and a later call overwrites them. When the user is not present, the
 * shared idleCallback is registered with ScreenStateMonitor. On the next user-present event it
 * re-checks the settings, starts one screen and unregisters itself.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.CallAssistantSupport;
import com.ralrilin.privacy.CallIdlePromoteActivity;
import com.ralrilin.privacy.PreferenceStore;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.PromoteCounter;
import com.ralrilin.privacy.ScreenStateMonitor;
import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

import java.util.Calendar;

public final class CallIdleActivityHelper {
	static String phoneNumber;
	static String callerName;

	/**
	 * Picks the screen from the settings at unlock time, not from which method registered it.
	 */
	static ScreenStateMonitor.ScreenStateListener idleCallback = new ScreenStateMonitor.ScreenStateListener() {
		@Override
		public final void onScreenOff() {
		}

		@Override
		public final void onUserPresent(boolean smartLockerNormalDestroy) {
			if (SettingProvider.isCallReminderOn(AppContext.getContext()) && CallAssistantSupport.isCallIdleAlertEnabled()) {
				startCallIdleActivity();
			} else {
				startFallbackActivity();
			}
			final ScreenStateMonitor monitor = ScreenStateMonitor.getInstance();
			// Removal is done under the listeners lock, so it does not clash with other code that
			// holds the same lock. Removing itself makes the callback fire once for each
			// registration.
			synchronized (monitor.listeners) {
				if (this != null) {
					monitor.listeners.remove(this);
				}
			}
		}
	};

	static int markSpamCallCount = 0;
	/** The ended call's type, as the call assistant saw its states: 0 missed, 1 outgoing, 2 answered. */
	public static int idleType;

	/**
	 * The values are stored before the presence check, so the immediate path and the deferred
	 * idleCallback path read the same data.
	 */
	static void showCallIdleAlert(final int markCount, final String number) {
		callerName = CallAssistantSupport.getCallerName(number);
		markSpamCallCount = markCount;
		phoneNumber = number;
		if (UserPresentPlacementProvider.isUserPresented()) {
			startCallIdleActivity();
		} else {
			ScreenStateMonitor.getInstance().addListener(idleCallback);
		}
	}

	static void startFallbackActivity() {
		startPromoteActivity();
	}

	/**
	 * Shows the promotion only when three things hold: the hour is not 0 through 4, more than
	 * 36,000,000 ms (10 hours) have passed since the stored last-show time, and PromoteCounter
	 * reports fewer than 2 shows. Example: last shown at 08:00 and now 17:00 is 9 hours, so
	 * nothing happens; at 19:00 it is 11 hours, and the count check follows. A missing timestamp
	 * defaults to 0, which passes the gap check.
	 */
	static void showPromoteIfAllowed() {
		final Calendar instance = Calendar.getInstance();
		final int hour = instance.get(Calendar.HOUR_OF_DAY);
		boolean outsideQuietHours;
		if (hour >= 0 && hour < 5) {
			outsideQuietHours = false;
		} else {
			outsideQuietHours = true;
		}
		boolean shouldShow = (outsideQuietHours && System.currentTimeMillis() - PreferenceStore.getInstance(AppContext.getContext(), "optimizer_call_idle").getLong("PREF_KEY_LAST_TIME_OF_SHOWING_CALL_IDLE_PROMOTE", 0L) > 36000000L);
		if (shouldShow) {
			shouldShow = (PromoteCounter.getPromoteCount() < 2);
		}
		if (shouldShow) {
			if (UserPresentPlacementProvider.isUserPresented()) {
				startPromoteActivity();
			} else {
				ScreenStateMonitor.getInstance().addListener(idleCallback);
			}
		}
	}

	static void startCallIdleActivity() {
		final Intent intent = new Intent(AppContext.getContext(), CallIdleAlertActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_CALL_IDLE_INFO", new CallIdleInfo(callerName, phoneNumber));
		intent.putExtra("EXTRA_MARK_SPAM_CALL_COUNT", markSpamCallCount);
		intent.putExtra("EXTRA_IDLE_TYPE", idleType);
		AppContext.getContext().startActivity(intent);
	}

	static void startPromoteActivity() {
		final Intent intent = new Intent(AppContext.getContext(), CallIdlePromoteActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	/**
	 * The two strings are written and read in the same order, caller name then number. Changing
	 * one side without the other swaps or corrupts the fields.
	 */
	public static class CallIdleInfo implements Parcelable {
		public static final Parcelable.Creator<CallIdleInfo> CREATOR;
		public String callerName;
		public String phoneNumber;

		static {
			CREATOR = new Parcelable.Creator() {
				@Override
				public final Object createFromParcel(final Parcel parcel) {
					return new CallIdleInfo(parcel);
				}

				@Override
				public final Object[] newArray(final int size) {
					return new CallIdleInfo[size];
				}
			};
		}

		public CallIdleInfo(final Parcel parcel) {
			this.callerName = parcel.readString();
			this.phoneNumber = parcel.readString();
		}

		public CallIdleInfo(final String callerName, final String phoneNumber) {
			this.callerName = callerName;
			this.phoneNumber = phoneNumber;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public String toString() {
			// Returns only the class name, never the caller name or number.
			return this.getClass().getSimpleName();
		}

		@Override
		public void writeToParcel(final Parcel parcel, final int flags) {
			parcel.writeString(this.callerName);
			parcel.writeString(this.phoneNumber);
		}
	}
}
