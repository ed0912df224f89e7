// Stand-in for the maker's UnityRewardedVideoAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.UnityRewardedVideoAdapter;

import android.app.Application;

public final class UnityRewardedVideoAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
