// Stand-in for the maker's AmazonInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.AmazonInterstitialAdapter;

import android.app.Application;

public final class AmazonInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
