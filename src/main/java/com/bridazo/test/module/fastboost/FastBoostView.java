/*
 * Runs a one-shot full-screen boost animation that ends on a result card, with an optional ad.
 * show() inflates the layout, starts an ad load when ads are allowed, and queues startAnimation().
 * The spinner keeps turning until a 3 s minimum has passed and setMessage() has been called, by
 * the caller or by the 12 s fallback. showCardAnimation() then plays a ripple, a pulse and a check
 * mark and reveals the content card, and showAdOrCard() places an ad once the check mark is done.
 * The state field goes from 0 to loading in show() and to finishing in cancel(), and the animation
 * steps re-check isInactive() so they stop advancing after cancel().
 */
package com.bridazo.test.module.fastboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.Logger;
import com.ralrilin.privacy.AdError2;
import com.ralrilin.privacy.AdLoadCallbackHolder;
import com.ralrilin.privacy.AdLoaderFactory;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.NativeAdView;
import com.ralrilin.privacy.AdConfig;
import com.ralrilin.privacy.AdProvider;
import com.ralrilin.privacy.AdPresenter;
import com.ralrilin.privacy.AdViewCallback;
import com.ralrilin.privacy.Analytics;
import com.ralrilin.privacy.AdBlockChecker;
import com.ralrilin.privacy.InterpolatorFactory;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Nothing works before show(): it inflates the layout and fills the view fields, which stay null
 * until then, so cancel() null-checks spinnerView.
 */
public class FastBoostView extends RelativeLayout {

    /**
     * Outer card that scales in at the start and is hidden once the content card has fully
     * settled.
     */
    private ViewGroup cardContainer;
    /**
     * Rotated as the loading spinner by a 20 s animation, which is cancelled when the ripple ends
     * or in cancel().
     */
    private ViewGroup spinnerView;
    private ImageView rippleView;
    private ImageView iconView;
    private ImageView pulseIcon;
    private ImageView glowView;
    private CheckMarkAnimationView checkMarkView;
    /**
     * Result content: set to scale 1.2 after the check mark, animated back to 1, and faded out by
     * close().
     */
    private ViewGroup contentContainer;
    private TextView messageView;
    /**
     * Receives either the bound native ad view or the presenter's view, and is cleared before each
     * insert so only one is shown.
     */
    private ViewGroup adContainer;

    /**
     * state moves from 0 to LOADING_PHASE in show() and from LOADING_PHASE to FINISHING_PHASE in
     * cancel(). Nothing resets it to 0, so each view can be shown only once.
     */
    private static final int LOADING_PHASE = 1;
    private static final int FINISHING_PHASE = 2;

    private int state = 0;
    /**
     * Bound to the constructing thread's looper. The timed steps are posted here so that cancel()
     * can drop all of them with one removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    /**
     * Set when ads are disabled, the user is ad-free, or the block check fails. In that case no
     * load is started and showAdOrCard() goes straight to the presenter view.
     */
    private boolean adUnavailable;
    private DismissListener listener;
    private String source;
    private NativeAd nativeAd;
    /**
     * messageReady and delayElapsed together gate showCardAnimation(): whichever of the two is set
     * second starts it.
     */
    private boolean messageReady;
    private boolean delayElapsed;
    /**
     * adLoaded and checkMarkShown together gate ad display in showAdOrCard().
     */
    private boolean adLoaded;
    /**
     * Text from the first accepted setMessage() call. Null or empty hides the message view instead
     * of showing blank text.
     */
    private CharSequence pendingMessage;
    private boolean checkMarkShown;
    /**
     * Kept so that cancel() can destroy the presenter whose view was requested.
     */
    private AdPresenter activeAdPresenter;
    private AdListener adListener;

    public FastBoostView(Context context) {
        super(context);
    }

