/*
 * On each session start, asks the detector's IP locator for a country if no country code has been
 * found yet, using the detector's shared listener.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class CountryDetectorCallback implements SessionMonitor.SessionStartListener {
    final CountryDetector detector;

    public CountryDetectorCallback(CountryDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void onSessionStart() {
        if (TextUtils.isEmpty(detector.countryCode)) {
            detector.locator.locate(detector.locatorListener);
        }
    }
}
