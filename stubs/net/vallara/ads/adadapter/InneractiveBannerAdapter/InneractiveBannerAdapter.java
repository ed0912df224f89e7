// Stand-in for the maker's InneractiveBannerAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.InneractiveBannerAdapter;

import android.app.Application;

public final class InneractiveBannerAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }

    public static void updateGdprConsentGranted(boolean granted) {
    }
}
