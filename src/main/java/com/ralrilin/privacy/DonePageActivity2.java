/*
 * Shows a finished-task page: a header entrance followed by one ad, with an optional interstitial
 * in between. onCreate takes the first queued express ad if the network is up and that ad has not
 * expired, otherwise a native ad, and finishes at once if neither exists; it then builds the
 * toolbar and a tick or plain-label entrance. Control then runs from the entrance's first layout
 * through startEntrance, onEntranceReady, an optional interstitial load, finishEntrance and
 * onShowContent, which shows the ad presenter and logs the view. onResume can force the deferred
 * finish, and onDestroy releases the placement singleton, entrance, interstitial and presenter and
 * logs the viewed time.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import net.vallara.ads.expressad.ExpressAdView;

public class DonePageActivity2 extends DonePageBaseActivity {

    /**
     * Set once in onCreate to a banner or native presenter; onShowContent finishes the page if it
     * is still null.
     */
    private AdPresenter adView;
    private DonePageInterstitialAd interstitialAd;
    private EntranceView entrance;
    private Handler handler2 = new Handler();
    /**
     * Holds "FullAds" until onCreate picks "ExpressAd" or "NativeAd"; the value feeds
     * getContentName, the interstitial factory and the view events.
     */
    String adType = "FullAds";
    /**
     * True only with the tick entrance; passed to the presenter's show call.
     */
    private boolean animateEntrance;
    /**
     * -1 until onCreate sets it; onShowContent resets it, so once content is shown the logged
     * viewed time runs from that moment.
     */
    private long startTime = -1;

    @Override
    protected final void tintStatusBarFromToolbar() {
        // From API 19, after the StatusBarUtils calls, the root layout's top padding grows by the
        // status bar height, so a padding of 0 with a 72 px bar becomes 72.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
            StatusBarUtils.setTintEnabled(this);
            final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.a1q);
            relativeLayout.setPadding(
                    relativeLayout.getPaddingLeft(),
                    relativeLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                    relativeLayout.getPaddingRight(),
                    relativeLayout.getPaddingBottom());
        }
    }

    @Override
    protected final String getContentName() {
        return adType;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.done_page_ad);
        startTime = System.currentTimeMillis();

        // The close button is laid out but starts fully transparent and unclickable; it is handed
        // to whichever presenter is built below.
        final View close = findViewById(R.id.av);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                EventTracker.logEvent("Btn_DonePage_Close_Clicked");
                DonePageActivity2.this.finish();
            }
        });
        close.setAlpha(0f);
        close.setVisibility(View.VISIBLE);
        close.setClickable(false);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.l2);
        ExpressAdWrapperView expressAd = null;

        // Runs before the ad check, so it happens on every open, even when no express ad is used.
        ExpressAdManager.recordChance("DonePageExpress");
        DoneAdManager doneAdManager = DoneAdManager.getInstance();
        // Only the head of the queue is checked. A usable head is removed and used; an expired
        // head, or one with a null ad, stays queued and the native path runs instead.
        if (AppUtils.isNetworkConnected() && !doneAdManager.interstitialAds.isEmpty()) {
            ExpressAdView adBase = doneAdManager.interstitialAds.get(0);
            boolean isNotExpired = adBase.ad != null && !adBase.ad.isExpired();
            if (isNotExpired) {
                expressAd = doneAdManager.interstitialAds.remove(0);
            }
        }

        if (expressAd != null) {
            adView = new BannerAdPresenter(DonePageActivity2.this, expressAd, adContainer, close);
            adView.setListener(new AdPresenter.Listener() {
                @Override
                public void onAdShown() {
                    EventTracker.logEvent("donefullads_viewed");
                    EventTracker.logEvent("Donepage_ad_Viewed");
                    EventTracker.logEvent("Donepage_Express_Ad_Viewed");
                }

                @Override
                public void onAdClosed() {
                    reportFullPageClick();
                    EventTracker.logEvent("Donepage_Express_Ad_Clicked");
                }
            });
            adType = "ExpressAd";
        } else {
            // With no native ad either, the page closes before the toolbar and entrance exist, so
            // onDestroy finds entrance and interstitialAd null.
            NativeAdWrapper ad = DoneAdManager.getInstance().takeNativeAd();
            if (ad == null) {
                finish();
                return;
            }
            adView = new NativeAdPresenter(DonePageActivity2.this, ad, adContainer, close);
            adView.setListener(new AdPresenter.Listener() {
                @Override
                public void onAdShown() {
                    EventTracker.logEvent("donefullads_viewed");
                    EventTracker.logEvent("Donepage_Native_Ad_Viewed");

                    // Pages opened from the card list log two extra events besides the common
                    // ones.
                    if (TextUtils.equals(origin, "CardList")) {
                        EventTracker.logEvent("donefullads_viewed_FromCardList");
                        EventTracker.logEvent("Donepage_Native_Ad_Viewed_FromCardList");
                    }

                    EventTracker.logEvent("DonePage_Ad_Viewed");
                    if ("DownloadsClean".equals(moduleName)) {
                        EventTracker.logEvent("Download_Done_Ads_Viewed");
                    }

                    if ("JunkClean".equals(moduleName)) {
                        CleanEventLogger.logEvent("junk_done_native_viewed");
                    } else if ("MemoryBoost".equals(moduleName)) {
                        CleanEventLogger.logEvent("boost_done_native_viewed");
                    }
                }

                @Override
                public void onAdClosed() {
                    reportFullPageClick();
                    EventTracker.logEvent("Donepage_Native_Ad_Clicked");
                    if ("DownloadsClean".equals(moduleName)) {
                        EventTracker.logEvent("Download_Done_Ads_Clicked");
                    }
                }
            });
            adType = "NativeAd";
        }
        // May return null; then onEntranceReady finishes the entrance at once instead of waiting
        // for an interstitial.
        interstitialAd = DonePageInterstitialAdFactory.create(
                this, moduleName, adType, origin);
        if (interstitialAd != null) {
            interstitialAd.cancelPreload();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        View divider = findViewById(R.id.anj);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.fl, null));

        FrameLayout bgLayout = (FrameLayout) findViewById(R.id.er);
        // The extra defaults to false, which gives the animated tick entrance; true gives the
        // static label entrance and a non-animated ad show.
        boolean removeEntranceAnimator = getIntent()
                .getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
        bgLayout.setBackgroundColor(ColorResolver.getColor(this, R.color.hr));
        if (removeEntranceAnimator) {
            this.entrance = new LabelEntranceView(this);
            this.animateEntrance = false;
        } else {
            this.entrance = new TickEntranceView(this);
            this.animateEntrance = true;
        }
        // An empty title takes the subtitle's text and the subtitle is cleared: title "" with
        // subtitle "Done" ends as title "Done" and subtitle "".
        if (TextUtils.isEmpty(labelTitle)) {
            labelTitle = labelSubtitle;
            labelSubtitle = "";
        }

        actionBar.setTitle(toolbarTitle);
        entrance.setLabelTitle(labelTitle);
        entrance.setLabelSubtitle(labelSubtitle);
        entrance.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceReady() {
                // Callbacks can arrive after finish(), so each one checks isFinishing before
                // touching views.
                if (isFinishing()) {
                    return;
                }
                // hasRun makes repeated runs do nothing; here the task runs at most once, and only
                // when no interstitial exists.
                final Runnable task = new Runnable() {
                    private boolean hasRun = false;

                    @Override
                    public void run() {
                        if (hasRun) {
                            return;
                        }

                        hasRun = true;
                        entrance.finishEntrance();
                    }
                };
                if (interstitialAd == null) {
                    task.run();
                    return;
                }

                EventTracker.logEventWithParams(
                        "DonePage_InterstitialAdPlacement_Viewed",
                        new String[]{"Entrance", moduleName,
                        "Origin", origin});
                // onResult reports whether the interstitial can be used and whether it came from
                // cache. If it is usable, finishing the entrance waits for the placement's
                // onFinished callback; if not, the entrance finishes now.
                DonePageInterstitialPlacement.SingletonHolder.getInstance().loadContent(
                        interstitialAd, new DonePageInterstitialPlacement.ResultListener() {
                    @Override
                    public void onResult(boolean isAdUsable, final boolean isCachedAd) {
                        if (isAdUsable) {
                            boolean limitFacebookInterstitialShow = TextUtils.equals("oneAppMaxSecurity", "oneAppMaxSecurity")
                                    || TextUtils.equals("oneAppMaxSecurity", "hyperSpeed");
                            // After the 2000 ms wait the dialog is dismissed, and only then is the
                            // finish callback registered; if the page is finishing by then,
                            // neither happens.
                            if (isCachedAd && limitFacebookInterstitialShow
                                    && "FACEBOOKINTERSTITIAL".equalsIgnoreCase(interstitialAd.getPlacementName())) {
                                // A cached Facebook interstitial is shown behind a short loading dialog
                                showDialog(new LoadingDialog(DonePageActivity2.this));
                                handler2.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isFinishing()) {
                                            dismissDialog();
                                            DonePageInterstitialPlacement.SingletonHolder.getInstance()
                                                    .setCallback(new DonePageInterstitialPlacement.Callback() {
                                                        @Override
                                                        public void onFinished() {
                                                            entrance.finishEntrance();
                                                        }
                                                    });
                                        }
                                    }
                                }, 2000L);
                            } else {
                                DonePageInterstitialPlacement.SingletonHolder.getInstance().setCallback(
                                        new DonePageInterstitialPlacement.Callback() {
                                    @Override
                                    public void onFinished() {
                                        entrance.finishEntrance();
                                    }
                                });
                            }
                        } else {
                            entrance.finishEntrance();
                        }
                    }
                });
            }

            @Override
            public void onShowContent() {
                if (isFinishing()) {
                    return;
                }

                // Reset so that DonePage_Viewed_Time in onDestroy measures from when the ad is
                // shown.
                startTime = System.currentTimeMillis();

                if (adView == null) {
                    finish();
                    return;
                }
                AdLoaderFactory.recordChance("Done");
                adView.show(animateEntrance);
                // IsNetworkConnected is sent as "true" or "false" through String.valueOf.
                EventTracker.logEventWithParams(
                        "DonePage_Viewed",
                        new String[]{"Entrance", moduleName,
                        "Content", adType,
                        "origin", origin,
                        "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});
                if (TextUtils.equals(origin, "CardList")) {
                    EventTracker.logEventWithParams(
                            "DonePage_Viewed_FromCardList",
                            new String[]{"Entrance", moduleName,
                            "Content", adType,
                            "origin", origin,
                            "IsNetworkConnected", String.valueOf(AppUtils.isNetworkConnected())});
                }
                EventTracker.logAppEvent("donepage_viewed");
            }
        });
        // The entrance starts only after its first layout pass, so measured sizes, such as the
        // label container height used in TickEntranceView, are ready. The listener removes itself
        // on that first call, so the entrance starts once. Before API 16 only the older removal
        // method exists.
        entrance.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entrance.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entrance.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (!isFinishing()) {
                    entrance.startEntrance();
                }
            }
        });
        FrameLayout entranceContainer = (FrameLayout) findViewById(R.id.r6);
        // Attaching the entrance to its container leads to the layout pass that starts it.
        entranceContainer.addView(entrance.getEntranceView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for the MemoryBoost module on API 26 and up; returning true
        // lets the menu show either way.
        if (TextUtils.equals(moduleName, "MemoryBoost") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getMenuInflater().inflate(R.menu.d, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The placement is a shared singleton and is released on every destroy, including the
        // early finish when no ad was found.
        DonePageInterstitialPlacement.SingletonHolder.getInstance().release();
        if (entrance != null) {
            entrance.release();
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // The elapsed milliseconds are turned into a string by formatTimeBucket20 before logging.
        if (startTime != -1) {
            EventTracker.logEventWithParams("DonePage_Viewed_Time",
                    new String[]{"DonePage_Viewed_Time", DonePageUtils.formatTimeBucket20(
                            System.currentTimeMillis() - startTime)});
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.lz:
                SettingsHelper.createShortcut(false);
                break;

            // The toolbar's up arrow closes the page.
            case android.R.id.home:
                EventTracker.logEvent("DonePage_BackBtn_Clicked");
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Posted on each resume with a 2000 ms delay; the finishing check runs when the post
        // fires, not when it is queued.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    DonePageAlertHolder.SingletonHolder.getInstance().tryShow(
                            DonePageActivity2.this, SessionState.getInstance().tag);
                }
            }
        }, 2000L);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the entrance reported ready but nothing has finished it yet, this finishes it on
        // resume; the entrance's once-only guard keeps content from being shown twice.
        if (entrance != null) {
            entrance.runPendingAction();
        }
    }

}
