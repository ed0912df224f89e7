/*
 * Shows a module's completion screen: cards from DonePageListManager in a RecyclerView under a
 * collapsing app bar, introduced by an entrance view that is animated unless an intent extra asks
 * otherwise. When the entrance is ready, InterstitialAdManager loads the interstitial; the
 * entrance exits at once on failure, otherwise when the manager reports finished. When the
 * entrance finishes, the app bar shrinks and the card spacing animates. isAnimationFinished, set
 * when the app bar animation ends, gates content touches, the scroll log and header fading.
 * onResume drops invalid cards after a short delay; onDestroy releases cards, ad and entrance and
 * logs the viewing time.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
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

public class DonePageActivity3 extends DonePageBaseActivity{
    /**
     * Handler for the two 2-second delays: the loading dialog before the ad exit callback, and the
     * alert attempt after each resume.
     */
    private Handler handler3 = new Handler();
    /**
     * Stays null when the intent is null, when it sets EXTRA_IS_NEED_INTERSTITIAL_AD to false, or
     * when the factory returns null; onDestroy releases it and sets it back to null.
     */
    private DonePageInterstitialAd interstitialAd;

    private DonePageEntrance entrance;
    AppBarLayout appBarLayout;
    RecyclerView recyclerView;
    DonePageListItemDecoration itemDecoration;
    private View shadowView;

    private DonePageAdapter adapter;
    /**
     * False until the 275 ms app bar collapse ends; read by the touch blocker, the scroll listener
     * and the offset listener.
     */
    boolean isAnimationFinished;

    /**
     * Stays -1 until onEntranceFinished stores the start time; onDestroy logs a view time only
     * when it is set, so a page closed during the entrance logs none.
     */
    private long viewStartTime = -1L;

    @Override
    protected final void tintStatusBarFromToolbar() {
        // On KitKat and later the status bar turns translucent so content draws beneath it, and
        // the container's top padding grows by the status bar height to keep its content below the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeStatusBarTranslucent(this);
            StatusBarUtils.tintStatusBar(this);
            FrameLayout container = (FrameLayout) findViewById(R.id.ang);
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), container.getPaddingRight(), container.getPaddingBottom());
        }
    }

    @Override
    protected final String getContentName() {
        // Sent as the Content parameter of both DonePage_Viewed events.
        return "CardList";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b1);

        // The extra defaults to true, so an intent without it still gets an ad.
        if (getIntent() != null && getIntent().getBooleanExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", true)) {
            interstitialAd = DonePageInterstitialAdFactory.create(this, moduleName, "CardList",
                    origin);
        }

        if (interstitialAd != null) {
            interstitialAd.cancelPreload();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(toolbarTitle);

        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.fl, null));

        // Set toolbar as action bar
        setActionBarToolbar(toolbar);
        // The helper may be null; the home item's click is handled in onOptionsItemSelected.
        ActionBarHelper actionBarHelper = getActionBarDelegate().getActionBarCompat();
        if (actionBarHelper != null) {
            actionBarHelper.showHomeAsUp(true);
        }

        // Blocks touches on the content until the entrance animation has finished
        findViewById(R.id.anw).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return !isAnimationFinished;
            }
        });

        FrameLayout donePageContentContainer = (FrameLayout) findViewById(R.id.er);
        // Defaults to false, so without the extra the AnimatedEntrance is used; either entrance
        // gets the same titles and listener.
        boolean isRemoveEntranceAnimator = getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
        toolbar.setBackgroundColor(ColorResolver.getColor(this, R.color.hr));
        donePageContentContainer.setBackgroundColor(
                ColorResolver.getColor(this, R.color.hr));

        if (isRemoveEntranceAnimator) {
            entrance = new DefaultEntrance(this);
        } else {
            entrance = new AnimatedEntrance(this);
        }
        entrance.setLabelTitle(labelTitle);
        entrance.setLabelSubtitle(labelSubtitle);
        entrance.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceReady() {
                // The callback can arrive after finish(); a finishing page neither logs the
                // placement nor loads an ad.
                if (isFinishing()) {
                    return;
                }
                EventTracker.logEventWithParams("DonePage_InterstitialAdPlacement_Viewed", new String[]{"Entrance", moduleName,
                        "Origin", origin});

                InterstitialAdManager.SingletonHolder.getInstance().loadContent(
                        interstitialAd, new InterstitialAdManager.ResultListener() {
                            @Override
                            public void onResult(boolean success, boolean disable) {
                                // Failure exits the entrance at once. Success with disable set on
                                // one specific named placement, case ignored, shows a loading
                                // dialog for 2 s before registering the exit callback. Any other
                                // success registers it directly, so the entrance exits when the
                                // manager calls onFinished.
                                if (success) {
                                    if (disable && TextUtils.equals("oneAppMaxSecurity",
                                            "oneAppMaxSecurity") && "FACEBOOKINTERSTITIAL"
                                            .equalsIgnoreCase(interstitialAd.getPlacementName())) {
                                        showDialog(new LoadingDialog(DonePageActivity3.this));
                                        handler3.postDelayed(new Runnable() {
                                            @Override
                                            public final void run() {
                                                // If the page finished during the 2 s wait, no exit
                                                // callback is registered.
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                dismissDialog();

                                                InterstitialAdManager.SingletonHolder.getInstance().setCallback(new InterstitialAdManager.Callback() {
                                                    @Override
                                                    public final void onFinished() {
                                                        entrance.exitEntrance();
                                                    }
                                                });
                                            }
                                        }, 2000L);
                                    } else {
                                        InterstitialAdManager.SingletonHolder.getInstance().setCallback(new InterstitialAdManager.Callback() {
                                            @Override
                                            public final void onFinished() {
                                                entrance.exitEntrance();
                                            }
                                        });
                                    }
                                } else {
                                    entrance.exitEntrance();
                                }
                            }
                        });
            }

            @Override
            public final void onEntranceFinished() {
                if (isFinishing()) {
                    return;
                }
                // Taken when the entrance finishes, so the logged view time excludes the entrance
                // and the ad.
                viewStartTime = System.currentTimeMillis();

                {
                    // Collapse the app bar to its final height
                    ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
                    // Both heights are read once, when the entrance finishes; the same
                    // LayoutParams object is changed on every frame, and requestLayout applies it.
                    final int origHeight = appBarLayout.getHeight();
                    final int finalHeight = getResources().getDimensionPixelSize(R.dimen.m2);

                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(275);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            // Linear blend over the fraction: origHeight 600 and finalHeight 200
                            // give 600 at 0, 400 at 0.5 and 200 at 1.
                            lp.height = (int) (origHeight - (origHeight - finalHeight) * animation.getAnimatedFraction());
                            appBarLayout.requestLayout();
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Set only when this 275 ms animation ends, so touches open while the
                            // 375 ms spacing animation may still be running.
                            isAnimationFinished = true;
                        }
                    });
                    valueAnimator.start();
                }

                {
                    // Animate the card spacing back to its normal size
                    final int origLeftAndRightSpacing = itemDecoration.leftAndRightSpacing;
                    final int origTopAndBottomSpacing = itemDecoration.topAndBottomSpacing;

                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                    valueAnimator.setDuration(375);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            // The value runs from 1 to 0, so both spacings end at the original
                            // top-and-bottom value. With 40 and 16, the offset goes from 24 to 0
                            // and both spacings go from 40 to 16.
                            int offset =
                                    (int) ((float) animation.getAnimatedValue()
                                            * (float) (origLeftAndRightSpacing - origTopAndBottomSpacing));
                            itemDecoration.leftAndRightSpacing =
                                    origTopAndBottomSpacing
                                            + offset;
                            itemDecoration.topAndBottomSpacing =
                                    origTopAndBottomSpacing + offset;
                            // Makes RecyclerView ask the decoration for the changed offsets on the
                            // next layout.
                            recyclerView.invalidateItemDecorations();
                        }
                    });
                    valueAnimator.start();
                }

                EventTracker.logEventWithParams("DonePage_Viewed",
                        new String[]{"Entrance", moduleName, "Content", getContentName(),
                                "origin", origin, "IsNetworkConnected", String.valueOf(AppUtils
                                .isNetworkConnected())});
                DiuHelper.record("Done");

                // A second event is logged only when the page was opened with origin CardList.
                if(TextUtils.equals(origin,
                        "CardList")){
                    EventTracker.logEventWithParams("DonePage_Viewed_FromCardList",
                            new String[]{"Entrance", moduleName, "Content", getContentName(),
                                    "origin", origin, "IsNetworkConnected", String.valueOf(AppUtils
                                    .isNetworkConnected())});}
                EventLogger2.logAppEvent("donepage_viewed");
            }
        });
        // Runs once, on the entrance view's first layout. It removes itself before anything else
        // and then shows the entrance unless the page is finishing; the view is added to its
        // container right after this registration.
        entrance.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated name.
                if (Build.VERSION.SDK_INT < 16) {
                    entrance.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entrance.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (isFinishing()) {
                    return;
                }

                entrance.showEntrance();
            }
        });
        ((ViewGroup) findViewById(R.id.r6)).addView(entrance.getEntranceView());

        appBarLayout = (AppBarLayout) findViewById(R.id.ed);
        recyclerView = (RecyclerView) findViewById(R.id.qq);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declares that the RecyclerView's own size does not depend on the adapter contents, so
        // item changes need not resize it.
        recyclerView.setHasFixedSize(true);
        shadowView = findViewById(R.id.aau);
        RecyclerView.ItemAnimator itemAnimator = new CardItemAnimator() {
            // Slides a removed card out to the left
            @Override
            protected final void animateItemRemoval(RecyclerView.ViewHolder holder, int index) {
                // Translating by the negative root view width moves the card fully past the left
                // edge.
                ViewAnimations.animate(holder.itemView)
                        .translationX((float) -holder.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator)
                        .setListener(new CardItemAnimator.RemoveAnimationListener(holder))
                        .start();
            }
        };
        itemAnimator.i = 300L;
        itemAnimator.l = 300L;
        itemAnimator.k = 300L;
        itemAnimator.j = 300L;
        recyclerView.setItemAnimator(itemAnimator);

        // The adapter copies this list, so later removals change only the adapter's own copy.
        adapter = new DonePageAdapter(this, DonePageListManager.getInstance().getCardList(moduleName));
        // Its two spacing fields are animated in onEntranceFinished.
        itemDecoration = new DonePageListItemDecoration(getResources().getDimensionPixelSize(
                R.dimen.m8), getResources().getDimensionPixelSize(R.dimen.m7));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The listener removes itself after the first downward scroll once the animation
                // has finished. The event is therefore logged at most once per page.
                if (dy > 0) {
                    if (DonePageActivity3.this.isAnimationFinished) {
                        DonePageActivity3.this.recyclerView.removeOnScrollListener(this);
                        EventTracker.logEvent("DonePage_PullDown");
                    }
                }
            }
        });


        appBarLayout.a(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Before the collapse animation ends, offset changes leave the header labels and
                // the toolbar elevation untouched.
                if (isAnimationFinished) {
                    int h1 = entrance.getLabelTitleView().getHeight();
                    int h2 = h1 + entrance.getLabelSubtitleView().getHeight();

                    int totalScrollRange = appBarLayout.getTotalScrollRange() - BitmapUtils.getStatusBarHeight();
                    // The status bar height is taken out of the range and the offset is scaled by
                    // 1.8, so the labels vanish early. Range 500 and offset -100 give 1 - 180/500
                    // = 0.64; from an offset of about 278, the clamp below holds the value at 0.
                    float percentage = 1 - Math.abs(verticalOffset) * 1.8F / totalScrollRange;

                    if (percentage < 0) {
                        percentage = 0;
                    }

                    // Alpha falls with the square of the percentage: at 0.5 the scale is 0.5 but
                    // the alpha is 0.25.
                    entrance.getLabelTitleView().setAlpha(percentage * percentage);
                    entrance.getLabelTitleView().setScaleX(percentage);
                    entrance.getLabelTitleView().setScaleY(percentage);

                    entrance.getLabelSubtitleView().setAlpha(percentage * percentage);
                    entrance.getLabelSubtitleView().setScaleX(percentage);
                    entrance.getLabelSubtitleView().setScaleY(percentage);
                    // Moves the subtitle up by at most half of the two labels' heights plus a
                    // dimension, scaled by 1 - percentage, using integer division. Heights 60 and
                    // 40 with a dimension of 20 give -60 at 0 and -30 at 0.5.
                    entrance.getLabelSubtitleView().setTranslationY((0 - (h2 + getResources()
                            .getDimensionPixelSize(R.dimen.m_)) / 2) * (1 - percentage));

                    if (Build.VERSION.SDK_INT >= 21) {
                        // setElevation exists from API 21; the toolbar gets a 4 dp shadow only
                        // when the app bar is fully collapsed, and none otherwise.
                        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                            toolbar.setElevation(BitmapUtils.dpToPx(4));
                        } else {
                            toolbar.setElevation(0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for MemoryBoost on API 26 and later; returning true in every
        // case still lets the options menu show, possibly empty.
        if (TextUtils.equals(moduleName, "MemoryBoost")
                && Build.VERSION.SDK_INT >= 26) {
            getMenuInflater().inflate(R.menu.d, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each card's release runs before the list is emptied, so every card the adapter still
        // holds is released; cards already removed as invalid in onResume are not released here.
        CardEventHub.getInstance().listeners.clear();
        DonePageAdapter adapter = this.adapter;
        for (DonePageCard card : adapter.items) {
            card.release();
        }
        adapter.items.clear();
        // The ad manager singleton is released for every page, whether or not an ad was created.
        InterstitialAdManager.SingletonHolder.getInstance().release();
        if (entrance != null) {
            entrance.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }

        // Logged only when onEntranceFinished ran; the elapsed milliseconds are grouped by
        // DonePageUtils.formatTimeBucket20.
        if (viewStartTime != -1L) {
            EventTracker.logEventWithParams("DonePage_Viewed_Time", new String[]{"DonePage_Viewed_Time", DonePageUtils.formatTimeBucket20(System.currentTimeMillis() - viewStartTime)});
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                EventTracker.logEvent("DonePage_BackBtn_Clicked");
                finish();
                return true;
            case R.id.lz:
                DonePageMenuHandler.onMenuClicked(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CardEventHub.getInstance().dispatchEvents();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Each resume schedules an attempt to show the alert for the current session tag 2 s
        // later, skipped if the page is finishing by then.
        handler3.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (isFinishing()) {
                    return;
                }

                DonePageAlertHolder.SingletonHolder.getInstance().tryShow(
                        DonePageActivity3.this, SessionState.getInstance().tag);
            }
        }, 2000L);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (entrance != null) {
            entrance.runPendingAction1();
        }

        // Runs 300 ms after resume and removes every card that reports itself invalid, with a
        // removal animation for each.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DonePageAdapter adapter = DonePageActivity3.this.adapter;
                DonePageCard card;
                for (int i = 0; i < adapter.items.size(); i++) {
                    card = adapter.items.get(i);
                    if (card.isValid()) {
                        continue;
                    }

                    adapter.items.remove(i);
                    adapter.notifyItemRemoved(i);
                    new StringBuilder("checkeToRemoveInvalidCard(), itemName = ").append(card.getName());
                    // After a removal the next card has moved into slot i, so stepping back
                    // rechecks it. With A, B, C and B invalid, i goes to 1, back to 0, then to 1
                    // again to check C.
                    i--;
                }
            }
        }, 300L);

        CardEventHub.getInstance().dispatchEvents();
    }
}
