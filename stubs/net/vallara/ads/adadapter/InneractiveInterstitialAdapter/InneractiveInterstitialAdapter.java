// Stand-in for the maker's InneractiveInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.InneractiveInterstitialAdapter;

import android.app.Application;

public final class InneractiveInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }

    public static void updateGdprConsentGranted(boolean granted) {
    }
}
