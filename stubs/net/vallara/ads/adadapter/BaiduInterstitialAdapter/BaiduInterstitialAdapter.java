// Stand-in for the maker's BaiduInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.BaiduInterstitialAdapter;

import android.app.Application;

public final class BaiduInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
