// Stand-in for the maker's AcbVungleManager (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.VungleAdapterCommon;

public final class AcbVungleManager {
    private static final AcbVungleManager INSTANCE = new AcbVungleManager();

    public static AcbVungleManager getInstance() {
        return INSTANCE;
    }

    public void updateGdprConsentGranted(boolean granted) {
    }
}
