// Stand-in for the maker's MopubNativeAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.MopubNativeAdapter;

import android.app.Application;

public final class MopubNativeAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
