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
}
