package com.mopub.common.privacy;

/**
 * Stand-in for the MoPub SDK's consent manager (the SDK is not served): it keeps the consent the
 * app grants or revokes; with no consent server, whether GDPR applies is unknown (null).
 */
public class PersonalInfoManager {
    private final ConsentData consentData = new ConsentData();
    private boolean consentGranted;

    public Boolean gdprApplies() {
        return null;
    }

    public void grantConsent() {
        consentGranted = true;
    }

    public void revokeConsent() {
        consentGranted = false;
    }

    public boolean canCollectPersonalInformation() {
        return consentGranted;
    }

    public ConsentData getConsentData() {
        return consentData;
    }
}
