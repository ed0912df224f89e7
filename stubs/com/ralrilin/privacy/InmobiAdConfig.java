package com.ralrilin.privacy;

/**
 * Stand-in for the InMobi SDK's ad config (the SDK is not served): where an ad is shown.
 */
public final class InmobiAdConfig {
    public enum MonetizationContext {
        MONETIZATION_CONTEXT_ACTIVITY
    }
}
