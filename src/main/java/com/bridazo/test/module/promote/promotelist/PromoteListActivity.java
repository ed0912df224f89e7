/*
 * Shows a completion page with a tick, a title, a subtitle and a card list of promoted items.
 * onCreate reads the titles and an entrance type from the intent, fills the list from
 * PromoteListDataManager, and chains animations: the tick plays and the labels fade in, then 500
 * ms after the tick ends it shrinks and rises while the header collapses and the list spacing
 * narrows. When the header collapse ends, animationFinished stops the touch blocking and
 * pullDownEnabled turns on the scroll logging and the offset-driven label fade. onResume drops
 * cards whose module is no longer available, and onDestroy releases the adapter's ads.
 */
package com.bridazo.test.module.promote.promotelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.util.DensityUtils;
import com.bridazo.test.utils.ScreenUtils;
import com.bridazo.test.module.promote.PromoteConfig;
import com.bridazo.test.module.promote.recommendrule.donepagealert.DonePageAlertHelper;
import com.bridazo.test.module.promote.recommendrule.donepagealert.DonePageAlertPlacementActivity;
import com.bridazo.test.module.promote.view.TickView;
import com.bridazo.test.main.recommendrule.helper.RecommendRuleHelper;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.view.SlideItemAnimator;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SpacingItemDecoration;

import net.vallara.autopilot.AutopilotEvents;

