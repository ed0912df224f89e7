// Stand-in for the maker's AcbChartboostRewardedVideoManager (in no file of the tree; its ad network's SDK is not either): its calls reach no SDK.
package net.vallara.ads.adadapter.ChartboostRewardedVideoAdapter;

public final class AcbChartboostRewardedVideoManager {
    private static final AcbChartboostRewardedVideoManager INSTANCE = new AcbChartboostRewardedVideoManager();

    public static AcbChartboostRewardedVideoManager getInstance() {
        return INSTANCE;
    }

    public void updateGdprConsentGranted(boolean granted) {
    }
}
