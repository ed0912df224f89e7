// Stand-in for the maker's VungleBannerAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.VungleBannerAdapter;

import android.app.Application;

public final class VungleBannerAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
