/*
 * Shows a done page that plays an entrance animation, then reveals an express or native ad with a
 * close button, and on close can slide the ad away to reveal a scrolling card list. onCreate wires
 * everything together: it picks the ad presenter, starts an optional interstitial load, builds the
 * entrance view and registers its callbacks, and the entrance starts after its first layout. When
 * the entrance reports ready, it is finished either at once or after the interstitial has loaded
 * and been shown, has failed, or has timed out; onShowContent, when called, shows the ad and logs
 * the view. The handler, pendingAction and interstitialAd fields are shared by the interstitial
 * callbacks, the timeout and onResume, and a run-once guard keeps the entrance from being finished
 * twice. onDestroy releases the entrance, the interstitial and the presenter.
 */
package com.bridazo.test.module.donepage.donepageresult.donepageadwithlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.RemoteConfig;
import com.bridazo.test.module.donepage.DonePageConfig;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.ad.InterstitialAdHolder;
import com.bridazo.test.module.donepage.ad.InterstitialAdHolderFactory;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.bridazo.test.module.donepage.base.ad.controller.AdLoadCallback;
import com.bridazo.test.module.donepage.base.ad.controller.AdShowCallback;
import com.bridazo.test.module.donepage.base.ad.controller.DonePageAdController;
import com.bridazo.test.module.donepage.base.fullad.presenter.DonePageFullAdPresenter;
import com.ralrilin.privacy.AdPresenter;
import com.ralrilin.privacy.BannerAdPresenter;
import com.ralrilin.privacy.NativeAdPresenter;
import com.ralrilin.privacy.DonePageAdapter;
import com.ralrilin.privacy.DonePageListManager;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.LabelEntranceView;
import com.bridazo.test.module.onetapboost.OneTapBoostManager;
import com.bridazo.test.util.DisplayUtils;
import com.ralrilin.privacy.NetworkUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.ralrilin.privacy.SpacingItemDecoration;
import com.ralrilin.privacy.R;

import com.ralrilin.privacy.ExpressAdWrapperView;
import com.ralrilin.privacy.NativeAdWrapper;
import net.vallara.autopilot.AutopilotEvents;
import net.vallara.autopilot.AutopilotConfig;

public class PromoteAdWithCardListActivity extends DonePageBaseActivity {
    private AdPresenter donePageAd;
    private InterstitialAdHolder interstitialAd;
    private EntranceView entranceView;
    FrameLayout adContainer;
    /**
     * Reported by getContentName and passed to the interstitial factory; starts as FullAds and is
     * replaced by ExpressAd or NativeAd once onCreate picks a presenter.
     */
    String adType = "FullAds";
    /**
     * False when the intent asks to replace the entrance animator with the label view; passed to
     * donePageAd.show in onShowContent.
     */
    private boolean animateEntrance;
    /**
     * Created with the activity on the thread that constructs it; it schedules the interstitial
     * timeout, the delayed full-ad attempt and the card refresh.
     */
    private Handler handler = new Handler();
    /**
     * Holds the entrance-finishing runnable while an interstitial is being shown; onShowFinished
     * or onResume, whichever sees it first, runs it and clears it, and the timeout also clears it.
     */
    private Runnable pendingAction;
    /**
     * Stays null until the close button inflates the card list, so the refresh in onResume skips
     * it before then.
     */
    private DonePageAdapter cardAdapter;

    RecyclerView recyclerView;
    Toolbar toolbar;

    /**
     * Returns adType, so the value depends on how far onCreate got: FullAds if it finished for
     * lack of any ad.
     */
    @Override
    protected final String getContentName() {
        return adType;
    }

