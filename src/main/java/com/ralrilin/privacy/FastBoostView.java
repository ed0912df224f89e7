/*
 * Plays a boost animation that ends in a result card holding a native ad or promo content. start()
 * inflates the layout, requests an ad or sets skipAd, and spins a ring. The finish sequence begins
 * once the 3000 ms delay has passed and setPendingText has delivered a message; a 12000 ms
 * fallback sends an empty one. Pulse, shrink and check-mark animators then lead to a result step
 * that fills adContainer and reveals the card. Ad callbacks and the result step apply the same
 * fill decision, so whichever ends last fills the card, and stop() makes every pending step give
 * up.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.fastboost.CheckMarkAnimationView;
import com.bridazo.test.view.FlashButton;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class FastBoostView extends RelativeLayout {
    /**
     * Means the ad load is over, not that an ad exists. onAdLoaded sets it when a non-empty list
     * arrives for a running view, and onLoadFinished sets it unconditionally, which is how a
     * failed load still reaches the promo fallback.
     */
    boolean adLoaded;
    /**
     * Set by the result step just before it decides what fills adContainer. Ad callbacks that
     * arrive later see it and fill the card themselves.
     */
    boolean resultReady;
    /**
     * Set in start() when no ad is requested: offline, the placement rules out ads, remove-ads is
     * purchased or external ads are enabled. The result step then goes straight to promo content
     * without looking at adLoaded.
     */
    boolean skipAd;
    /**
     * Latches on the first setPendingText call that finds the view running. Later messages,
     * including the empty 12000 ms fallback, are dropped, so that side starts the sequence at most
     * once.
     */
    boolean textPending;
    /**
     * Set by the 3000 ms runnable. Together with textPending it decides which trigger starts the
     * finish sequence: whichever of the two flags is set second.
     */
    boolean delayPassed;
    ViewGroup adContainer;
    FastBoostCallback callback;
    ViewGroup rotatingLayer;
    ImageView pulseIcon;
    ImageView badgeIcon;
    ImageView shrinkingIcon;
    ImageView flashIcon;
    CheckMarkAnimationView checkMark;
    ViewGroup resultCard;
    ViewGroup ringContainer;
    TextView messageView;
    /**
     * Text for messageView in the result step; null or empty hides the line instead of showing a
     * blank one.
     */
    CharSequence pendingText;
    FastBoostAdListener adListener;
    /**
     * Promo content currently in adContainer, kept only so stop() can call refresh() on it. It
     * stays null when no promo content was shown.
     */
    FastBoostContent content;
    /**
     * First ad of the loaded list. stop() releases it, and onAdLoaded releases it at once when the
     * view stopped during loading; in that case the field still keeps the reference.
     */
    NativeAd nativeAd;
    String source;
    /**
     * isFinished() treats 0 and 2 alike, so no posted step or listener does work before start() or
     * after stop(). Only start() moves 0 to 1 and only stop() moves 1 to 2, so a view runs its
     * sequence at most once.
     */
    int state; // 0: none, 1: start, 2: stop
    /**
     * new Handler() binds to the constructing thread's looper, so the view must be built on a
     * looper thread. The timers and the result step run there, and stop() cancels them all with
     * one call.
     */
    Handler handler;

    public FastBoostView(Context context) {
        super(context);
        state = 0;
        handler = new Handler();
    }

    /**
     * Posts to the handler so the check runs on the same thread as the timers and in order with
     * them. The first call stores the text; if the 3000 ms minimum has already passed, it starts
     * the finish sequence itself, and otherwise the delayed runnable in start() does. Example: a
     * message at 1000 ms waits until the 3000 ms mark, while one at 5000 ms starts the sequence at
     * once.
     */
    public final void setPendingText(final CharSequence text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Also covers calls made before start(), while state is still 0: they are dropped
                // and do not latch textPending.
                if (textPending || isFinished()) {
                    return;
                }

                textPending = true;
                pendingText = text;
                if (!delayPassed) {
                    return;
                }
                if (isFinished()) {
                    return;
                }
                // Second stage, started from largerAnimator's end listener below: shrinkingIcon
                // scales from 1 to 0.5 and fades out over 120 ms.
                final ValueAnimator smallerAnimator = ValueAnimator.ofFloat(0f, 1f);
                smallerAnimator.setInterpolator(new LinearInterpolator());
                smallerAnimator.setDuration(120L);
                smallerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // With fraction 0.5 the icon is at scale 0.75 and alpha 0.5.
                        float fraction = (float) animation.getAnimatedValue();
                        shrinkingIcon.setScaleX(1f - 0.5f * fraction);
                        shrinkingIcon.setScaleY(1f - 0.5f * fraction);
                        shrinkingIcon.setAlpha(1f - fraction);
                    }
                });
                smallerAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isFinished()) {
                            return;
                        }

                        // Third stage: the check mark draws itself as progress rises from 0 to 1
                        // over 240 ms, and becomes visible when the animator starts.
                        ValueAnimator checkAnimator = ValueAnimator.ofFloat(0f, 1f);
                        checkAnimator.setDuration(240L);
                        checkAnimator.setInterpolator(InterpolatorFactory.create(0.4f, 0, 0.2f, 0.1f));
                        checkAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinished()) {
                                    return;
                                }

                                // The result step is posted as its own handler message, so a
                                // stop() that lands after the check mark finishes still removes it
                                // before it runs.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinished()) {
                                            return;
                                        }
                                        // The card starts enlarged at 1.2; the final reveal brings
                                        // it back to 1.
                                        resultCard.setScaleX(1.2f);
                                        resultCard.setScaleY(1.2f);
                                        // Set before the decision, so in this step the else branch
                                        // depends only on adLoaded and state.
                                        resultReady = true;
                                        // && binds tighter than ||, so this reads skipAd ||
                                        // (adLoaded && resultReady && no usable ad). If the ad was
                                        // skipped, promo content is shown. If the load is over
                                        // with no ad, or with a released or expired one, promo
                                        // content is also shown. If the load is over with a usable
                                        // ad, the else branch shows it. If the load is still
                                        // running, neither branch runs, and onAdLoaded or
                                        // onLoadFinished fills the card later.
                                        if (skipAd || (adLoaded && resultReady) && (nativeAd == null || nativeAd.isReleased() || nativeAd.isExpired())) {
                                            if (state != 2) {
                                                ContentRuleProvider creator = PlacementRegistry.getInstance().placements.getValidContentCreator(null);
                                                FastBoostContent content = null;
                                                if (creator != null) {
                                                    new StringBuilder("FastBoostPlacement createValidContent() moduleName = ").append(creator.getContentName());
                                                    // getPrivacyInfo() yields the FastBoostContent here;
                                                    // a null creator or a null result leaves adContainer
                                                    // empty.
                                                    content = creator.getPrivacyInfo();
                                                }
                                                if (content != null) {
                                                    // When the content reports accept(), the host is
                                                    // told through onFinished() first. Then, unless the
                                                    // view has stopped meanwhile, the card fades out
                                                    // over 195 ms and onPrimaryClick() follows.
                                                    View view = content.createView(new FastBoostContentListener() {
                                                        // The content sees the source plus "_FastBoost"; for
                                                        // example, a source of "push" gives
                                                        // "push_FastBoost".
                                                        @Override public final String getPlacementName() {
                                                            return source + "_FastBoost";
                                                        }

                                                        @Override public final void accept(String params) {
                                                            synchronized (FastBoostView.class) {
                                                                if (adListener != null) {
                                                                    adListener.onFinished();
                                                                }
                                                            }
                                                            if (!isFinished()) {
                                                                resultCard.animate().alpha(0f).setDuration(195L).setListener(new AnimatorListenerAdapter() {
                                                                    @Override public final void onAnimationEnd(Animator animation) {
                                                                        if (callback != null) {
                                                                            callback.onPrimaryClick();
                                                                        }
                                                                    }
                                                                }).start();
                                                            }
                                                        }
                                                    });
                                                    FastBoostView.this.content = content;
                                                    if (view != null) {
                                                        // removeAllViews runs first, so the card holds only
                                                        // the newest fill.
                                                        adContainer.removeAllViews();
                                                        adContainer.addView(view);
                                                    }
                                                }
                                            }
                                        } else if (adLoaded && resultReady && state != 2) {
                                            // Reached only when the first condition is false while
                                            // adLoaded and resultReady are true, which means
                                            // nativeAd is non-null and neither released nor
                                            // expired.
                                            nativeAd.setClickListener(new NativeAd.NativeClickListener() {
                                                @Override
                                                public void onClicked() {
                                                    // Each click is logged with the source plus
                                                    // "_FastBoost_AD".
                                                    Analytics.logEvent("Ad_Clicked", new String[]{"From", source + "_FastBoost_AD"});
                                                }
                                            });
                                            // The wrapper is told which inflated views hold the
                                            // icon, image, choice marker, title, body and action,
                                            // and fillNativeAd then binds the ad into them.
                                            NativeAdWrapperContainerView nativeAdWrapperContainerView = new NativeAdWrapperContainerView(AppContext.get());
                                            // Inflated with a null root, so the layout root's own
                                            // layout parameters are not applied.
                                            View adView = LayoutInflater.from(AppContext.get()).inflate(R.layout.iu, null);
                                            nativeAdWrapperContainerView.setContentView(adView);
                                            AcbNativeAdIconView acbNativeAdIconView = (AcbNativeAdIconView) adView.findViewById(R.id.a8a);
                                            // RGB_565 uses 2 bytes per pixel and no alpha, half
                                            // the memory of ARGB_8888.
                                            acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                                            nativeAdWrapperContainerView.setAdIconView(acbNativeAdIconView);
                                            AcbNativeAdPrimaryView acbNativeAdPrimaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.a8l);
                                            acbNativeAdPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
                                            // FIT_XY stretches the image to fill both dimensions,
                                            // ignoring its aspect ratio.
                                            acbNativeAdPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                                            nativeAdWrapperContainerView.setAdPrimaryView(acbNativeAdPrimaryView);
                                            nativeAdWrapperContainerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.au));
                                            nativeAdWrapperContainerView.setAdTitleView((TextView) adView.findViewById(R.id.a8n));
                                            nativeAdWrapperContainerView.setAdBodyView((TextView) adView.findViewById(R.id.a80));
                                            FlashButton flashButton = (FlashButton) adView.findViewById(R.id.a81);
                                            flashButton.setRepeatCount(10);
                                            nativeAdWrapperContainerView.setAdActionView(flashButton);
                                            adContainer.removeAllViews();
                                            adContainer.addView(nativeAdWrapperContainerView);
                                            // Called after the wrapper is in adContainer, so the
                                            // ad is bound into views already in the hierarchy.
                                            nativeAdWrapperContainerView.fillNativeAd(nativeAd);
                                            // Logged each time an ad is bound into the card.
                                            Analytics.logEvent("Ad_Viewed", new String[]{"From", source + "_FastBoost_AD"});
                                        }
                                        // The 12000 ms fallback sends an empty string, which lands
                                        // here and hides the message line.
                                        if (!TextUtils.isEmpty(pendingText)) {
                                            messageView.setText(pendingText);
                                        } else {
                                            messageView.setVisibility(View.GONE);
                                        }

                                        // start is read right before scheduling, so the elapsed
                                        // part is about 0 and the delay about 320 ms; Math.max
                                        // keeps the delay from going negative. Example: 5 ms
                                        // elapsed gives 315 ms, and 400 ms elapsed gives 0.
                                        final long start = System.currentTimeMillis();

                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isFinished()) {
                                                    return;
                                                }

                                                // Despite the name it drives scale and alpha
                                                // together: the check mark and the badge shrink from
                                                // 1 to 0 while fading out over 280 ms.
                                                ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
                                                alphaAnimator.setInterpolator(InterpolatorFactory.create(0.61f, 0f, 0.83f, 1f));
                                                alphaAnimator.setDuration(280L);
                                                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                    @Override
                                                    public void onAnimationUpdate(ValueAnimator animation) {
                                                        float fraction = (float) animation.getAnimatedValue();
                                                        // fraction falls from 1 to 0, so at 0.25 both views
                                                        // are at a quarter of their size and opacity.
                                                        checkMark.setAlpha(fraction);
                                                        checkMark.setScaleX(fraction);
                                                        checkMark.setScaleY(fraction);
                                                        badgeIcon.setAlpha(fraction);
                                                        badgeIcon.setScaleX(fraction);
                                                        badgeIcon.setScaleY(fraction);
                                                    }
                                                });
                                                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        if (isFinished()) {
                                                            return;
                                                        }

                                                        // Final reveal: 120 ms after the check mark is gone,
                                                        // the card scales from 1.2 to 1 and goes to full
                                                        // opacity over 280 * 10 / 7 = 400 ms.
                                                        resultCard.animate()
                                                                .scaleX(1f).scaleY(1f)
                                                                .alpha(1f)
                                                                .setInterpolator(InterpolatorFactory.create(0.12f, 0f, 0.35f, 1f))
                                                                .setDuration(280L * 10 / 7)
                                                                .setStartDelay(120L)
                                                                .setListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation) {
                                                                        // The ring is removed from layout only once the card
                                                                        // is fully shown.
                                                                        ringContainer.setVisibility(GONE);
                                                                    }
                                                                }).start();
                                                    }
                                                });
                                                alphaAnimator.start();
                                            }
                                        }, Math.max(0L, 320L - (System.currentTimeMillis() - start)));

                                        // Both card events are logged once per result step, before
                                        // the reveal animation has run.
                                        Analytics.logEvent("PromoteCardViewed", new String[]{"from", source});
                                        Analytics.logEvent("OneTapBoost_Card_Viewed", new String[]{"From", source});
                                    }
                                });
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                // The check mark stays hidden until this stage begins.
                                checkMark.setVisibility(VISIBLE);
                            }
                        });
                        checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float fraction = (float) animation.getAnimatedValue();
                                checkMark.setProgress(fraction);
                            }
                        });
                        checkAnimator.start();
                    }
                });

                // First stage of the finish sequence, the same chain that start()'s delayed
                // runnable builds: pulseIcon grows by 10% and fades out over 160 ms.
                ValueAnimator largerAnimator = ValueAnimator.ofFloat(0f, 1f);
                largerAnimator.setInterpolator(new LinearInterpolator());
                largerAnimator.setDuration(160L);
                largerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (float) animation.getAnimatedValue();
                        // At fraction 0.5 the icon is at scale 1.05 and alpha 0.5.
                        pulseIcon.setScaleX(1f + 0.1f * fraction);
                        pulseIcon.setScaleY(1f + 0.1f * fraction);
                        pulseIcon.setAlpha(1f - fraction);
                    }
                });
                largerAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isFinished()) {
                            return;
                        }

                        // The 280 ms ring entry finished long before the 3000 ms mark, so these
                        // cancels stop the long spin mid-turn. The flash icon fades over the same
                        // 120 ms as shrinkingIcon.
                        ringContainer.animate().cancel();
                        rotatingLayer.animate().cancel();
                        flashIcon.animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(120L).start();
                        // Starting it here guarantees it follows the pulse; its own end listener
                        // starts the check mark.
                        smallerAnimator.start();
                    }
                });
                largerAnimator.start();
            }
        });
    }

    /**
     * Acts only from state 0 and is synchronized with stop() and isFinished(). It inflates the
     * layout, wires the close control, looks up the animated views and sets both titles. It then
     * either requests an ad or sets skipAd, and finally posts the entry animation and timers.
     */
    public final synchronized void start(String sourceString, CharSequence boostTitle, CharSequence boosingTitle, FastBoostCallback callback) {
        if (state != 0) {
            return;
        }
        state = 1;
        source = sourceString;
        // The click listener below captures the callback parameter, which shadows this field and
        // holds the same value.
        this.callback = callback;
        addView(inflate(getContext(), R.layout.c0, null));
        // Close control: fades the card out over 195 ms, then calls onPrimaryClick(); ignored
        // before start or after stop.
        findViewById(R.id.a5o).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFinished()) {
                    return;
                }

                resultCard.animate().alpha(0f).setDuration(195L).setListener(new AnimatorListenerAdapter() {
                    @Override public final void onAnimationEnd(Animator animation) {
                        if (callback != null) {
                            callback.onPrimaryClick();
                        }
                    }
                }).start();
            }
        });
        // Looked up only after the layout is added, so these fields are null until start(); the
        // animation code that reads them runs only while state is 1.
        ringContainer = (ViewGroup) findViewById(R.id.a5h);
        rotatingLayer = (ViewGroup) findViewById(R.id.a5w);
        pulseIcon = (ImageView) findViewById(R.id.a5u);
        badgeIcon = (ImageView) findViewById(R.id.a5p);
        shrinkingIcon = (ImageView) findViewById(R.id.a5s);
        flashIcon = (ImageView) findViewById(R.id.a5r);
        checkMark = (CheckMarkAnimationView) findViewById(R.id.a5q);
        resultCard = (ViewGroup) findViewById(R.id.a5j);
        messageView = (TextView) findViewById(R.id.a5l);
        adContainer = (ViewGroup) findViewById(R.id.a5i);
        ((TextView) findViewById(R.id.a5m)).setText(boostTitle);
        ((TextView) findViewById(R.id.a5k)).setText(boosingTitle);

        PlacementRegistry registry = PlacementRegistry.getInstance();
        // An ad is requested only when the device is online, the placement allows the "Ad" key,
        // and neither remove-ads nor external ads apply; every other case sets skipAd.
        if (AppUtils.isNetworkConnected() && registry.placements.shouldDisplayAdExcluding("Ad", null)) {
            RemoveAdsManager.getInstance();
            if (!RemoveAdsManager.isRemoveAdsPurchased() && !ExternalAdsUtils.isExternalAdsEnabled("FastBoostView")) {
                AdLoaderFactory.recordChance("FastBoost");
                AdLoaderFactory.createLoader("FastBoost").load(new AdLoadCallbackHolder.AdLoadListener() {
                    // May run before or after the result step. Before it, resultReady is false and
                    // the ad is only stored; after it, the card is filled right here.
                    @Override public final void onAdLoaded(List<NativeAd> list) {
                        // Only the first ad is used; a null or empty list, such as the one sent
                        // from onLoadFinished, leaves nativeAd unchanged.
                        if (list != null && !list.isEmpty()) {
                            nativeAd = list.get(0);
                            // start() already set state 1, so finished here means stopped during
                            // loading, and the ad is released at once.
                            if (isFinished()) {
                                nativeAd.release();
                                return;
                            }
                            adLoaded = true;
                        }
                        // False when an empty or null list arrives before onLoadFinished. Nothing
                        // then happens until onLoadFinished marks the load over and calls back
                        // with null.
                        if (adLoaded) {
                            // skipAd is always false on this path because it is set only when no
                            // load is requested. Promo content here therefore needs resultReady
                            // plus a missing, released or expired ad.
                            if (skipAd || (adLoaded && resultReady) && (nativeAd == null || nativeAd.isReleased() || nativeAd.isExpired())) {
                                if (state != 2) {
                                    ContentRuleProvider creator = PlacementRegistry.getInstance().placements.getValidContentCreator(null);
                                    FastBoostContent content = null;
                                    if (creator != null) {
                                        new StringBuilder("FastBoostPlacement createValidContent() moduleName = ").append(creator.getContentName());
                                        content = creator.getPrivacyInfo();
                                    }
                                    if (content != null) {
                                        View view = content.createView(new FastBoostContentListener() {
                                            @Override public final String getPlacementName() {
                                                return source + "_FastBoost";
                                            }

                                            @Override public final void accept(String params) {
                                                synchronized (FastBoostView.class) {
                                                    if (adListener != null) {
                                                        adListener.onFinished();
                                                    }
                                                }
                                                if (!isFinished()) {
                                                    resultCard.animate().alpha(0f).setDuration(195L).setListener(new AnimatorListenerAdapter() {
                                                        @Override public final void onAnimationEnd(Animator animation) {
                                                            if (callback != null) {
                                                                callback.onPrimaryClick();
                                                            }
                                                        }
                                                    }).start();
                                                }
                                            }
                                        });
                                        // As in the result step, the content is kept for stop()
                                        // and its view replaces anything already in adContainer.
                                        FastBoostView.this.content = content;
                                        if (view != null) {
                                            adContainer.removeAllViews();
                                            adContainer.addView(view);
                                        }
                                    }
                                }
                            } else if (adLoaded && resultReady && state != 2) {
                                nativeAd.setClickListener(new NativeAd.NativeClickListener() {
                                    @Override
                                    public void onClicked() {
                                        Analytics.logEvent("Ad_Clicked", new String[]{"From", source + "_FastBoost_AD"});
                                    }
                                });
                                NativeAdWrapperContainerView nativeAdWrapperContainerView = new NativeAdWrapperContainerView(AppContext.get());
                                View adView = LayoutInflater.from(AppContext.get()).inflate(R.layout.iu, null);
                                nativeAdWrapperContainerView.setContentView(adView);
                                AcbNativeAdIconView acbNativeAdIconView = (AcbNativeAdIconView) adView.findViewById(R.id.a8a);
                                acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                                nativeAdWrapperContainerView.setAdIconView(acbNativeAdIconView);
                                AcbNativeAdPrimaryView acbNativeAdPrimaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.a8l);
                                acbNativeAdPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
                                acbNativeAdPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                                nativeAdWrapperContainerView.setAdPrimaryView(acbNativeAdPrimaryView);
                                nativeAdWrapperContainerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.au));
                                nativeAdWrapperContainerView.setAdTitleView((TextView) adView.findViewById(R.id.a8n));
                                nativeAdWrapperContainerView.setAdBodyView((TextView) adView.findViewById(R.id.a80));
                                FlashButton flashButton = (FlashButton) adView.findViewById(R.id.a81);
                                flashButton.setRepeatCount(10);
                                nativeAdWrapperContainerView.setAdActionView(flashButton);
                                adContainer.removeAllViews();
                                adContainer.addView(nativeAdWrapperContainerView);
                                nativeAdWrapperContainerView.fillNativeAd(nativeAd);
                                Analytics.logEvent("Ad_Viewed", new String[]{"From", source + "_FastBoost_AD"});
                            }
                        }
                    }

                    @Override public final void onLoadFinished(AdError adError) {
                        // Marks loading as done. If the result step has already run without an ad,
                        // promo content is shown from here; otherwise the result step later takes
                        // the nativeAd == null promo path.
                        adLoaded = true;
                        // Skips the call when onAdLoaded has already stored an ad, so the card is
                        // not filled twice.
                        if (nativeAd == null) {
                            onAdLoaded(null);
                        }
                    }
                });
            } else {
                // Remove-ads purchased or external ads enabled: no request is made, and the card
                // goes straight to promo content.
                skipAd = true;
            }
        } else {
            // Offline, or the placement rules out the "Ad" key.
            skipAd = true;
        }
        // Logged with the raw sourceString, once per start() that passes the state check.
        Analytics.logEvent("OneTapBoost_Anim_Start", new String[]{"From", sourceString});

        // Posted through View.post rather than handler, so stop() does not remove it; the timers
        // it schedules check isFinished() themselves.
        post(new Runnable() {
            @Override public final void run() {
                // Entry animation: the ring scales and fades in over 280 ms. The inner layer then
                // spins toward -100000 degrees over 20000 ms until the finish sequence cancels it.
                ringContainer.animate().scaleX(1).scaleY(1).alpha(1).setInterpolator(InterpolatorFactory.create(0.11f, 0f, 0.35f, 1f)).setDuration(280L).setListener(new AnimatorListenerAdapter() {
                    @Override public final void onAnimationEnd(Animator animation) {
                        if (!isFinished()) {
                            // -100000 degrees over 20000 ms averages 5 degrees per ms, about 14
                            // turns per second, with accelerate-decelerate easing peaking mid-run.
                            rotatingLayer.animate().rotation(-100000).setDuration(20000).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        }
                    }
                }).start();
                // Minimum run time: after 3000 ms the sequence starts here if a message is already
                // pending; otherwise setPendingText starts it when one arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the textPending check, so a message arriving later finds it
                        // and starts the sequence itself.
                        delayPassed = true;
                        if (!textPending) {
                            return;
                        }
                        if (isFinished()) {
                            return;
                        }
                        // Same chain as in setPendingText. This copy runs when the message came
                        // before the 3000 ms mark, so the sequence starts exactly at that mark.
                        final ValueAnimator smallerAnimator = ValueAnimator.ofFloat(0f, 1f);
                        smallerAnimator.setInterpolator(new LinearInterpolator());
                        smallerAnimator.setDuration(120L);
                        smallerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float fraction = (float) animation.getAnimatedValue();
                                shrinkingIcon.setScaleX(1f - 0.5f * fraction);
                                shrinkingIcon.setScaleY(1f - 0.5f * fraction);
                                shrinkingIcon.setAlpha(1f - fraction);
                            }
                        });
                        smallerAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinished()) {
                                    return;
                                }

                                ValueAnimator checkAnimator = ValueAnimator.ofFloat(0f, 1f);
                                checkAnimator.setDuration(240L);
                                checkAnimator.setInterpolator(InterpolatorFactory.create(0.4f, 0, 0.2f, 0.1f));
                                checkAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (isFinished()) {
                                            return;
                                        }

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isFinished()) {
                                                    return;
                                                }
                                                resultCard.setScaleX(1.2f);
                                                resultCard.setScaleY(1.2f);
                                                resultReady = true;
                                                // If the ad is still loading at this point, neither
                                                // branch runs, and onAdLoaded later fills the card
                                                // because resultReady is now true.
                                                if (skipAd || (adLoaded && resultReady) && (nativeAd == null || nativeAd.isReleased() || nativeAd.isExpired())) {
                                                    if (state != 2) {
                                                        // The promo and ad fills appear three times: here,
                                                        // in setPendingText and in onAdLoaded. A change to
                                                        // one must be made in all three to keep the paths
                                                        // consistent.
                                                        ContentRuleProvider creator = PlacementRegistry.getInstance().placements.getValidContentCreator(null);
                                                        FastBoostContent content = null;
                                                        if (creator != null) {
                                                            new StringBuilder("FastBoostPlacement createValidContent() moduleName = ").append(creator.getContentName());
                                                            content = creator.getPrivacyInfo();
                                                        }
                                                        if (content != null) {
                                                            View view = content.createView(new FastBoostContentListener() {
                                                                @Override public final String getPlacementName() {
                                                                    return source + "_FastBoost";
                                                                }

                                                                @Override
                                                                public final void accept(String params) {
                                                                    synchronized (FastBoostView.class) {
                                                                        if (adListener != null) {
                                                                            adListener.onFinished();
                                                                        }
                                                                    }
                                                                    if (!isFinished()) {
                                                                        resultCard.animate().alpha(0f).setDuration(195L).setListener(new AnimatorListenerAdapter() {
                                                                            @Override
                                                                            public final void onAnimationEnd(Animator animation) {
                                                                                if (callback != null) {
                                                                                    callback.onPrimaryClick();
                                                                                }
                                                                            }
                                                                        }).start();
                                                                    }
                                                                }
                                                            });
                                                            FastBoostView.this.content = content;
                                                            if (view != null) {
                                                                adContainer.removeAllViews();
                                                                adContainer.addView(view);
                                                            }
                                                        }
                                                    }
                                                } else if (adLoaded && resultReady && state != 2) {
                                                    nativeAd.setClickListener(new NativeAd.NativeClickListener() {
                                                        @Override
                                                        public void onClicked() {
                                                            Analytics.logEvent("Ad_Clicked", new String[]{"From", source + "_FastBoost_AD"});
                                                        }
                                                    });
                                                    NativeAdWrapperContainerView nativeAdWrapperContainerView = new NativeAdWrapperContainerView(AppContext.get());
                                                    View adView = LayoutInflater.from(AppContext.get()).inflate(R.layout.iu, null);
                                                    nativeAdWrapperContainerView.setContentView(adView);
                                                    AcbNativeAdIconView acbNativeAdIconView = (AcbNativeAdIconView) adView.findViewById(R.id.a8a);
                                                    acbNativeAdIconView.setBitmapConfig(Bitmap.Config.RGB_565);
                                                    nativeAdWrapperContainerView.setAdIconView(acbNativeAdIconView);
                                                    AcbNativeAdPrimaryView acbNativeAdPrimaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.a8l);
                                                    acbNativeAdPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
                                                    acbNativeAdPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                                                    nativeAdWrapperContainerView.setAdPrimaryView(acbNativeAdPrimaryView);
                                                    nativeAdWrapperContainerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.au));
                                                    nativeAdWrapperContainerView.setAdTitleView((TextView) adView.findViewById(R.id.a8n));
                                                    nativeAdWrapperContainerView.setAdBodyView((TextView) adView.findViewById(R.id.a80));
                                                    FlashButton flashButton = (FlashButton) adView.findViewById(R.id.a81);
                                                    flashButton.setRepeatCount(10);
                                                    nativeAdWrapperContainerView.setAdActionView(flashButton);
                                                    adContainer.removeAllViews();
                                                    adContainer.addView(nativeAdWrapperContainerView);
                                                    nativeAdWrapperContainerView.fillNativeAd(nativeAd);
                                                    Analytics.logEvent("Ad_Viewed", new String[]{"From", source + "_FastBoost_AD"});
                                                }
                                                if (!TextUtils.isEmpty(pendingText)) {
                                                    messageView.setText(pendingText);
                                                } else {
                                                    messageView.setVisibility(View.GONE);
                                                }

                                                // As in the other copy, the measured gap is near 0,
                                                // so the check mark starts fading about 320 ms after
                                                // the card is enlarged.
                                                final long start = System.currentTimeMillis();

                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isFinished()) {
                                                            return;
                                                        }

                                                        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
                                                        alphaAnimator.setInterpolator(InterpolatorFactory.create(0.61f, 0f, 0.83f, 1f));
                                                        alphaAnimator.setDuration(280L);
                                                        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                            @Override
                                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                                float fraction = (float) animation.getAnimatedValue();
                                                                checkMark.setAlpha(fraction);
                                                                checkMark.setScaleX(fraction);
                                                                checkMark.setScaleY(fraction);
                                                                badgeIcon.setAlpha(fraction);
                                                                badgeIcon.setScaleX(fraction);
                                                                badgeIcon.setScaleY(fraction);
                                                            }
                                                        });
                                                        alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                if (isFinished()) {
                                                                    return;
                                                                }

                                                                resultCard.animate()
                                                                        .scaleX(1f).scaleY(1f)
                                                                        .alpha(1f)
                                                                        .setInterpolator(InterpolatorFactory.create(0.12f, 0f, 0.35f, 1f))
                                                                        .setDuration(280L * 10 / 7)
                                                                        .setStartDelay(120L)
                                                                        .setListener(new AnimatorListenerAdapter() {
                                                                            @Override
                                                                            public void onAnimationEnd(Animator animation) {
                                                                                ringContainer.setVisibility(GONE);
                                                                            }
                                                                        }).start();
                                                            }
                                                        });
                                                        alphaAnimator.start();
                                                    }
                                                }, Math.max(0L, 320L - (System.currentTimeMillis() - start)));

                                                Analytics.logEvent("PromoteCardViewed", new String[]{"from", source});
                                                Analytics.logEvent("OneTapBoost_Card_Viewed", new String[]{"From", source});
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        checkMark.setVisibility(VISIBLE);
                                    }
                                });
                                checkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float fraction = (float) animation.getAnimatedValue();
                                        checkMark.setProgress(fraction);
                                    }
                                });
                                checkAnimator.start();
                            }
                        });

                        ValueAnimator largerAnimator = ValueAnimator.ofFloat(0f, 1f);
                        largerAnimator.setInterpolator(new LinearInterpolator());
                        largerAnimator.setDuration(160L);
                        largerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float fraction = (float) animation.getAnimatedValue();
                                pulseIcon.setScaleX(1f + 0.1f * fraction);
                                pulseIcon.setScaleY(1f + 0.1f * fraction);
                                pulseIcon.setAlpha(1f - fraction);
                            }
                        });
                        largerAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinished()) {
                                    return;
                                }

                                // Cancelling the view property animators stops the spin where it
                                // is; the flash icon then fades over the same 120 ms as
                                // shrinkingIcon.
                                ringContainer.animate().cancel();
                                rotatingLayer.animate().cancel();
                                flashIcon.animate().scaleX(0.5f).scaleY(0.5f).alpha(0f).setDuration(120L).start();
                                smallerAnimator.start();
                            }
                        });
                        largerAnimator.start();
                    }
                }, 3000L);

                // Fallback: if no message came within 12000 ms, an empty one is supplied so the
                // sequence still ends. Example: with no message sent, textPending is false and
                // delayPassed is true at this point, so the sequence starts at once with the
                // message line hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPendingText("");
                    }
                }, 12000L);
            }
        });
    }

    /**
     * True before start() and after stop(). It is synchronized so a reader on any thread sees the
     * state written by the synchronized start() and stop().
     */
    public final synchronized boolean isFinished() {
        return this.state == 0 || this.state == 2;
    }

    /**
     * Acts only while running, and state 2 is final. Removing all handler messages drops the
     * pending 3000, 12000 and 320 ms steps and any posted result step. Running animators other
     * than the spin are not cancelled, but their end listeners check isFinished() and stop there.
     * The ad is released and any shown promo content is refreshed.
     */
    public final synchronized void stop() {
        if (this.state == 1) {
            this.state = 2;
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
            if (this.rotatingLayer != null) {
                this.rotatingLayer.animate().cancel();
            }
            if (this.nativeAd != null) {
                this.nativeAd.release();
            }
            // content is non-null only when promo content was shown.
            if (this.content != null) {
                this.content.refresh();
            }
        }
    }

    /**
     * Back and menu key releases call onSecondaryClick(); the event still goes to super, so it is
     * not consumed here.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                // Acting on ACTION_UP only gives one call per press rather than one per down and
                // repeat.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && callback != null) {
                    callback.onSecondaryClick();
                }
                break;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * With a null listener, the onFinished() notice is skipped when promo content accepts.
     */
    public synchronized void setAdListener(FastBoostAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Told when promo content reports accept(), before the card fades out and onPrimaryClick()
     * follows.
     */
    public interface FastBoostAdListener {
        void onFinished();
    }

    /**
     * onPrimaryClick() follows the close control or a content accept once the card has faded;
     * onSecondaryClick() follows back or menu key releases.
     */
    public interface FastBoostCallback {
        void onPrimaryClick();

        void onSecondaryClick();
    }
}