    public FastBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastBoostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing until show() supplies a listener.
     */
    private void notifyDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Scales the card in over 280 ms and, if the view is still active, then starts the spinner.
     * Its -100000° over 20 s is about 278 turns, and it runs until showCardAnimation() or cancel()
     * stops it.
     */
    private void startAnimation() {
        Logger.debug("FastBoostView", "startAnimation()");
        cardContainer.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setInterpolator(InterpolatorFactory.create(0.11f, 0, 0.35f, 1))
                .setDuration(280)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!isInactive()) {
                            spinnerView.animate()
                                    .rotation(-100000f)
                                    .setDuration(2000 * 10)
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .start();
                        }
                    }
                })
                .start();

        // After 3 s, records that the minimum spin time has passed. If a message is already in,
        // the card animation starts now; otherwise the next setMessage() starts it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;

                if (messageReady) {
                    showCardAnimation();
                }
            }
        }, 3000);

        // Fallback for a caller that never sets a message: after 12 s an empty one is set so the
        // animation can still finish. setMessage() drops it if a message was already accepted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMessage("");
            }
        }, 12 * 1000);
    }

    /**
     * Chains ripple (160 ms), then glow shrink and pulse (120 ms), then check mark (240 ms), then
     * the content reveal. Each step starts from the previous one's end and is skipped once the
     * view is inactive.
     */
    private void showCardAnimation() {
        Logger.debug("FastBoostView", "stopRotateAnimAndStartShowCardAnim()");
        if (!isInactive()) {
            // Pulse: the icon shrinks from scale 1 to 0.5 while fading out, e.g. at p = 0.5 the
            // scale is 0.75 and alpha 0.5.
            final ValueAnimator pulsePropertyAnimator = ValueAnimator.ofFloat(0f, 1f);
            pulsePropertyAnimator.setInterpolator(new LinearInterpolator());
            pulsePropertyAnimator.setDuration(120);
            pulsePropertyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float p = (float) animation.getAnimatedValue();
                    pulseIcon.setScaleX(1.f - 0.5f * p);
                    pulseIcon.setScaleY(1.f - 0.5f * p);
                    pulseIcon.setAlpha(1.f - p);
                }
            });
            pulsePropertyAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!isInactive()) {
                        // The check mark is drawn by feeding it progress from 0 to 1, and it is
                        // made visible when the animator starts.
                        final ValueAnimator checkMarkPropertyAnimator = ValueAnimator.ofFloat(0, 1);
                        checkMarkPropertyAnimator.setDuration(240);
                        checkMarkPropertyAnimator.setInterpolator(InterpolatorFactory.create(0.4f, 0, 0.2f, 0.1f));
                        checkMarkPropertyAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (!isInactive()) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isInactive()) {
                                                // The content starts enlarged at 1.2 so the later
                                                // animation can settle it back to 1.
                                                contentContainer.setScaleX(1.2f);
                                                contentContainer.setScaleY(1.2f);

                                                // Marks the check mark as done, so an ad that
                                                // finishes loading after this point is shown by its
                                                // own showAdOrCard() call.
                                                checkMarkShown = true;

                                                showAdOrCard();

                                                // A null or empty message, such as the 12 s
                                                // fallback's, hides the message line.
                                                if (!TextUtils.isEmpty(pendingMessage)) {
                                                    messageView.setText(pendingMessage);
                                                } else {
                                                    messageView.setVisibility(GONE);
                                                }

                                                // The delay below is 320 ms minus the time spent
                                                // since start, never below 0. Because start is taken
                                                // just before, this is close to 320 ms; e.g. 5 ms
                                                // elapsed gives 315 ms.
                                                final long start = System.currentTimeMillis();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isInactive()) {
                                                            // Fades and shrinks the check mark and the icon
                                                            // together from 1 to 0 over 280 ms.
                                                            ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
                                                            fadeOutAnimator.setInterpolator(InterpolatorFactory.create(0.61f, 0, 0.83f, 1));
                                                            fadeOutAnimator.setDuration(280);
                                                            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                @Override
                                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                                    float p = (float) animation.getAnimatedValue();
                                                                    checkMarkView.setAlpha(p);
                                                                    checkMarkView.setScaleX(p);
                                                                    checkMarkView.setScaleY(p);

                                                                    iconView.setAlpha(p);
                                                                    iconView.setScaleX(p);
                                                                    iconView.setScaleY(p);
                                                                }
                                                            });
                                                            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public void onAnimationEnd(Animator animation) {
                                                                    if (!isInactive()) {
                                                                        // Settles the content from 1.2 to 1 after a 120 ms
                                                                        // pause, then hides the outer card.
                                                                        contentContainer.animate()
                                                                                .scaleX(1f)
                                                                                .scaleY(1f)
                                                                                .alpha(1f)
                                                                                .setInterpolator(InterpolatorFactory.create(0.12f, 0, 0.35f, 1))
                                                                                .setDuration(400)
                                                                                .setStartDelay(120)
                                                                                .setListener(new AnimatorListenerAdapter() {
                                                                                    @Override
                                                                                    public void onAnimationEnd(Animator animation) {
                                                                                        cardContainer.setVisibility(GONE);
                                                                                    }
                                                                                })
                                                                                .start();
                                                                    }
                                                                }
                                                            });
                                                            fadeOutAnimator.start();
                                                        }
                                                    }
                                                }, Math.max(0, 320 - (System.currentTimeMillis() - start)));

                                                // Both events are logged once per card reveal, with
                                                // the caller's source.
                                                Analytics.logEvent("PromoteCardViewed", new String[]{"from", source});
                                                Analytics.logEvent("OneTapBoost_Card_Viewed", new String[]{"From", source});
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                checkMarkView.setVisibility(VISIBLE);
                            }
                        });
                        checkMarkPropertyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float p = (float) animation.getAnimatedValue();
                                checkMarkView.setProgress(p);
                            }
                        });
                        checkMarkPropertyAnimator.start();
                    }
                }
            });

            // The ripple grows 10% while fading: at p = 1 the scale is 1.1 and alpha 0.
            final ValueAnimator rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
            rippleAnimator.setInterpolator(new LinearInterpolator());
            rippleAnimator.setDuration(160);
            rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float p = (float) animation.getAnimatedValue();
                    rippleView.setScaleX(1f + p * 0.1f);
                    rippleView.setScaleY(1f + p * 0.1f);
                    rippleView.setAlpha(1f - p);
                }
            });
            rippleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stops any remaining card scale-in and the spinner rotation before the glow
                    // and pulse take over.
                    if (!isInactive()) {
                        cardContainer.animate().cancel();
                        spinnerView.animate().cancel();

                        glowView.animate()
                                .scaleX(0.5f)
                                .scaleY(0.5f)
                                .alpha(0)
                                .setDuration(120)
                                .start();
                        pulsePropertyAnimator.start();
                    }
                }
            });
            rippleAnimator.start();
        }
    }

    /**
     * Fades the content out over 195 ms, then calls the DismissListener. Does nothing before
     * show() or after cancel().
     */
    private void close() {
        if (!isInactive()) {
            contentContainer.animate()
                    .alpha(0)
                    .setDuration(195)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            notifyDismiss();
                        }
                    })
                    .start();
        }
    }

    // Shows the loaded native ad if it is still usable, otherwise falls back to the presenter's view.
    private void showAdOrCard() {
        // When ads are not allowed there is no load to wait for, so the presenter view is added as
        // soon as the check mark completes.
        if (adUnavailable) {
            showAd();
        } else {
            // Called both when the check mark finishes and when an ad loads. Both flags are
            // needed, so whichever event comes last shows the ad, and only then. onFailed sets
            // adLoaded and also calls here, so after a failure the presenter view appears once
            // the check mark has finished.
            if (adLoaded && checkMarkShown) {
                // A native ad that expired or was released while the animation ran falls back to
                // the presenter view.
                if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isReleased()) {
                    showNativeAd();
                } else {
                    showAd();
                }
            }
        }
    }

    /**
     * Inflates R.layout.je, hands each child to the NativeAdView as icon, image, choices, title,
     * body or action view, and binds nativeAd into it. Skipped after cancel().
     */
    private void showNativeAd() {
        if (state != FINISHING_PHASE) {
            nativeAd.setClickListener(new NativeAd.ClickListener() {
                @Override
                public void onAdClicked() {
                    Analytics.logEvent("Ad_Clicked", new String[]{"From", source + "_FastBoost_AD"});
                }
            });

            NativeAdView adView = new NativeAdView(AppContext.getContext());
            View nativeAdLayoutView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.je, null);
            adView.setContentView(nativeAdLayoutView);

            AcbNativeAdIconView adIconView = (AcbNativeAdIconView) nativeAdLayoutView.findViewById(R.id.a_v);
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
            // memory used by ad images.
            adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
            adView.setAdIconView(adIconView);

            AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView) nativeAdLayoutView.findViewById(R.id.aa6);
            adPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            adPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            adView.setAdPrimaryView(adPrimaryView);

            ViewGroup adChoiceView = (ViewGroup) nativeAdLayoutView.findViewById(R.id.au);
            adView.setAdChoiceView(adChoiceView);

            TextView adTitle = (TextView) nativeAdLayoutView.findViewById(R.id.aa8);
            adView.setAdTitleView(adTitle);

            TextView adDescription = (TextView) nativeAdLayoutView.findViewById(R.id.a_k);
            adView.setAdBodyView(adDescription);

            FlashButton adCallToAction = (FlashButton) nativeAdLayoutView.findViewById(R.id.a_l);
            adCallToAction.setRepeatCount(10);
            adView.setAdActionView(adCallToAction);

            // Removes any earlier ad view so only this one is shown.
            adContainer.removeAllViews();
            adContainer.addView(adView);

            adView.bindAd(nativeAd);

            Analytics.logEvent("Ad_Viewed", new String[]{"From", source + "_FastBoost_AD"});
        }
    }

    /**
     * Uses whatever presenter AdProvider currently holds. If it has none, or createView returns
     * null, the container is left as it is.
     */
    private void showAd() {
        if (state != FINISHING_PHASE) {
            AdProvider adProvider = AdProvider.getInstance();
            AdPresenter adPresenter = adProvider.getPresenter();

            if (adPresenter != null) {
                View adView = adPresenter.createView(new AdViewCallback() {
                    @Override
                    public String getPlacementName() {
                        // The placement name is the caller's source plus "_FastBoost", e.g.
                        // "home_FastBoost".
                        return source + "_FastBoost";
                    }

                    @Override
                    public void onClose(String adSource) {
                        // adListener is told first, then close() starts the fade-out and
                        // dismissal.
                        synchronized (FastBoostView.class) {
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                        }
                        close();
                    }
                });
                // Recorded even when no view was created, so cancel() still destroys the
                // presenter.
                activeAdPresenter = adPresenter;
                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        }
    }

    /**
     * Can be called from any thread because the work is posted to the handler. Only the first call
     * before cancel() is accepted; later messages, including the 12 s fallback, are dropped.
     */
    public void setMessage(final CharSequence message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!messageReady && !isInactive()) {
                    messageReady = true;
                    pendingMessage = message;

                    // If the 3 s minimum has already passed, the card animation starts right away;
                    // otherwise the 3 s runnable starts it.
                    if (delayElapsed) {
                        showCardAnimation();
                    }
                }
            }
        });
    }

    /**
     * Runs only on the first call, because after that state is no longer 0. fromText and toText
     * fill the two header text views.
     */
    public synchronized void show(String source, CharSequence fromText, CharSequence toText, DismissListener listener) {
        if (state == 0) {
            state = LOADING_PHASE;

            this.source = source;
            this.listener = listener;
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            addView(layoutInflater.inflate(R.layout.c3, null));

            // The close button fades the content out and dismisses.
            findViewById(R.id.a80).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });

            cardContainer = (ViewGroup) findViewById(R.id.a7t);
            spinnerView = (ViewGroup) findViewById(R.id.a88);
            rippleView = (ImageView) findViewById(R.id.a86);
            iconView = (ImageView) findViewById(R.id.a81);
            pulseIcon = (ImageView) findViewById(R.id.a84);
            glowView = (ImageView) findViewById(R.id.a83);
            checkMarkView = (CheckMarkAnimationView) findViewById(R.id.a82);
            contentContainer = (ViewGroup) findViewById(R.id.a7v);
            messageView = (TextView) findViewById(R.id.a7x);
            adContainer = (ViewGroup) findViewById(R.id.a7u);

            ((TextView) findViewById(R.id.a7y)).setText(fromText);
            ((TextView) findViewById(R.id.a7w)).setText(toText);

            // Ads are loaded only when the provider is enabled, the user is not ad-free, and the
            // block check passes; otherwise adUnavailable is set.
            AdLoaderFactory.activate("FastBoost");
            if (AdProvider.getInstance().isEnabled() && !AdConfig.getInstance().isAdFree() && !AdBlockChecker.isBlocked("FastBoostView")) {
                AdLoaderFactory.preload("FastBoost");
                AdLoaderFactory.getLoader("FastBoost").load(new AdLoadCallbackHolder.AdLoadListener() {
                    @Override
                    public void onFailed(AdError2 adError) {
                        adLoaded = true;

                        showAdOrCard();
                    }

                    @Override
                    public void onLoaded(List<NativeAd> nativeAds) {
                        // A null or empty result leaves adLoaded false, so no ad or presenter view
                        // appears for this load.
                        if (nativeAds != null && !nativeAds.isEmpty()) {
                            nativeAd = nativeAds.get(0);
                            // If cancel() has already run, the ad is released at once and never
                            // shown.
                            if (isInactive()) {
                                nativeAd.release();
                                return;
                            }
                            adLoaded = true;

                            showAdOrCard();
                        }
                    }
                });
            } else {
                adUnavailable = true;
            }

            Analytics.logEvent("OneTapBoost_Anim_Start", new String[]{"From", source});

            // Queued on the view's message queue, so startAnimation() runs on the UI thread after
            // show() returns.
            post(new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                }
            });
        }
    }

    /**
     * True before show() and after cancel(). The animation and ad steps check it so they stop once
     * the view has been cancelled.
     */
    public synchronized boolean isInactive() {
        if (state == 0) {
        }
        return state == 0 || state == FINISHING_PHASE;
    }

    /**
     * Acts only while loading, so repeated calls do nothing. It drops every pending handler step,
     * stops the spinner, and releases the native ad and the presenter; the state change makes
     * later animator callbacks bail out.
     */
    public synchronized void cancel() {
        if (state == LOADING_PHASE) {
            state = FINISHING_PHASE;

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            if (spinnerView != null) {
                spinnerView.animate().cancel();
            }

            if (nativeAd != null) {
                nativeAd.release();
            }

            if (activeAdPresenter != null) {
                activeAdPresenter.destroy();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                // Reports menu and back only on key release, so one press gives one callback. The
                // event is still passed to super and is not consumed here.
                if (event.getAction() == KeyEvent.ACTION_UP && listener != null) {
                    listener.onBackPressed();
                }
                break;
            default: {
                break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * onDismiss follows the close fade-out; onBackPressed follows the release of a menu or back
     * key.
     */
    public interface DismissListener {
        void onDismiss();

        void onBackPressed();
    }

    /**
     * Replaces any earlier listener, which is read when the presenter's view reports a close.
     */
    public synchronized void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public interface AdListener {
        void onAdClosed();
    }
}