public class PromoteListActivity extends BaseActivity {
    /**
     * Block that the collapse step moves up so its top meets the toolbar's bottom edge.
     */
    private View contentView;
    private TextView labelTitleView, labelSubtitleView;
    private RelativeLayout headerLayout;
    /**
     * Turns true only when the app bar height animation ends; until then the scroll listener and
     * the offset listener do nothing.
     */
    boolean pullDownEnabled;
    /**
     * Stays false until the header collapse ends; while false, the touch listener on R.id.vc
     * consumes every touch.
     */
    boolean animationFinished;
    /**
     * Its spacing and baseSpacing fields are rewritten on every frame of the spacing animation, so
     * they are not fixed after construction.
     */
    SpacingItemDecoration itemDecoration;
    private PromoteListAdapter adapter;
    RecyclerView recyclerView;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd);

        Intent intent = getIntent();
        final String toolbarTitle = intent.getStringExtra("EXTRA_KEY_TOOL_BAR_TITLE");
        final String labelTitle = intent.getStringExtra("EXTRA_KEY_LABEL_TITLE");
        final String labelSubtitle = intent.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE");
        // Defaults to 0 when the extra is absent; it picks the list items and is also the key into
        // PromoteConfig.entranceLabels for logging.
        final int entranceType = intent.getIntExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.i9);
        toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.l6));
        toolbar.setTitle(toolbarTitle);
        Drawable backArrow = VectorDrawableCompat.create(getResources(), R.drawable.fd, null);
        // VectorDrawableCompat.create can return null, so the tint is applied only when the
        // drawable loaded.
        if (backArrow != null) {
            backArrow.setColorFilter(android.support.v4.content.ContextCompat.getColor(this, R.color.l6), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(backArrow);

        // Must come before getSupportActionBar so that the action bar is this toolbar and its up
        // arrow reaches onOptionsItemSelected.
        setSupportActionBar(toolbar);


        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentView = findViewById(R.id.vh);

        labelTitleView = (TextView) findViewById(R.id.vi);
        labelTitleView.setText(labelTitle);

        // Returning true consumes the event, so the view takes no touches until the whole entry
        // animation has finished.
        findViewById(R.id.vc).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // 动画播放完毕前拦截触摸。
                return !animationFinished;
            }
        });

        // Posted rather than run inline, so it runs after onCreate returns, by which time
        // labelSubtitleView and appBarLayout, assigned further down, are set.
        labelTitleView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                final TickView view = (TickView) findViewById(R.id.vg);
                view.setTickAnimatorListener(new TickView.TickAnimatorListener() {
                    @Override
                    public final void onTickStart() {
                        // Reveals the tick and both labels, then slides the labels up 50 px while
                        // fading them in, over 200 ms.
                        view.setVisibility(View.VISIBLE);
                        labelSubtitleView.setVisibility(View.VISIBLE);
                        labelTitleView.setVisibility(View.VISIBLE);

                        ObjectAnimator subtitleTranslationAnimator = ObjectAnimator.ofFloat(labelSubtitleView, "translationY", 50, 0);

                        ObjectAnimator titleTranslationAnimator = ObjectAnimator.ofFloat(labelTitleView, "translationY", 50, 0);
                        ObjectAnimator subtitleAlphaAnimator = ObjectAnimator.ofFloat(labelSubtitleView, "alpha", 0f, 1f);
                        ObjectAnimator titleAlphaAnimator = ObjectAnimator.ofFloat(labelTitleView, "alpha", 0f, 1f);
                        final AnimatorSet set = new AnimatorSet();
                        set.setDuration(200);
                        set.playTogether(titleAlphaAnimator, titleTranslationAnimator, subtitleAlphaAnimator, subtitleTranslationAnimator);
                        set.start();
                    }

                    @Override
                    public final void onTickEnd() {
                        // This fade is started from the collapse set's onAnimationStart, so the
                        // tick fades over 200 ms while it spends 360 ms shrinking and moving.
                        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
                        animator.setDuration(200);
                        animator.setInterpolator(new AccelerateInterpolator());

                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.30f);
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.30f);

                        // Target line is the toolbar's bottom edge plus 2 dp; with toolbar y 0 and
                        // height 168 px it is 168 plus dpToPx(2).
                        int bottom = Math.round(toolbar.getY() + toolbar.getHeight());
                        bottom += DensityUtils.dpToPx(2);

                        // Both translations are bottom minus the content's y, which is negative
                        // when the content sits lower. With y 600 and bottom 174 the content moves
                        // by -426. The tick adds a tenth of the content height (integer division),
                        // so for height 300 it moves by -396 and lands just below the content top.
                        ObjectAnimator tickTranslationYAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, bottom - contentView.getY() + contentView.getHeight() / 10);
                        ObjectAnimator contentTranslationYAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0, bottom - contentView.getY());

                        final AnimatorSet set = new AnimatorSet();
                        set.playTogether(scaleXAnimator, scaleYAnimator, tickTranslationYAnimator, contentTranslationYAnimator);
                        set.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                        set.setDuration(360);

                        // Fires when the collapse set starts, so the header and spacing animations
                        // begin together with the tick's move.
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationStart(Animator animation) {
                                animator.start();

                                // lp is the app bar's own params object, changed in place each
                                // frame. startHeight is read from headerLayout, not from the app
                                // bar.
                                final ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
                                final int startHeight = headerLayout.getHeight();
                                final int endHeight = getResources().getDimensionPixelSize(R.dimen.og);
                                ValueAnimator animatorAppBar = ValueAnimator.ofFloat(0f, 1f);
                                animatorAppBar.setDuration(400);
                                animatorAppBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        // Linear shrink from startHeight to the og dimension;
                                        // start 600, end 200 and fraction 0.25 give 600 - 400 ×
                                        // 0.25 = 500.
                                        lp.height = (int) (startHeight - (startHeight - endHeight) * animation.getAnimatedFraction());
                                        appBarLayout.requestLayout();
                                    }
                                });
                                animatorAppBar.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Touches are released first, the alert is launched only
                                        // if the activity is not already finishing, and the
                                        // pull-down handling is enabled last.
                                        animationFinished = true;
                                        if (!isFinishing()) {
                                            DonePageAlertPlacementActivity.launchIfAvailable();
                                        }

                                        pullDownEnabled = true;
                                    }
                                });

                                animatorAppBar.start();

                                // Values are taken when the collapse starts, not when the
                                // decoration was built.
                                final int startHorizontalSpacing = itemDecoration.spacing;
                                final int endHorizontalSpacing = itemDecoration.baseSpacing;
                                // Runs 430 ms, 30 ms longer than the 400 ms header animation, so
                                // the spacing is still narrowing when pullDownEnabled turns on.
                                ValueAnimator spacingAnimator = ValueAnimator.ofFloat(1f, 0f);
                                spacingAnimator.setDuration(430);
                                spacingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        // The value runs from 1 to 0, so offset goes from the full
                                        // spacing difference down to 0. spacing starts at end
                                        // + 10 × difference, not at its initial value. For start
                                        // 40 and end 20 at value 1: offset 20, first 220, second
                                        // 40. Both end at 20.
                                        final int offset = (int) ((startHorizontalSpacing - endHorizontalSpacing) * (float) animation.getAnimatedValue());
                                        itemDecoration.spacing = endHorizontalSpacing + offset * 10;
                                        itemDecoration.baseSpacing = endHorizontalSpacing + offset;

                                        // Without this the RecyclerView keeps the cached item
                                        // offsets, and the new spacing values would not show.
                                        recyclerView.invalidateItemDecorations();
                                    }
                                });
                                spacingAnimator.start();

                            }
                        });

                        // Holds the collapse for 500 ms after the tick ends. The Handler uses the
                        // looper of the thread that runs onTickEnd.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                set.start();
                            }
                        }, 500);

                    }
                });
                view.startAnimation(200);

            }
        }, 0);

        // Assigned after the post above; the posted runnable reads it only when it runs later.
        labelSubtitleView = (TextView) findViewById(R.id.vj);
        labelSubtitleView.setText(labelSubtitle);

        appBarLayout = (AppBarLayout) findViewById(R.id.vd);
        headerLayout = (RelativeLayout) findViewById(R.id.ve);
        recyclerView = (RecyclerView) findViewById(R.id.vf);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);


        // Slide-out moves an item left by the full root view width, so it leaves the screen
        // entirely. The interpolator and SlideAnimatorListener come from SlideItemAnimator.
        final RecyclerView.ItemAnimator itemAnimator = new SlideItemAnimator() {
            @Override
            protected final void animateSlideOut(RecyclerView.ViewHolder holder, int position) {
                ViewCompat.animate(holder.itemView)
                        .translationX(-holder.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator)
                        .setListener(new SlideAnimatorListener(holder))
                        .start();
            }
        };

        // Add, change, move and remove animations all last 300 ms.
        itemAnimator.setAddDuration(300L);
        itemAnimator.setChangeDuration(300L);
        itemAnimator.setMoveDuration(300L);
        itemAnimator.setRemoveDuration(300L);
        recyclerView.setItemAnimator(itemAnimator);

        // The listener overrides nothing, and the items depend on entranceType.
        adapter = new PromoteListAdapter(this, PromoteListDataManager.getInstance().getItems(entranceType), new PromoteListAdapter.OnAdapterEventListener() {
        });

        itemDecoration = new SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.oi),
                getResources().getDimensionPixelSize(R.dimen.oh)
        );

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolls before pullDownEnabled are ignored and the listener stays attached. Once
                // the event is logged, the listener removes itself, so it is logged at most once
                // per activity.
                if (dy > 0 && pullDownEnabled) {
                    //向下滑动
                    PromoteListActivity.this.recyclerView.removeOnScrollListener(this);
                    AnalyticsLogger.logEvent("DonePage_PullDown");
                }
            }
        });


        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (pullDownEnabled) {
                    // Scaled so the labels vanish once the offset reaches (scroll range - status
                    // bar height) / 1.8. Offset -100, range 500 and status bar 50 give 100 × 1.8 /
                    // 450 = 0.4, so rate is 0.6, alpha 0.36 and scale 0.6.
                    float rate = Math.abs(verticalOffset) * 1.8f / (appBarLayout.getTotalScrollRange() - ScreenUtils.getStatusBarHeight());

                    int contentHeight = labelTitleView.getHeight() + labelSubtitleView.getHeight();

                    rate = 1 - rate;
                    // Clamped because larger offsets would drive the rate negative.
                    if (rate < 0) {
                        rate = 0;
                    }
                    labelTitleView.setAlpha(rate * rate);
                    labelSubtitleView.setAlpha(rate * rate);
                    labelTitleView.setScaleX(rate);
                    labelTitleView.setScaleY(rate);

                    labelSubtitleView.setScaleX(rate);
                    labelSubtitleView.setScaleY(rate);

                    // Subtitle rises by up to half of the combined label heights plus the oj
                    // dimension. Heights 60 and 40 with oj 20 give -60 px at rate 0, and no shift
                    // at rate 1.
                    labelSubtitleView.setTranslationY((1 - rate) * (-(contentHeight + getResources().getDimensionPixelSize(R.dimen.oj)) / 2));


                    // setElevation exists only from API 21. The shadow shows only while the app
                    // bar is fully collapsed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                            toolbar.setElevation(ScreenUtils.dpToPx(4));
                        } else {
                            toolbar.setElevation(0);
                        }
                    }
                }
            }
        });


        // Label comes from entranceLabels at the entrance type read from the intent.
        AnalyticsLogger.logEvent("DonePage_Viewed", "Entrance", PromoteConfig.entranceLabels.get(entranceType), "Content", "CardList");
        AutopilotEvents.logEvent("topic-1510821891833", "donepage_viewed");


        // Each of the four helpers is told that the done page was shown, once per onCreate.
        DonePageAlertHelper.DonePageAlertPlacement.onDonePageViewed();
        DonePageAlertHelper.onDonePageViewed();
        RecommendRuleHelper.RecommendRuleSubHelper.onDonePageViewed();
        RecommendRuleHelper.onDonePageViewed();
    }

    @Override
    protected void onDestroy() {
        // Releases each ad the adapter holds, then empties the list.
        for (NativeAd ad : adapter.ads) {
            ad.release();
        }
        adapter.ads.clear();
        // The shared static position is reset to -1 unless this adapter marked it as cached.
        if (!adapter.positionCached) {
            PromoteListAdapter.cachedPosition = -1;
        }
        // adLoader may be null, so it is cancelled only when one exists, with cancel(true).
        if (adapter.adLoader != null) {
            adapter.adLoader.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up arrow, enabled in onCreate; it closes the page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs 300 ms after each resume, including the first one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PromoteListAdapter promoteListAdapter = adapter;
                for (int index = 0; index < promoteListAdapter.displayedItems.size(); index++) {
                    // A card whose module is no longer available is removed from both items and
                    // displayedItems, and notifyItemRemoved lets the item animator slide it out.
                    if (!PromoteConfig.isModuleAvailable(promoteListAdapter.displayedItems.get(index).moduleType)) {
                        promoteListAdapter.items.remove(promoteListAdapter.displayedItems.get(index));
                        promoteListAdapter.displayedItems.remove(index);
                        promoteListAdapter.notifyItemRemoved(index);
                        // Stepping back rechecks the same index, which now holds the next item.
                        // For [A, B, C] with B unavailable, index 1 is removed and the next check
                        // at index 1 sees C.
                        index--;
                    }
                }
            }
        }, 300L);
    }

}
