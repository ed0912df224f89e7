/*
 * Adapts a MoPub NativeAd to the NativeAdAdapter interface, reading title, text, images and call
 * to action from its StaticNativeAd when the underlying ad is of that type. The constructor hooks
 * the MoPub event listener so clicks reach onAdClicked. bindAdViews then prepares the container's
 * content view for MoPub and places MoPub's privacy icon in the ad-choice view. releaseResources
 * undoes that binding, and release destroys both ad objects.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

//会显示 Mopub 对和 MoPub 相关的图标，点击跳转
public final class MoPubNativeAd extends NativeAdAdapter {
    private NativeAd nativeAd;
    private Context context;
    /**
     * Null when the MoPub ad is not a StaticNativeAd. In that case every getter returns null,
     * except getBody, which always returns an empty string.
     */
    private StaticNativeAd staticNativeAd;
    /**
     * Set only in bindAdViews, and only when a static ad exists. releaseResources uses it as the
     * sign that binding happened and must be undone.
     */
    private View contentView;

    public MoPubNativeAd(AdPlacement placement, Context context, NativeAd nativeAd) {
        super(placement);
        this.context = context;
        this.nativeAd = nativeAd;

        if (this.nativeAd != null) {
            BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
            staticNativeAd = baseNativeAd instanceof StaticNativeAd ? (StaticNativeAd) baseNativeAd : null;
        } else {
            staticNativeAd = null;
        }
        // The listener is set on the MoPub ad itself. Impressions are ignored, and only clicks are
        // forwarded.
        this.nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
                AdLog.warn("AcbMopubNativeAd", "onAdClick");
                onAdClicked();
            }
        });
    }

    @Override
    protected void release() {
        super.release();
        // The native ad and, when present, the static ad are both destroyed after the base
        // release.
        nativeAd.destroy();
        if (staticNativeAd != null) {
            staticNativeAd.destroy();
        }
    }

    /**
     * No click views are registered here; clicks reach onAdClicked only through the MoPub listener
     * set in the constructor.
     */
    @Override
    protected void registerClickViews(View contentView, List<View> clickViews) {
        // do nothing.
    }

    // True when a required view is missing from the container.
    @Override
    public boolean canShow(NativeAdContainer container) {
        AcbNativeAdIconView adIconView = container.getAdIconView();
        AcbNativeAdPrimaryView adPrimaryView = container.getAdPrimaryView();
        ViewGroup adChoiceView = container.getAdChoiceView();
        View adCornerView = container.getAdCornerView();
        View adTitleView = container.getAdTitleView();

        // When the ad-choice, corner and title views are all present, the result is false if
        // either an icon or a primary view exists, and true only when both are absent.
        if (adChoiceView == null || adCornerView == null || adTitleView == null) {
            return true;
        }

        if (adIconView != null || adPrimaryView != null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean shouldSkipLoad() {
        return true;
    }

    @Override
    protected void bindAdViews(NativeAdContainer container) {
        super.bindAdViews(container);
        // After release, or when there is no static ad, only the base binding runs.
        if (!released && staticNativeAd != null) {
            // prepare receives the container's content view, the same view remembered below for
            // the clear in releaseResources.
            staticNativeAd.prepare(container.getContentView());
            contentView = container.getContentView();
            // The privacy icon is added only when the container supplies an ad-choice view;
            // otherwise no icon is created.
            if (container.getAdChoiceView() != null) {
                final ImageView privacyInformationIconImageView = new ImageView(container.getContext());
                final String privacyInformationIconImageUrl = staticNativeAd.getPrivacyInformationIconImageUrl();
                final String privacyInformationIconClickThroughUrl = staticNativeAd.getPrivacyInformationIconClickThroughUrl();
                // An empty or missing icon URL falls back to MoPub's bundled privacy icon
                // drawable. Otherwise the image is loaded from the URL into the view.
                if (TextUtils.isEmpty(privacyInformationIconImageUrl)) {
                    final Drawable privacyInformationIconImage = Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(container.getContext());
                    privacyInformationIconImageView.setImageDrawable(privacyInformationIconImage);
                } else {
                    NativeImageHelper.loadImageView(privacyInformationIconImageUrl, privacyInformationIconImageView);
                }
                // Without a click-through URL, the icon is shown but does nothing when tapped.
                if (privacyInformationIconClickThroughUrl != null) {
                    privacyInformationIconImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A new URL handler is built on each tap with only the listed actions
                            // allowed, and it handles the URL using the container's context.
                            new UrlHandler.Builder()
                                .withSupportedUrlActions(
                                    UrlAction.IGNORE_ABOUT_SCHEME,
                                    UrlAction.OPEN_NATIVE_BROWSER,
                                    UrlAction.OPEN_IN_APP_BROWSER,
                                    UrlAction.HANDLE_SHARE_TWEET,
                                    UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                    UrlAction.FOLLOW_DEEP_LINK)
                                .build().handleUrl((container.getContext()), (privacyInformationIconClickThroughUrl));
                        }
                    });
                }
                container.getAdChoiceView().setVisibility(View.VISIBLE);
                // 15 dp is converted to pixels using the display density, for example 30 px at
                // density 2.0. That value is used as both the width and the height of the icon.
                int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, container
                    .getContext().getResources().getDisplayMetrics());
                container.getAdChoiceView().addView(privacyInformationIconImageView, dp, dp);
            }
        }
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public String getTitle() {
        return staticNativeAd == null ? null : staticNativeAd.getTitle();
    }

    @Override
    public String getBody() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return staticNativeAd == null ? null : staticNativeAd.getText();
    }

    @Override
    public String getIconUrl() {
        return staticNativeAd == null ? null : staticNativeAd.getIconImageUrl();
    }

    @Override
    public String getImageUrl() {
        return staticNativeAd == null ? null : staticNativeAd.getMainImageUrl();
    }

    @Override
    public String getCallToAction() {
        return staticNativeAd == null ? null : staticNativeAd.getCallToAction();
    }

    @Override
    public void releaseResources() {
        // contentView is set only in bindAdViews when staticNativeAd is non-null, so
        // staticNativeAd is non-null here. Nulling contentView makes a second call do nothing.
        if (contentView != null) {
            staticNativeAd.clear(contentView);
            staticNativeAd.setNativeEventListener(null);
            contentView = null;
        }
    }

}
