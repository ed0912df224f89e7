/*
 * Stamps PREF_KEY_LAST_FLURRY_TIME with the current time when TimeUtils says the stored time is
 * not today and PermissionChecker reports the permission granted.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.TimeUtils;

final class FlurryTimeRecorder implements Runnable {
    final FlurryReceiver this$1;

    FlurryTimeRecorder(FlurryReceiver this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        if (!TimeUtils.isToday(this.this$1.preferences.getLong("PREF_KEY_LAST_FLURRY_TIME", 0L)) && PermissionChecker.isGranted(AppContext.getContext())) {
            this.this$1.preferences.putLong("PREF_KEY_LAST_FLURRY_TIME", System.currentTimeMillis());
        }
    }
}
