package com.ralrilin.privacy;

/**
 * Stand-in for the ad SDK's holder of the ad provider (ad services are not rebuilt).
 */
public class AdProviderManager {
    private static final AdProviderManager INSTANCE = new AdProviderManager();

    public static AdProviderManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AdProvider.getInstance().isEnabled();
    }

    public AdProvider getProvider() {
        return AdProvider.getInstance();
    }
}
