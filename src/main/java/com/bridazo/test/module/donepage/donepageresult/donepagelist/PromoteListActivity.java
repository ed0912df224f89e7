/*
 * Runs a done-page screen in two phases: an entrance card animates in, then transitions into a
 * scrolling card list under a collapsing app bar. When interstitial ads are enabled, a load starts
 * in onCreate. The end of the entrance animation then shows the loaded ad, waits for it up to a
 * configured timeout, or goes straight to the list if loading already failed. Closing the ad also
 * starts the transition. The fields waitingToShowAd, interstitialAd and interstitialAdFailed are
 * shared by the entrance listener, the loader callbacks and the timeout runnable, and decide which
 * path runs. After the transition, cardListVisible unlocks touches and the scroll-linked label
 * effects, onResume prunes cards, and onDestroy releases ads and loaders.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.y;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ralrilin.privacy.Analytics;
import com.ralrilin.privacy.ConfigReader;
import com.bridazo.test.premium.PremiumManager;
import com.bridazo.test.util.DisplayUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.donepage.DonePageManager;
import com.bridazo.test.module.donepage.DonePageUtils;
import com.bridazo.test.module.donepage.base.activity.DonePageBaseActivity;
import com.bridazo.test.module.donepage.base.ad.DonePageAdManager;
import com.bridazo.test.module.donepage.donepageresult.entrance.EntranceCard;
import com.bridazo.test.module.donepage.donepageresult.entrance.EntranceListener;
import com.bridazo.test.module.donepage.donepageresult.entrance.view.EntranceCardView;
import com.bridazo.test.module.donepage.donepageresult.donepagelist.model.CardItem;
import com.bridazo.test.view.ItemSpacingDecoration;
import com.bridazo.test.view.SlideItemAnimator;
import com.ralrilin.privacy.R;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.InterstitialAd;
import net.vallara.ads.interstitialads.InterstitialAdLoader;
import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvent;
import com.ralrilin.privacy.AdError;

public class PromoteListActivity extends DonePageBaseActivity {

    private EntranceCard entranceCard;
    private CardListAdapter cardListAdapter;
    /**
     * Its horizontalSpace and verticalSpace are changed directly during the transition animation,
     * so it is kept as a field.
     */
    ItemSpacingDecoration itemDecoration;
    AppBarLayout appBarLayout;
    RecyclerView recyclerView;
    /**
     * Becomes true only when the app bar height animation ends. Until then, touches on the list
     * container are consumed and the scroll and offset listeners do nothing.
     */
    boolean cardListVisible;
    /**
     * Set when the interstitial reports it was displayed, so onTransitionEnd also logs the
     * after-ad list events.
     */
    boolean interstitialViewed;
    InterstitialAdLoader interstitialAdLoader;
    InterstitialAd interstitialAd;
    /**
     * Computed once in onCreate; every ad branch in the entrance listener and the loader setup
     * depends on it.
     */
    private boolean interstitialAdEnabled;
    /**
     * True while the entrance animation has ended and an ad is still expected. onAdReceived,
     * onAdFinished and the timeout runnable each check and clear it, so whichever acts first wins
     * and the others skip.
     */
    boolean waitingToShowAd;
    /**
     * Set when loading finishes with no ad, so a later end of the entrance animation skips
     * waiting.
     */
    boolean interstitialAdFailed;

    /**
     * Bound to the looper of the thread that creates the activity, so the delayed runnables run
     * there.
     */
    private Handler handler = new Handler();

    @Override
    protected final void adjustStatusBarPadding() {
        // From KitKat on, the status bar is made transparent, so the container's top padding grows
        // by the status bar height while its other padding is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.makeStatusBarTransparent(this);
            StatusBarUtils.adjustContentLayout(this);
            final FrameLayout container = (FrameLayout) findViewById(R.id.ri);
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop()
                    + StatusBarUtils.getStatusBarHeight(this), container.getPaddingRight(), container.getPaddingBottom());
        }
    }

    @Override
    protected final String getContentName() {
        return "CardList";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cf);

        // Premium users get no interstitial. Otherwise the remote topic switch decides, with false
        // passed as its default.
        interstitialAdEnabled = !PremiumManager.getInstance().isPremiumUser() && AutopilotConfig.getBoolean("topic-1516244993254-94", "interstitial_ad_switch", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ey);
        toolbar.setTitleTextColor(android.support.v4.b.a_2.c(this, R.color.le));
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Returning true consumes the touch, so the list area ignores input until the card list
        // has finished appearing.
        findViewById(R.id.rj).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return !cardListVisible;
            }
        });

        final FrameLayout gapView = (FrameLayout) findViewById(R.id.r9);
        toolbar.setBackgroundColor(android.support.v4.b.a_2.c(this, R.color.ho));
        gapView.setBackgroundColor(android.support.v4.b.a_2.c(this, R.color.ho));
        // Labels are set before the card's view is attached and laid out, which is when its
        // entrance animation starts.
        entranceCard = new EntranceCardView(this);
        entranceCard.setLabelTitle(labelTitle);
        entranceCard.setLabelSubtitle(labelSubtitle);
        entranceCard.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceAnimationEnd() {
                // Checked because this callback can fire after the user has already left the
                // screen.
                if (isFinishing()) {
                    return;
                }
                // Without interstitials, the entrance goes straight into the transition to the
                // list.
                if (!interstitialAdEnabled) {
                    entranceCard.startTransition();
                } else {
                    final Runnable showCardList = new Runnable() {
                        @Override
                        public final void run() {
                            entranceCard.startTransition();
                        }
                    };
                    // The load already ended with no ad, so there is nothing to wait for.
                    if (interstitialAdFailed) {
                        showCardList.run();
                    } else {
                        // The wait is marked before checking for an ad, so a load that completes
                        // later sees it and shows the ad in onAdReceived.
                        waitingToShowAd = true;
                        // An ad that is already loaded is shown after 360 ms, and the transition
                        // then starts from onAdClosed.
                        if (interstitialAd != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    if (!isFinishing()) {
                                        interstitialAd.show(PromoteListActivity.this, InterstitialAd.Animation.ANIM_NULL);
                                    }
                                }
                            }, 360);
                            // The show is already scheduled, so none of the other callbacks need
                            // to act on the wait.
                            waitingToShowAd = false;
                        } else {
                            // Stop waiting for the ad after the configured time and show the card list.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    // An ad that arrived meanwhile was already shown by
                                    // onAdReceived, and a cleared wait means the failure path
                                    // already started the transition. The delay comes from
                                    // configuration, with 1000 ms passed as the default.
                                    if (!isFinishing() && interstitialAd == null && waitingToShowAd) {
                                        if (interstitialAdLoader != null) {
                                            // The pending load is cancelled and dropped because
                                            // the list is about to appear without the ad.
                                            interstitialAdLoader.cancel();
                                            interstitialAdLoader = null;
                                        }
                                        waitingToShowAd = false;

                                        showCardList.run();
                                    }
                                }
                            }, ConfigReader.getInt(1000, new String[]{"Application", "Modules", "Promote", "InterstitialAdLoadingTimeInMillisecond"}));
                        }
                    }
                }
            }

            @Override
            public final void onTransitionEnd() {
                if (isFinishing()) {
                    return;
                }

                // params is the live layout params object, so changing its height and requesting
                // layout resizes the app bar on each frame.
                ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
                final int beginHeight = appBarLayout.getHeight();
                final int endHeight = getResources().getDimensionPixelSize(R.dimen.ok);
                ValueAnimator heightAnimator = ValueAnimator.ofFloat(0f, 1f);
                heightAnimator.setDuration(275);
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        // Height shrinks linearly with the fraction. For example, from 600 px to
                        // 200 px, at fraction 0.5 it is 600 - 400 * 0.5 = 400 px.
                        params.height = (int) (beginHeight - (beginHeight - endHeight) * value);
                        appBarLayout.requestLayout();
                    }
                });
                heightAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only from here on does the list accept touches and react to scrolling
                        // and app bar offset.
                        cardListVisible = true;
                    }
                });
                heightAnimator.start();

                final int beginSpace = itemDecoration.horizontalSpace;
                final int endSpace = itemDecoration.verticalSpace;
                // The value runs from 1 down to 0, so distance falls to zero, and at the end both
                // spacings equal the starting vertical space.
                ValueAnimator spaceAnimator = ValueAnimator.ofFloat(1f, 0f);
                spaceAnimator.setDuration(375);
                spaceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        int distance = (int) ((beginSpace - endSpace) * value);
                        itemDecoration.horizontalSpace = endSpace + 10 * distance;
                        itemDecoration.verticalSpace = endSpace + distance;
                        // RecyclerView caches decoration offsets, so they must be invalidated for
                        // the new spacing to apply.
                        recyclerView.invalidateItemDecorations();
                    }
                });
                spaceAnimator.start();

                // Viewed events are logged when the list actually appears, not when the activity
                // opens. The after-ad variants are logged only if the interstitial was displayed.
                Analytics.logEvent("DonePage_Viewed", "Entrance", entrance, "Content", "CardList");
                AutopilotEvent.logEvent("donepage_viewed");
                AutopilotEvent.logTopicEvent("topic-1516244993254-94", "interstitial_cardlist_viewed");
                if (interstitialViewed) {
                    Analytics.logEvent("DoneCardList_Viewed_AfterInterstitialAds");
                    AutopilotEvent.logTopicEvent("topic-1516244993254-94", "interstitial_cardlist_viewed_fromiad");
                }
            }
        });
        // Waits for the first layout so the entrance view has a size before animating. The
        // listener removes itself, so the animation starts only once.
        entranceCard.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener only exists from Jelly Bean, so older releases use
                // the deprecated name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entranceCard.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceCard.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                if (!isFinishing()) {
                    entranceCard.startEntranceAnimation();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.ra)).addView(entranceCard.getEntranceView());

        // Initialization of interstitialAd
        if (interstitialAdEnabled) {
            DonePageManager.getInstance().prepareInterstitialAd();
            // Second transition runnable, captured by the loader callbacks below.
            final Runnable showCardList = new Runnable() {
                @Override
                public final void run() {
                    entranceCard.startTransition();
                }
            };
            // Nothing earlier in onCreate sets the loader, so a load starts whenever ads are
            // enabled.
            if (interstitialAdLoader == null) {
                // A one-element array lets the anonymous callbacks share one mutable flag. It
                // stops onAdClosed and the failure path from both starting the transition.
                final boolean[] adShown = {false};
                interstitialAdLoader = new InterstitialAdLoader(this, "Wire");
                interstitialAdLoader.load(new InterstitialAdLoader.LoadListener() {
                    @Override
                    public void onAdReceived(List<InterstitialAd> ads) {
                        // The loader is done either way. Dropping it lets the timeout runnable and
                        // onDestroy skip cancelling it.
                        interstitialAdLoader = null;
                        if (ads == null || ads.isEmpty()) {
                            return;
                        }
                        // When finishing, every received ad is released because none will be
                        // shown.
                        if (isFinishing()) {
                            for (InterstitialAd ad : ads) {
                                ad.release();
                            }
                            return;
                        }
                        // An earlier ad is released before being replaced, and only the first ad
                        // of this batch is kept.
                        if (interstitialAd != null) {
                            interstitialAd.release();
                        }
                        interstitialAd = ads.get(0);
                        interstitialAd.listener = new InterstitialAd.InterstitialAdListener() {
                            @Override
                            public void onAdDisplayed() {
                                interstitialViewed = true;
                                Analytics.logEvent("InterstitialAdViewed_DonePage", "Entrance", entrance, "Content", "CardList");
                                AutopilotEvent.logEvent("interstitial_ad_viewed_donepage");
                            }

                            @Override
                            public void onAdClicked() {
                                Analytics.logEvent("InterstitialAdClicked_DonePage", "Entrance", entrance, "Content", "CardList");
                            }

                            @Override
                            public void onAdClosed() {
                                // Closing the ad is what moves the screen on to the card list. The
                                // flag stops a repeated close callback from restarting the
                                // transition.
                                if (!adShown[0]) {
                                    showCardList.run();
                                    adShown[0] = true;
                                    waitingToShowAd = false;
                                }
                            }
                        };
                        // If the entrance animation has already ended and is waiting, the ad is
                        // shown now. Otherwise it is kept until the entrance listener shows it.
                        if (waitingToShowAd) {
                            waitingToShowAd = false;
                            interstitialAd.show(PromoteListActivity.this, InterstitialAd.Animation.ANIM_NULL);
                        }
                    }

                    @Override
                    public void onAdFinished(AdError hsError) {
                        interstitialAdLoader = null;
                        // Finishing only counts as failure when no ad was received; after a
                        // successful receive it changes nothing.
                        if (interstitialAd == null) {
                            interstitialAdFailed = true;
                            // If the entrance is already waiting, the wait is ended here and the
                            // list is shown without waiting for the timeout.
                            if (waitingToShowAd && !adShown[0]) {
                                adShown[0] = true;
                                waitingToShowAd = false;
                                showCardList.run();
                            }
                        }
                        new StringBuilder("displayInterstitialAd(), onAdFinished(), hsError = ").append(hsError);
                    }
                });
            }
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.rf);
        recyclerView = (RecyclerView) findViewById(R.id.rh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Content changes do not alter the RecyclerView's own size, which lets it skip a full
        // layout pass on item changes.
        recyclerView.setHasFixedSize(true);
        SlideItemAnimator itemAnimator = new SlideItemAnimator() {
            @Override
            protected void startRemoveAnimation(RecyclerView.ViewHolder holder, int deltaX) {
                y.s(holder.itemView).b((float) -holder.itemView.getRootView().getWidth())
                        .a(interpolator).a(new SlideAnimatorListener(holder)).b();
            }
        };
        itemAnimator.i = 300;
        itemAnimator.l = 300;
        itemAnimator.k = 300;
        itemAnimator.j = 300;
        recyclerView.setItemAnimator(itemAnimator);
        // The card list is looked up for the current entrance value.
        List<CardItem> cardItems = CardListDataSource.getInstance().getCardItems(entrance);
        CardListAdapter.CardClickListener clickListener = new CardListAdapter.CardClickListener() {
        };
        cardListAdapter = new CardListAdapter(this, cardItems, clickListener);
        final int itemHorizontalSpace = getResources().getDimensionPixelSize(R.dimen.om);
        final int itemVerticalSpace = getResources().getDimensionPixelSize(R.dimen.ol);
        // Starting spacing values for the decoration, which onTransitionEnd later animates.
        itemDecoration = new ItemSpacingDecoration(itemHorizontalSpace, itemVerticalSpace);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(cardListAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Logged once at the first downward scroll after the list is visible, then the
                // listener removes itself.
                if (dy > 0 && cardListVisible) {
                    PromoteListActivity.this.recyclerView.removeOnScrollListener(this);
                    Analytics.logEvent("DonePage_PullDown");
                }
            }
        });

        appBarLayout.a(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Label fading and scaling start only once the list is visible.
                if (PromoteListActivity.this.cardListVisible) {
                    // Example: with a total scroll range of 500, an action bar of 100 and an
                    // offset of -100, the factor is 1 - 100 * 1.8 / 400 = 0.55. It reaches 0 at
                    // about 222 px and is clamped there.
                    float factor = 1.0f - Math.abs(offset) * 1.8f / (appBarLayout.getTotalScrollRange() - DisplayUtils.getActionBarSize());
                    int labelTitleHeight = PromoteListActivity.this.entranceCard.getLabelTitleView().getHeight();
                    int labelSubtitleHeight = PromoteListActivity.this.entranceCard.getLabelSubtitleView().getHeight();
                    int margins = PromoteListActivity.this.getResources().getDimensionPixelSize(R.dimen.on);
                    int distance = labelTitleHeight + labelSubtitleHeight + margins;
                    factor = factor < 0 ? 0 : factor;

                    // Alpha is factor squared, so labels fade faster than they shrink: at factor
                    // 0.5, scale is 0.5 but alpha is 0.25.
                    PromoteListActivity.this.entranceCard.getLabelTitleView().setAlpha(factor * factor);
                    PromoteListActivity.this.entranceCard.getLabelTitleView().setScaleX(factor);
                    PromoteListActivity.this.entranceCard.getLabelTitleView().setScaleY(factor);

                    PromoteListActivity.this.entranceCard.getLabelSubtitleView().setAlpha(factor * factor);
                    PromoteListActivity.this.entranceCard.getLabelSubtitleView().setScaleX(factor);
                    PromoteListActivity.this.entranceCard.getLabelSubtitleView().setScaleY(factor);
                    // The subtitle moves up by half the combined label heights plus margins as
                    // factor drops to 0. The halving uses integer division, so a distance of 101
                    // gives -50 at factor 0.
                    PromoteListActivity.this.entranceCard.getLabelSubtitleView().setTranslationY(-distance / 2 * (1 - factor));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The toolbar gets a 4 dp shadow only when the app bar is fully collapsed,
                        // and none otherwise. Elevation needs Lollipop.
                        if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                            toolbar.setElevation(DisplayUtils.dpToPx(4));
                        } else {
                            toolbar.setElevation(0);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Every native ad the adapter holds is released before the list is cleared, then any
        // pending adapter ad load is cancelled.
        CardListAdapter adapter = cardListAdapter;
        adapter.itemCache.clear();
        for (Ad ad : adapter.nativeAds) {
            ad.release();
        }
        adapter.nativeAds.clear();
        if (adapter.adLoader != null) {
            adapter.adLoader.cancel();
        }

        if (entranceCard != null) {
            entranceCard.release();
        }

        // The ad and loader are released and nulled, so any later callback that checks these
        // fields sees none.
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (interstitialAdLoader != null) {
            interstitialAdLoader.cancel();
            interstitialAdLoader = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        int id = item.getItemId();
        switch (id) {
            // The up button finishes the activity. Other items go to the superclass, whose result
            // is returned.
            case android.R.id.home:
                finish();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs 2 seconds after each resume and preloads done-page ads only if the activity is not
        // finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    DonePageAdManager.Preloader.getInstance().preload();
                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 300 ms after every resume, cards whose type should no longer show are removed from both
        // adapter lists with a removal animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CardListAdapter adapter = cardListAdapter;
                // The size is re-read on each pass because removals shrink the list.
                for (int index = 0; index < adapter.cardItems.size(); index++) {
                    if (!DonePageUtils.shouldShowCard(adapter.cardItems.get(index).cardType)) {
                        // The card is removed from items by object before it is removed from
                        // cardItems by index, so both removals use the same reference.
                        adapter.items.remove(adapter.cardItems.get(index));
                        adapter.cardItems.remove(index);
                        adapter.notifyItemRemoved(index);
                        // The next card moved into this index, so check it again.
                        index--;
                    }
                }
            }
        }, 300);
    }

}
