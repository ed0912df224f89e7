/*
 * Places an ExpressAdWrapperView in a host container and reveals a separate overlay view, either
 * at once or with a delayed slide-and-fade entrance. show wires the ad's events to the AdPresenter
 * listener, lays the ad out and starts the animations. destroy releases the ad view and drops the
 * context and listener. The layout callback reads the isDestroyed flag, so an entrance queued
 * before destroy does nothing after it.
 */
package com.ralrilin.privacy;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public final class BannerAdPresenter implements AdPresenter {

    private Context context;
    ExpressAdWrapperView adView;
    ViewGroup container;
    private View overlayView;
    /**
     * Set once by destroy and never cleared. destroy nulls context and adView, so later work
     * checks this flag first.
     */
    boolean isDestroyed;
    AdPresenter.Listener listener;

    public BannerAdPresenter(Context context, ExpressAdWrapperView adView, ViewGroup adContainer, View overlayView) {
        this.context = context;
        this.adView = adView;
        this.container = adContainer;
        this.overlayView = overlayView;

        adView.setAutoSwitchAd(3);
    }

    @Override
    public final void destroy() {
        // A second destroy is a no-op, so adView.destroy runs only once.
        if (!isDestroyed) {
            isDestroyed = true;
            context = null;
            listener = null;

            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }
    }

    @Override
    public final void setListener(AdPresenter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public final void show(final boolean animate) {
        if (!isDestroyed) {
            // The listener field is read when each event fires, so a listener set after show still
            // hears it. A click is forwarded as onAdClosed.
            adView.setExpressAdViewListener(new ExpressAdWrapperView.ExpressAdListener() {
                @Override
                public final void onAdShown() {
                    if (listener != null) {
                        listener.onAdShown();
                    }
                }

                @Override
                public final void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });

            container.removeAllViews();
            // Screens below 540 pixels wide get 90 dp of top padding, which is 180 pixels at
            // density 2.0.
            if (DonePageUtils.isSmallScreen()) {
                container.setPadding(0, (int) (90 * context.getResources().getDisplayMetrics().density), 0, 0);
            } else {
                container.setPadding(0, 0, 0, 0);
            }
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (animate) {
                container.setAlpha(0);
                final View laidOutView = adView;
                // The slide needs the container's laid-out height, which is unknown until layout.
                // The listener removes itself on its first call so the entrance starts only once.
                // Before API 16 only the older removal method exists.
                laidOutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            laidOutView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            laidOutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        if (!isDestroyed) {
                            // Slides up from one container height below to 0 over 200 ms after a
                            // 560 ms delay, and fades in during the first 100 ms of that slide.
                            ObjectAnimator oa = ObjectAnimator.ofFloat(container, "translationY", container.getHeight(), 0f);
                            oa.setDuration(200);
                            oa.setInterpolator(new EaseOutInterpolator());
                            oa.setStartDelay(560);
                            oa.start();

                            ObjectAnimator oa3 = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
                            oa3.setDuration(100);
                            oa3.setInterpolator(new EaseOutInterpolator());
                            oa3.setStartDelay(560);
                            oa3.start();

                            animateOverlay(true);
                        }
                    }
                });
            } else {
                animateOverlay(false);
            }
        }
    }

    /**
     * Makes the overlay clickable and shows it, either at once or by fading in over 300 ms after a
     * 600 ms delay, which is 40 ms after the ad's slide begins.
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
