// Stand-in for the maker's VungleRewardedVideoAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.VungleRewardedVideoAdapter;

import android.app.Application;

public final class VungleRewardedVideoAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
