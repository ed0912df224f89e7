// Stand-in for the maker's FlurryNativeAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.FlurryNativeAdapter;

import android.app.Application;

public final class FlurryNativeAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
