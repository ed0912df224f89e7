/*
 * Shows a result screen in which an entrance view sits in a collapsing app bar above a
 * RecyclerView of cards for the current entrance. onCreate builds the entrance view, the list and
 * all listeners, and then the entrance view drives the sequence through its listener. When it
 * reports ready, an interstitial is loaded and possibly shown before finishEntrance. When it
 * reports content shown, the app bar shrinks, card spacing tightens and view events are logged.
 * The animationFinished flag, set only when the app-bar animation ends, gates list touches, the
 * pull-down log and the header fade. Resume callbacks post delayed card loading, an alert attempt
 * and an adapter refresh, and onDestroy releases cards, ad objects and the entrance view.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.utils.NetworkUtils2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.DonePageConfig;
import com.bridazo.test.module.donepage.ad.InterstitialAdHolder;
import com.bridazo.test.module.donepage.ad.InterstitialAdHolderFactory;
import com.bridazo.test.module.donepage.base.card.loader.DonePageCardLoader;
import com.bridazo.test.module.donepage.base.ad.controller.DonePageAdController;
import com.bridazo.test.module.donepage.base.ad.controller.AdLoadCallback;
import com.bridazo.test.module.donepage.base.ad.controller.AdShowCallback;
import com.bridazo.test.module.onetapboost.OneTapBoostManager;
import com.bridazo.test.view.SlideItemAnimator;
import com.ralrilin.privacy.SpacingItemDecoration;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.ralrilin.privacy.BaseCardViewHolder;
import com.ralrilin.privacy.DonePageAdapter;
import com.ralrilin.privacy.DonePageCard;
import com.ralrilin.privacy.DonePageListManager;
import com.ralrilin.privacy.EntranceListener;
import com.ralrilin.privacy.EntranceView;
import com.ralrilin.privacy.LabelEntranceView;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.DonePageAlertHolder;
import com.ralrilin.privacy.SessionState;
import net.vallara.autopilot.AutopilotEvents;

/**
 * 展示包含多个卡片的列表页
 */
