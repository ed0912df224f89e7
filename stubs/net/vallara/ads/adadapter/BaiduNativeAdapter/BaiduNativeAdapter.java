// Stand-in for the maker's BaiduNativeAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.BaiduNativeAdapter;

import android.app.Application;

public final class BaiduNativeAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
