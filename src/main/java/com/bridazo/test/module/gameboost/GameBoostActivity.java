/*
 * A game-boost screen: a three-column grid of saved games with a trailing add tile, a boost ball
 * whose chained animations follow a memory-clean callback, an edit mode for selecting and removing
 * games, a home-screen shortcut drawn from up to four game icons, and an optional native ad. Each
 * onStart reloads and sorts the game list, rebuilds the shortcut collage and, after 700 ms, starts
 * the boost animation if any game is saved. The mode and isNormalMode fields hold the edit state
 * that the back key, the toolbar, the boost ball, the header fade and every row binding read. The
 * isReady and isBoosting flags order the animation chain so that a click cannot start a second
 * boost while one is running.
 */
package com.bridazo.test.module.gameboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.AppExecutors;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.ImageLoader;
import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.appinfo.AppInfoCatalog;
import com.bridazo.test.util.AdPlacementHelper;
import com.ralrilin.privacy.AppIconLoader;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.utils.MemoryStatsUtils;
import com.bridazo.test.utils.NetworkUtils2;
import com.bridazo.test.g.RemoveGameDialog;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.ToastUtils;
import com.bridazo.test.g.ViewHelper;
import com.bridazo.test.module.appprotect.AppLockManager2;
import com.bridazo.test.module.gameboost.data.TopGamesDBProvider;
import com.bridazo.test.module.gameboost.view.GameBoostCleanBackgroundView;
import com.bridazo.test.module.gameboost.view.GameBoostCleanView;
import com.bridazo.test.module.gameboost.view.GameBoostFloatBallView;
import com.bridazo.test.view.DetectScrollView;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import net.vallara.ads.base.h;

/**
 * Hosts the game grid, the boost ball and its animation chain, edit mode and the shortcut button;
 * every listener is wired once in onCreate, while the list itself is reloaded on each onStart.
 */
public class GameBoostActivity extends BaseActivity2 {

    /**
     * Values for the mode field; the long-click handler and switchToNormalMode keep it in step
     * with isNormalMode.
     */
    private static final class Mode {
        static final int NORMAL_MODE = 1;
        static final int EDIT_MODE = 2;
    }

    private DetectScrollView scrollView;
    private RecyclerView recyclerView;
    private GridLayoutManager spanLayoutManager;
    private GameAdapter gameAdapter;

    private View headerBackground, topBackground;

    View createShortcutView;
    private AppCompatImageView shortcutImage;

    /**
     * Rebuilt by updateBoostBall from the first four game icons; the previous bitmap is recycled
     * before it is replaced, and null means no collage could be made.
     */
    Bitmap shortcutBitmap;
    /**
     * Set once in onCreate as an ACTION_MAIN intent for GameBoostPopActivity; the same intent is
     * used to find, remove and add the shortcut.
     */
    Intent shortcutIntent;
    /**
     * Counts clicks on the shortcut button for the lifetime of this activity; it is only sent to
     * analytics.
     */
    private int shortcutClickCount = 0;

    private android.support.v7.app.ActionBar actionBar;
    /**
     * Mirrors mode == NORMAL_MODE; the boost ball click reads this flag rather than mode.
     */
    private boolean isNormalMode = true;

    private ViewGroup nativeAdContainer;

    /**
     * Non-null only while an ad request is in flight; both load callbacks reset it, so
     * loadNativeAd can start a new request afterwards.
     */
    private net.vallara.ads.b.a_2 nativeAd;
    /**
     * Collects every ad that has loaded so onDestroy can call o() on each one.
     */
    private List<h> nativeAds = new ArrayList<>();

    private GameBoostFloatBallView floatBallView;
    private GameBoostCleanView cleanView;
    private GameBoostCleanBackgroundView cleanBackgroundView;

    private AppCompatImageView leftIcon;
    private AppCompatImageView rightIcon;
    private AppCompatImageView rotatingIcon;
    private AppCompatImageView boostBallIcon;

    TextView boostingText;
    TextView boostedText;
    TextView idleText;

    private View floatBallContainer;
    /**
     * Last scroll position, kept so switchToNormalMode can restore the header alpha that edit mode
     * had forced to opaque.
     */
    private int scrollOffset;
    private View selectedAppsButton;
    private View removeSelectedButton;
    //dialog
    private RemoveGameDialog removeDialog;

    /**
     * Both are fetched once from their views and played together each time the left icon finishes
     * fading out.
     */
    Animator cleanAnimator;
    Animator floatBallAnimator;

    /**
     * Set true by the delayed runnable in onStart and cleared when the left icon fades back in;
     * when the clean animation ends it picks enterAnimatorSet over exitAnimatorSet.
     */
    boolean isReady;
    /**
     * True from the start of the left icon fade-out until the left icon fades back in; while set,
     * boost ball clicks are ignored and the delayed auto-boost in onStart is skipped.
     */
    boolean isBoosting;

