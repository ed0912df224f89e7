// Stand-in for the ad SDK's manager (ad services are not rebuilt): its device-info collection
// ("trident") is off, so ads carry no info fingerprint.
package com.ralrilin.privacy;

public final class AdSdkManager {
    public static final Holder holder = new Holder();
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    public static final class Holder {
        public AdSdkManager getInstance() {
            return INSTANCE;
        }
    }

    public boolean isTridentEnabled() {
        return false;
    }

    /** The ad networks may use personal data only when the user accepted the app's GDPR consent. */
    public boolean isConsentGranted() {
        return GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.ACCEPTED;
    }

    /** The consent as a vendor flag: 1 granted, 0 not. */
    public int getGdprGranted() {
        return isConsentGranted() ? 1 : 0;
    }
}
