// Stand-in for the maker's TapjoyRewardedVideoAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.TapjoyRewardedVideoAdapter;

import android.app.Application;

public final class TapjoyRewardedVideoAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }

    public static void updateGdprConsentGranted(boolean granted) {
    }
}
