/*
 * Handles the result of the native ad load started for an InstalledApkFileDeletionPlacement and
 * passes it back to that placement. A load error switches the placement to fallback content. A
 * non-empty ad list stores its first ad and wires that ad's click to the placement's callback and
 * a tracked event.
 */
package com.ralrilin.privacy;

import java.util.List;

final class InstalledApkFileDeletionAdListener implements AdLoadCallbackHolder.AdLoadListener {
    final InstalledApkFileDeletionPlacement placement;

    InstalledApkFileDeletionAdListener(InstalledApkFileDeletionPlacement placement) {
        this.placement = placement;
    }

    @Override
    public final void onLoadFinished(AdError error) {
        // A successful load with a null error does nothing here, so showing an ad depends only on
        // onAdReceived.
        if (error != null) {
            placement.createValidContent2();
        }
    }

    @Override
    public final void onAdReceived(List<NativeAd> ads) {
        new StringBuilder("checkToLoadAd(), onAdReceived(), ad list = ").append(ads);
        if (ads != null && !ads.isEmpty()) {
            placement.ad = ads.get(0);
            placement.ad.setClickListener(new NativeAd.ClickListener() {
                @Override
                public final void onAdClicked() {
                    if (placement.callBack != null) {
                        placement.callBack.accept("Ad");
                    }
                    EventTracker.logEventWithParams("Ad_Clicked", new String[]{"From", "UninstallAlert"});
                }
            });
            // When the placement is not waiting yet, the ad is only stored in placement.ad and is
            // not attached.
            if (placement.waitingToShow) {
                placement.showAd(placement.ad);
            }
        }
    }
}
