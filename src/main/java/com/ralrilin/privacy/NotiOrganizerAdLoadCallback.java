/*
 * Handles the outcome of a native ad request for the notification-organizer alert. On success it
 * fills an ad layout with the first ad, puts it into the alert's ad container, marks the ad ready
 * and starts the panel expansion if the alert is already showing. Clearing adLoader on both
 * outcomes lets a new request start later. A click on the shown ad starts loading a replacement
 * through a fresh instance of this callback.
 */
package com.ralrilin.privacy;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

final class NotiOrganizerAdLoadCallback implements NativeAdLoaderWrapper.NativeLoadCallback {
    final NotiOrganizerAlertView alertView;

    NotiOrganizerAdLoadCallback(NotiOrganizerAlertView alertView) {
        this.alertView = alertView;
    }

    @Override
    public final void onLoadFailed(NativeAdError error) {
        // A null adLoader means no load is in flight, so later requests are allowed again.
        alertView.adLoader = null;
    }

    @Override
    public final void onLoadSucceeded(List<NativeAdWrapper> ads) {
        alertView.adLoader = null;
        (new StringBuilder("onAdReceived list = ")).append(ads);
        // A null or empty list leaves the alert unchanged and adReady false, so the panel never
        // expands.
        if (ads != null && !ads.isEmpty()) {
            // All received ads are kept so dismiss can release them, although only the first is
            // displayed.
            alertView.ads.addAll(ads);
            NativeAdWrapperContainerView containerView = new NativeAdWrapperContainerView(AppContext.getContext());
            View adLayout = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.gz, null);
            containerView.setAdLayout(adLayout);
            containerView.setAdActionView(adLayout.findViewById(R.id.a2e));
            containerView.setAdBodyView((TextView) adLayout.findViewById(R.id.a2h));
            AcbNativeAdIconView iconView = (AcbNativeAdIconView) adLayout.findViewById(R.id.a2f);
            iconView.setBitmapConfig(Bitmap.Config.RGB_565);
            containerView.setAdIconView(iconView);
            containerView.setAdTitleView((TextView) adLayout.findViewById(R.id.a2i));
            AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) adLayout.findViewById(R.id.a2g);
            ViewGroup.LayoutParams primaryParams = primaryView.getLayoutParams();
            // The image height follows a 1.9 : 1 ratio to the panel width; a 950 px wide panel
            // gives 500 px.
            primaryParams.height = (int) ((float) alertView.panelView.getWidth() / 1.9F);
            primaryView.setLayoutParams(primaryParams);
            primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            containerView.setAdPrimaryView(primaryView);
            containerView.setAdChoiceView((ViewGroup) adLayout.findViewById(R.id.aw));
            (ads.get(0)).setClickListener(new NativeAdWrapper.NativeClickListener() {
                @Override
                public final void onClicked() {
                    // Starts a replacement load only when none is already running, so repeated
                    // clicks do not stack requests.
                    if (alertView.adLoader == null) {
                        NativeAdManager.recordChance("NotificationOrganizerAlert");
                        alertView.adLoader = NativeAdManager.createNativeAdLoaderWrapper("NotificationOrganizerAlert");
                        alertView.adLoader.load2(new NotiOrganizerAdLoadCallback(alertView));
                    }

                    EventTracker.logEvent("NotiOrganizer_Alert_Ads_Clicked");
                }
            });
            containerView.fillNativeAd2(ads.get(0));
            // Clears any earlier ad view so a reload replaces it rather than stacking below it.
            alertView.adContainer.removeAllViews();
            alertView.adContainer.addView(containerView);
            // AlertShownListener checks this flag to decide whether to start the expansion itself.
            alertView.adReady = true;
            // The expansion starts here only if the slide-in has already built the animator and
            // the alert is still showing; otherwise AlertShownListener starts it once the slide-in
            // ends.
            if (alertView.expandAnimator != null && alertView.isShowing) {
                alertView.expandAnimator.start();
            }

            EventTracker.logEvent("NotiOrganizer_Alert_Ads_Viewed");
        }

    }
}
