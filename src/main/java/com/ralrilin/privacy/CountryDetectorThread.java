/*
 * Runs SIM and network country detection on its own thread, stores the result in the detector, and
 * starts an IP lookup when that result is empty.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

public final class CountryDetectorThread extends Thread {
    final CountryDetector detector;

    public CountryDetectorThread(CountryDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void run() {
        detector.countryCode = detector.detectCountry();
        if (TextUtils.isEmpty(detector.countryCode)) {
            detector.locator.locate(detector.locatorListener);
        }
    }
}
