/*
 * Turns a NativeAdHolder into a NativeAdWrapperContainerView by inflating a layout, handing the
 * wrapper each child view it should fill, then calling fillNativeAd2. The layout is chosen by the
 * ad's vendor name. createAdView returns the detached view, while bindAd also checks that the ad
 * is usable, places the view in a container and reports through AdEventListener. Each layout must
 * hold views under the ids looked up here, of the types they are cast to.
 */
package com.ralrilin.privacy;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public final class NativeAdViewRenderer {

    public static NativeAdWrapperContainerView createAdView(NativeAdHolder ad) {

        // Only the exact vendor name FACEBOOKNATIVE takes this branch; FACEBOOKNATIVEBANNER and
        // every other name fall to the second layout, and the two branches differ only in which
        // layout is inflated.
        if (ad.nativeAd.getVendor().name.equals("FACEBOOKNATIVE")) {
            // Inflated with no parent, so the layout_ attributes on the layout's root are not
            // turned into layout params.
            View adContainerView = LayoutInflater.from(PrivacyApp.getContext()).inflate(R.layout.du, null);
            NativeAdWrapperContainerView nativeAdWrapper = new NativeAdWrapperContainerView(PrivacyApp.getContext());
            nativeAdWrapper.setContentLayout(adContainerView);
            nativeAdWrapper.setAdPrimaryView((AcbNativeAdPrimaryView) adContainerView
                    .findViewById(R.id.bf));

            nativeAdWrapper.setAdTitleView((TextView) adContainerView
                    .findViewById(R.id.bm));
            nativeAdWrapper.setAdBodyView((TextView) adContainerView
                    .findViewById(R.id.ar));

            AcbNativeAdIconView adIconView = (AcbNativeAdIconView) adContainerView
                    .findViewById(R.id.b7);
            // RGB_565 stores 16 bits per pixel with no alpha channel, half the memory of
            // ARGB_8888, so icon transparency is not kept.
            adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
            nativeAdWrapper.setAdIconView(adIconView);
            nativeAdWrapper.setAdActionView(adContainerView
                    .findViewById(R.id.al));
            nativeAdWrapper.setAdChoiceView((ViewGroup) adContainerView
                    .findViewById(R.id.au));

            // The action view is forced visible whatever the layout declares, before the ad is
            // filled.
            adContainerView.findViewById(R.id.al).setVisibility(View.VISIBLE);
            nativeAdWrapper.fillNativeAd2(ad);

            return nativeAdWrapper;
        } else {
            View adContainerView = LayoutInflater.from(PrivacyApp.getContext()).inflate(R.layout.dv, null);
            NativeAdWrapperContainerView nativeAdWrapper = new NativeAdWrapperContainerView(PrivacyApp.getContext());
            nativeAdWrapper.setContentLayout(adContainerView);
            nativeAdWrapper.setAdPrimaryView((AcbNativeAdPrimaryView) adContainerView
                    .findViewById(R.id.bf));

            nativeAdWrapper.setAdTitleView((TextView) adContainerView
                    .findViewById(R.id.bm));
            nativeAdWrapper.setAdBodyView((TextView) adContainerView
                    .findViewById(R.id.ar));

            AcbNativeAdIconView adIconView = (AcbNativeAdIconView) adContainerView
                    .findViewById(R.id.b7);
            adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
            nativeAdWrapper.setAdIconView(adIconView);
            nativeAdWrapper.setAdActionView(adContainerView
                    .findViewById(R.id.al));
            nativeAdWrapper.setAdChoiceView((ViewGroup) adContainerView
                    .findViewById(R.id.au));

            adContainerView.findViewById(R.id.al).setVisibility(View.VISIBLE);
            nativeAdWrapper.fillNativeAd2(ad);

            return nativeAdWrapper;
        }
    }

    /**
     * Does nothing for a null, expired or released ad. The click listener is set before the
     * container check, so with a null container the ad still gets the listener, but no view is
     * attached and onAdReady is not called.
     */
    static public void bindAd(final NativeAdHolder ad, ViewGroup adContainer, final AdEventListener listener) {


        if (ad == null || ad.nativeAd.isExpired() || ad.nativeAd.released) {
            return;
        }
        // Both Facebook vendor names use a third layout with no primary view and a different
        // action view id, and here the action view is not forced visible; any inflation error
        // returns silently.
        if (ad.nativeAd.getVendor().name.equals("FACEBOOKNATIVE") || ad.nativeAd.getVendor().name.equals("FACEBOOKNATIVEBANNER")) {
            if (ad == null || ad.nativeAd.isExpired() || ad.nativeAd.released) {
                return;
            }
            View inflatedAdView;

            try {
                inflatedAdView = LayoutInflater.from(PrivacyApp.getContext()).inflate(R.layout.dt, null);
            } catch (Exception e) {
                return;
            }

            final NativeAdWrapperContainerView adViewWrapper = new NativeAdWrapperContainerView(PrivacyApp.getContext());
            adViewWrapper.setContentLayout(inflatedAdView);
            adViewWrapper.setAdTitleView((TextView) inflatedAdView.findViewById(R.id.bm));
            adViewWrapper.setAdBodyView((TextView) inflatedAdView.findViewById(R.id.ar));
            adViewWrapper.setAdChoiceView((ViewGroup) inflatedAdView.findViewById(R.id.au));
            adViewWrapper.setAdActionView(inflatedAdView.findViewById(R.id.am));
            AcbNativeAdIconView iconView = (AcbNativeAdIconView) inflatedAdView.findViewById(R.id.b7);
            iconView.setBitmapConfig(Bitmap.Config.RGB_565);
            adViewWrapper.setAdIconView(iconView);

            // A click on the ad is reported as onAdDismissed; in the shown code this is the only
            // path to that callback.
            ad.setClickListener(new NativeAdHolder.NativeClickListener() {
                @Override
                public void onClicked() {
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }
            });

            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
                // Old children are cleared first, so afterwards the container holds just this
                // wrapper. The wrapper is attached before fillNativeAd2, unlike in createAdView,
                // and is tagged with the ad so that getTag() returns it later.
                adContainer.removeAllViews();
                adContainer.addView(adViewWrapper);
                adViewWrapper.fillNativeAd2(ad);
                adViewWrapper.setTag(ad);
                if(listener != null) {
                    listener.onAdReady();
                }
            }
        } else{

            // Non-Facebook ads get the same layout and view wiring as the second branch of
            // createAdView, with the ad attached and reported as in the branch above.
            View container = LayoutInflater.from(PrivacyApp.getContext()).inflate(R.layout.dv, null);

            final NativeAdWrapperContainerView adViewWrapper = new NativeAdWrapperContainerView(PrivacyApp.getContext());
            adViewWrapper.setContentLayout(container);
            adViewWrapper.setAdPrimaryView((AcbNativeAdPrimaryView) container.findViewById(R.id.bf));
            adViewWrapper.setAdTitleView((TextView) container.findViewById(R.id.bm));
            adViewWrapper.setAdBodyView((TextView) container.findViewById(R.id.ar));
            adViewWrapper.setAdChoiceView((ViewGroup) container.findViewById(R.id.au));
            adViewWrapper.setAdActionView(container.findViewById(R.id.al));

            AcbNativeAdIconView iconView = (AcbNativeAdIconView) container.findViewById(R.id.b7);
            iconView.setBitmapConfig(Bitmap.Config.RGB_565);
            adViewWrapper.setAdIconView(iconView);
            container.findViewById(R.id.al).setVisibility(View.VISIBLE);

            ad.setClickListener(new NativeAdHolder.NativeClickListener() {
                @Override
                public void onClicked() {
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }
            });

            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(adViewWrapper);
                adViewWrapper.fillNativeAd2(ad);
                adViewWrapper.setTag(ad);
                if(listener != null) {
                    listener.onAdReady();
                }
            }
        }
    }

    /**
     * onAdReady fires after the ad view is attached and filled; onAdDismissed fires when the bound
     * ad is clicked.
     */
    public interface AdEventListener {
        void onAdReady();
        void onAdDismissed();
    }
}
