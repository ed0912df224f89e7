// Stand-in for the maker's IronsourceRewardedVideoAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.IronsourceRewardedVideoAdapter;

import android.app.Application;

public final class IronsourceRewardedVideoAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
