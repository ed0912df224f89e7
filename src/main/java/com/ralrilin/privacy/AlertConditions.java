package com.ralrilin.privacy;

/**
 * Whether the consent alert still has to be shown: for a GDPR user who has not accepted yet.
 */
public class AlertConditions {
    public static boolean isAlertRequired() {
        return GdprConsentManager.isGdprUser() && GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED;
    }
}
