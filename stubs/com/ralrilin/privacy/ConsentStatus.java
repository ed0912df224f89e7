package com.ralrilin.privacy;

/**
 * Stand-in for the display.io SDK's consent choice (the SDK is not served).
 */
public enum ConsentStatus {
    CONSENT_PERSONALIZED_ADS,
    CONSENT_NON_PERSONALIZED_ADS
}
