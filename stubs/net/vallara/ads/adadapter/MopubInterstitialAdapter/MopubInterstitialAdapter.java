// Stand-in for the maker's MopubInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.MopubInterstitialAdapter;

import android.app.Application;

public final class MopubInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
