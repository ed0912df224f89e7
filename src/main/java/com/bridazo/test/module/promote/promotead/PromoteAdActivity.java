/*
 * Shows a finished-task page: a header whose layout and animation depend on
 * PromoteManager.getPromoteStyle(), then a native ad below it. onCreate takes the first ad from
 * PromoteManager and builds the header. The header's animation, or no animation, calls showAd
 * through an AdDisplayMode hook. showAd binds currentAd into a new ad view inside adContainer and
 * fades in overlayView, which finishes the activity when tapped. A click on the ad calls
 * loadAdThen, which fetches another ad and runs showAd again. Every ad the page takes is kept in
 * loadedAds, and onDestroy cancels pending mainHandler posts, cancels adLoader and calls o() on
 * each tracked ad.
 */
package com.bridazo.test.module.promote.promotead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.a.e;
import com.a.a.a.k;
import com.a.a.a.u;
import com.a.a.a.w;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.promote.PromoteConfig;
import com.bridazo.test.module.promote.PromoteManager;
import com.bridazo.test.module.promote.view.HelloRobotView;
import com.bridazo.test.module.promote.view.TickView;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.autopilot.AutopilotEvents;
import net.vallara.ads.base.h;
import net.vallara.ads.common.i;

/**
 * Shows a done page header chosen by the layout type, followed by a native ad.
 */
public class PromoteAdActivity extends BaseActivity {

    /**
     * Created and preloaded in onCreate; preload() is the only call made on it here.
     */
    private DonePageView donePageView;

    /**
     * Full-screen view that starts invisible and not clickable; showOverlay makes it visible and
     * clickable, and a tap on it finishes the activity.
     */
    private View overlayView;

    /**
     * Holds at most one ad view, because showAd empties it before adding a new one.
     */
    FrameLayout adContainer;
    /**
     * Every h this page has taken, from PromoteManager or from adLoader, so onDestroy can release
     * each one.
     */
    List<h> loadedAds = new ArrayList<>();
    /**
     * The ad the next showAd call binds. onCreate sets it, and loadAdThen replaces it before it
     * runs its callback.
     */
    h currentAd;
    /**
     * Read from the intent with a default of 0 and used only as the key into
     * PromoteConfig.entranceLabels for analytics.
     */
    int entranceType;
    /**
     * Non-null only while a load started by loadAdThen is pending. While it is set, loadAdThen
     * does nothing, so at most one load runs at a time.
     */
    net.vallara.ads.b.a_2 adLoader;
    /**
     * Action button of the ad view built most recently. It is null until the first showAd, which
     * is why onResume and onDestroy check it.
     */
    FlashButton actionButton;

    /**
     * Every delayed task posted through this handler is dropped in onDestroy. Tasks that must not
     * outlive the page go here rather than through a new Handler.
     */
    Handler mainHandler = new Handler();

    /**
     * Builds a fresh ad view from R.layout.jx for currentAd and replaces whatever adContainer
     * held. It needs onCreate to have set adContainer and overlayView, and currentAd must be
     * non-null. With slideIn true the ad stays invisible until its first layout, then slides up
     * and fades in. With slideIn false it appears at once. The same slideIn value is reused when a
     * click loads the next ad.
     */
    private void showAd(final boolean slideIn) {
        net.vallara.ads.base.ContainerView.b_2 adView = new net.vallara.ads.base.ContainerView.b_2(this);
        final View adViewContentView = LayoutInflater.from(this).inflate(R.layout.jx, null);
        adView.a(adViewContentView);
        // ======================= Ad view binding begin =======================
        if (PromoteManager.getAdLayoutType() == 0) {
            adView.setAdTitleView((TextView) adViewContentView.findViewById(R.id.i2));
            TextView adTitle = (TextView) adViewContentView.findViewById(R.id.aek);
            adTitle.setText(currentAd.d());
        } else {
            adView.setAdTitleView((TextView) adViewContentView.findViewById(R.id.aek));
        }
        adView.setAdBodyView((TextView) adViewContentView.findViewById(R.id.ael));
        AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) adViewContentView.findViewById(R.id.aei);
        // RGB_565 uses 2 bytes per pixel with no alpha, half of ARGB_8888, which keeps the large
        // cropped image cheaper in memory.
        primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        primaryView.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
        adView.setAdPrimaryView(primaryView);
        AcbNativeAdIconView iconView = (AcbNativeAdIconView) adViewContentView.findViewById(R.id.am4);
        // The icon also uses RGB_565, so it is decoded without an alpha channel.
        iconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adView.setAdIconView(iconView);
        adView.setAdChoiceView((ViewGroup) adViewContentView.findViewById(R.id.am5));

