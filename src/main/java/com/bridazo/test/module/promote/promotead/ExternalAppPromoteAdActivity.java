/*
 * Shows a promotion page that can appear over the lock screen, with a header chosen by
 * PromoteManager.getPromoteStyle(), and then places the ad from PromoteManager in adContainer.
 * Each of the three styles makes a PromoteStep whose start or end hook calls showAd, either at
 * once or partway through an intro animation. showAd builds the ad's views in a container, picks
 * the click targets from the ad layout type, sets a callback on the ad and fades in an overlay
 * that closes the page. promoteAd and flashButton are shared by onCreate, showAd and the lifecycle
 * methods. Every hook checks promoteAd for null before showAd uses it, and onDestroy clears it so
 * late animation callbacks stop.
 */
package com.bridazo.test.module.promote.promotead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.promote.PromoteController;
import com.bridazo.test.module.promote.PromoteManager;
import com.bridazo.test.module.promote.view.HelloRobotView;
import com.bridazo.test.module.promote.view.TickView;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.SmartLockerActivity;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.ads.base.h;

/**
 * Each created instance shows exactly one header style and at most one ad; the chain runs from
 * onCreate through a PromoteStep hook into showAd.
 */
public class ExternalAppPromoteAdActivity extends BaseActivity {

    /**
     * Holds the ad container built in showAd, with a 90 dp top padding applied just before the
     * container is added.
     */
    FrameLayout adContainer;
    /**
     * Read once in onCreate and treated as possibly null, which means there is no ad to show. Each
     * step hook and each animation callback that leads to showAd returns early when it is null,
     * and onDestroy sets it to null.
     */
    h promoteAd;
    /**
     * Stays null until showAd runs, so onResume and onDestroy must null-check it before touching
     * the button.
     */
    FlashButton flashButton;
    /**
     * Starts transparent and not clickable; animateOverlay later makes it visible and clickable,
     * and a tap on it then finishes the page.
     */
    private View overlayView;

    /**
     * Created with the activity, so it posts to the main thread's Looper; onDestroy removes its
     * pending runnables, which covers the delayed style-17 step.
     */
    Handler handler = new Handler();

