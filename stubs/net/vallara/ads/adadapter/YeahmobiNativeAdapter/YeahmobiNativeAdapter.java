// Stand-in for the maker's YeahmobiNativeAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.YeahmobiNativeAdapter;

import android.app.Application;

public final class YeahmobiNativeAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
