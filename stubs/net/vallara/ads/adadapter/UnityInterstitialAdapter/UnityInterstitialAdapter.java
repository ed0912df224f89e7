// Stand-in for the maker's UnityInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.UnityInterstitialAdapter;

import android.app.Application;

public final class UnityInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
