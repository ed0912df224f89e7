// Stand-in for the maker's SmaatoInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.SmaatoInterstitialAdapter;

import android.app.Application;

public final class SmaatoInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