public class DonePageListActivity extends DonePageBaseActivity {
    /**
     * Runs the delayed card load posted in onPostResume; onDestroy clears its pending callbacks so
     * that runnable cannot fire after destruction.
     */
    private Handler handler = new Handler();
    @Override
    protected final void applyStatusBarPadding() {
        // On KitKat and later the status bar becomes transparent, so content would draw beneath
        // it. The view b3d gets the status bar height added onto its existing top padding, not set
        // to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setupStatusBar(this);
            StatusBarUtils.setTransparent(this);

            FrameLayout entrance = (FrameLayout) findViewById(R.id.b3d);
            entrance.setPadding(entrance.getPaddingLeft(), entrance.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), entrance.getPaddingRight(), entrance.getPaddingBottom());
        }
    }

    @Override
    protected final String getContentName() {
        // Passed to the ad holder factory and logged as "Content" in the DonePage_Viewed event.
        return "CardList";
    }


    /**
     * Kept as a field so the spacing animator in onShowContent can change its spacing and
     * baseSpacing values while the list is showing.
     */
    SpacingItemDecoration spacingDecoration;
    /**
     * False until the 275 ms app-bar animation ends and never reset. While false, the list area
     * swallows touches, scrolling is not logged and app-bar offset changes are ignored.
     */
    boolean animationFinished;
    private DonePageAdapter adapter;
    private View headerView;
    private EntranceView resultView;
    AppBarLayout appBarLayout;
    RecyclerView recyclerView;
    /**
     * Null when the factory gives no holder; load, hasShown and release are only called after a
     * null check.
     */
    private InterstitialAdHolder adHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bc);
        // The ad starts loading in onCreate, before the entrance view reports ready and asks the
        // controller for it.
        adHolder = InterstitialAdHolderFactory.create(this, entranceName, getContentName());
        if (adHolder != null) {
            adHolder.load();
        }

        final Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
        toolbar.setTitle(toolbarTitle);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.i0, null));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // 动画结束前拦截列表区域的触摸
        findViewById(R.id.b3y).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the event, so every touch on b3y is blocked until
                // animationFinished turns true.
                return !animationFinished;
            }
        });

        FrameLayout entranceContainer = (FrameLayout) findViewById(R.id.g1);
        // When this extra is true, a plain LabelEntranceView replaces the card built by
        // DonePageManager. The flag defaults to false when absent.
        boolean returningFromInterstitialAd = getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.k7));
        entranceContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.k7));
        if (returningFromInterstitialAd) {
            resultView = new LabelEntranceView(this);
        } else {
            resultView = DonePageManager.createEntranceCard(this);
        }
        resultView.setLabelTitle(labelTitle);
        resultView.setLabelSubtitle(labelSubtitle);
        resultView.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                if (!isFinishing()) {
                    // Each load outcome ends in exactly one finishEntrance call. If an ad is
                    // available, the call waits until showing finishes. Otherwise it happens at
                    // once.
                    DonePageAdController.getInstance().loadInterstitial(adHolder, new AdLoadCallback() {
                        @Override
                        public final void onLoadFinished(boolean interstitialAdAvailable) {
                            if (interstitialAdAvailable) {
                                DonePageAdController.getInstance().showInterstitial(new AdShowCallback() {
                                    @Override
                                    public final void onShowFinished() {
                                        // The controller is released before the entrance is
                                        // finished, and only after the ad has finished showing.
                                        DonePageAdController.getInstance().release();
                                        resultView.finishEntrance();
                                    }
                                });
                            } else {
                                resultView.finishEntrance();
                            }
                        }
                    });
                }
            }

            @Override
            public final void onShowContent() {
                if (!isFinishing()) {
                    // 收起 AppBarLayout，结束后才允许操作列表
                    final ViewGroup.LayoutParams titleParams = appBarLayout.getLayoutParams();
                    // max is whatever height the app bar has when content is shown, and min is the
                    // dimension ot, so the bar shrinks from its laid-out height to that fixed
                    // size.
                    final int max = appBarLayout.getHeight();
                    final int min = getResources().getDimensionPixelSize(R.dimen.ot);
                    {
                        ValueAnimator va = ValueAnimator.ofFloat(0.0F, 1.0F);
                        va.setDuration(275);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                // Height falls linearly with the fraction. For example, with max
                                // 600, min 200 and fraction 0.25, the height is 600 - 400 * 0.25 =
                                // 500. requestLayout is needed because editing the params alone
                                // does not re-measure the bar.
                                titleParams.height = (int) (max - (max - min) * animation.getAnimatedFraction());
                                appBarLayout.requestLayout();
                            }
                        });
                        va.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The only place the flag becomes true, which unlocks touches,
                                // scroll logging and the header fade.
                                animationFinished = true;
                            }
                        });
                        va.start();
                    }
                    // 逐步收紧卡片间距
                    {
                        // Both values are captured once at the start, so the animation runs from
                        // the current spacing down to the base spacing.
                        final int maxA = spacingDecoration.spacing;
                        final int minA = spacingDecoration.baseSpacing;
                        ValueAnimator va = ValueAnimator.ofFloat(1.0F, 0.0F);
                        va.setDuration(375);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public final void onAnimationUpdate(ValueAnimator animation) {
                                int min = maxA - minA;
                                // The animated value falls from 1 to 0, so spacing goes from maxA
                                // to minA. For example, maxA 40, minA 16 and value 0.5 give 16 +
                                // (int)(0.5 * 24) = 28. Both fields get the same value on every
                                // frame.
                                int value = (int) ((float) animation.getAnimatedValue() * min);
                                spacingDecoration.spacing = (minA + value);
                                spacingDecoration.baseSpacing = (minA + value);
                                // Item offsets are cached by RecyclerView, so without this the
                                // changed spacing would not be applied.
                                recyclerView.invalidateItemDecorations();
                            }
                        });
                        va.start();
                    }

                    AnalyticsLogger.logEvent("DonePage_Viewed", "Entrance",
                            entranceName, "Content", getContentName(), "origin", origin,
                            "IsNetworkConnected", String.valueOf(NetworkUtils2.isNetworkConnected()));
                    AutopilotEvents.logEvent("donepage_viewed");
                    AutopilotEvents.logEvent("topic-1521290306930-62", "cardlist_viewed");
                    // The extra event is sent only when the ad holder exists and reports that its
                    // ad was shown.
                    if (adHolder != null && adHolder.hasShown()) {
                        AutopilotEvents.logEvent("topic-1521290306930-62", "cardlist_viewed_from_interstitial");
                    }

                    String moduleName = getIntent().getStringExtra("EXTRA_KEY_MODULE_NAME");
                    // TextUtils.isEmpty treats null as empty, so a missing extra skips the module
                    // callback.
                    if (!TextUtils.isEmpty(moduleName)) {
                        DonePageManager.onModuleDonePageViewed(moduleName);
                    }
                }
            }
        });
        // Waits for the entrance view's first layout so it has a real size before startEntrance
        // runs. The listener removes itself at once, so the entrance starts only once. Before
        // Jelly Bean only the older removeGlobalOnLayoutListener name exists.
        resultView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    resultView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else {
                    resultView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (!isFinishing()) {
                    resultView.startEntrance();
                }
            }
        });
        ViewGroup container = (ViewGroup) findViewById(R.id.y2);
        // The view is attached after its listeners are set, so the layout pass that triggers
        // startEntrance already finds them registered.
        container.addView(resultView.getEntranceView());

        appBarLayout = (AppBarLayout) findViewById(R.id.fi);
        recyclerView = (RecyclerView) findViewById(R.id.xb);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that adapter changes do not alter its own size, which skips a full
        // re-layout of the list on item changes.
        recyclerView.setHasFixedSize(true);
        headerView = findViewById(R.id.ann);
        RecyclerView.ItemAnimator itemAnimator = new SlideItemAnimator() {
            @Override
            protected final void animateSlideOut(RecyclerView.ViewHolder viewHolder, int position) {
                // A removed card slides left by the full root view width, so it leaves the screen
                // completely before being recycled by SlideAnimatorListener.
                ViewCompat.animate(viewHolder.itemView).translationX((float) -viewHolder.itemView.getRootView().getWidth()).setInterpolator(interpolator).setListener(new SlideAnimatorListener(viewHolder)).start();

            }
        };
        itemAnimator.setAddDuration(300L);
        itemAnimator.setChangeDuration(300L);
        itemAnimator.setMoveDuration(300L);
        itemAnimator.setRemoveDuration(300L);
        recyclerView.setItemAnimator(itemAnimator);
        // The adapter holds the card list for entranceName; onDestroy releases each of these cards
        // and clears the list.
        adapter = new DonePageAdapter(this, DonePageListManager.getInstance().getCardList(entranceName));
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.oz);
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.oy);
        // Built from the oz and oy dimensions; the onShowContent animator later overwrites its
        // spacing fields.
        spacingDecoration = new SpacingItemDecoration(horizontalMargin, bottomMargin);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The listener removes itself on the first downward scroll after the animation,
                // so the event is logged at most once per activity.
                if (dy > 0 && animationFinished) {
                    DonePageListActivity.this.recyclerView.removeOnScrollListener(this);
                    // Logged without parameters; after this the listener is gone, so later scrolls
                    // cost nothing.
                    AnalyticsLogger.logEvent("DonePage_PullDown");
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Before the entrance animation ends, offset changes leave the labels and toolbar
                // untouched.
                if (animationFinished) {
                    int titleHeight = resultView.getLabelTitleView().getHeight();
                    int subtitleHeight = resultView.getLabelSubtitleView().getHeight();
                    int allHeight = titleHeight + subtitleHeight;
                    // The 1.8 factor makes the labels vanish before the bar is fully collapsed.
                    // For example, with scroll range minus collapsed height equal to 360, an
                    // offset of -100 gives 1 - 180/360 = 0.5, and -200 gives 0 after clamping.
                    float alpha = 1.0F - Math.abs(verticalOffset) * 1.8F / (appBarLayout.getTotalScrollRange() - DimenUtils.getCollapsedHeight());
                    if (alpha < 0.0F) {
                        alpha = 0.0F;
                    }
                    // Opacity uses alpha squared, so it fades faster than the scale shrinks: 0.25
                    // opacity at 0.5 scale.
                    resultView.getLabelTitleView().setAlpha(alpha*alpha);
                    resultView.getLabelTitleView().setScaleX(alpha);
                    resultView.getLabelTitleView().setScaleY(alpha);

                    // Besides fading and shrinking, the subtitle moves up by as much as half of
                    // title height plus subtitle height plus dimension p1, reached when alpha is
                    // 0.
                    resultView.getLabelSubtitleView().setAlpha(alpha*alpha);
                    resultView.getLabelSubtitleView().setScaleX(alpha);
                    resultView.getLabelSubtitleView().setScaleY(alpha);
                    // translation y
                    resultView.getLabelSubtitleView().setTranslationY((1 - alpha) * (-(allHeight + getResources().getDimensionPixelSize(R.dimen.p1))/2));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The toolbar gets a 4 dp shadow only when the bar is fully collapsed.
                        // setElevation needs Lollipop, so older devices get no shadow.
                        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                            toolbar.setElevation(DimenUtils.dpToPx(4));
                        } else {
                            toolbar.setElevation(0f);
                        }
                    }
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu f is inflated only for the MemoryBoost entrance on Android O and later. Returning
        // true still shows the (empty) menu in all other cases.
        if (TextUtils.equals(entranceName, "MemoryBoost") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getMenuInflater().inflate(R.menu.f, menu);
        }
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only removes work posted on the handler field; the refresh posted in onResume uses its
        // own Handler.
        handler.removeCallbacksAndMessages(null);
        // Each card is released before the shared list is cleared, so no card is left holding its
        // resources.
        for (DonePageCard card : adapter.items) {
            card.release();
        }
        adapter.items.clear();
        // Released here whether or not an ad was ever shown, so the singleton is left released
        // once the screen is gone.
        DonePageAdController.getInstance().release();
        if (resultView != null) {
            resultView.release();
        }
        if (adHolder != null) {
            adHolder.release();
            // Set to null after release so the holder is not used again.
            adHolder = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button logs its click and closes the screen.
                AnalyticsLogger.logEvent("DonePage_BackBtn_Clicked");
                finish();
                return true;
            case R.id.r8:
                // The r8 item exists only in menu f, so it can fire only on the MemoryBoost,
                // O-and-later path.
                OneTapBoostManager.start(false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs 2000 ms after every post-resume, not just the first. Cards load with the config's
        // card options, and the alert is tried with the session tag, unless the activity is
        // finishing by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    DonePageConfig config = DonePageConfig.getInstance();
                    DonePageCardLoader.getInstance().loadCards(DonePageListActivity.this, config.cardOptions);
                    // The done page's alert, as the app's other done pages try it
                    DonePageAlertHolder.SingletonHolder.getInstance().tryShow(DonePageListActivity.this,
                            SessionState.getInstance().tag);
                }
            }
        }, 2000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resultView != null) {
            // Any action the entrance view has pending runs on each resume, before the delayed
            // refresh below.
            resultView.runPendingAction();
        }
        // This uses a new Handler rather than the field, so the 300 ms refresh is not among the
        // callbacks onDestroy removes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.refresh();
            }
        }, 300);
    }
}
