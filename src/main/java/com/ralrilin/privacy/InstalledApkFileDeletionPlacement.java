/*
 * Provides the ad slot of the deletion window as a RelativeLayout that shows either a native ad or
 * fallback content. The constructor sets adEnabled from network state and the shared placement
 * rules. The ad listener then calls showAd or createValidContent2. Each clears the current
 * children before adding its own, and neither acts once released is set. callBack receives "Ad"
 * when a shown ad is clicked.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public final class InstalledApkFileDeletionPlacement extends RelativeLayout {

    /**
     * When true, both showAd and createValidContent2 return without touching the views.
     */
    public boolean released;
    private JunkItemView content;

    /**
     * Set once in the constructor; loadContent starts an ad load only when it is true.
     */
    public boolean adEnabled;
    /**
     * Read by the ad listener: when true, a received ad is shown at once instead of only stored.
     */
    public boolean waitingToShow;
    public NativeAd ad;
    public AdLoadCallbackHolder adLoader;
    public FlashButton flashButton;
    /**
     * May stay null; the click handler checks for null before calling it.
     */
    StringConsumer callBack;

    public InstalledApkFileDeletionPlacement(Context context) {
        super(context);

        PlacementManager2 placementManager = PlacementManager2.getInstance();
        // Both conditions are checked only here, so a later change in connectivity does not update
        // adEnabled.
        this.adEnabled = AppUtils.isNetworkConnected() && placementManager.placements.shouldDisplayAd3("Ad");
    }

    /**
     * This is the fallback after an ad load error: it asks the shared holder for a content creator
     * and shows that creator's item view. If the creator or its item is null, the current children
     * stay as they are. If the item has no view, the children are removed and nothing replaces
     * them.
     */
    public final void createValidContent2() {
        if (!released) {
            JunkItemParent content = PlacementManager2.getInstance().placements.getValidContentCreator(null);
            String moduleName = null;
            if (content != null) {
                moduleName = content.getModuleName();
                new StringBuilder("InstalledApkFileDeletionPlacement createValidContent() moduleName = ").append(moduleName);
            }
            this.content = content == null ? null : content.getItem();
            if (this.content != null) {
                removeAllViews();
                View view = this.content.getItemView();
                if (view != null) {
                    addView(view);
                }
            }
        }
    }

    public final void showAd(NativeAd ad) {
        // Skips ads that are already released or expired, so a stale ad is
        // never attached.
        if (!released && ad != null && !ad.isReleased() && !ad.isExpired()) {
            NativeAdWrapperContainerView containerView = new NativeAdWrapperContainerView(AppContext.getContext());
            LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
            // Each sub-view is found by id in the inflated layout and registered with the
            // container before fillNativeAd is called with the ad.
            final View adView = inflater.inflate(R.layout.iu, null);
            containerView.setContentView(adView);
            AcbNativeAdIconView iconView = (AcbNativeAdIconView) adView.findViewById(R.id.a8a);
            // RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
            iconView.setBitmapConfig(Bitmap.Config.RGB_565);
            containerView.setAdIconView(iconView);
            AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.a8l);
            primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            containerView.setAdPrimaryView(primaryView);
            containerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.au));
            containerView.setAdTitleView((TextView) adView.findViewById(R.id.a8n));
            containerView.setAdBodyView((TextView) adView.findViewById(R.id.a80));
            this.flashButton = (FlashButton) adView.findViewById(R.id.a81);
            flashButton.setRepeatCount(10);
            containerView.setAdActionView(flashButton);
            // This replaces any fallback content that createValidContent2 already added.
            this.removeAllViews();
            this.addView(containerView);
            containerView.fillNativeAd(ad);

            // Logged only after the ad is attached, with the same "UninstallAlert" source tag that
            // clicks use.
            EventTracker.logEventWithParams("Ad_Viewed", new String[]{"From", "UninstallAlert"});

        }
    }

    public final void setCallBack(StringConsumer callBack) {
        this.callBack = callBack;
    }
}
