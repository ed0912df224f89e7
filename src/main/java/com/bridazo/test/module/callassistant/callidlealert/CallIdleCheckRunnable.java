/*
 * Runs the post-call check. If both the call reminder setting and the call-idle alert feature are
 * on, it asks CallIdleActivityHelper to show the alert for the number; otherwise it asks for the
 * promotion, which is shown only if its limits allow. Any exception is caught and dropped, so a
 * failure shows nothing.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.CallAssistantSupport;
import com.bridazo.test.module.setting.SettingProvider;

public final class CallIdleCheckRunnable implements Runnable {
	final CallIdleActivityHelper helper;
	final int markCount;
	final String number;

	public CallIdleCheckRunnable(final CallIdleActivityHelper helper, final int markCount, final String number) {
		this.helper = helper;
		this.markCount = markCount;
		this.number = number;
	}

	@Override
	public final void run() {
		try {
			if (SettingProvider.isCallReminderOn(AppContext.getContext()) && CallAssistantSupport.isCallIdleAlertEnabled()) {
				CallIdleActivityHelper.showCallIdleAlert(markCount, number);
			} else {
				CallIdleActivityHelper.showPromoteIfAllowed();
			}
		} catch (Exception ex) {
		}
	}
}
