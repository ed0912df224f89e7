// Stand-in for the maker's IronsourceInterstitialAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.IronsourceInterstitialAdapter;

import android.app.Application;

public final class IronsourceInterstitialAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
