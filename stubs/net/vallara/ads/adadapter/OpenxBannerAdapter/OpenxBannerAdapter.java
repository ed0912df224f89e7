// Stand-in for the maker's OpenxBannerAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.OpenxBannerAdapter;

import android.app.Application;

public final class OpenxBannerAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
