// Stand-in for the maker's VungleInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.VungleInterstitialAdapter;

import android.app.Application;

public final class VungleInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
