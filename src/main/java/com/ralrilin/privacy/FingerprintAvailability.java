/*
 * Reports whether fingerprint unlock is usable: API 23 or higher, detected hardware and at least
 * one enrolled fingerprint. The SDK check comes first, so the implementation calls are skipped on
 * older versions.
 */
package com.ralrilin.privacy;

import android.annotation.SuppressLint;
import android.os.Build;

public final class FingerprintAvailability {
    /**
     *   Fingerprint is supported by this device or not.
     * (Hardware Flag + SDK Version + System Fingerprint Settings)
     */
    @SuppressLint("NewApi")
    public static boolean isFingerprintSupported() {
        boolean supported = false;
        FingerprintAuthenticator manager = FingerprintAuthenticator.getInstance(AppContext.getContext());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && FingerprintAuthenticator.IMPL.isHardwareDetected(manager.context)
                    && FingerprintAuthenticator.IMPL.hasEnrolledFingerprints(manager.context)) {
                supported = true;
            }
        } catch (Exception e) {
            // In debug builds the exception propagates so it is noticed; otherwise it is printed
            // and the method returns false.
            if (AppContext.debug) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return supported;
    }

}
