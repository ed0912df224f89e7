// Stand-in for the maker's ChartboostRewardedVideoAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.ChartboostRewardedVideoAdapter;

import android.app.Application;

public final class ChartboostRewardedVideoAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
