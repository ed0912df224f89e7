/*
 * Shows a pop-up game booster window holding a three-column grid of recent games with a trailing
 * add tile, an animated boost ball and a native ad slot. onCreate sizes the window, starts a
 * memory scan and wires a chain of animators. The intro set or the boost-start set hides the top
 * icon, and when that ends the clean and float-ball animators play together. When the clean view
 * reports its animation done, a set restores the icons and fades the boosting text out, and the
 * scan's success callback supplies that text fade. onStart reloads and sorts the games and, 700 ms
 * later, starts the intro when games exist and no boost is running. The fields mode and
 * normalState are shared with the adapter: a long press enters edit mode 2, where taps toggle
 * selection, and resetToNormalState returns to mode 1.
 */
package com.bridazo.test.module.gameboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.gameboost.view.GameBoostCleanBackgroundView;
import com.bridazo.test.module.gameboost.view.GameBoostCleanView;
import com.bridazo.test.module.gameboost.view.GameBoostFloatBallView;
import com.bridazo.test.view.DetectScrollView;
import com.ralrilin.privacy.R;
import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.g.RemoveGameDialog;
import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.utils.MemoryStatsUtils;
import com.ralrilin.privacy.AdLoadCallbackHolder;
import com.ralrilin.privacy.AppFilters;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.MemoryCleaner;
import com.ralrilin.privacy.NativeAdBinder;
import com.ralrilin.privacy.ToastUtils;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.AdError;
import com.ralrilin.privacy.AdLoaderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class GameBoostPopActivity extends BaseActivity2 {
    private GameBoostFloatBallView floatBallView;

    private AppCompatImageView topIcon;
    private AppCompatImageView rotatingIcon;
    private AppCompatImageView sideIcon;
    private AppCompatImageView scanIcon;
    private GameBoostCleanBackgroundView cleanBackgroundView;
    private GameBoostCleanView cleanView;

    private AppCompatImageView backIcon;
    private View editButton;
    private View cancelButton;
    private AppCompatImageView backgroundIcon;
    private View headerView;
    private View titleBar;

    private ViewGroup nativeAdContainer;
    private ViewGroup expressAdContainer;

    TextView boostingText;
    TextView boostedText;
    TextView idleText;

    /**
     * Started by the 700 ms runnable posted in onStart; it turns the rotating icon by 60 degrees
     * while fading it, fades the side and top icons out and shows the clean background's shadow.
     */
    private AnimatorSet introAnimSet = new AnimatorSet();
    AnimatorSet cleanAnimSet = new AnimatorSet();
    /**
     * Started by tapping the ball; it reuses three of the intro's animator objects but leaves the
     * side icon and the rotation alone.
     */
    private AnimatorSet boostStartAnimSet = new AnimatorSet();
    /**
     * Holds the same five animators as cleanAnimSet; which of the two starts depends on
     * scanFinished when the clean view's animation ends.
     */
    AnimatorSet resultAnimSet = new AnimatorSet();
    /**
     * Both sets stay empty until the scan's onSucceeded adds an alpha and a translate animation to
     * each.
     */
    AnimationSet fadeOutSet = new AnimationSet(true);
    AnimationSet fadeInSet = new AnimationSet(true);

    /**
     * Fetched once from their views in onCreate and played together each time the top icon
     * finishes hiding.
     */
    Animator floatBallAnimator;
    Animator cleanAnimator;

    GameListAdapter gameAdapter;
    private RemoveGameDialog appPickerDialog;

    private AdLoadCallbackHolder adLoader;
    private List<NativeAd> adList = new ArrayList<>();

    /**
     * Mode 1 is the normal state and mode 2 the edit state; long-press and resetToNormalState
     * always set this pair together, normalState gating ball taps and mode gating the back key,
     * the edit and cancel buttons and item binding.
     */
    private boolean normalState = true;
    private int mode = 1;

    /**
     * True from the start of hideTopAnimator to the end of showtopAnimator, blocking ball taps and
     * the delayed intro in between.
     */
    boolean boosting;
    /**
     * Set by the delayed runnable in onStart and cleared when showtopAnimator ends.
     */
    boolean scanFinished;
    /**
     * Text such as "32%", set when the boosted text fades in and reused by the toast shown after a
     * game launch.
     */
    String boostPercent;
    /**
     * Both delayed runnables are posted here so onDestroy can drop them together.
     */
    private Handler handler = new Handler();

    /**
     * Passed to NativeAdBinder.bind so impressions and clicks of the bound ad are logged against
     * the pop page.
     */
    private NativeAdBinder.Listener adStatsListener = new NativeAdBinder.Listener() {
        public final void onAdImpression() {
            AnalyticsLogger.logEvent("GameBoost_GameAD_Viewed", "From", "PopPage");
        }

        public final void onAdClicked() {
            AnalyticsLogger.logEvent("GameBoost_GameAD_Clicked", "From", "PopPage");
        }
    };

    public final int getThemeResId() {
        return R.style.s;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bl);

        // Both ad containers start hidden; onStart only reports an ad view for a container that
        // has become visible.
        nativeAdContainer = (ViewGroup) findViewById(R.id.c4);
        nativeAdContainer.setVisibility(View.GONE);
        expressAdContainer = (ViewGroup) findViewById(R.id.c3);
        expressAdContainer.setVisibility(View.GONE);
        // Ad status is refreshed before it is read, and an ad is requested only when ads aren't
        // blocked and the GameBoost placement is enabled.
        AdStatusHelper.refresh();
        if (!AdStatusHelper.isBlocked() && !AdPlacementHelper.isPlacementDisabled("GameBoost")) {
            loadNativeAd();
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content", "GameBoostPop");
        }

        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // For example, on a 1080 by 1920 screen with a width margin of 96 and a height margin of
        // 120, the window becomes 984 by 1680.
        attributes.width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.jh);
        attributes.height = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.jg) * 2;
        getWindow().setAttributes(attributes);
        // Touching outside the shrunken window finishes the activity.
        setFinishOnTouchOutside(true);

        gameAdapter = new GameListAdapter((byte) 0);
        RecyclerView appsListView = (RecyclerView) findViewById(R.id.a1z);
        // Three columns that never scroll themselves, so vertical scrolling falls to the
        // surrounding DetectScrollView, whose offset drives the title bar alpha.
        appsListView.setLayoutManager(new GridLayoutManager(GameBoostPopActivity.this, 3) {
            public final boolean canScrollVertically() {
                return false;
            }
        });
        appsListView.setHasFixedSize(true);
        appsListView.setFocusable(false);
        appsListView.setAdapter(gameAdapter);

        cleanView = (GameBoostCleanView) findViewById(R.id.a1l);
        floatBallView = (GameBoostFloatBallView) findViewById(R.id.a1r);
        topIcon = (AppCompatImageView) findViewById(R.id.a1v);
        rotatingIcon = (AppCompatImageView) findViewById(R.id.a1w);
        sideIcon = (AppCompatImageView) findViewById(R.id.a21);
        scanIcon = (AppCompatImageView) findViewById(R.id.a1q);
        // Kept invisible until cleanAnimSet or resultAnimSet fades it in, and reset to zero before
        // each intro or boost.
        scanIcon.setAlpha(0f);
        cleanBackgroundView = (GameBoostCleanBackgroundView) findViewById(R.id.a1m);
        cleanBackgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        boostingText = (TextView) findViewById(R.id.a1j);
        boostedText = (TextView) findViewById(R.id.a1i);
        idleText = (TextView) findViewById(R.id.a1u);
        editButton = findViewById(R.id.a29);
        cancelButton = findViewById(R.id.a20);
        backIcon = (AppCompatImageView) findViewById(R.id.a24);
        backgroundIcon = (AppCompatImageView) findViewById(R.id.a23);
        headerView = findViewById(R.id.a26);

        titleBar = findViewById(R.id.a1y);
        // Starts transparent; the scroll listener below fades it in over the first 50 pixels.
        titleBar.setAlpha(0f);

        // The filter is set before startScan so the scan runs with it.
        MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
        // Only the success callback does work; on start, progress or failure nothing happens, and
        // after a failure the text fade sets stay empty.
        MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
            public final void onStarted() {
            }

            public final void onProgressUpdated(int done, int total, HSAppMemory appMemory) {
            }

            public final void onFailed(int errorCode, String message) {

            }

            public final void onSucceeded(List<HSAppMemory> list, long totalSize) {
                MemoryStatsUtils.refresh();
                // The scanned app list is handed to the clean view before the text fades are built
                // and the boost runs.
                cleanView.setHsAppMemories(list);

                final AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(200);
                fadeOut.setFillAfter(true);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public final void onAnimationStart(Animation animation) {
                    }

                    public final void onAnimationEnd(final Animation animation) {
                        boostingText.setVisibility(View.INVISIBLE);
                        // getItemCount counts the add tile, so a count of 1 or less means no games
                        // and the idle text replaces the boosted text.
                        if (gameAdapter.getItemCount() <= 1) {
                            idleText.setVisibility(View.VISIBLE);
                            boostedText.setVisibility(View.INVISIBLE);
                        } else {
                            boostedText.startAnimation(fadeInSet);
                        }
                    }

                    public final void onAnimationRepeat(Animation animation) {
                    }
                });
                // Moves the boosting text 8 pixels left while it fades out over 200 ms.
                TranslateAnimation upOutTranslate = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -8f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
                upOutTranslate.setDuration(200);

                fadeOutSet.addAnimation(fadeOut);
                fadeOutSet.addAnimation(upOutTranslate);

                final AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(200);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public final void onAnimationStart(Animation animation) {
                        // nextInt(10) gives 0 to 9, times 10 divided by 10.0f gives 0.0 to 9.0, so
                        // the percent is 25 to 34; for example 7 gives 70 / 10.0f = 7.0, 32.0 and
                        // "32%".
                        float percent = 25 + new Random().nextInt(10) * 10 / 10.0f;
                        boostPercent = (int) percent + "%";
                        boostedText.setVisibility(View.VISIBLE);
                        boostedText.setText(getResources().getString(R.string.pe, boostPercent));
                    }

                    public final void onAnimationEnd(final Animation animation) {
                    }

                    public final void onAnimationRepeat(Animation animation) {
                    }
                });
                // The boosted text slides in from 8 pixels right while it fades in.
                TranslateAnimation upInTranslate = new TranslateAnimation(Animation.ABSOLUTE, 8f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
                upInTranslate.setDuration(200);

                fadeInSet.addAnimation(fadeIn);
                fadeInSet.addAnimation(upInTranslate);

                GameBoostUtils.runBoost();
            }
        });
        // Either set plays the same animators; which one starts depends on whether the delayed
        // scan flag is still set.
        cleanView.setCleanAnimationListener(new GameBoostCleanView.OnCleanAnimationListener() {
            public final void onCleanAnimationEnd() {
                if (scanFinished) {
                    cleanAnimSet.start();
                } else {
                    resultAnimSet.start();
                }
            }
        });

        cleanAnimator = cleanView.getCleanAnimator();
        floatBallAnimator = floatBallView.getFloatBallAnimator();

        // nextInt(10) = 4 gives -120 / 10f = -12 and a start of -202 degrees; the range is -190 to
        // -217.
        float rotationDegree = -190 + -30 * new Random().nextInt(10) / 10f;
        rotatingIcon.setRotation(rotationDegree);
        // With only an end value, the animator turns from the current rotation, for example from
        // -202 to -142 degrees.
        ObjectAnimator rotatingAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", rotationDegree + 60f);
        rotatingAnimator.setDuration(300);

        ObjectAnimator hideRotatingAnimator = ObjectAnimator.ofFloat(rotatingIcon, "alpha", 1f, 0f);
        hideRotatingAnimator.setDuration(300);

        ObjectAnimator hideSideAnimator = ObjectAnimator.ofFloat(sideIcon, "alpha", 1f, 0f);
        hideSideAnimator.setDuration(300);

        ObjectAnimator hideTopAnimator = ObjectAnimator.ofFloat(topIcon, "alpha", 1f, 0f);
        hideTopAnimator.setDuration(300);
        // This animator is shared by introAnimSet and boostStartAnimSet, so either one marks
        // boosting when it starts and hands off to the clean and float-ball animators when it
        // ends.
        hideTopAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationStart(Animator animation) {
                boosting = true;
            }
            public final void onAnimationEnd(Animator animation) {
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(cleanAnimator, floatBallAnimator);
                animatorSet.start();
            }
        });

        Animator showShadowAnimator = cleanBackgroundView.getShadowVisibleAnimator();

        introAnimSet.playTogether(rotatingAnimator, hideRotatingAnimator, hideSideAnimator, hideTopAnimator, showShadowAnimator);
        boostStartAnimSet.playTogether(hideRotatingAnimator, hideTopAnimator, showShadowAnimator);

        // nextInt(10) = 5 gives -15, so the icon turns from -75 back to -15 degrees over 600 ms
        // while fading in.
        float rotationBackDegree = -30 * new Random().nextInt(10) / 10f;
        ObjectAnimator rotatingBackAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", rotationBackDegree - 60f, rotationBackDegree);
        rotatingBackAnimator.setDuration(600);
        ObjectAnimator showRotatingAnimator = ObjectAnimator.ofFloat(rotatingIcon, "alpha", 0f, 1f);
        showRotatingAnimator.setDuration(500);
        ObjectAnimator showScanAnimator = ObjectAnimator.ofFloat(scanIcon, "alpha", 0f, 1f);
        showScanAnimator.setDuration(500);
        ObjectAnimator showtopAnimator = ObjectAnimator.ofFloat(topIcon, "alpha", 0f, 1f);
        showtopAnimator.setDuration(500);
        // When the top icon is back, the boosting text fades out, whose end shows the boosted or
        // idle text; boosting is released and the scan flag cleared, so later clean endings play
        // resultAnimSet.
        showtopAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animator) {
                boostingText.startAnimation(fadeOutSet);
                boosting = false;
                if (scanFinished) {
                    scanFinished = false;
                }
            }
        });
        Animator hideShadowAnimator = cleanBackgroundView.getShadowInvisibleAnimator();

        cleanAnimSet.playTogether(rotatingBackAnimator, showRotatingAnimator, showScanAnimator, showtopAnimator, hideShadowAnimator);
        resultAnimSet.playTogether(rotatingBackAnimator, showRotatingAnimator, showScanAnimator, showtopAnimator, hideShadowAnimator);

        DetectScrollView scrollView = (DetectScrollView) findViewById(R.id.a1x);
        scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            public final void onScrollChanged(int scrollY) {
                // The title bar fades in linearly with scroll, for example scrollY 25 gives alpha
                // 0.5, and it stays opaque past 50.
                if (scrollY <= 50) {
                    titleBar.setAlpha(scrollY / 50f);
                } else {
                    titleBar.setAlpha(1f);
                }
            }
        });

        // Acts only in edit mode; it opens the removal dialog listing the selected games, and each
        // removal drops that game from the list and the provider and returns to normal mode.
        editButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (mode != 1) {
                    List<HSAppInfo> defaultApps = new ArrayList<>();
                    // A HashSet is used so that no package appears in the dialog twice.
                    for (String packageName : new HashSet<>(gameAdapter.selectedPackages)) {
                        defaultApps.add(new HSAppInfo(packageName));
                    }
                    appPickerDialog = new RemoveGameDialog(GameBoostPopActivity.this, defaultApps, new RemoveGameDialog.OnRemoveListener() {
                        public final void onAppCancelled(HSAppInfo info) {
                        }

                        public final void onCountChanged(int i) {
                        }

                        public final void onAppRemoved(HSAppInfo info) {
                            gameAdapter.removeApp(info.getPackageName());
                            resetToNormalState();
                        }
                    });
                    appPickerDialog.show();
                }
            }
        });
        // In edit mode this removes every selected game from the list and the provider, then
        // leaves edit mode.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (mode != 1) {
                    resetToNormalState();
                    // notifyDataSetChanged in resetToNormalState rebinds only on a later layout
                    // pass, so the normal-mode bind that empties selectedPackages hasn't run yet
                    // and the selection is still intact here.
                    gameAdapter.removeApps(gameAdapter.selectedPackages);
                    gameAdapter.selectedPackages.clear();
                    gameAdapter.notifyDataSetChanged();
                }
            }
        });
        // Checked in order: edit state and an ongoing boost only log, a locked boost shows a
        // toast, and otherwise the texts are reset, the boost-start animation plays and a boost
        // runs.
        cleanView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (!normalState) {
                    AnalyticsLogger.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "EditState");
                } else if (boosting) {
                    AnalyticsLogger.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosting");
                } else if (GameBoostUtils.isBoostLocked()) {
                    Toast.makeText(getApplicationContext(), R.string.game_boost_locked, Toast.LENGTH_SHORT).show();
                } else {
                    boostingText.setVisibility(View.VISIBLE);
                    boostedText.setVisibility(View.INVISIBLE);
                    idleText.setVisibility(View.INVISIBLE);
                    scanIcon.setAlpha(0f);
                    boostStartAnimSet.start();
                    GameBoostUtils.runBoost();
                    AnalyticsLogger.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosted");
                }
            }
        });
        AnalyticsLogger.logEvent("GameBoost_PopPage_GameFolder_Clicked");
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 700 ms intro runnable and any 1 s launch toast so they don't touch
        // views after destroy.
        handler.removeCallbacksAndMessages(null);
        // A non-null loader means a load is still pending, since both load callbacks null it.
        if (adLoader != null) {
            adLoader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "GameBoostPop", "Action", "Load", "Result", "Cancel");
        }
        // Releases every ad that was loaded, not only the bound one.
        for (NativeAd nativeAd : adList) {
            nativeAd.release();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed: in edit mode it leaves edit mode, in any other mode it
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (mode) {
                case 1:
                    finish();
                    break;
                case 2:
                    resetToNormalState();
                    break;
                default:
                    finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    protected void onResume() {
        super.onResume();
        // The dialog exists only after the edit button has been used once; it is told about each
        // resume from then on.
        if (appPickerDialog != null) {
            appPickerDialog.onResume();
        }
    }

    protected void onStart() {
        super.onStart();
        List<GameItem> recentItems = GameBoostUtils.getRecentGames();
        // Taken once so every comparison during this sort measures against the same instant,
        // keeping the order consistent.
        sortTime = System.currentTimeMillis();
        Collections.sort(recentItems, sortComparator);
        // The list is refilled in place because the adapter's list is final.
        gameAdapter.apps.clear();
        gameAdapter.apps.addAll(recentItems);
        gameAdapter.notifyDataSetChanged();


        // After 700 ms the scan is marked finished and, unless a boost is already running, either
        // the idle text is shown for an empty list or the boosting text and the intro play.
        handler.postDelayed(new Runnable() {
            public final void run() {
                scanFinished = true;
                if (!boosting) {
                    if (gameAdapter.getItemCount() <= 1) {
                        boostingText.setVisibility(View.INVISIBLE);
                        boostedText.setVisibility(View.INVISIBLE);
                        idleText.setVisibility(View.VISIBLE);
                    } else {
                        boostingText.setVisibility(View.VISIBLE);
                        boostedText.setVisibility(View.INVISIBLE);
                        idleText.setVisibility(View.INVISIBLE);

                        scanIcon.setAlpha(0f);
                        introAnimSet.start();
                    }
                }
            }
        }, 700);
        AnalyticsLogger.logEvent("GameBoost_PopPage_Viewed");
        // The native container is checked first; when it is visible the express check is skipped.
        if (nativeAdContainer != null && nativeAdContainer.getVisibility() == View.VISIBLE) {
            AnalyticsLogger.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Native");
            return;
        }
        if (expressAdContainer != null && expressAdContainer.getVisibility() == View.VISIBLE) {
            AnalyticsLogger.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Express");
        }
    }

    private void loadNativeAd() {
        // A load already in flight blocks a second one.
        if (adLoader == null) {
            adLoader = AdLoaderFactory.create("ManyInOne");
            adLoader.load(new AdLoadCallbackHolder.AdLoadListener() {
                public final void onLoadFinished(AdError error) {
                    // Nulling the loader lets a later call start a new load and tells onDestroy
                    // there's nothing to cancel.
                    adLoader = null;
                    new StringBuilder("GameBoostPopActivity, ad load finished, hsError = ").append(error);
                    if (error != null) {
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "GameBoostPop", "Action", "Load", "Result", "Fail");
                    }
                }

                public final void onAdsLoaded(List<NativeAd> nativeAdList) {
                    adLoader = null;
                    if (nativeAdList != null && !nativeAdList.isEmpty()) {
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "GameBoostPop", "Action", "Load", "Result", "Success");
                        // All delivered ads are kept for release in onDestroy, although only the
                        // first is bound.
                        adList.addAll(nativeAdList);

                        NativeAd nativeAd = nativeAdList.get(0);
                        // Clicking the bound ad starts loading another one.
                        nativeAd.clickListener = new NativeAd.NativeAdClickListener() {
                            public final void onAdClicked() {
                                loadNativeAd();
                                AnalyticsLogger.logEvent("GameBoost_MainPage_GameAD_Clicked", "From", "MainPage", "AdType", "Native");
                            }
                        };
                        new net.vallara.ads.base.ContainerView.b_2(AppContextHolder.getContext());
                        // The first ad is bound into the native container with the impression and
                        // click logger.
                        NativeAdBinder.bind(nativeAdList.get(0), nativeAdContainer, adStatsListener);
                        AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content", "GameBoostPop");
                        AnalyticsLogger.logEvent("GameBoost_GameAD_Viewed", "From", "PopPage");
                    }
                }
            });
        }
    }

    /**
     * Restores the normal-mode header, background and buttons; the rebind then hides the check
     * marks and, through the normal-mode branch of binding, clears the selection.
     */
    private void resetToNormalState() {
        mode = 1;
        normalState = true;
        backIcon.setVisibility(View.VISIBLE);
        backgroundIcon.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.h0)));
        headerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.wo));
        cancelButton.setVisibility(View.INVISIBLE);
        editButton.setVisibility(View.INVISIBLE);
        gameAdapter.notifyDataSetChanged();
    }

    /**
     * Set in onStart right before sorting and read only by the comparator.
     */
    private long sortTime;

    // Orders games by launch frequency first, then by name.
    private Comparator<GameItem> sortComparator = new Comparator<GameItem>() {
        // Each side gets 2, 1 or 0 points for rate and for name; rate points weigh ten times name
        // points, so a higher launch rate sorts first and equal rates fall back to a
        // case-insensitive name order.
        public final int compare(GameItem o1, GameItem o2) {
            // These start as the "o2 rates higher" case and are switched below when o1 rates
            // higher or the two are equal.
            int rateValue1 = 0;
            int rateValue2 = 2;

            // Launch rate is launches per millisecond since the game was added, all measured at
            // the one time taken for this sort. A zero interval gives infinity under float
            // division and never throws; a game never launched has a rate of 0.
            float launchRate1 = o1.launchCount == 0 ? 0f : 1.0f * o1.launchCount / (sortTime - o1.lastUsedTime);
            float launchRate2 = o2.launchCount == 0 ? 0f : 1.0f * o2.launchCount / (sortTime - o2.lastUsedTime);
            if (launchRate1 > launchRate2) {
                rateValue1 = 2;
                rateValue2 = 0;
            } else if (launchRate1 == launchRate2) {
                rateValue1 = 1;
                rateValue2 = 1;
            }

            // These start as the "o1's name sorts after o2's" case and are switched below for
            // equal or earlier names.
            int nameValue1 = 2;
            int nameValue2 = 0;
            int nameCompare = o1.appName.compareToIgnoreCase(o2.appName);

            if (nameCompare <= 0) {
                if (nameCompare == 0) {
                    nameValue1 = 1;
                    nameValue2 = 1;
                } else {
                    nameValue1 = 0;
                    nameValue2 = 2;
                }
            }

            // For example, rates 0.5 and 0.2 with names "b" and "a" give 2 + 0 - (20 + 0) = -18,
            // so o1 sorts first despite its later name.
            return nameValue1 + rateValue2 * 10 - (rateValue1 * 10 + nameValue2);
        }
    };

    /**
     * Holds the recent games plus one trailing add tile, and the package names selected in edit
     * mode.
     */
    final class GameListAdapter extends RecyclerView.Adapter {
        final List<GameItem> apps;
        final ArrayList<String> selectedPackages;

        private GameListAdapter() {
            selectedPackages = new ArrayList<>();
            apps = new ArrayList<>();
        }

        /**
         * Just delegates to the private constructor; this is the one the activity calls.
         */
        GameListAdapter(byte b) {
            this();
        }

        /**
         * The extra slot is the add tile, which is always last.
         */
        public final int getItemCount() {
            return apps.size() + 1;
        }

        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final GameViewHolder viewHolder = (GameViewHolder) holder;

            boolean isAddButton;
            // The add tile is the slot whose position equals the number of games.
            if (holder.getAdapterPosition() == apps.size()) {
                isAddButton = true;
            } else {
                isAddButton = false;
            }

            if (isAddButton) {
                viewHolder.checkView.setVisibility(View.INVISIBLE);

                // In edit mode the add tile is blanked rather than removed, so the count never
                // changes.
                if (mode == 2) {
                    viewHolder.iconView.setVisibility(View.INVISIBLE);
                    viewHolder.nameView.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setVisibility(View.VISIBLE);

                    viewHolder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.a_9));
                    viewHolder.nameView.setText(R.string.pb);

                    viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View view) {
                            startActivity(new Intent(GameBoostPopActivity.this, GameBoostAddGameActivity.class));
                            AnalyticsLogger.logEvent("GameBoost_AddGamePage_Viewed", "From", "PopPage");
                        }
                    });
                    // Holders are recycled, so a holder that once showed a game would otherwise
                    // keep that game's long-press listener.
                    viewHolder.iconView.setOnLongClickListener(null);
                }
            } else {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setVisibility(View.VISIBLE);

                ImageLoader.with(AppContextHolder.getContext()).load(apps.get(holder.getAdapterPosition()).packageName).into(viewHolder.iconView);
                viewHolder.nameView.setText(apps.get(holder.getAdapterPosition()).appName);

                viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // The tap is ignored when the holder no longer has an adapter position.
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // In edit mode a tap toggles the selection and its check image.
                            if (mode == 2) {
                                if (selectedPackages.contains(apps.get(holder.getAdapterPosition()).packageName)) {
                                    viewHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a1_, null));
                                    selectedPackages.remove(apps.get(holder.getAdapterPosition()).packageName);
                                    // Deselecting the last selected game leaves edit mode.
                                    if (selectedPackages.isEmpty()) {
                                        resetToNormalState();
                                    }
                                } else {
                                    viewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.nt));
                                    selectedPackages.add(apps.get(holder.getAdapterPosition()).packageName);
                                }
                            } else {
                                String packageName = apps.get(holder.getAdapterPosition()).packageName;
                                // Outside edit mode a tap launches the game when the package has a
                                // launch intent.
                                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                                AnalyticsLogger.logEvent("GameBoost_PopPage_GameIcon_Clicked");
                                if (launchIntent != null) {
                                    // The provider is told of the launch on both sides of
                                    // startActivity.
                                    GameBoostProvider.markLaunchStart(packageName);
                                    startActivity(launchIntent);
                                    GameBoostProvider.markLaunchEnd(packageName);

                                    handler.postDelayed(new Runnable() {
                                        public final void run() {
                                            // If the boosted text never showed, the toast falls
                                            // back to 30%.
                                            if (TextUtils.isEmpty(boostPercent)) {
                                                boostPercent = "30%";
                                            }
                                            // The position is read again after the 1 s delay and
                                            // checked, since the list may have changed meanwhile.
                                            if (holder.getAdapterPosition() >= 0) {
                                                ToastUtils.show(getResources().getString(R.string.pi,
                                                        apps.get(holder.getAdapterPosition()).appName, boostPercent));
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }
                });
                viewHolder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    public final boolean onLongClick(View view) {
                        // A long press selects the game, without adding a duplicate, and switches
                        // the whole screen into edit mode.
                        if (!selectedPackages.contains(apps.get(holder.getAdapterPosition()).packageName)) {
                            selectedPackages.add(apps.get(holder.getAdapterPosition()).packageName);
                        }
                        mode = 2;
                        normalState = false;
                        backIcon.setVisibility(View.INVISIBLE);
                        backgroundIcon.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.h1)));
                        headerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.wp));
                        cancelButton.setVisibility(View.VISIBLE);
                        editButton.setVisibility(View.VISIBLE);
                        gameAdapter.notifyDataSetChanged();
                        // Returning true consumes the press so the tap listener doesn't also fire.
                        return true;
                    }
                });

                // In edit mode each game shows a check image matching its selection; in normal
                // mode the check is hidden and the selection emptied, so any normal-mode bind of a
                // game discards earlier picks.
                if (mode == 2) {
                    viewHolder.checkView.setVisibility(View.VISIBLE);
                    if (selectedPackages.contains(apps.get(holder.getAdapterPosition()).packageName)) {
                        viewHolder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.nt));
                    } else {
                        viewHolder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a1_, null));
                    }
                } else {
                    viewHolder.checkView.setVisibility(View.INVISIBLE);
                    selectedPackages.clear();
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell inflates the same layout; the add tile and game tiles differ only in
            // binding.
            return new GameViewHolder(View.inflate(GameBoostPopActivity.this, R.layout.in, null));
        }

        final void removeApps(ArrayList<String> packageList) {
            // Matches are gathered first and removed afterwards, so the list is never changed
            // while it is being iterated.
            List<GameItem> recentAppItems = new ArrayList<>();
            for (GameItem item : apps) {
                if (packageList.contains(item.packageName)) {
                    recentAppItems.add(item);
                }
            }
            apps.removeAll(recentAppItems);
            // Persists the removal; the caller is left to notify the adapter.
            GameBoostProvider.removeGames(packageList);
        }

        final void removeApp(String packageName) {
            // The loop finds the first game with a matching package, or leaves item null when none
            // matches.
            Iterator<GameItem> iterator = apps.iterator();
            GameItem item;
            do {
                if (! iterator.hasNext()) {
                    item = null;
                    break;
                }
                item = iterator.next();
                if (TextUtils.equals(packageName, item.packageName)) {
                    break;
                }
            } while (true);
            // Removing null from the list changes nothing unless it holds a null entry; the
            // provider is still told to remove the package and the grid refreshes.
            apps.remove(item);
            GameBoostProvider.removeGame(packageName);
            notifyDataSetChanged();
        }

        /**
         * Holds the icon, name and check image views of one grid cell.
         */
        final class GameViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView iconView;
            TextView nameView;
            AppCompatImageView checkView;

            GameViewHolder(View itemView) {
                super(itemView);
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a1s);
                nameView = (TextView) itemView.findViewById(R.id.a1t);
                checkView = (AppCompatImageView) itemView.findViewById(R.id.a1k);
            }
        }
    }
}
