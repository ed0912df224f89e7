// Stand-in for the maker's AdmobInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.AdmobInterstitialAdapter;

import android.app.Application;

public final class AdmobInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
