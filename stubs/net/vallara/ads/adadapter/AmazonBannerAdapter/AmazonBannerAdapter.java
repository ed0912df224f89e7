// Stand-in for the maker's AmazonBannerAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.AmazonBannerAdapter;

import android.app.Application;

public final class AmazonBannerAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
