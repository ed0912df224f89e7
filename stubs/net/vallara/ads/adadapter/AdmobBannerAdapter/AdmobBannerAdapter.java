// Stand-in for the maker's AdmobBannerAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.AdmobBannerAdapter;

import android.app.Application;

public final class AdmobBannerAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