    @Override
    public final int getThemeResId() {
        return R.style.m4;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition, so the page closes without
        // a window animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ha);
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard, so the page can show
        // while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        Toolbar toolbar = (Toolbar) findViewById(R.id.i9);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow reports android.R.id.home, which onOptionsItemSelected turns into
            // finish().
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        overlayView = findViewById(R.id.uy);
        // Invisible until animateOverlay runs, so the header and ad are seen first.
        overlayView.setAlpha(0);
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                finish();
            }
        });
        // setOnClickListener makes a view clickable, so clickability is turned off again
        // afterwards. Otherwise a tap on the still-transparent overlay would close the page before
        // any ad is shown.
        overlayView.setClickable(false);
        adContainer = (FrameLayout) findViewById(R.id.uz);

        // prepareAd is called before getAd on the same manager, and the result of getAd is then
        // used as promoteAd.
        PromoteManager.getInstance().prepareAd();
        promoteAd = PromoteManager.getInstance().getAd();

        PromoteController.getInstance().onPromotePageShown();

        final FrameLayout topContainer = (FrameLayout) findViewById(R.id.ux);
        // Cleared so only the header for the chosen style is inside this container.
        topContainer.removeAllViews();

        PromoteManager.getInstance();
        // Style 16 shows a plain header and the ad with no animation, and style 17 plays a robot
        // intro. Any other value plays a tick animation; the ad appears partway through both
        // intros.
        switch (PromoteManager.getPromoteStyle()) {
            case 16: {
                // Only onStepEnd is overridden, and it is called directly below, so the ad is
                // built right away with animate false and the overlay becomes opaque at once.
                final PromoteStep promoteStep = new PromoteStep() {
                    @Override
                    void onStepEnd() {
                        if (isFinishing() || promoteAd == null) {
                            return;
                        }
                        showAd(false);
                    }
                };

                View padding = LayoutInflater.from(this).inflate(R.layout.jt, null);
                TextView paddingTitle = (TextView) padding.findViewById(R.id.agh);
                paddingTitle.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));

                // Runs before the header is added; this order works because showAd only touches
                // adContainer and overlayView, not topContainer.
                promoteStep.onStepEnd();
                topContainer.addView(padding);
                break;
            }

            case 17: {
                // Only onStepStart is overridden here. It is triggered 650 ms after the robot's
                // move animator reports its start, and it shows the ad with its slide-in.
                final PromoteStep promoteStep1 = new PromoteStep() {
                    @Override
                    void onStepStart() {
                        if (isFinishing() || promoteAd == null) {
                            return;
                        }
                        showAd(true);
                    }
                };

                final View promoteView = LayoutInflater.from(this).inflate(R.layout.js, null);
                final HelloRobotView helloRobotView = (HelloRobotView) promoteView.findViewById(R.id.am3);
                final TextView promoteTitle = (TextView) promoteView.findViewById(R.id.agh);
                final TextView promoteBody = (TextView) promoteView.findViewById(R.id.agi);
                promoteTitle.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));

                // Waits for the first layout so getX, getY, getWidth and getHeight return real
                // values. The listener removes itself at once, so a later relayout does not replay
                // the intro.
                promoteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the name before API 16;
                        // removeOnGlobalLayoutListener replaces it from Jelly Bean on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            promoteView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            promoteView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        helloRobotView.playAnimation(new HelloRobotView.AnimationEndListener() {
                            @Override
                            public void onFinished() {
                                // With no ad, the robot stays where its intro left it and the
                                // title and body never move.
                                if (promoteAd == null) {
                                    return;
                                }

                                // Start positions are captured once, and each frame places a view
                                // at start + (target − start) × value, a straight line from the
                                // start to the target.
                                final float roboInitialX = helloRobotView.getX();
                                final float roboInitialY = helloRobotView.getY();
                                final float roboX = getResources().getDimensionPixelSize(R.dimen.d2);
                                final float roboY = getResources().getDimensionPixelSize(R.dimen.d3);

                                final float titleInitialX = promoteTitle.getX();
                                final float titleInitialY = promoteTitle.getY();
                                // The title sits to the right of the robot. For example, with
                                // roboX 40, robot width 100 and d6 16, titleX is 156. getWidth is
                                // the unscaled layout width, which matches the robot's final scale
                                // of 1.0.
                                final float titleX = roboX + helloRobotView.getWidth() + getResources().getDimensionPixelSize(R.dimen.d6);
                                final float titleY = roboY + getResources().getDimensionPixelSize(R.dimen.d4);

                                final float bodyInitialX = promoteBody.getX();
                                final float bodyInitialY = promoteBody.getY();
                                final float bodyX = titleX;
                                // The body lines up with the title's x and sits below it. For
                                // example, with titleY 60, title height 30 and d5 8, bodyY is 98.
                                final float bodyY = titleY + promoteTitle.getHeight() + getResources().getDimensionPixelSize(R.dimen.d5);

                                // One animator from 0 to 1 moves the robot, title and body in
                                // sync: it waits 800 ms, then runs for 800 ms.
                                ValueAnimator animatorA = ValueAnimator.ofFloat(0, 1);
                                animatorA.setDuration(800);
                                animatorA.setStartDelay(800);
                                animatorA.setInterpolator(new FastOutSlowInInterpolator());

                                animatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(final ValueAnimator animation) {
                                        float value = (float) animation.getAnimatedValue();

                                        helloRobotView.setX(roboInitialX + (roboX - roboInitialX) * value);
                                        helloRobotView.setY(roboInitialY + (roboY - roboInitialY) * value);
                                        // The scale shrinks linearly from 1.5 at value 0 to 1.0 at
                                        // value 1; at value 0.5 it is 1.25.
                                        helloRobotView.setScaleX(1.5f - value * 0.5f);
                                        helloRobotView.setScaleY(1.5f - value * 0.5f);

                                        promoteTitle.setX(titleInitialX + (titleX - titleInitialX) * value);
                                        promoteTitle.setY(titleInitialY + (titleY - titleInitialY) * value);

                                        promoteBody.setX(bodyInitialX + (bodyX - bodyInitialX) * value);
                                        promoteBody.setY(bodyInitialY + (bodyY - bodyInitialY) * value);
                                    }
                                });

                                animatorA.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // Posted on the field handler so onDestroy drops it if the
                                        // page closes first, and onStepStart also checks
                                        // isFinishing before building the ad.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                promoteStep1.onStepStart();
                                                helloRobotView.blink();
                                            }
                                        }, 650);
                                    }
                                });


                                animatorA.start();

                            }
                        });
                    }
                });

                topContainer.addView(promoteView);

                break;
            }

            default: {
                // Only onStepStart is overridden. It runs when the tick collapse animation starts,
                // so the ad slides in while the tick moves away.
                final PromoteStep step4 = new PromoteStep() {
                    @Override
                    void onStepStart() {
                        if (isFinishing() || promoteAd == null) {
                            return;
                        }
                        showAd(true);
                    }
                };

                final View padding2 = LayoutInflater.from(this).inflate(R.layout.ju, null);
                TextView paddingTitle2 = (TextView) padding2.findViewById(R.id.agh);
                paddingTitle2.setText(getIntent().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE"));

                // The tick container fades and slides in when the tick starts, then moves up by
                // tickEndY once the tick ends.
                final View tickContainer = padding2.findViewById(R.id.agg);
                padding2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                padding2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                padding2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            // Looked up inside the layout callback, once padding2 has been
                            // measured, so the tickContainer height used in onTickEnd is real.
                            final TickView tickView = (TickView) padding2.findViewById(R.id.vg);
                            tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
                                @Override
                                public void onTickStart() {
                                    tickView.setVisibility(View.VISIBLE);
                                    // Over 200 ms the container rises from 100 px below its place
                                    // to 0 while its alpha goes from 0 to 1.
                                    ObjectAnimator translationAnim = ObjectAnimator.ofFloat(tickContainer, "translationY", 100, 0);
                                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(tickContainer, "alpha", 0, 1);
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.setDuration(200);
                                    animatorSet.playTogether(alphaAnim, translationAnim);
                                    animatorSet.start();
                                }

                                @Override
                                public void onTickEnd() {
                                    if (promoteAd == null) {
                                        return;
                                    }

                                    // The vertical move is dimension cy minus dimension of. For
                                    // example, cy 200 and of 260 give −60. With a container height
                                    // of 125, the integer division 125 / 10 gives 12, so the tick
                                    // moves −48 while the container moves −60.
                                    final float tickEndY = getResources().getDimensionPixelSize(R.dimen.cy) - getResources().getDimensionPixelSize(R.dimen.of);

                                    // Started from the set's onAnimationStart, so this 200 ms fade
                                    // overlaps the first part of the 360 ms move and shrink.
                                    final ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(tickView, "alpha", 1, 0);
                                    fadeAnim.setDuration(200);
                                    fadeAnim.setInterpolator(new LinearOutSlowInInterpolator());

                                    final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(tickView, "scaleX", 1, 0.3f);
                                    final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(tickView, "scaleY", 1, 0.3f);
                                    final ObjectAnimator tickViewTranslationAnim = ObjectAnimator.ofFloat(tickView, "translationY", 0, tickEndY + tickContainer.getHeight() / 10);
                                    final ObjectAnimator tickContainerTranslationAnim = ObjectAnimator.ofFloat(tickContainer, "translationY", 0, tickEndY);

                                    final AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(tickContainerTranslationAnim, tickViewTranslationAnim, scaleXAnim, scaleYAnim);
                                    // An interpolator set on the AnimatorSet is applied to each
                                    // child animation, so all four share FastOutSlowIn.
                                    animatorSet.setInterpolator(new FastOutSlowInInterpolator());
                                    animatorSet.setDuration(360);
                                    animatorSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(final Animator animation) {
                                            super.onAnimationEnd(animation);
                                            step4.onStepEnd();
                                        }

                                        @Override
                                        public void onAnimationStart(final Animator animation) {
                                            super.onAnimationStart(animation);
                                            fadeAnim.start();
                                            // The ad is built as the collapse begins; showAd's own
                                            // 560 ms start delay then sets when the ad becomes
                                            // visible.
                                            step4.onStepStart();
                                        }
                                    });

                                    // Keeps the finished tick on screen for 500 ms before the
                                    // collapse starts.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animatorSet.start();
                                        }
                                    }, 500);
                                }
                            });
                            tickView.startAnimation(200);
                        }

                });

                topContainer.addView(padding2);
                break;
            }
        }

        // Logged once in onCreate and records whether an ad was available at that moment, not
        // whether it was later shown.
        AnalyticsLogger.logEvent("SmartLockPage_Notifications_DonePage_Viewed", "IfDisplayAd", promoteAd != null ? "Yes" : "No");

    }

    /**
     * Needs promoteAd to be non-null, and each caller checks that first. With animate true the ad
     * fades and slides in and the overlay fades in. With false the ad appears as soon as it is
     * attached and the overlay is opaque at once.
     */
    private void showAd(final boolean animate) {
        // Init all ad views.
        final net.vallara.ads.base.ContainerView.b_2 containerView = new net.vallara.ads.base.ContainerView.b_2(ExternalAppPromoteAdActivity.this);
        // Inflated with no parent; it is attached only through containerView, which is then added
        // to adContainer.
        final View adView = LayoutInflater.from(ExternalAppPromoteAdActivity.this).inflate(R.layout.jx, null);
        containerView.a(adView);
        PromoteManager.getInstance();
        // Layout type 0 binds view i2 as the title and fills aek directly from promoteAd.d(). Any
        // other type binds aek itself as the title view.
        if (PromoteManager.getAdLayoutType() == 0) {
            containerView.setAdTitleView((TextView) adView.findViewById(R.id.i2));
            ((TextView) adView.findViewById(R.id.aek)).setText(promoteAd.d());
        } else {
            containerView.setAdTitleView((TextView) adView.findViewById(R.id.aek));
        }
        containerView.setAdBodyView((TextView) adView.findViewById(R.id.ael));

        AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) adView.findViewById(R.id.aei);
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving image memory
        // at the cost of alpha.
        primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        primaryView.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
        containerView.setAdPrimaryView(primaryView);

        AcbNativeAdIconView iconView = (AcbNativeAdIconView) adView.findViewById(R.id.am4);
        iconView.setBitmapConfig(Bitmap.Config.RGB_565);
        containerView.setAdIconView(iconView);

        containerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.am5));

        flashButton = (FlashButton) adView.findViewById(R.id.aem);
        flashButton.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        // onResume sets this count again before restarting the flash, so each return to the page
        // gets a fresh run.
        flashButton.setRepeatCount(10);
        // View.post defers startFlash until the current message is done and the button is attached
        // to a window.
        flashButton.post(new Runnable() {
            @Override
            public final void run() {
                flashButton.startFlash();
            }
        });

        containerView.setAdActionView(flashButton);

        // Register click view
        PromoteManager.getInstance();
        // Type 1 makes only the action button clickable, and type 2 registers every ad part that
        // is non-null. Any other value leaves the click list unset.
        switch (PromoteManager.getAdLayoutType()) {
            case 1:
                List<View> clickViewList1 = new ArrayList<>();

                if (containerView.getAdActionView() != null) {
                    clickViewList1.add(containerView.getAdActionView());
                }
                containerView.setClickViewList(clickViewList1);
                break;

            case 2:
                List<View> clickViewList2 = new ArrayList<>();

                if (containerView.getAdPrimaryView() != null) {
                    clickViewList2.add(containerView.getAdPrimaryView());
                }
                if (containerView.getAdIconView() != null) {
                    clickViewList2.add(containerView.getAdIconView());
                }
                if (containerView.getAdChoiceView() != null) {
                    clickViewList2.add(containerView.getAdChoiceView());
                }
                if (containerView.getAdTitleView() != null) {
                    clickViewList2.add(containerView.getAdTitleView());
                }
                if (containerView.getAdBodyView() != null) {
                    clickViewList2.add(containerView.getAdBodyView());
                }
                if (containerView.getAdSubTitleView() != null) {
                    clickViewList2.add(containerView.getAdSubTitleView());
                }
                if (containerView.getAdActionView() != null) {
                    clickViewList2.add(containerView.getAdActionView());
                }
                containerView.setClickViewList(clickViewList2);
                break;

            default:
                break;
        }

        // Set ad callback
        promoteAd.n_3 = new h.a_2() {
            // The body finishes the page, pauses the app lock for about two seconds, sends a
            // change notice on SmartLockerActivity.clickContentUri and logs an event.
            @Override
            public final void a() {
                // finish() is called first so this page is already closing when the lock is
                // paused.
                finish();
                // The pause lasts until resumeLock runs, 2000 ms later.
                AppLockProvider.pauseLock();
                // The activity finishes first, but this resume still runs because it is posted on
                // a new, unowned Handler that onDestroy does not clear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLockProvider.resumeLock();
                    }
                }, 2000);
                // With a null observer argument, every observer registered on this URI is
                // notified.
                getContentResolver().notifyChange(Uri.parse(SmartLockerActivity.clickContentUri), null);
                AnalyticsLogger.logEvent("SmartLockPage_Notifications_DoneFullAd_Clicked");
            }
        };

        // Start animation
        if (animate) {
            // Made transparent before its first layout so it is not seen in its final place before
            // the slide-in starts.
            adView.setAlpha(0);
            adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // Slides up from one full view height below its place. For example, a height
                    // of 300 moves translationY from 300 to 0 over 200 ms, after a 560 ms delay.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(adView, "translationY", adView.getHeight(), 0);
                    objectAnimator.setDuration(200);
                    objectAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                    objectAnimator.setStartDelay(560);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    objectAnimator.start();

                    ObjectAnimator animator = ObjectAnimator.ofFloat(adView, "alpha", 0, 1);
                    // The fade uses the same 560 ms delay but lasts only 100 ms, so the ad is
                    // fully opaque halfway through the slide.
                    animator.setDuration(100);
                    animator.setInterpolator(new LinearOutSlowInInterpolator());
                    animator.setStartDelay(560);
                    animator.start();
                    animateOverlay(true);
                }
            });
        } else {
            animateOverlay(false);
        }


        // Converts 90 dp to pixels and truncates: density 2.0 gives 180, and 1.5 gives 135.
        int topPadding = (int) (90 * getResources().getDisplayMetrics().density);
        adContainer.setPadding(0, topPadding, 0, 0);
        // Removing the old views first means a second call replaces the ad instead of stacking
        // another one.
        adContainer.removeAllViews();
        adContainer.addView(containerView);
        // Called only after every view and click target is set on containerView and it is attached
        // to adContainer.
        containerView.a(promoteAd);

        net.vallara.ads.b.a_2.a("BoostDone", true);
    }

    /**
     * The overlay becomes clickable at once, even in the animated path where it is still
     * transparent during its 600 ms delay, so a tap then already finishes the page.
     */
    private void animateOverlay(final boolean animate) {
        overlayView.setClickable(true);
        if (!animate) {
            overlayView.setAlpha(1);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView, "alpha", 0, 1);
            animator.setDuration(300);
            animator.setInterpolator(new LinearOutSlowInInterpolator());
            // 560 + 40 = 600 ms, so the overlay starts fading in 40 ms after the ad's own
            // animations begin.
            animator.setStartDelay(560 + 40);
            animator.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed runnables on the field handler.
        handler.removeCallbacksAndMessages(null);

        if (flashButton != null) {
            // Clearing flashEnabled lets a flash that onResume or showAd posted earlier find the
            // button disabled.
            flashButton.flashEnabled = false;
        }
        if (promoteAd != null) {
            // o() is called on the ad once, before the activity drops its reference.
            promoteAd.o();
        }
        // Animation callbacks that run later check promoteAd for null and skip their work.
        promoteAd = null;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Null when showAd never ran; otherwise the flash restarts with a count of 10 on every
        // resume.
        if (flashButton != null) {
            flashButton.post(new Runnable() {
                @Override
                public final void run() {
                    flashButton.setRepeatCount(10);
                    flashButton.startFlash();
                }
            });
        }
    }

    /**
     * Both hooks do nothing by default, so each style overrides only the hook it needs. Being an
     * inner class, it can call isFinishing and showAd on the enclosing activity.
     */
    abstract class PromoteStep {
        void onStepStart() {
        }

        void onStepEnd() {
        }
    }
}
