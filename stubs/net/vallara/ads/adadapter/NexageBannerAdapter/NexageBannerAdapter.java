// Stand-in for the maker's NexageBannerAdapter (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.NexageBannerAdapter;

import android.app.Application;

public final class NexageBannerAdapter {
    public static void initializeSDK(Application application, Runnable finishedCallback) {
    }
}
