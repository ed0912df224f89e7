/*
 * Shows a native ad in a host container and swaps in another ad each time the shown one is
 * clicked. showBottomPictureAd inflates a layout chosen by the ad's type, binds the ad, records
 * shownTime and tells the listener. A click takes the next ad from DoneAdManager or loads new
 * ones, then calls showBottomPictureAd again. Every ad shown or loaded stays in adHistory so
 * destroy can release them all. isDestroyed stops delayed or loaded results from being shown after
 * destroy.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public final class NativeAdPresenter implements AdPresenter {

    private Context context;
    NativeAdWrapper currentAd;
    /**
     * Starts with the constructor's ad, grows with each swap or load, and is emptied only by
     * destroy.
     */
    List<NativeAdWrapper> adHistory = new ArrayList<>();
    private ViewGroup container;
    private View overlayView;
    boolean isDestroyed;
    /**
     * Time the current ad went on screen; the view-time events subtract it from the current time.
     */
    long shownTime;
    AdPresenter.Listener listener;
    /**
     * Bound to the looper of the thread that creates the presenter, and runs the delayed swap.
     */
    Handler handler = new Handler();
    /**
     * Non-null only while a load is running, and during that time a click starts no second load.
     */
    AdLoadCallbackHolder adLoader;

    public NativeAdPresenter(Context context, NativeAdWrapper adItem, ViewGroup adContainer, View overlayView) {
        this.context = context;
        this.currentAd = adItem;
        this.container = adContainer;
        this.overlayView = overlayView;
        adHistory.add(adItem);
    }

    @Override
    public final void destroy() {
        if (!isDestroyed) {
            isDestroyed = true;
            // Cancels any load still running before the ads are released.
            if (adLoader != null) {
                adLoader.cancel();
                adLoader = null;
            }
            // Logs how long the last ad was on screen, using formatTimeBucket5; for example, 3.2 s
            // gives "3-4s".
            if (!adHistory.isEmpty()) {
                EventTracker.logEventWithParams("DonePage_NativeAdViewed_Time", "AdViewedTime", DonePageUtils.formatTimeBucket5(System.currentTimeMillis() - shownTime));
            }

            // Releases every held ad, including loaded ones that were never displayed.
            for (NativeAdWrapper adItem : adHistory) {
                adItem.nativeAd.destroy();
            }
            adHistory.clear();

            listener = null;
        }
    }

    @Override
    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void show(boolean animate) {
        showBottomPictureAd(animate);
    }

    final void showBottomPictureAd(final boolean animate) {
        final NativeAdWrapperContainerView adContainerView = new NativeAdWrapperContainerView(this.context);
        View contentView;
        // Ads of type "FACEBOOKNATIVEBANNER" use layout m1 with an ad-choice container in place of
        // a primary image. Other ads use m0 with an RGB_565 image stretched to fill its view.
        boolean isFacebookBanner = currentAd.nativeAd.getAdInfo().type.equals("FACEBOOKNATIVEBANNER");
        if (isFacebookBanner) {
            contentView = LayoutInflater.from(context).inflate(R.layout.m1, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.m0, null);
        }
        adContainerView.setContentView(contentView);
        adContainerView.setAdTitleView((TextView) contentView.findViewById(R.id.a8n));
        adContainerView.setAdBodyView((TextView) contentView.findViewById(R.id.a80));


        if (isFacebookBanner) {
            adContainerView.setAdChoiceView((ViewGroup) contentView.findViewById(R.id.au));
        } else {
            AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) contentView.findViewById(R.id.a8l);
            primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            adContainerView.setAdPrimaryView(primaryView);
        }

        AcbNativeAdIconView iconView = (AcbNativeAdIconView) contentView.findViewById(R.id.b8);
        iconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adContainerView.setAdIconView(iconView);

        adContainerView.setAdChoiceView((ViewGroup) contentView.findViewById(R.id.a83));
        FlashButton adActionView = (FlashButton) contentView.findViewById(R.id.a81);
        adActionView.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adActionView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            adActionView.setTypeface(Typeface.SANS_SERIF);
        }
        adActionView.setRepeatCount(10);
        adContainerView.setAdActionView(adActionView);

        // Attached to whichever ad is current when this method runs, so each swapped-in ad gets
        // its own listener.
        currentAd.setClickListener(new NativeAdWrapper.NativeClickListener() {
            @Override
            public final void onClicked() {
                // Logs the outgoing ad's on-screen time before redrawing; shownTime still holds
                // the old ad's start at this point.
                final Runnable showAd = new Runnable() {
                    @Override
                    public final void run() {
                        EventTracker.logEventWithParams("DonePage_NativeAdViewed_Time", "AdViewedTime", DonePageUtils.formatTimeBucket5(System.currentTimeMillis() - shownTime));
                        showBottomPictureAd(animate);
                    }
                };
                // A click while a load is running only notifies the listener and does not choose a
                // new ad.
                if (adLoader == null) {
                    NativeAdWrapper takeAd = DoneAdManager.getInstance().takeNativeAd();
                    if (takeAd != null) {
                        adHistory.add(takeAd);
                        currentAd = takeAd;
                        // currentAd changes at once, but a pooled ad is drawn only after 3000 ms
                        // and only if the presenter is still alive. If destroy comes first,
                        // adHistory still releases the ad.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (!isDestroyed) {
                                    showAd.run();
                                }
                            }
                        }, 3000);
                    } else {
                        adLoader = AdLoaderFactory.createLoader("Done");
                        adLoader.load(new AdLoadCallbackHolder.AdLoadListener() {
                            @Override
                            public final void onLoadFinished(final AdError adError) {
                                // Clearing adLoader lets the next click take from the pool or load
                                // again.
                                adLoader = null;
                            }

                            public final void onLoadSucceeded(final List<NativeAdWrapper> adList) {
                                if (adList != null && !adList.isEmpty()) {
                                    // Ads that arrive after destroy are released right away,
                                    // because adHistory has already been cleared.
                                    if (isDestroyed) {
                                        for (NativeAdWrapper adItem : adList) {
                                            adItem.nativeAd.destroy();
                                        }
                                    } else {
                                        // Only the first loaded ad is shown; the whole list is
                                        // kept so destroy releases every ad.
                                        adHistory.addAll(adList);
                                        currentAd = adList.get(0);
                                        showAd.run();
                                    }
                                }
                            }
                        });
                    }
                }
                // Called on every click, whether or not a new ad follows.
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });

        // Waits for layout so the content height is known. It then slides the content up from one
        // height below with a 560 ms delay and fades it in. The listener removes itself so this
        // runs once per inflated view.
        if (animate) {
            contentView.setAlpha(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    ObjectAnimator oa = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), 0f);
                    oa.setDuration(200);
                    oa.setInterpolator(new EaseOutInterpolator());
                    oa.setStartDelay(560);
                    oa.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    oa.start();
                    ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
                    fadeInAnimator.setDuration(100);
                    fadeInAnimator.setInterpolator(new EaseOutInterpolator());
                    fadeInAnimator.setStartDelay(560);
                    fadeInAnimator.start();

                    animateOverlay(true);
                }
            });
        } else {
            animateOverlay(false);
        }

        // Unlike the banner presenter, 90 dp of top padding applies at every screen width; that is
        // 270 pixels at density 3.0.
        container.setPadding(0, (int) (90 * context.getResources().getDisplayMetrics().density), 0, 0);
        // Removes the previous ad's view, so after a swap the container holds only the new one.
        container.removeAllViews();
        container.addView(adContainerView);
        // The ad is bound after its view is attached. shownTime and onAdShown follow, so each swap
        // reports a fresh shown event.
        adContainerView.fillNativeAd2(currentAd);
        shownTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShown();
        }
        new StringBuilder("displayAdViewStyleBottomPicture(), url = ").append(currentAd.nativeAd.getUrl());
    }

    /**
     * Makes the overlay clickable, then sets alpha to 1 at once or fades it in over 300 ms after a
     * 600 ms delay.
     */
    final void animateOverlay(boolean animate) {
        overlayView.setClickable(true);
        if (!animate) {
            overlayView.setAlpha(1f);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.setInterpolator(new EaseOutInterpolator());
            animator.setStartDelay(600);
            animator.start();
        }
    }
}
