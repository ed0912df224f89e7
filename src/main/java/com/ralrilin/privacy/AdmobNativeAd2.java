/*
 * Adapts one of two native ad kinds, AdmobContentAd or AdmobInstallAd, to NativeAdAdapter. The
 * constructor fixes adSource from whichever ad is non-null, and the text and image getters and
 * wrapInLayout branch on that value, falling back to empty strings or the base layout when nothing
 * matches. registerClickViews records which views may be bound, and renderPrimary creates the
 * media view. wrapInLayout then builds the matching ad view around the caller's layout with only
 * those pieces, so those two calls should come first. release undoes the video binding, destroys
 * the ad and clears all state.
 */
package com.ralrilin.privacy;

import net.vallara.common.analytics.AnalyticsTracker;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public final class AdmobNativeAd2 extends NativeAdAdapter {
    private AdmobContentAd contentAd;
    private AdmobInstallAd installAd;
    /**
     * This is AdSource.TEXT_TYPE for a content ad and AdSource.IMAGE_TYPE for an install ad, and
     * keeps its default if both ads were null. Every branch also checks the ad itself, so the
     * getters then return empty strings.
     */
    private int adSource;
    /**
     * A ViewType value chosen by the caller. release resets it to 0, which matches neither
     * IMAGE_VIEW nor MEDIA_VIEW, so no media path is taken afterwards.
     */
    private int primaryViewType;
    private NativeAdListener2 listener;
    /**
     * Null until registerClickViews runs; while it is null, wrapInLayout binds every available
     * asset view.
     */
    private Set<View> clickableViews;
    private AdmobContentAdView contentAdView;
    private AdmobInstallAdView installAdView;
    /**
     * Created lazily by renderPrimary and reused across renders. wrapInLayout binds it only in
     * MEDIA_VIEW mode.
     */
    private AdmobMediaView mediaView;
    private String logTag3 = "AcbLog.AcbAdmobNativeAd";

    public AdmobNativeAd2(AdPlacement adContext, AdmobContentAd ad, AdmobInstallAd ad2, int viewType, NativeAdListener2 l) {
        super(adContext);
        // A content ad wins when both are given; the install ad is then ignored.
        if (ad != null) {
            adSource = AdSource.TEXT_TYPE;
            contentAd = ad;
        } else if (ad2 != null) {
            adSource = AdSource.IMAGE_TYPE;
            installAd = ad2;
        } else {
            AdLog.debug(logTag3, "set null ad");
        }

        primaryViewType = viewType;
        listener = l;
    }

    /**
     * Returns the headline of the ad selected by adSource, or an empty string when there is no ad
     * or no headline.
     */
    private String identityString() {
        CharSequence identity = null;
        if (adSource == AdSource.IMAGE_TYPE && installAd != null) {
            identity = installAd.getHeadline();
        } else if (adSource == AdSource.TEXT_TYPE && contentAd != null) {
            identity = contentAd.getHeadline();
        }

        return identity == null ? "" : String.valueOf(identity);
    }

    @Override
    public final View wrapInLayout(final NativeAdView v, Context context, View layout) {
        if (installAd != null) {
            AdLog.debug(getClass().getName(), "AppInstallAd " + (installAd.getVideoController().hasVideoContent() ? "has Video Content" : "does not have Video Content"));
        } else if (contentAd != null) {
            AdLog.debug(getClass().getName(), "ContentAd does not have Video Content");
        }
        View wrapped;
        // When canShowNow accepts the view, no ad-specific wrapper is built.
        if (canShowNow(v)) {
            wrapped = super.wrapInLayout(v, context, layout);
        } else if (adSource == AdSource.IMAGE_TYPE && installAd != null) {
            AdmobInstallAdView admobView = new AdmobInstallAdView(context);
            // An asset view is attached only if it exists and either no click set was registered
            // or the set contains it.
            if (v.getAdTitleView() != null && (clickableViews == null || clickableViews.contains(v.getAdTitleView()))) {
                admobView.setHeadlineView(v.getAdTitleView());
            }

            if (v.getAdBodyView() != null && (clickableViews == null || clickableViews.contains(v.getAdBodyView()))) {
                admobView.setBodyView(v.getAdBodyView());
            }

            if (v.getAdActionView() != null && (clickableViews == null || clickableViews.contains(v.getAdActionView()))) {
                admobView.setCallToActionView(v.getAdActionView());
            }

            // The icon needs both the icon container and its inner ImageView.
            if (v.getAdIconView() != null && (clickableViews == null || clickableViews.contains(v.getAdIconView()))
                    && v.getAdIconView().getImageView() != null) {
                admobView.setIconView(v.getAdIconView().getImageView());
            }

            // Image mode binds the normal image view under the same click-set rule. Media mode
            // binds the view from renderPrimary without consulting the click set.
            if (v.getAdPrimaryView() != null) {
                if (primaryViewType == ViewType.IMAGE_VIEW) {
                    if (clickableViews == null || clickableViews.contains(v.getAdPrimaryView())) {
                        ImageView imageView = v.getAdPrimaryView().getNormalImageView();
                        if (imageView != null) {
                            admobView.setImageView(imageView);
                        }
                    }
                } else if (primaryViewType == ViewType.MEDIA_VIEW) {
                    if (mediaView != null) {
                        admobView.setMediaView(mediaView);
                    }
                }
            }

            // The native ad is set only after all asset views have been attached.
            admobView.setNativeAd(installAd);

            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // The caller's layout goes inside the ad view with its own width and height, or with
            // WRAP_CONTENT when it has no layout params.
            admobView.addView(layout, layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.width, layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.height);
            admobView.setVisibility(View.VISIBLE);
            wrapped = admobView;
            installAdView = admobView;
        } else if (adSource == AdSource.TEXT_TYPE && contentAd != null) {
            AdmobContentAdView admobView = new AdmobContentAdView(context);
            wrapped = admobView;
            if (v.getAdTitleView() != null && (clickableViews == null || clickableViews.contains(v.getAdTitleView()))) {
                admobView.setHeadlineView(v.getAdTitleView());
            }

            if (v.getAdBodyView() != null && (clickableViews == null || clickableViews.contains(v.getAdBodyView()))) {
                admobView.setBodyView(v.getAdBodyView());
            }

            if (v.getAdActionView() != null && (clickableViews == null || clickableViews.contains(v.getAdActionView()))) {
                admobView.setCallToActionView(v.getAdActionView());
            }

            if (v.getAdIconView() != null && (clickableViews == null || clickableViews.contains(v.getAdIconView()))
                    && v.getAdIconView().getImageView() != null) {
                // Content ads carry a logo rather than an icon, so the icon's ImageView becomes
                // the logo view.
                admobView.setLogoView(v.getAdIconView().getImageView());
            }

            if (v.getAdPrimaryView() != null) {
                if (primaryViewType == ViewType.IMAGE_VIEW) {
                    if (clickableViews == null || clickableViews.contains(v.getAdPrimaryView())) {
                        ImageView imageView = v.getAdPrimaryView().getNormalImageView();
                        if (imageView != null) {
                            admobView.setImageView(imageView);
                        }
                    }
                } else if (primaryViewType == ViewType.MEDIA_VIEW) {
                    if (mediaView != null) {
                        admobView.setMediaView(mediaView);
                    }
                }
            }

            admobView.setNativeAd(contentAd);

            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            admobView.addView(layout, layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.width, layoutParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : layoutParams.height);
            admobView.setVisibility(View.VISIBLE);
            contentAdView = admobView;
        } else {
            wrapped = super.wrapInLayout(v, context, layout);
        }

        return wrapped;
    }

    @Override
    public final void release() {
        // For an ad with video content, the media view is detached and the ad is set again on its
        // view before destroy. After that, every reference is cleared.
        super.release();
        if (installAd != null) {
            if (installAd.getVideoController().hasVideoContent() && installAdView != null) {
                installAdView.setMediaView(null);
                installAdView.setNativeAd(installAd);
            }

            installAd.destroy();
            installAd = null;
        }

        if (contentAd != null) {
            if (contentAd.getVideoController().hasVideoContent() && contentAdView != null) {
                contentAdView.setMediaView(null);
                contentAdView.setNativeAd(contentAd);
            }

            contentAd.destroy();
            contentAd = null;
        }

        installAdView = null;
        contentAdView = null;
        if (clickableViews != null) {
            clickableViews.clear();
        }

        clickableViews = null;
        mediaView = null;
        // The listener is released and dropped, so a repeated release skips it.
        if (listener != null) {
            listener.release();
            listener = null;
        }

        primaryViewType = 0;
    }

    @Override
    public final void releaseResources() {
    }

    @Override
    public final void loadResources(int picFlag, boolean useCache, ActionCallback cb) {
        // Media mode does not need the primary image. Only that bit is cleared, so other requested
        // resources still load.
        if (primaryViewType == ViewType.MEDIA_VIEW) {
            picFlag &= ~IMAGE_FLAG;
        }

        super.loadResources(picFlag, useCache, cb);
    }

    /**
     * Routes an external click into the base onAdClicked.
     */
    public final void reportClick() {
        onAdClicked();
    }

    @Override
    public final void renderPrimary(Context context, AcbNativeAdPrimaryView v) {
        // Media mode creates the media view once and reuses it. Image mode uses the base
        // rendering, and any other mode value renders nothing.
        if (primaryViewType == ViewType.MEDIA_VIEW) {
            if (mediaView == null) {
                mediaView = new AdmobMediaView(context);
            }

            // A View can have only one parent, so the reused media view is removed from its
            // previous parent before it is handed on.
            ViewParent parent = mediaView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mediaView);
            }

            v.a(mediaView);
        } else if (primaryViewType == ViewType.IMAGE_VIEW) {
            super.renderPrimary(context, v);
        }
    }

    @Override
    public final void registerClickViews(View adRootView, List<View> clickableViews) {
        // Only a copy of the list is stored. Binding happens later in wrapInLayout, so calling
        // this after a wrapper was built does not change that wrapper.
        this.clickableViews = new HashSet<>(clickableViews);
    }

    @Override
    public final boolean canShow(NativeAdView v) {
        boolean isMissed = false;
        View title = v.getAdTitleView();
        View body = v.getAdBodyView();
        View callToAction = v.getAdActionView();
        AcbNativeAdIconView icon = v.getAdIconView();
        View globalMask = v.getAdCornerView();
        ViewGroup adChoice = v.getAdChoiceView();
        if (adSource == AdSource.TEXT_TYPE && contentAd != null) {
            if (globalMask == null || adChoice == null || (title == null && contentAd.getHeadline() != null)
                    || (body == null && contentAd.getBody() != null)) {
                isMissed = true;
            }
        } else if (adSource == AdSource.IMAGE_TYPE && installAd != null) {
            if (globalMask == null || adChoice == null || (title == null && installAd.getHeadline() != null)
                    || (icon == null && installAd.getIcon() != null)
                    || (callToAction == null && installAd.getCallToAction() != null)) {
                isMissed = true;
            }
        }
        return isMissed;
    }

    @Override
    public final boolean shouldSkipLoad() {
        // Always true, whatever the ad state.
        return true;
    }

    @Override
    public final String getBody() {
        CharSequence body = null;
        if (adSource == AdSource.IMAGE_TYPE && installAd != null) {
            body = installAd.getBody();
        } else if (adSource == AdSource.TEXT_TYPE && contentAd != null) {
            body = contentAd.getBody();
        }

        return body == null ? "" : String.valueOf(body);
    }

    @Override
    public final String getTitle() {
        // When the first headline lookup is empty, it is tried once more, and the outcome is
        // logged as an analytics event.
        String title = identityString();
        if (TextUtils.isEmpty(title)) {
            title = identityString();
            if (TextUtils.isEmpty(title)) {
                AnalyticsTracker.logEvent("AcbAd_getAdmobTitleAgain", "result", "failure");
            } else {
                AnalyticsTracker.logEvent("AcbAd_getAdmobTitleAgain", "result", "success");
            }
        }

        return title;
    }

    @Override
    public final String getSubtitle() {
        return "";
    }

    @Override
    public final String getIconUrl() {
        // Install ads supply their icon and content ads their logo.
        AdmobImage.NativeAdImage image = null;
        if (adSource == AdSource.IMAGE_TYPE && installAd != null) {
            image = installAd.getIcon();
        } else if (adSource == AdSource.TEXT_TYPE && contentAd != null) {
            image = contentAd.getLogo();
        }

        String iconUrl = "";
        if (image != null) {
            // An Error thrown while reading the URI leaves the result as an empty string.
            try {
                Uri uri = image.getUri();
                if (uri != null) {
                    iconUrl = uri.toString();
                }
            } catch (Error e) {
            }
        }

        return iconUrl;
    }

    @Override
    public final String getImageUrl() {
        // Returns the URI of the first image that has one. It returns an empty string for no list,
        // an empty list, or no usable URI.
        List<AdmobImage.NativeAdImage> imageList = null;
        if (adSource == AdSource.IMAGE_TYPE && installAd != null) {
            imageList = installAd.getImages();
        } else if (adSource == AdSource.TEXT_TYPE && contentAd != null) {
            imageList = contentAd.getImages();
        }

        if (imageList == null || imageList.isEmpty()) {
            return "";
        }

        for (AdmobImage.NativeAdImage image : imageList) {
            if (image != null) {
                Uri uri = image.getUri();
                if (uri != null) {
                    return uri.toString();
                }
            }
        }

        return "";
    }

    @Override
    public final String getCallToAction() {
        CharSequence callToAction = null;
        if (adSource == AdSource.IMAGE_TYPE && installAd != null) {
            callToAction = installAd.getCallToAction();
        } else if (adSource == AdSource.TEXT_TYPE && contentAd != null) {
            callToAction = contentAd.getCallToAction();
        }

        return callToAction == null ? "" : String.valueOf(callToAction);
    }

    @Override
    public final String getAdType() {
        return "";
    }

    /**
     * Int constants for the primary view mode, plus parsing from a string.
     */
    public static final class ViewType {
        public static final int IMAGE_VIEW = 1;
        public static final int MEDIA_VIEW = 2;

        private static final int[] ALL_VALUES = {IMAGE_VIEW, MEDIA_VIEW};
        /**
         * Not final, so code in the package can change what fromString falls back to.
         */
        static int defaultValue = IMAGE_VIEW;

        /**
         * Matching ignores case. Example: "mediaView" upper-cases to MEDIAVIEW and gives 2. Null,
         * an empty string, or an unknown value such as "video" gives defaultValue, which starts as
         * IMAGE_VIEW.
         */
        public static int fromString(String primaryView) {
            if (TextUtils.isEmpty(primaryView)) {
                return defaultValue;
            }

            String viewType = primaryView.toUpperCase();
            if (TextUtils.equals(viewType, "IMAGEVIEW")) {
                return IMAGE_VIEW;
            }

            if (TextUtils.equals(viewType, "MEDIAVIEW")) {
                return MEDIA_VIEW;
            }

            return defaultValue;
        }

        protected ViewType() {
        }
    }


}
