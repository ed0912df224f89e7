// Stand-in for the maker's ApplovinNativeAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.ApplovinNativeAdapter;

public final class ApplovinNativeAdapter {
    public static void updateGdprConsentGranted(boolean granted) {
    }
}
