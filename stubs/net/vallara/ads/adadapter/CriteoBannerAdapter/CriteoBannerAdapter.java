// Stand-in for the maker's CriteoBannerAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.CriteoBannerAdapter;

import android.app.Application;

public final class CriteoBannerAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