    private int mode = Mode.NORMAL_MODE;

    /**
     * Random "25%" to "34%" text chosen when the boosted text fades in; the launch toast falls
     * back to "30%" while it is still empty.
     */
    String percentText;

    /**
     * Created with the activity on the main thread, so runnables posted here touch views safely.
     */
    Handler handler = new Handler();

    /**
     * The full boost animation, started automatically by onStart; startBoostAnimatorSet is the
     * smaller set started by a click on the boost ball.
     */
    private AnimatorSet boostAnimatorSet = new AnimatorSet();
    AnimatorSet enterAnimatorSet = new AnimatorSet();
    private AnimatorSet startBoostAnimatorSet = new AnimatorSet();
    AnimatorSet exitAnimatorSet = new AnimatorSet();
    /**
     * Stay empty until the clean callback calls fadeOutAnimation, which adds the fade and slide
     * animations to both sets.
     */
    AnimationSet leftAnimationSet = new AnimationSet(true);
    AnimationSet rightAnimationSet = new AnimationSet(true);


    @Override
    protected void tintStatusBarFromToolbar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.h0));
    }

    @Override
    public int getThemeResId() {
        return R.style.s;
    }

    /**
     * Back is consumed in every mode: edit mode returns to normal mode and any other mode finishes
     * the activity, the same as the toolbar's up arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (mode) {
                case Mode.NORMAL_MODE:
                    finish();
                    break;
                case Mode.EDIT_MODE:
                    switchToNormalMode();
                    break;
                default:
                    finish();
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk);
        // Drops the window background so only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.pv);
        }

        // Up navigation follows the same mode switch as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mode) {
                    case Mode.NORMAL_MODE:
                        finish();
                        break;
                    case Mode.EDIT_MODE:
                        switchToNormalMode();
                        break;
                    default:
                        finish();
                        break;
                }
            }
        });

        topBackground = findViewById(R.id.a2x);
        headerBackground = findViewById(R.id.a2y);

        // Both header layers start fully transparent; updateHeaderAlpha fades them in as the page
        // scrolls.
        topBackground.setAlpha(0);
        headerBackground.setAlpha(0);

        nativeAdContainer = (ViewGroup) findViewById(R.id.c8);
        final ViewGroup bottomLayout = (ViewGroup) findViewById(R.id.c7);
        // ad
        nativeAdContainer.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "GameBooster", "EnableAdsInApp"})) {
            AdStatusHelper.refresh();
            if (!AdStatusHelper.isBlocked()) {
                loadNativeAd();
                AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", "Content", "GameBoost");
            }
        }

        gameAdapter = new GameAdapter();

        floatBallContainer = findViewById(R.id.a2v);

        scrollView = (DetectScrollView) findViewById(R.id.a2f);
        scrollView.setOnScrollChangedListener(new DetectScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int dx) {
                // Moves the float ball up at a third of the scroll distance, for example dx 300
                // gives a top margin of -100, which produces a parallax effect.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatBallContainer.getLayoutParams();
                layoutParams.topMargin = -1 * dx / 3;

                floatBallContainer.setLayoutParams(layoutParams);
                scrollOffset = dx;

                // Edit mode keeps the header opaque, so alpha is only tracked outside it;
                // scrollOffset is still saved for switchToNormalMode.
                if (mode != Mode.EDIT_MODE) {
                    updateHeaderAlpha(dx);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.a2p);
        recyclerView.setAdapter(gameAdapter);
        recyclerView.setHasFixedSize(true);
        // Vertical scrolling is turned off so the outer DetectScrollView scrolls the whole page
        // and the grid only lays out its rows.
        spanLayoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(spanLayoutManager);

        recyclerView.setFocusable(false);

        // handle notification system
        if (getIntent().getBooleanExtra("INTENT_EXTRA_IS_FROM_NOTIFICATION_SYSTEM", false)) {
            String notiType = getIntent().getStringExtra("INTENT_EXTRA_FROM_NOTIFICATION_SYSTEM_CONTENT");
            AnalyticsLogger.logEvent("GameBoost_Notification_Clicked");
            if (!TextUtils.isEmpty(notiType)) {
                GameBoostProvider.handleNotification(notiType);
            }
        }

        // With a network connection, and when the provider allows an automatic query, the
        // top-games lookup over all known package names runs on the task executor, and the results
        // are handled back on the main thread.
        if (NetworkUtils2.isNetworkAvailable() && GameBoostProvider.shouldAutoQuery()) {
            new AsyncTask<Void, Void, ArrayList<String>>() {
                @Override
                protected ArrayList<String> doInBackground(Void... voids) {
                    return TopGamesDBProvider.queryTopGames(AppInfoCatalog.AppInfoManager.getInstance().getPackageNames());
                }

                @Override
                protected void onPostExecute(ArrayList<String> packageNames) {
                    // Only packages with both an icon and an app name become items; each starts
                    // with zero launches and the current time as last used.
                    List<GameItem> gameItems = new ArrayList<>();
                    for (String packageName : packageNames) {
                        Drawable icon = AppIconLoader.getAppIcon(packageName);
                        String appName = AppInfoCatalog.AppInfoManager.getInstance().getAppName(packageName);
                        if (icon != null && appName != null) {
                            GameItem gameItem = new GameItem(packageName, 0, System.currentTimeMillis(), appName);
                            gameItems.add(gameItem);
                        }
                    }
                    // Replaces the current list without sorting, then stores and commits the same
                    // package names through the provider.
                    gameAdapter.setGameItems(gameItems);
                    gameAdapter.notifyDataSetChanged();
                    // save recommend games data
                    ArrayList<String> saveList = new ArrayList<>();
                    for (GameItem gameItem : gameItems) {
                        saveList.add(gameItem.packageName);
                    }
                    GameBoostProvider.saveGames(saveList);
                    GameBoostProvider.commit();

                    updateBoostBall();

                    // shortcutBitmap was rebuilt by the updateBoostBall call just above; one
                    // second later the shortcut is added and a toast confirms it.
                    if (gameAdapter.getGameItems().size() > 0 && shortcutBitmap != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GameBoostUtils.addShortcut(GameBoostActivity.this, shortcutIntent, shortcutBitmap, getString(R.string.pr));
                                // toast 提示
                                Toast.makeText(getApplicationContext(), R.string.pn, Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    }
                }

                @Override
                protected void onPreExecute() {
                }
            }.executeOnExecutor(AppExecutors.getInstance().taskExecutor);
        }

        shortcutImage = (AppCompatImageView) findViewById(R.id.a2s);
        createShortcutView = findViewById(R.id.a2d);
        statusText = (TextView) findViewById(R.id.a2e);

        cleanView = (GameBoostCleanView) findViewById(R.id.a2b);
        floatBallView = (GameBoostFloatBallView) findViewById(R.id.a2h);

        leftIcon = (AppCompatImageView) findViewById(R.id.a2l);
        rotatingIcon = (AppCompatImageView) findViewById(R.id.a2m);
        rightIcon = (AppCompatImageView) findViewById(R.id.a2r);
        boostBallIcon = (AppCompatImageView) findViewById(R.id.a2g);
        boostBallIcon.setAlpha(0f);

        cleanBackgroundView = (GameBoostCleanBackgroundView) findViewById(R.id.a2c);
        cleanBackgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        boostingText = (TextView) findViewById(R.id.a2_);
        boostedText = (TextView) findViewById(R.id.a29);
        idleText = (TextView) findViewById(R.id.a2k);

        selectedAppsButton = findViewById(R.id.a2z);
        removeSelectedButton = findViewById(R.id.a2q);

        com.tormerio.device.clean.memory.a_2.c_2.a().a(AppUsageQueryUtils.queryUsage(false));
        // The progress overload is ignored; the overload that receives the memory list refreshes
        // the memory stats, gives the list to cleanView, fills the text animation sets and runs
        // the boost.
        com.tormerio.device.clean.memory.a_2.c_2.a().a(new com.tormerio.device.clean.memory.a_2.b_2() {
            @Override
            public void a(int progress, String message) {

            }

            @Override
            public void a(List<HSAppMemory> appMemories, long totalReleaseSize) {
                MemoryStatsUtils.refresh();
                cleanView.setHsAppMemories(appMemories);
                fadeOutAnimation(GameBoostActivity.this);
                GameBoostUtils.runBoost();
            }
        });

        // When the clean animation ends, the enter set runs if the delayed start has already fired
        // and the exit set runs otherwise; both sets are built from the same five animators.
        cleanView.setCleanAnimationListener(new GameBoostCleanView.OnCleanAnimationListener() {
            @Override
            public void onCleanAnimationEnd() {
                if (isReady) {
                    enterAnimatorSet.start();
                } else {
                    exitAnimatorSet.start();
                }
            }
        });

        cleanAnimator = cleanView.getCleanAnimator();
        floatBallAnimator = floatBallView.getFloatBallAnimator();

        // randValue is -30 times a digit from 0 to 9, divided by 10, so it lands between -27 and 0
        // in steps of 3; with a digit of 4 the icon starts at -202 degrees and the boost turns it
        // to -142.
        float startValue = -190f;
        float endValue = 60f + startValue;
        float randValue = -30f * (new Random()).nextInt(10) / 10;
        rotatingIcon.setRotation(startValue + randValue);
        ObjectAnimator boostRotatingIconAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", endValue + randValue);
        boostRotatingIconAnimator.setDuration(300);

        // rotatingIcon and rightIcon fade from fully visible to invisible over 300 ms.
        ObjectAnimator rotatingVisibleAnimator = ObjectAnimator.ofFloat(rotatingIcon, "alpha", 1f, 0);
        rotatingVisibleAnimator.setDuration(300);
        ObjectAnimator rightIconVisibleAnimator = ObjectAnimator.ofFloat(rightIcon, "alpha", 1f, 0);
        rightIconVisibleAnimator.setDuration(300);

        // Although the name says right, this animator fades leftIcon; its start marks the boost as
        // running and its end plays the clean and float ball animations together.
        ObjectAnimator rightIconInvisibleAnimator = ObjectAnimator.ofFloat(leftIcon, "alpha", 1f, 0);
        rightIconInvisibleAnimator.setDuration(300);
        rightIconInvisibleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isBoosting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(cleanAnimator, floatBallAnimator);
                set.start();
            }
        });

        Animator shadowVisible = cleanBackgroundView.getShadowVisibleAnimator();
        // The full set used by the automatic start; the click path below reuses three of these
        // same animators but leaves out the rotation and the right icon fade.
        boostAnimatorSet.playTogether(boostRotatingIconAnimator,
                rotatingVisibleAnimator,
                rightIconVisibleAnimator,
                rightIconInvisibleAnimator,
                shadowVisible);

        startBoostAnimatorSet.playTogether(rotatingVisibleAnimator,
                rightIconInvisibleAnimator,
                shadowVisible);

        // 开启新回合动画
        float startRandValue2 = -30 * (new Random()).nextInt(10) / 10;
        float startValue2 = -60 + startRandValue2;
        float endValue2 = startRandValue2;
        ObjectAnimator enterRotatingIconAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", startValue2, endValue2);
        enterRotatingIconAnimator.setDuration(600);

        ObjectAnimator enterRotatingIconVisibleAnimator = ObjectAnimator.ofFloat(rotatingIcon, "alpha", 0, 1);
        enterRotatingIconVisibleAnimator.setDuration(500);

        // The boost ball image, hidden before each boost starts, fades back in as the round
        // resets.
        ObjectAnimator enterBoostBallVisibleAnimator = ObjectAnimator.ofFloat(boostBallIcon, "alpha", 0, 1);
        enterBoostBallVisibleAnimator.setDuration(500);

        ObjectAnimator enterLeftIconVisibleAnimator = ObjectAnimator.ofFloat(leftIcon, "alpha", 0, 1);
        enterLeftIconVisibleAnimator.setDuration(500);
        // When the left icon is back, the boosting text starts its fade-out set and both flags are
        // cleared, so a new boost may start.
        enterLeftIconVisibleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                boostingText.startAnimation(leftAnimationSet);
                isBoosting = false;
                if (isReady) {
                    isReady = false;
                }
            }
        });

        Animator shadowInvisibleAnimator = cleanBackgroundView.getShadowInvisibleAnimator();

        enterAnimatorSet.playTogether(
                enterRotatingIconAnimator,
                enterRotatingIconVisibleAnimator,
                enterBoostBallVisibleAnimator,
                enterLeftIconVisibleAnimator,
                shadowInvisibleAnimator);

        exitAnimatorSet.playTogether(
                enterRotatingIconAnimator,
                enterRotatingIconVisibleAnimator,
                enterBoostBallVisibleAnimator,
                enterLeftIconVisibleAnimator,
                shadowInvisibleAnimator);

        // Removes duplicate selections through a HashSet and opens the removal dialog; each app
        // the dialog removes leaves the adapter and the provider, the list is reloaded, the
        // collage is rebuilt and edit mode ends.
        selectedAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HSAppInfo> hsAppInfos = new ArrayList<>();
                for (String packageName : new HashSet<>(gameAdapter.getSelectedPackages())) {
                    hsAppInfos.add(new HSAppInfo(packageName));
                }
                removeDialog = new RemoveGameDialog(GameBoostActivity.this, hsAppInfos, new RemoveGameDialog.OnRemoveListener() {
                    @Override
                    public void onCountChanged(int count) {

                    }

                    @Override
                    public void onAppRemoved(HSAppInfo appInfo) {
                        gameAdapter.removeGame(appInfo.getPackageName());
                        gameAdapter.notifyDataSetChanged();
                        refreshGameList();
                        updateBoostBall();
                        switchToNormalMode();
                    }

                    @Override
                    public void onAppCancelled(HSAppInfo appInfo) {

                    }
                });
                removeDialog.show();
            }
        });

        // switchToNormalMode only queues a rebind, and rows clear selectedPackages when they bind
        // in normal mode, so removeSelectedGames here still sees the selection.
        removeSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNormalMode();
                gameAdapter.removeSelectedGames();

                gameAdapter.notifyDataSetChanged();
                refreshGameList();
                updateBoostBall();
            }
        });

        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are refused in edit mode, while a boost is running, or when
                // GameBoostUtils reports a lock; the first two cases only log the refusal.
                if (!isNormalMode) {
                    AnalyticsLogger.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "EditState");
                    return;
                }

                if (isBoosting) {
                    AnalyticsLogger.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosting");
                    return;
                }

                if (GameBoostUtils.isBoostLocked()) {
                    Toast.makeText(getApplicationContext(), R.string.game_boost_locked, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An item count of 1 means only the add tile is shown, so the idle text appears
                // and no boost runs.
                if (gameAdapter.getItemCount() <= 1) {
                    boostingText.setVisibility(View.INVISIBLE);
                    boostedText.setVisibility(View.INVISIBLE);
                    idleText.setVisibility(View.VISIBLE);

                } else {
                    boostingText.setVisibility(View.VISIBLE);
                    boostedText.setVisibility(View.INVISIBLE);
                    idleText.setVisibility(View.INVISIBLE);

                    // Hides the ball image so the enter animation can fade it back in, then starts
                    // the short boost set; the cleaning work starts from runBoost.
                    boostBallIcon.setAlpha(0f);
                    startBoostAnimatorSet.start();
                    GameBoostUtils.runBoost();

                    AnalyticsLogger.logEvent("GameBoost_MainPage_BoostBall_Clicked", "Type", "Boosted");
                }
            }
        });

        // create shortcut view
        shortcutImage = (AppCompatImageView) findViewById(R.id.a2s);

        shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(this, GameBoostPopActivity.class);

        // With a collage available, any existing shortcut with the same name and intent is removed
        // before a new one is added; the toast is shown only below Android O.
        createShortcutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new StringBuilder("createShortcutView.onClick() shortCutBitmap = ").append(shortcutBitmap);
                shortcutClickCount++;
                AnalyticsLogger.logEvent("GameBoost_MainPage_CreateFolder_Clicked", "Times", String.valueOf(shortcutClickCount));
                if (shortcutBitmap != null) {
                    String shortName = getString(R.string.pr);
                    if (GameBoostUtils.isShortcutExists(GameBoostActivity.this, shortName, shortcutIntent)) {
                        GameBoostUtils.removeShortcut(shortcutIntent, shortName);
                    }
                    GameBoostUtils.addShortcut(GameBoostActivity.this, shortcutIntent, shortcutBitmap, shortName);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Toast.makeText(getApplicationContext(), R.string.pm, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // When the GameBoost placement is off, the status line joins two strings with a space.
        if (!AdPlacementHelper.isPlacementEnabled("GameBoost")) {
            String text = this.getString(R.string.pt) + " " + this.getString(R.string.j5);
            statusText.setText(text);
        }
    }

    /**
     * Starts a request only when none is pending; the success callback keeps every returned ad,
     * binds the first into the ad container and requests a new ad when that one is clicked.
     */
    private void loadNativeAd() {
        if (nativeAd == null) {
            nativeAd = net.vallara.ads.b.b_2.a("ManyInOne");
            nativeAd.a(new net.vallara.ads.b.a_2.a_3() {
                @Override
                public void a(List<h> nativeAds) {
                    nativeAd = null;
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "GameBoost", "Action", "Load", "Result", "Success");
                        GameBoostActivity.this.nativeAds.addAll(nativeAds);
                        // The click listener is set on the first ad only, so only clicks on the
                        // shown ad trigger a fresh load.
                        nativeAds.get(0).n_3 = new h.a_2() {
                            @Override
                            public void a() {
                                loadNativeAd();
                                AnalyticsLogger.logEvent("GameBoost_MainPage_GameAD_Clicked", "From", "MainPage", "AdType", "Native");
                            }
                        };
                        new net.vallara.ads.base.ContainerView.b_2(GameBoostActivity.this);
                        ViewHelper.bindNativeAd(nativeAds.get(0), nativeAdContainer, adListener);
                        AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", "Content", "GameBoost");
                        AnalyticsLogger.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage");
                    }
                }

                @Override
                public void a(net.vallara.ads.common.i.c_2 hsError) {
                    // The pending reference is cleared on failure too, so a later call can retry;
                    // the failure is logged only when an error object is passed.
                    nativeAd = null;
                    new StringBuilder("GameBoostActivity, ad load finished, hsError = ").append(hsError);
                    if (hsError != null) {
                        AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "GameBoost", "Action", "Load", "Result", "Fail");
                    }
                }
            });
        }
    }

    private ViewHelper.AdListener adListener = new ViewHelper.AdListener() {
        @Override
        public void onAdViewed() {
            AnalyticsLogger.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage");
        }

        @Override
        public void onAdClicked() {
            AnalyticsLogger.logEvent("GameBoost_GameAD_Clicked", "From", "MainPage");
        }
    };

    /**
     * Static and given the activity: it adds a 200 ms fade-out with an 8 px slide to the left to
     * leftAnimationSet, and a fade-in with an 8 px slide from the right to rightAnimationSet.
     */
    private static void fadeOutAnimation(final GameBoostActivity activity) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // After the boosting text fades, an empty game list shows the idle text; otherwise the
            // boosted text runs the right-hand set.
            @Override
            public void onAnimationEnd(Animation animation) {
                activity.boostingText.setVisibility(View.INVISIBLE);

                if (activity.gameAdapter.getItemCount() <= 1) {
                    activity.idleText.setVisibility(View.VISIBLE);
                    activity.boostedText.setVisibility(View.INVISIBLE);
                } else {
                    activity.boostedText.startAnimation(activity.rightAnimationSet);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        TranslateAnimation translateAnimation = new TranslateAnimation(0, -8, 0, 0);
        translateAnimation.setDuration(200);

        activity.leftAnimationSet.addAnimation(alphaAnimation);
        activity.leftAnimationSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
        alphaAnimation2.setDuration(200);
        alphaAnimation2.setFillAfter(true);
        alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The arithmetic is integer, so 10 * k / 10 is k and the text runs from 25% to
                // 34%; a digit of 7 gives "32%".
                activity.percentText = (int) (25 + 10 * (new Random()).nextInt(10) / 10) + "%";
                activity.boostedText.setVisibility(View.VISIBLE);
                activity.boostedText.setText(activity.getResources().getString(R.string.pk,
                        activity.percentText));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });

        TranslateAnimation translateAnimation2 = new TranslateAnimation(8, 0, 0, 0);
        translateAnimation2.setDuration(200);

        activity.rightAnimationSet.addAnimation(alphaAnimation2);
        activity.rightAnimationSet.addAnimation(translateAnimation2);
    }


    /**
     * A request still in flight gets d() and is logged as cancelled; each loaded ad gets o().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.d();
            AnalyticsLogger.logEvent("App_ManyInOne_Status", "Content", "GameBoost", "Action", "Load", "Result", "Cancel");
        }
        for (h nativeAd : nativeAds) {
            nativeAd.o();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog exists only after the remove button has been clicked at least once.
        if (removeDialog != null) {
            removeDialog.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start picks up games added in GameBoostAddGameActivity or removed
        // elsewhere, and rebuilds the collage to match.
        refreshGameList();
        updateBoostBall();

        // just start
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isReady = true;

                if (!isBoosting) {
                    if (gameAdapter.getItemCount() <= 1) {
                        boostingText.setVisibility(View.INVISIBLE);
                        boostedText.setVisibility(View.INVISIBLE);
                        idleText.setVisibility(View.VISIBLE);

                    } else {
                        boostingText.setVisibility(View.VISIBLE);
                        boostedText.setVisibility(View.INVISIBLE);
                        idleText.setVisibility(View.INVISIBLE);

                        boostBallIcon.setAlpha(0f);
                        boostAnimatorSet.start();
                    }
                }
            }
        }, 700);
        // Logs an ad view on each start while the ad container is showing.
        if (nativeAdContainer != null && nativeAdContainer.getVisibility() == View.VISIBLE) {
            AnalyticsLogger.logEvent("GameBoost_GameAD_Viewed", "From", "MainPage", "AdType", "Native");
        }
    }

    /**
     * Shows gameItems followed by one add tile at position gameItems.size(); selectedPackages
     * holds the package names picked in edit mode and is cleared by any bind in normal mode.
     */
    private class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
        private final ArrayList<String> selectedPackages = new ArrayList<>();

        private final List<GameItem> gameItems = new ArrayList<>();

        /**
         * Returns a copy, so callers can iterate while the adapter's own list changes.
         */
        List<GameItem> getGameItems() {
            ArrayList<GameItem> gameItemsCopy = new ArrayList<GameItem>(gameItems);
            return gameItemsCopy;
        }

        void setGameItems(List<GameItem> gameItems) {
            this.gameItems.clear();
            this.gameItems.addAll(gameItems);
        }

        /**
         * Matches package names without regard to case and removes only the first match; the
         * provider is told to remove the package even when no row matched.
         */
        void removeGame(String packageName) {
            GameItem removeWhich = null;
            for (GameItem gameItem : gameItems) {
                if (TextUtils.equals(packageName.toLowerCase(), gameItem.packageName.toLowerCase())) {
                    removeWhich = gameItem;
                    break;
                }
            }
            if (removeWhich != null) {
                gameItems.remove(removeWhich);
            }
            GameBoostProvider.removeGame(packageName);
        }

        /**
         * Unlike removeGame, this matches exact package names; the provider receives the full
         * selection before it is cleared.
         */
        void removeSelectedGames() {
            List<GameItem> removeGames = new ArrayList<>();
            for (GameItem gameItem : gameItems) {
                if (selectedPackages.contains(gameItem.packageName)) {
                    removeGames.add(gameItem);
                }
            }
            gameItems.removeAll(removeGames);
            GameBoostProvider.removeGames(selectedPackages);
            selectedPackages.clear();
        }

        @Override
        public int getItemCount() {
            // The extra slot is the add tile, so a count of 1 means no games.
            return gameItems.size() + 1;
        }

        ArrayList<String> getSelectedPackages() {
            return selectedPackages;
        }

        @Override
        public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GameViewHolder(View.inflate(GameBoostActivity.this, R.layout.iw, null));
        }

        @Override
        public void onBindViewHolder(final GameViewHolder holder, int position) {
            // The position is read again inside each listener when it fires, so a click acts on
            // the row's current item even after the list has changed.
            final boolean isLastItem = holder.getAdapterPosition() == gameItems.size();

            if (isLastItem) {
                holder.checkView.setVisibility(View.INVISIBLE);

                // In edit mode the add tile is blank; in normal mode it opens
                // GameBoostAddGameActivity, and its long-click listener is cleared because the
                // holder may have been used for a game row before.
                if (mode == Mode.EDIT_MODE) {
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.nameView.setVisibility(View.INVISIBLE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageDrawable(getResources().getDrawable(R.drawable.a9r));
                    holder.nameView.setText(R.string.ph);
                    holder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GameBoostActivity.this, GameBoostAddGameActivity.class);
                            startActivityForResult(intent, 0);
                            AnalyticsLogger.logEvent("GameBoost_AddGamePage_Viewed", "From", "MainPage");
                        }
                    });
                    holder.iconView.setOnLongClickListener(null);
                }
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);

                ImageLoader.with(GameBoostActivity.this).load(gameItems.get(holder.getAdapterPosition()).packageName).into(holder.iconView);
                holder.nameView.setText(gameItems.get(holder.getAdapterPosition()).appName);

                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode a tap toggles the selection and check icon; removing the
                        // last selected game leaves edit mode.
                        if (mode == Mode.EDIT_MODE) {
                            if (selectedPackages.contains(gameItems.get(holder.getAdapterPosition()).packageName)) {
                                holder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a0u, null));
                                selectedPackages.remove(gameItems.get(holder.getAdapterPosition()).packageName);
                                if (selectedPackages.isEmpty()) {
                                    switchToNormalMode();
                                }
                            } else {
                                holder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.nh));
                                selectedPackages.add(gameItems.get(holder.getAdapterPosition()).packageName);
                            }
                        } else {
                            // Only apps with a launch intent are started; the provider's start and
                            // end marks wrap startActivity, and one second later a toast names the
                            // app with the current percent text.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(gameItems.get(holder.getAdapterPosition()).packageName);
                            AnalyticsLogger.logEvent("GameBoost_MainPage_GameIcon_Clicked");
                            if (intent != null) {
                                GameBoostProvider.markLaunchStart(gameItems.get(holder.getAdapterPosition()).packageName);
                                GameBoostActivity.this.startActivity(intent);
                                GameBoostProvider.markLaunchEnd(gameItems.get(holder.getAdapterPosition()).packageName);
                                String appName = gameItems.get(holder.getAdapterPosition()).appName;
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.isEmpty(percentText)) {
                                            percentText = "30%";
                                        }
                                        ToastUtils.show(getResources().getString(R.string.po, appName, percentText));
                                    }
                                }, 1000);
                            }
                        }
                    }
                });

                // A long press selects this game, if it is not selected yet, and enters edit mode:
                // status bar and header change color, the header becomes opaque, the title is
                // cleared, both buttons appear and every row rebinds to show its check mark.
                holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!selectedPackages.contains(gameItems.get(holder.getAdapterPosition()).packageName)) {
                            selectedPackages.add(gameItems.get(holder.getAdapterPosition()).packageName);
                        }

                        StatusBarUtils.setStatusBarColor(GameBoostActivity.this, getResources().getColor(R.color.gw));

                        mode = Mode.EDIT_MODE;
                        isNormalMode = false;

                        topBackground.setBackgroundColor(getResources().getColor(R.color.gz));
                        topBackground.setAlpha(1);
                        headerBackground.setAlpha(1);

                        actionBar.setTitle("");
                        removeSelectedButton.setVisibility(View.VISIBLE);
                        selectedAppsButton.setVisibility(View.VISIBLE);

                        gameAdapter.notifyDataSetChanged();
                        return true;
                    }
                });

                // Binding in normal mode clears the whole selection, so any rebind outside edit
                // mode discards earlier picks.
                if (mode == Mode.EDIT_MODE) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    if (selectedPackages.contains(gameItems.get(holder.getAdapterPosition()).packageName)) {
                        holder.checkView.setImageDrawable(getResources().getDrawable(R.drawable.nh));
                    } else {
                        holder.checkView.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.a0u, null));
                    }
                } else {
                    holder.checkView.setVisibility(View.INVISIBLE);
                    selectedPackages.clear();
                }
            }
        }

        class GameViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView iconView;
            TextView nameView;
            AppCompatImageView checkView;

            GameViewHolder(View itemView) {
                super(itemView);
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a2i);
                nameView = (TextView) itemView.findViewById(R.id.a2j);
                checkView = (AppCompatImageView) itemView.findViewById(R.id.a2a);
            }
        }
    }

    /**
     * Alpha is 0 below 37 dp of scroll, 1 above 74 dp, and linear in between; if dpToPx(37) is 74
     * px, dx 111 gives (111 - 74) / 74 = 0.5.
     */
    private void updateHeaderAlpha(int dx) {
        if (dx < DimenUtils.dpToPx(37)) {
            topBackground.setAlpha(0);
            headerBackground.setAlpha(0);
        } else if (dx > DimenUtils.dpToPx(74)) {
            topBackground.setAlpha(1);
            headerBackground.setAlpha(1);
        } else {
            float alpha = ((float) dx - DimenUtils.dpToPx(37)) * 1.0f / DimenUtils.dpToPx(37);
            topBackground.setAlpha(alpha);
            headerBackground.setAlpha(alpha);
        }
    }

    /**
     * sortTime is stamped just before sorting so that every comparison measures elapsed time from
     * the same instant.
     */
    private void refreshGameList() {
        List<GameItem> items = GameBoostUtils.getRecentGames();
        sortTime = System.currentTimeMillis();
        Collections.sort(items, itemComparator);

        gameAdapter.setGameItems(items);
        gameAdapter.notifyDataSetChanged();

        AnalyticsLogger.logEvent("GameBoost_MainPage_Viewed", "Amount", String.valueOf(items.size()));
    }

    /**
     * Disables the shortcut button and swaps its background when there are no games, then builds
     * the collage from the icons of up to the first four games, skipping any icon that yields no
     * bitmap.
     */
    final void updateBoostBall() {
        List<GameItem> games = gameAdapter.getGameItems();
        if (games.size() <= 0) {
            createShortcutView.setClickable(false);
            createShortcutView.setBackgroundResource(R.drawable.v0);
        } else {
            createShortcutView.setClickable(true);
            createShortcutView.setBackgroundResource(R.drawable.tv);
        }

        List<Bitmap> iconBitmaps = new ArrayList<>();
        for (int i = 0; i < Math.min(games.size(), 4); i++) {
            Drawable icon = AppIconLoader.getAppIcon(games.get(i).packageName);
            Bitmap iconBitmap = DimenUtils.drawableToBitmap(icon);
            if (iconBitmap != null) {
                iconBitmaps.add(iconBitmap);
            }
        }

        // Frees the old collage before the new one is made; the image view is updated only when a
        // new collage comes back.
        if (shortcutBitmap != null && !shortcutBitmap.isRecycled()) {
            shortcutBitmap.recycle();
            System.gc();
        }
        shortcutBitmap = GameIconCollage.createCollage(this, iconBitmaps);
        if (shortcutBitmap != null) {
            shortcutImage.setImageBitmap(shortcutBitmap);
        }
    }

    private long sortTime;

    /**
     * Priority is launches per millisecond since last use, and games that were never launched get
     * 0; higher priority sorts first, so 2 launches 100 ms ago (0.02) rank above 10 launches 1000
     * ms ago (0.01).
     */
    private Comparator<GameItem> itemComparator = new Comparator<GameItem>() {
        @Override
        public int compare(GameItem lhs, GameItem rhs) {
            // When lastUsedTime equals sortTime with a nonzero count, the float division gives
            // infinity, which sorts that game first.
            float lhsPriority = lhs.launchCount == 0 ? 0f : lhs.launchCount * 1.0f / (sortTime - lhs.lastUsedTime);
            float rhsPriority = rhs.launchCount == 0 ? 0f : rhs.launchCount * 1.0f / (sortTime - rhs.lastUsedTime);

            // The priority decides first; the case-insensitive name comparison only breaks ties.
            // When either name is null, only the priority counts.
            int priorityResult = Float.compare(rhsPriority, lhsPriority);
            if (priorityResult != 0) {
                return priorityResult;
            }
            return (lhs.appName != null && rhs.appName != null) ? lhs.appName.compareToIgnoreCase(rhs.appName) : 0;
        }
    };

    /**
     * Restores the normal colors and title, recomputes header alpha from the saved scroll offset,
     * hides the edit buttons, and rebinds the rows, which clears the selection.
     */
    private void switchToNormalMode() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.gx));

        mode = Mode.NORMAL_MODE;
        isNormalMode = true;

        topBackground.setBackgroundColor(getResources().getColor(R.color.h0));
        updateHeaderAlpha(scrollOffset);

        actionBar.setTitle(R.string.pv);
        removeSelectedButton.setVisibility(View.INVISIBLE);
        selectedAppsButton.setVisibility(View.INVISIBLE);

        gameAdapter.notifyDataSetChanged();
    }

    /**
     * Assigned in onCreate; it receives the combined text only when the GameBoost placement is
     * off.
     */
    private TextView statusText;
}
