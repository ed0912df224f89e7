// Stand-in for the maker's AdmobNativeAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.AdmobNativeAdapter;

import android.app.Application;

public final class AdmobNativeAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
