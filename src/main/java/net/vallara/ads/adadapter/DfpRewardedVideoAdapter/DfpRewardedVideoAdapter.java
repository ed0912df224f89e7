/*
 * Reuses the parent AdMob rewarded-video adapter for SDK setup, readiness and loading, and changes
 * only the cache settings applied in init.
 */
package net.vallara.ads.adadapter.DfpRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import com.ralrilin.privacy.AdPlacement;

import net.vallara.ads.adadapter.AdmobRewardedVideoAdapter.AdmobRewardedVideoAdapter;

public class DfpRewardedVideoAdapter extends AdmobRewardedVideoAdapter {
    public static boolean initSDK(Context context) {
        return AdmobRewardedVideoAdapter.initSDK(context);
    }

    public static void initializeSDK(Application application, final Runnable finishedCallback) {
        AdmobRewardedVideoAdapter.initializeSDK(application, finishedCallback);
    }

    public DfpRewardedVideoAdapter(Context context, AdPlacement data) {
        super(context, data);
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public void init() {
        // Overrides init without calling super.init(), so this cache configuration of 1800 with -1
        // for the other two values is the only setup done.
        config.setCacheConfig(1800, -1, -1);
    }
}