    @Override
    protected final void applyStatusBarPadding() {
        // On KitKat and later the window is prepared for the status bar, and the layout's top
        // padding grows by the status bar height so its content clears the bar; each call adds the
        // height again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.prepareStatusBar(this);
            StatusBarUtils.prepareWindow(this);

            RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.aa8);
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.promote_ad_with_card_list);
        adContainer = (FrameLayout) findViewById(R.id.pz);
        final ImageView closeButton = (ImageView) findViewById(R.id.b2);

        // Remote config picks the close icon: the default true keeps the layout's icon, and false
        // swaps in another drawable.
        boolean isCloseButtonBold = AutopilotConfig.getBoolean("topic-1529931503257-354", "close_button_type", true);
        if (!isCloseButtonBold) {
            closeButton.setImageResource(R.drawable.hj);
        }
        AutopilotEvents.logTopicEvent("topic-1529931503257-354", "btn_done_page_close_viewed");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("Btn_DonePage_Close_Clicked");

                // Read at click time, so the config value at that moment decides whether closing
                // reveals the card list or just finishes the activity.
                boolean isShowWithCardList = AutopilotConfig.getBoolean("topic-1529931503257-354", "with_card_list", false);
                if (isShowWithCardList) {
                    // Hiding and disabling the button keeps this branch from running twice, which
                    // matters because a ViewStub can be inflated only once.
                    closeButton.setClickable(false);
                    closeButton.setVisibility(View.INVISIBLE);

                    // Leaving only the scroll flag on this app bar child lets it scroll away
                    // together with the list.
                    View appBar = findViewById(R.id.aj3);
                    ((AppBarLayout.LayoutParams) appBar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);

                    // Logs the page as viewed a second time, now with CardList as its content.
                    AnalyticsLogger.logEvent("DonePage_Viewed", "Entrance", entranceName, "Content", "CardList"
                            , "origin", origin, "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected()));


                    ViewStub listLayout = (ViewStub) findViewById(R.id.ay4);
                    listLayout.inflate();

                    // The cards are the list the list manager keeps for this entrance name.
                    cardAdapter = new DonePageAdapter(PromoteAdWithCardListActivity.this, DonePageListManager.getInstance().getCardList(entranceName));
                    recyclerView = (RecyclerView) findViewById(R.id.x5);
                    recyclerView.setLayoutManager(new LinearLayoutManager(PromoteAdWithCardListActivity.this));
                    recyclerView.setHasFixedSize(true);

                    Resources resources = getResources();
                    // The same dimension is passed as both spacing values of the decoration.
                    int topSpace = resources.getDimensionPixelSize(R.dimen.ow);
                    int bottomSpace = resources.getDimensionPixelSize(R.dimen.ow);
                    SpacingItemDecoration decoration = new SpacingItemDecoration(topSpace, bottomSpace);
                    recyclerView.addItemDecoration(decoration);
                    recyclerView.setAdapter(cardAdapter);
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // The listener removes itself after the first positive scroll, so
                            // the pull-down event is logged at most once per list.
                            if (dy > 0) {
                                recyclerView.removeOnScrollListener(this);
                                AnalyticsLogger.logEvent("DonePage_PullDown");
                            }
                        }
                    });

                    // Slide the ad out of the screen to reveal the card list.
                    ObjectAnimator adAlphaAnimator = ObjectAnimator.ofFloat(adContainer, "translationY",
                            new float[]{0.0f, getWindowManager().getDefaultDisplay().getHeight()});
                    // Once the ad has slid down a full display height, it is made invisible so it
                    // no longer draws or receives touches.
                    adAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            adContainer.setVisibility(View.INVISIBLE);
                        }
                    });
                    adAlphaAnimator.start();

                    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.fh);
                    // The app bar is given a fixed height and laid out again before the offset
                    // listener starts tracking its collapse.
                    appBarLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.or);
                    appBarLayout.requestLayout();
                    // Fades, shrinks and lifts the entrance labels as the app bar collapses, and
                    // raises the toolbar once the collapse is complete.
                    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                            int titleHeight = entranceView.getLabelTitleView().getHeight();
                            int subtitleHeight = entranceView.getLabelSubtitleView().getHeight();
                            int labelHeight = titleHeight + subtitleHeight;

                            // Example: scroll range 600, top offset 100 and offset -125 give 1 -
                            // 1.8 * 125 / 500 = 0.55; alpha reaches 0 at about 278 px of collapse,
                            // well before the full range.
                            float alpha = 1.0f - 1.8f * Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() - DisplayUtils.getTopOffset());
                            // Only the lower bound needs clamping, because the absolute value
                            // keeps the subtracted term non-negative for a positive denominator,
                            // so alpha stays at most 1.
                            if (alpha < 0.0f) {
                                alpha = 0.0f;
                            }
                            // Squaring makes the labels fade faster than they shrink: at scale
                            // 0.55 the alpha is about 0.30.
                            entranceView.getLabelTitleView().setAlpha(alpha * alpha);
                            entranceView.getLabelTitleView().setScaleX(alpha);
                            entranceView.getLabelTitleView().setScaleY(alpha);

                            entranceView.getLabelSubtitleView().setAlpha(alpha * alpha);
                            entranceView.getLabelSubtitleView().setScaleX(alpha);
                            entranceView.getLabelSubtitleView().setScaleY(alpha);
                            // The half-height is an integer division done before the multiply;
                            // with labels 80 px tall and a 20 px dimension it is -50, so at alpha
                            // 0.55 the subtitle moves up 22.5 px toward the title.
                            entranceView.getLabelSubtitleView().setTranslationY((1.0f - alpha) * (-(labelHeight + getResources()
                                    .getDimensionPixelSize(R.dimen.oz)) / 2));


                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // On Lollipop and later the toolbar gets a 4 dp shadow only when
                                // fully collapsed and loses it as soon as the bar expands again.
                                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                                    toolbar.setElevation(DisplayUtils.dpToPx(4));
                                } else {
                                    toolbar.setElevation(0);
                                }
                            }
                        }
                    });

                } else {
                    // Without the card list option, closing simply ends the activity.
                    finish();
                }
                AutopilotEvents.logTopicEvent("topic-1529931503257-354", "btn_done_page_close_clicked");
            }
        });
        closeButton.setAlpha(0.0f);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setClickable(false);

        // The express ad is preferred; the native ad is the fallback, and with neither the
        // activity finishes and returns before the interstitial, toolbar and entrance are set up.
        ExpressAdWrapperView adExpressAd = DonePageManager.getInstance().getExpressAd();
        if (adExpressAd != null) {
            donePageAd = new BannerAdPresenter(this, adExpressAd, adContainer, closeButton);
            donePageAd.setListener(new AdPresenter.Listener() {
                @Override
                public final void onAdShown() {
                    AnalyticsLogger.logEvent("Donepage_ad_Viewed");
                }

                // Closing the ad is passed on to onContentClicked and logged as a full-ad click.
                @Override
                public final void onAdClosed() {
                    onContentClicked();
                    AutopilotEvents.logTopicEvent("topic-1529931503257-354", "done_page_full_ad_clicked");
                }
            });
            adType = "ExpressAd";
        } else {
            final NativeAdWrapper adNativeAd = DonePageManager.getInstance().getNativeAd();
            if (adNativeAd == null) {
                finish();
                return;
            }
            donePageAd = new NativeAdPresenter(this, adNativeAd, adContainer, closeButton);
            donePageAd.setListener(new AdPresenter.Listener() {
                @Override
                public final void onAdShown() {
                    AnalyticsLogger.logEvent("Donepage_ad_Viewed");
                }

                @Override
                public final void onAdClosed() {
                    onContentClicked();
                    AutopilotEvents.logTopicEvent("topic-1529931503257-354", "done_page_full_ad_clicked");
                }
            });
            adType = "NativeAd";
        }
        // The factory may return null, in which case onEntranceReady finishes the entrance
        // directly without waiting for an interstitial.
        interstitialAd = InterstitialAdHolderFactory.create(this, entranceName, adType);
        if (interstitialAd != null) {
            interstitialAd.load();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(toolbarTitle);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.ot));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The back arrow is a vector drawable created through the compat loader so it also works
        // on older platforms.
        VectorDrawableCompat backDrawable = VectorDrawableCompat.create(getResources(), R.drawable.hy, null);
        toolbar.setNavigationIcon(backDrawable);


        FrameLayout entrancePanel = (FrameLayout) findViewById(R.id.g0);
        Intent intent = getIntent();
        // When this extra is set, a plain label view replaces the animated entrance card and the
        // ad is shown without animation.
        boolean replaceWithList = intent.getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
        entrancePanel.setBackgroundColor(ContextCompat.getColor(this, R.color.k3));
        if (replaceWithList) {
            entranceView = new LabelEntranceView(this);
            animateEntrance = false;
        } else {
            entranceView = DonePageManager.createEntranceCard(this);
            animateEntrance = true;
        }
        // With an empty title, the subtitle is promoted to the title and the subtitle blanked, so
        // a single label shows in the title slot.
        if (TextUtils.isEmpty(labelTitle)) {
            labelTitle = labelSubtitle;
            labelSubtitle = "";
        }
        entranceView.setLabelTitle(labelTitle);
        entranceView.setLabelSubtitle(labelSubtitle);
        entranceView.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                if (!isFinishing()) {
                    // The hasRun flag lets the timeout, load failure, show callback and onResume
                    // all call this safely, since finishEntrance runs at most once.
                    final Runnable showEntrance = new Runnable() {
                        private boolean hasRun = false;

                        @Override
                        public void run() {
                            if (hasRun) {
                                return;
                            }
                            hasRun = true;
                            entranceView.finishEntrance();
                        }
                    };

                    // With no interstitial there is nothing to wait for, so the entrance finishes
                    // at once.
                    if (interstitialAd == null) {
                        showEntrance.run();
                    } else {

                        // Gives up on the interstitial if it isn't loaded in time.
                        final Runnable timeoutRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                // Acts only if the interstitial is still not loaded: it then
                                // releases and drops the interstitial, finishes the entrance and
                                // clears pendingAction.
                                if (interstitialAd != null && !interstitialAd.isLoaded()) {
                                    interstitialAd.release();
                                    interstitialAd = null;
                                    showEntrance.run();
                                    pendingAction = null;
                                }
                            }
                        };

                        DonePageAdController.getInstance().loadInterstitial(interstitialAd, new AdLoadCallback() {
                            @Override
                            public final void onLoadFinished(final boolean result) {
                                // A finished load cancels the pending timeout, and a failed load
                                // finishes the entrance at once.
                                handler.removeCallbacks(timeoutRunnable);
                                if (!result) {
                                    showEntrance.run();
                                    return;
                                }

                                // Parked before showing so that onResume can finish the entrance
                                // if the activity resumes after the interstitial before
                                // onShowFinished arrives; the guard makes the later of the two
                                // paths a no-op.
                                pendingAction = showEntrance;
                                DonePageAdController.getInstance().showInterstitial(new AdShowCallback() {
                                    @Override
                                    public final void onShowFinished() {
                                        if (pendingAction != null) {
                                            showEntrance.run();
                                            pendingAction = null;
                                        }
                                    }
                                });
                            }
                        });
                        // The timeout comes from remote config, with 1000 ms as the default, and
                        // is posted after the load request has been made.
                        handler.postDelayed(timeoutRunnable, RemoteConfig.getInt(1000, new String[]{"Application", "Modules", "Promote", "InterstitialAdLoadingTimeInMillisecond"}));
                    }
                }
            }

            @Override
            public final void onShowContent() {
                // A null presenter leaves nothing to show, so the activity finishes instead.
                if (!isFinishing()) {
                    if (donePageAd == null) {
                        finish();
                        return;
                    }
                    donePageAd.show(animateEntrance);
                    AnalyticsLogger.logEvent("DonePage_Viewed", "Entrance", entranceName, "Content", adType
                            , "origin", origin, "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected()));
                    AutopilotEvents.logEvent("donepage_viewed");
                    AutopilotEvents.logTopicEvent("topic-1521290306930-62", "fullscreen_ad_viewed");
                    // An extra event marks the case where the interstitial was actually shown
                    // before this content.
                    if (interstitialAd != null && interstitialAd.hasShown()) {
                        AutopilotEvents.logTopicEvent("topic-1521290306930-62", "fullscreen_viewed_from_interstitial");
                    }

                    // The module name is optional; the view is recorded for that module only when
                    // the intent carries a non-empty one.
                    String moduleName = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                    if (!TextUtils.isEmpty(moduleName)) {
                        DonePageManager.recordDonePageViewed(moduleName);
                    }
                }
            }
        });
        // One-shot: the listener removes itself first and then starts the entrance after the
        // view's first layout; versions before Jelly Bean only offer the older removal method.
        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entranceView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    entranceView.startEntrance();
                }
            }
        });
        FrameLayout animationPanel = (FrameLayout) findViewById(R.id.xv);
        // Adding the view to the panel after the listener is registered is what brings on that
        // first layout.
        animationPanel.addView(entranceView.getEntranceView());

        AutopilotEvents.logTopicEvent("topic-1526892841185-269", "full_ad_view");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The extra menu appears only for the MemoryBoost entrance on Android O and later;
        // returning true still lets the options menu be displayed.
        if (TextUtils.equals(entranceName, "MemoryBoost") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getMenuInflater().inflate(R.menu.f, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Nulling interstitialAd also makes a timeout that fires after destruction do nothing,
        // since it checks for null first.
        super.onDestroy();
        if (entranceView != null) {
            entranceView.release();
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (donePageAd != null) {
            donePageAd.destroy();
            donePageAd = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home logs the back click and finishes, the inflated menu item starts the one-tap boost,
        // and anything else goes to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                finish();
                break;
            case R.id.r8:
                OneTapBoostManager.start(false);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Posted on every resume, it tries the full-screen ad two seconds later and skips it if
        // the activity is finishing by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    DonePageFullAdPresenter.getInstance().tryShow(PromoteAdWithCardListActivity.this, DonePageConfig.getInstance().fullAdPlacement);
                }
            }
        }, 2000);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The card list is refreshed 300 ms after each resume, once it exists.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cardAdapter != null) {
                    cardAdapter.refresh();
                }
            }
        }, 300);
        // Finishes an entrance left waiting on an interstitial when the activity comes back to the
        // front, then clears it so it runs only once.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

}
