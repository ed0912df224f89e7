// Stand-in for the maker's SmaatovideoInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.SmaatovideoInterstitialAdapter;

import android.app.Application;

public final class SmaatovideoInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
