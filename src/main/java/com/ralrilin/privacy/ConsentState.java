/*
 * Enumerates the ad-consent states that ConsentStore saves and reports by name.
 */
package com.ralrilin.privacy;

public enum ConsentState {
    UNKNOWN,
    NOT_EEA_USER,
    CONSENT_PERSONALIZED_ADS,
    CONSENT_NON_PERSONALIZED_ADS
}
