// Stand-in for the mediation SDK's AdMob rewarded video adapter (the maker's library; in no file of
// the first commit): Play services ads is not served, so a rewarded video request ends in no fill.
package net.vallara.ads.adadapter.AdmobRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import com.ralrilin.privacy.AdErrorCodes;
import com.ralrilin.privacy.AdPlacement;
import com.ralrilin.privacy.AdmobAdListener;
import com.ralrilin.privacy.AdmobRewardInitializer;

import net.vallara.ads.base.AcbRewardAdapter;

public class AdmobRewardedVideoAdapter extends AcbRewardAdapter {
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable finishedCallback) {
        AdmobRewardInitializer.initialize(application, finishedCallback, workerHandler);
    }

    public AdmobRewardedVideoAdapter(Context context, AdPlacement data) {
        super(context, data);
    }

    @Override
    public boolean isReady() {
        return AdmobRewardInitializer.isReady();
    }

    @Override
    public void init() {
        config.setCacheConfig(3600, -1, -1);
    }

    @Override
    public void loadAd() {
        if (config.placementIds.length <= 0) {
            notifyLoadFailed(AdErrorCodes.createError(15));
            return;
        }
        notifyLoadFailed(AdErrorCodes.createInternalError(config.vendor.name, AdmobAdListener.ERROR_CODE_NO_FILL));
    }
}