        actionButton = (FlashButton) adViewContentView.findViewById(R.id.aem);
        actionButton.setVisibility(View.VISIBLE);
        // The sans-serif-medium family is available from Lollipop on; older releases get the plain
        // sans serif face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }
        actionButton.setRepeatCount(10);
        // Deferred with post so startFlash runs on a later pass of the main loop, after this
        // method has put the view into adContainer.
        actionButton.post(new Runnable() {
            @Override
            public void run() {
                actionButton.startFlash();
            }
        });
        adView.setAdActionView(actionButton);
        // ======================= Clickable views by ad style begin =======================
        switch (PromoteManager.getAdLayoutType()) {
            case 1: {
                List<View> clickableViews = new ArrayList<>();
                if (adView.getAdActionView() != null) {
                    clickableViews.add(adView.getAdActionView());
                }
                adView.setClickViewList(clickableViews);
                break;
            }
            case 2: {
                List<View> clickableViews = new ArrayList<>();
                if (adView.getAdPrimaryView() != null) {
                    clickableViews.add(adView.getAdPrimaryView());
                }
                if (adView.getAdIconView() != null) {
                    clickableViews.add(adView.getAdIconView());
                }
                if (adView.getAdChoiceView() != null) {
                    clickableViews.add(adView.getAdChoiceView());
                }
                if (adView.getAdTitleView() != null) {
                    clickableViews.add(adView.getAdTitleView());
                }
                if (adView.getAdBodyView() != null) {
                    clickableViews.add(adView.getAdBodyView());
                }
                if (adView.getAdSubTitleView() != null) {
                    clickableViews.add(adView.getAdSubTitleView());
                }
                if (adView.getAdActionView() != null) {
                    clickableViews.add(adView.getAdActionView());
                }
                adView.setClickViewList(clickableViews);
                break;
            }
        }
        // ======================= Clickable views by ad style end =======================
        // After a click, the next ad is shown in place of the clicked one
        currentAd.n_3 = new h.a_2() {
            @Override
            public void a() {

                // AppLockProvider is paused for the click and resumed 2000 ms later.
                AppLockProvider.pauseLock();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockProvider.resumeLock();
                    }
                }, 2000L);

                // Fetches a replacement ad and shows it with the same slideIn. If a load is
                // already pending this call does nothing. If the loader returns no ads or an
                // error, the runnable never runs and the clicked ad stays on screen.
                loadAdThen(new Runnable() {
                    @Override
                    public void run() {
                        showAd(slideIn);
                    }
                });
                // Here a missing label falls back to an empty string through the two-argument get.
                AnalyticsLogger.logEvent("DoneFullPage_Clicked", "Entrance",
                        PromoteConfig.entranceLabels.get(entranceType, ""),
                        "Content", "FullAds");
            }
        };
        // Alpha 0 keeps the ad hidden until layout has given it a real height, which the slide-in
        // needs as its start offset.
        if (slideIn) {
            adViewContentView.setAlpha(0);
            adViewContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the animation runs only on the
                            // first layout. removeOnGlobalLayoutListener exists from Jelly Bean;
                            // earlier releases use the older method name.
                            ViewTreeObserver vto = adViewContentView.getViewTreeObserver();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                vto.removeOnGlobalLayoutListener(this);
                            } else {
                                vto.removeGlobalOnLayoutListener(this);
                            }
                            // Starts one full height below its final place, for example 600 px for
                            // a 600 px tall view, and rises to 0 over 200 ms after a 560 ms delay.
                            // The fade shares that delay but lasts only 100 ms, so the ad is
                            // opaque halfway through the slide.
                            ObjectAnimator slideInAnimator = ObjectAnimator.ofFloat(adViewContentView, "translationY", adViewContentView.getHeight(), 0);
                            slideInAnimator.setDuration(200);
                            slideInAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                            slideInAnimator.setStartDelay(560);
                            slideInAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                }
                            });
                            slideInAnimator.start();
                            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(adViewContentView, "alpha", 0, 1);
                            showAnimator.setDuration(100);
                            showAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                            showAnimator.setStartDelay(560);
                            showAnimator.start();
                            // The overlay fades in 600 ms after this point, 40 ms after the ad
                            // starts moving.
                            showOverlay(true);
                        }
                    });
        } else {
            // Without the slide the overlay appears at full alpha at once.
            showOverlay(false);
        }
        // Top padding of 90 dp converted to pixels, for example 180 px at density 2.0.
        adContainer.setPadding(0, (int) (90 * getResources().getDisplayMetrics().density), 0, 0);
        // Clearing first makes a repeat call replace the previous ad view instead of stacking
        // another one.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.a(currentAd);

        // Called with true after each show; the error path in loadAdThen calls the same method
        // with false and the same key.
        net.vallara.ads.b.a_2.a("BoostDone", true);
    }

    /**
     * The overlay becomes clickable immediately, even while it is still transparent during the
     * delayed fade. With animation it fades from 0 to 1 over 300 ms after a 600 ms delay.
     */
    private void showOverlay(boolean animation) {
        overlayView.setClickable(true);
        if (!animation) {
            overlayView.setAlpha(1);
            return;
        }
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(overlayView, "alpha", 0, 1);
        showAnimator.setDuration(300);
        showAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        showAnimator.setStartDelay(600);
        showAnimator.start();

    }

    /**
     * Sets currentAd and then runs runnable, in one of two ways. If PromoteManager has an ad
     * ready, the runnable runs 3000 ms later through mainHandler, unless the activity is
     * finishing. Otherwise a new adLoader is created for the same key used elsewhere, and its
     * callback picks the result. Nothing happens while adLoader is non-null.
     */
    private void loadAdThen(final Runnable runnable) {
        if (adLoader == null) {
            h ad = PromoteManager.getInstance().getAd();
            if (ad != null) {
                loadedAds.add(ad);
                currentAd = ad;
                // Posted through mainHandler so onDestroy cancels it, and checked again with
                // isFinishing for the case where finish() was called but destroy has not yet run.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            runnable.run();
                        }
                    }
                }, 3000L);
            } else {
                adLoader = net.vallara.ads.b.b_2.a("BoostDone");
                adLoader.a(new net.vallara.ads.b.a_2.a_3() {
                    @Override
                    public void a(List<h> ads) {

                        // Cleared before anything else in both callbacks, so a later ad click can
                        // start a new load even after an empty result or an error.
                        clearAdLoader();
                        if (ads != null && !ads.isEmpty()) {
                            // Ads that arrive after finish() are never added to loadedAds, so
                            // onDestroy will not reach them. Each one gets o() here instead.
                            if (isFinishing()) {
                                for (h ad : ads) {
                                    ad.o();
                                }
                            } else {
                                if (actionButton != null) {
                                    // The flash of the ad being replaced is stopped before showAd
                                    // builds a new button.
                                    actionButton.running = false;
                                }
                                // Every returned ad is tracked so onDestroy releases it; the
                                // first becomes currentAd, which the next showAd binds.
                                loadedAds.addAll(ads);
                                currentAd = ads.get(0);
                                runnable.run();
                            }
                        }
                    }

                    @Override
                    public void a(i.c_2 hsError) {

                        clearAdLoader();
                        // Only a non-null error is reported with false.
                        if (hsError != null) {
                            net.vallara.ads.b.a_2.a("BoostDone", false);
                        }
                        new StringBuilder("loadNewNativeAd(), onAdFinished(), hsError = ").append(hsError);
                    }
                });
            }
        }
    }

    /**
     * Drops the reference without calling d(); d() is only called on a loader still pending in
     * onDestroy.
     */
    private void clearAdLoader() {
        adLoader = null;
    }

    @Override
    public final int getThemeResId() {
        return R.style.dl;
    }

    /**
     * Builds the toolbar and overlay, then takes an ad from PromoteManager. If none is available
     * it finishes before any header is built or any event is logged. The header branch then
     * decides when, and how, showAd first runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_ad);

        donePageView = new DonePageView(this);
        entranceType = getIntent().getIntExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.i9);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        overlayView = findViewById(R.id.uy);
        // Hidden and unclickable until showAd calls showOverlay, so an early tap cannot finish the
        // page.
        overlayView.setAlpha(0);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        overlayView.setClickable(false);
        adContainer = (FrameLayout) findViewById(R.id.uz);

        currentAd = PromoteManager.getInstance().getAd();
        if (currentAd == null) {
            finish();
            return;
        }
        // Every ad this page shows goes into loadedAds so onDestroy can call o() on it.
        loadedAds.add(currentAd);
        donePageView.preload();
        // Header content is built inside R.id.ux, separate from adContainer, so replacing the ad
        // never touches the header.
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.ux);
        contentLayout.removeAllViews();
        // Style 16 shows a static header and the ad at once. Style 17 plays a robot animation, and
        // any other value plays a tick and card animation. Both animated branches slide the ad in.
        switch (PromoteManager.getPromoteStyle()) {
            case 16: {
                // Only showWithoutAnimation is overridden here, so this branch shows the ad
                // without the slide.
                AdDisplayMode displayMode = new AdDisplayMode() {
                    @Override
                    void showWithoutAnimation() {
                        if (!isFinishing()) {
                            showAd(false);
                        }
                    }
                };
                final View contentView = LayoutInflater.from(this).inflate(R.layout.jt, null);
                TextView titleView = (TextView) contentView.findViewById(R.id.agh);
                TextView subtitleView = (TextView) contentView.findViewById(R.id.agi);
                CharSequence title = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE");
                CharSequence subtitle = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
                // With no title, the subtitle text goes into the title view and the subtitle view
                // keeps its layout text.
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(subtitle);
                } else {
                    titleView.setText(title);
                    subtitleView.setText(subtitle);
                }
                // Safe to call before the header is attached, since showAd only touches
                // adContainer and overlayView.
                displayMode.showWithoutAnimation();
                contentLayout.addView(contentView);
                break;
            }
            case 17: {
                // Only showWithAnimation is overridden, so this branch always slides the ad in.
                final AdDisplayMode displayMode = new AdDisplayMode() {
                    @Override
                    void showWithAnimation() {
                        if (!isFinishing()) {
                            showAd(true);
                        }
                    }
                };
                final View contentView = LayoutInflater.from(this).inflate(R.layout.js, null);
                final HelloRobotView robotView = (HelloRobotView) contentView.findViewById(R.id.am3);
                final TextView titleView = (TextView) contentView.findViewById(R.id.agh);
                final TextView subtitleView = (TextView) contentView.findViewById(R.id.agi);
                titleView.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));
                final CharSequence subtitle = getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE");
                // The subtitle is set only when non-empty; the same emptiness check later picks
                // the title's target offset.
                if (!TextUtils.isEmpty(subtitle)) {
                    subtitleView.setText(subtitle);
                }
                // Waits for the first layout so the robot and text views report real positions and
                // sizes before the fly animation reads them.
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ViewTreeObserver vto = contentView.getViewTreeObserver();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    vto.removeOnGlobalLayoutListener(this);
                                } else {
                                    vto.removeGlobalOnLayoutListener(this);
                                }
                                robotView.playAnimation(new HelloRobotView.AnimationEndListener() {
                                    @Override
                                    public void onFinished() {
                                        // Each view moves linearly from its laid-out position to
                                        // its target as the interpolated value goes from 0 to 1.
                                        // For example, a start X of 100 and a target of 20 give 60
                                        // at value 0.5. The robot also shrinks from scale 1.5 to
                                        // 1.0, so at 0.5 its scale is 1.25.
                                        final float robotStartX = robotView.getX();
                                        final float robotStartY = robotView.getY();
                                        final float robotDestinationX = getResources().getDimensionPixelSize(R.dimen.d2);
                                        final float robotDestinationY = +getResources().getDimensionPixelSize(R.dimen.d3);

                                        final float topTextStartX = titleView.getX();
                                        final float topTextStartY = titleView.getY();
                                        // The title lands to the right of the robot: robot width,
                                        // plus the robot's target X, plus a d6 gap. The robot's
                                        // scale is 1.0 at the end, so its unscaled width is the
                                        // one that matters.
                                        final float topTextDestinationX = robotView.getWidth() + robotDestinationX + getResources().getDimensionPixelSize(R.dimen.d6);
                                        final float topTextDestinationY;
                                        // Without a subtitle the title uses the d4 offset below
                                        // the robot's top, otherwise d7.
                                        if (TextUtils.isEmpty(subtitle)) {
                                            topTextDestinationY = robotDestinationY + getResources().getDimensionPixelSize(R.dimen.d4);
                                        } else {
                                            topTextDestinationY = robotDestinationY + getResources().getDimensionPixelSize(R.dimen.d7);
                                        }
                                        final float bottomTextStartX = subtitleView.getX();
                                        final float bottomTextStartY = subtitleView.getY();
                                        final float bottomTextDestinationX = topTextDestinationX;
                                        float topTextWith;
                                        topTextWith = titleView.getHeight();
                                        // The subtitle lands below the title: the title's target
                                        // Y, plus the title's height, plus a d5 gap.
                                        final float bottomTextDestinationY = topTextDestinationY + topTextWith + getResources().getDimensionPixelSize(R.dimen.d5);
                                        // Runs for 800 ms after an 800 ms start delay, eased by
                                        // FastOutSlowIn.
                                        ValueAnimator flyAnimator = ValueAnimator.ofFloat(0, 1);
                                        flyAnimator.setDuration(800);
                                        flyAnimator.setStartDelay(800);
                                        flyAnimator.setInterpolator(new FastOutSlowInInterpolator());
                                        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                float value = (float) animation.getAnimatedValue();
                                                float robotCurrentX = robotStartX + (robotDestinationX - robotStartX) * value;
                                                float robotCurrentY = robotStartY + (robotDestinationY - robotStartY) * value;
                                                robotView.setX(robotCurrentX);
                                                robotView.setY(robotCurrentY);
                                                robotView.setScaleX(1.5f - value * 0.5f);
                                                robotView.setScaleY(1.5f - value * 0.5f);
                                                float topTextCurrentX = topTextStartX + (topTextDestinationX - topTextStartX) * value;
                                                float topTextCurrentY = topTextStartY + (topTextDestinationY - topTextStartY) * value;
                                                titleView.setX(topTextCurrentX);
                                                titleView.setY(topTextCurrentY);
                                                float bottomTextCurrentX = bottomTextStartX + (bottomTextDestinationX - bottomTextStartX) * value;
                                                float bottomTextCurrentY = bottomTextStartY + (bottomTextDestinationY - bottomTextStartY) * value;
                                                subtitleView.setX(bottomTextCurrentX);
                                                subtitleView.setY(bottomTextCurrentY);

                                            }
                                        });
                                        flyAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                // Posted through mainHandler so onDestroy cancels
                                                // it. showAd then adds its own 560 ms delay before
                                                // the ad moves.
                                                mainHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        displayMode.showWithAnimation();
                                                        robotView.blink();
                                                    }
                                                }, 650);

                                            }
                                        });
                                        flyAnimator.start();
                                    }
                                });
                            }
                        }
                );
                contentLayout.addView(contentView);
                break;
            }
            default: {
                // Like style 17, only the animated hook is overridden.
                final AdDisplayMode displayMode = new AdDisplayMode() {
                    @Override
                    void showWithAnimation() {
                        if (!isFinishing()) {
                            showAd(true);
                        }
                    }
                };
                final View contentView = LayoutInflater.from(this).inflate(R.layout.ju, null);
                TextView titleView = (TextView) contentView.findViewById(R.id.agh);
                titleView.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));
                TextView subtitleView = (TextView) contentView.findViewById(R.id.agi);
                subtitleView.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE"));
                final View cardView = contentView.findViewById(R.id.agg);
                // The tick animation waits for the first layout because onTickEnd needs the card's
                // measured height.
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                ViewTreeObserver vto = contentView.getViewTreeObserver();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    vto.removeOnGlobalLayoutListener(this);
                                } else {
                                    vto.removeGlobalOnLayoutListener(this);
                                }
                                final TickView ticksView = (TickView) contentView.findViewById(R.id.vg);
                                ticksView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
                                    @Override
                                    public void onTickStart() {
                                        ticksView.setVisibility(View.VISIBLE);
                                        // The card rises 100 px into place while fading in, over
                                        // 200 ms, as the ticks start.
                                        ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(cardView, "translationY", 100, 0f);
                                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cardView, "alpha", 0f, 1f);
                                        AnimatorSet set = new AnimatorSet();
                                        set.setDuration(200);
                                        set.playTogether(alphaAnimator, slideUpAnimator);
                                        set.start();
                                    }

                                    @Override
                                    public void onTickEnd() {
                                        // Move distance is the difference of two dimensions, for
                                        // example 300 - 100 = 200 px. The ticks travel further by
                                        // a tenth of the card height in integer division: a 455 px
                                        // card adds 45, for 245 px in total, while shrinking to
                                        // 0.3 scale.
                                        float cardDistance = getResources().getDimensionPixelSize(R.dimen.cy)
                                                - getResources().getDimensionPixelSize(R.dimen.of);
                                        final ObjectAnimator hideTicksAnimator = ObjectAnimator.ofFloat(ticksView, "alpha", 1.0f, 0.0f);
                                        hideTicksAnimator.setDuration(200);
                                        hideTicksAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                                        ObjectAnimator shrinkXAnimator = ObjectAnimator.ofFloat(ticksView, "scaleX", 1.0f, 0.3f);
                                        ObjectAnimator shrinkYAnimator = ObjectAnimator.ofFloat(ticksView, "scaleY", 1.0f, 0.3f);
                                        ObjectAnimator moveDownTicks = ObjectAnimator.ofFloat(ticksView, "translationY", 0.0f, cardDistance + cardView.getHeight() / 10);
                                        ObjectAnimator moveDownCard = ObjectAnimator.ofFloat(cardView, "translationY", 0.0f, cardDistance);
                                        final AnimatorSet set = new AnimatorSet();
                                        set.playTogether(moveDownCard, moveDownTicks, shrinkXAnimator, shrinkYAnimator);
                                        set.setInterpolator(new FastOutSlowInInterpolator());
                                        set.setDuration(360);
                                        set.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                displayMode.showWithoutAnimation();
                                            }

                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                super.onAnimationStart(animation);
                                                // The ticks fade and the ad starts its slide-in at
                                                // the same moment the card begins moving down.
                                                hideTicksAnimator.start();
                                                displayMode.showWithAnimation();
                                            }
                                        });
                                        // The card holds still for 500 ms after the ticks finish
                                        // before the move starts.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                set.start();
                                            }
                                        }, 500);
                                    }
                                });
                                // Starts the tick sequence; the listener above drives the card and
                                // the ad from there.
                                ticksView.startAnimation(200);
                            }
                        }
                );
                // Added after the listener is registered, so the listener fires on the view's
                // first layout in contentLayout.
                contentLayout.addView(contentView);
            }
        }

        // Report
        AnalyticsLogger.logEvent("DonePage_Viewed", "Entrance", PromoteConfig.entranceLabels.get(entranceType)
                , "Content", "FullAds");
        AutopilotEvents.logTopicEvent("topic-1510821891833", "donepage_viewed");
        // Builds a second DonePage_Viewed record with the same two attributes as the
        // AnalyticsLogger call. It is handed to the logger only when answers.a is non-null;
        // otherwise it is dropped.
        k event = new k("DonePage_Viewed");
        event.a("Entrance", PromoteConfig.entranceLabels.get(entranceType));
        event.a("Content", "FullAds");
        com.a.a.a.a_2 answers = com.a.a.a.a_2.c();
        if (answers.a != null) {
            u answersCore = answers.a;
            b.a.a.a.c_2.a();
            new StringBuilder("Logged custom event: ").append(event);
            e eventLogger = answersCore.b_4;
            // Copies the event's c and b_4.b fields into a builder of type CUSTOM, which is passed
            // on with both flags false.
            w.a_2 eventBuilder = new w.a_2(w.b_2.CUSTOM);
            eventBuilder.d = event.c;
            eventBuilder.e = event.b_4.b;
            eventLogger.a(eventBuilder, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending mainHandler post, such as the delayed showAd and the ad show after
        // the robot fly. None of them can then run after destroy. The lock resume uses its own
        // Handler, so it still runs.
        mainHandler.removeCallbacksAndMessages(null);
        // Stops the flash of the last ad's button.
        if (actionButton != null) {
            actionButton.running = false;
        }
        // A load still pending gets d() before the reference is dropped.
        if (adLoader != null) {
            adLoader.d();
        }
        adLoader = null;
        // o() is called on each ad this page tracked, and the list is then emptied so no ad is
        // handled twice.
        for (h adToClean : loadedAds) {
            adToClean.o();
        }
        loadedAds.clear();
    }

    /**
     * The toolbar's Up arrow finishes the page, just as a tap on the overlay does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restarts the flash with 10 repeats each time the page returns to the foreground, but only
     * once an ad view has been built. It is posted for the same reason as in showAd.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (actionButton != null) {
            actionButton.post(new Runnable() {
                @Override
                public void run() {
                    actionButton.setRepeatCount(10);
                    actionButton.startFlash();
                }
            });
        }
    }

    /**
     * Both hooks do nothing by default, and each header branch overrides only the one it uses.
     * Calling the other hook is therefore a no-op, and each override checks isFinishing before
     * calling showAd.
     */
    abstract class AdDisplayMode {
        void showWithAnimation() {
        }

        void showWithoutAnimation() {
        }
    }
}
