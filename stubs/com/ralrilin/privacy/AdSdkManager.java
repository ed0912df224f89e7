// Stand-in for the ad SDK's manager (ad services are not rebuilt): its device-info collection
// ("trident") is off, so ads carry no info fingerprint; its consent is the app's GDPR consent.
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

    /** Ads may use the user's data unless the user is under GDPR and has not accepted. */
    public boolean isConsentGranted() {
        return !GdprConsentManager.isGdprUser()
                || GdprConsentManager.getConsentState() == GdprConsentManager.ConsentState.ACCEPTED;
    }

    /** The consent as a vendor flag: 1 granted, 0 not. */
    public int getGdprGranted() {
        return isConsentGranted() ? 1 : 0;
    }
}
