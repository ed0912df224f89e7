// Stand-in for the maker's AcbUnityManager (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.UnityAdapterCommon;

public final class AcbUnityManager {
    private static final AcbUnityManager INSTANCE = new AcbUnityManager();

    public static AcbUnityManager getInstance() {
        return INSTANCE;
    }

    public void updateGdprConsentGranted(boolean granted) {
    }
}
