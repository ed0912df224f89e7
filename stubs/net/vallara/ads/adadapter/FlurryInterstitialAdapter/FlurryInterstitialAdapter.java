// Stand-in for the maker's FlurryInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.FlurryInterstitialAdapter;

import android.app.Application;

public final class FlurryInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
