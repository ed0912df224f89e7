/*
 * Shows the issues found by a security scan as a list under a colored, collapsible header that
 * counts three sections and shifts from a warning color to a safe color as items are removed.
 * onCreate reads the scan type from the intent, takes danger and safe cards from the shared
 * SecurityCardRegistry, hands them to a DangerItemAdapter, and reacts to its listener callbacks,
 * which update the counters, save them through IgnoreListStore and drive the header animations.
 * The resolve button's clickable flag doubles as the in-progress marker: a click clears it,
 * onAllResolved sets it again, and back, up and state saving all read it. When the suggestions are
 * cleared, a chain of delayed animations ends by opening the result page; if the activity is
 * paused at that moment, this is deferred to onResume through shouldFinish.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.security.scanresult.SecurityIgnoreListActivity;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.TouchableRecycleView;

import java.util.List;

public class ScanResultActivity extends BaseActivity2 {
    AppBarLayout appBarLayout;
    private LinearLayout infoContainer;
    TextView titleText;
    TextView summaryText;
    ImageView headerImage;
    private AppCompatImageView shieldIcon;
    private TextView virusCountText;
    private TextView riskCountText;
    private TextView suggestionCountText;
    private TextView virusLabel;
    private TextView riskLabel;
    private TextView suggestionLabel;
    Toolbar toolbar;
    TouchableRecycleView recyclerView;
    SpacingItemDecoration spacingDecoration;
    View overlayTop;
    View overlayBottom;
    FlashButton resolveButton;

    private Handler handler = new Handler();
    /**
     * Scan type from the intent, or -1 when the extra is absent. A value of 1 picks the file-scan
     * title and analytics entrance. A value of 0 picks the alternate shield image, the card set
     * requested from the registry and the resolve-all record. Any other value, -1 included, takes
     * the remaining branches.
     */
    int virusType;
    /**
     * Set once the final header-image animation ends. If the activity was paused at that moment,
     * onResume sees this flag and opens the result page instead.
     */
    boolean shouldFinish;
    /**
     * True between onResume and onPause; the final animation only leaves the activity directly
     * while this is true.
     */
    boolean isResumed;
    private ValueAnimator colorAnimator;
    /**
     * The header color last applied. Each animation frame updates it, so a new color animation
     * starts from wherever a cancelled one stopped.
     */
    private int currentColor;

    private DangerItemAdapter issueAdapter;
    /**
     * Read from the intent on each resume and used only to tag the resolve-all analytics event.
     */
    private boolean isFirstMainShow;

    /**
     * Animates the app bar, toolbar and status bar to the safe color (level 0) or the warning
     * color (level 20) over 500 ms, starting from currentColor. When displaySummaryText is true,
     * it also switches the summary text at the start of the animation.
     */
    private void animateHeaderColor(boolean isSafe, boolean displaySummaryText) {
        // Cancels any running color animation first, so two animators never write currentColor at
        // the same time.
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
            colorAnimator = null;
        }

        int endColor = SecurityUtil.getLevelColor(isSafe ? 0 : 20, this);
        // When the header already has the target color, nothing happens, including the summary
        // text change. For example, a removal that leaves viruses and risks at zero while the
        // header is already safe changes nothing here.
        if (currentColor != endColor) {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, endColor);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentColor = (int) animation.getAnimatedValue();
                    applyBackgroundColor(currentColor);
                }
            });
            colorAnimator.setDuration(500);
            colorAnimator.start();

            if (displaySummaryText) {
                if (isSafe) {
                    summaryText.setText(R.string.a9w);
                } else {
                    summaryText.setText(R.string.a9d);
                }
            }
        }
    }

    /**
     * Keeps the three colored surfaces in step; it is called once with the initial color and then
     * on every color-animation frame.
     */
    private void applyBackgroundColor(int backgroundColor) {
        appBarLayout.setBackgroundColor(backgroundColor);

        toolbar.setBackgroundColor(backgroundColor);
        StatusBarUtils.setStatusBarColor(ScanResultActivity.this, backgroundColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm);
        // Drops the window background, so only the layout's own backgrounds are drawn behind the
        // content.
        getWindow().setBackgroundDrawable(null);

        virusType = getIntent().getIntExtra("EXTRA_KEY_VIRUS_TYPE", -1);
        toolbar = findViewById(R.id.and);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.lw));
        // Any type other than 1, including the -1 default, gets the second title.
        if (virusType == 1) {
            toolbar.setTitle(R.string.so);
        } else {
            toolbar.setTitle(R.string.a4n);
        }
        Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        // The vector may fail to load, so it is tinted only when present; a null icon is still
        // passed to the toolbar.
        if (backIcon != null) {
            backIcon.setColorFilter(ContextCompat.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        appBarLayout = findViewById(R.id.ed);
        infoContainer = findViewById(R.id.a_1);
        titleText = findViewById(R.id.a_2);
        summaryText = findViewById(R.id.a_3);
        headerImage = findViewById(R.id.g5);
        shieldIcon = findViewById(R.id.ep);
        if (virusType == 0) {
            shieldIcon.setImageResource(R.drawable.xc);
        }
        virusCountText = findViewById(R.id.alz);
        riskCountText = findViewById(R.id.alv);
        suggestionCountText = findViewById(R.id.alx);
        virusLabel = findViewById(R.id.am0);
        riskLabel = findViewById(R.id.alw);
        suggestionLabel = findViewById(R.id.aly);
        recyclerView = findViewById(R.id.aay);
        resolveButton = findViewById(R.id.aet);
        overlayTop = findViewById(R.id.cn);
        overlayBottom = findViewById(R.id.aeu);
        // The overlays start invisible and fade in with the intro spacing animation further below.
        overlayTop.setAlpha(0);
        overlayBottom.setAlpha(0);

        DonePageLauncher.preload();

        // Both lists come from the shared registry instance. The danger list decides further down
        // whether this screen is shown at all or skipped straight to the result page.
        List<Card> dangerItems = SecurityCardRegistry.SecurityCardRegistryHolder.getInstance().getDangerCards(virusType == 0);
        List<ExtraItem> safeItems = SecurityCardRegistry.SecurityCardRegistryHolder.getInstance().getSafeCards(virusType == 0);
        // Logs one viewed event per card, keyed by the card's key; the StringBuilder results are
        // discarded.
        for (Card card : dangerItems) {
            new StringBuilder("dangerItem: ").append(card.getKey());
            Analytics2.logEventWithParams("Security_PageIssuesDetail_DangerCards_Viewed", "Content", card.getKey());
        }
        for (ExtraItem item : safeItems) {
            new StringBuilder("safeItem: ").append(item.getKey());
            Analytics2.logEventWithParams("Security_PageIssuesDetail_SafeCards_Viewed", "Content", item.getKey());
        }
        // The listener is how the adapter reports changes back. Removals refresh the counters,
        // resolving scrolls the list, and completion and clearing run the closing animations.
        issueAdapter = new DangerItemAdapter(this, dangerItems, safeItems, new DangerItemAdapter.DangerListener() {
            @Override
            public void onItemRemoved() {
                // getSectionSizes returns the counts in the order virus, risk, suggestion; the
                // same order is used at startup.
                int[] numbers = issueAdapter.getSectionSizes();
                virusCountText.setText(String.valueOf(numbers[0]));
                riskCountText.setText(String.valueOf(numbers[1]));
                suggestionCountText.setText(String.valueOf(numbers[2]));
                // Each label uses one string for counts of 0 or 1 and another above 1. Visibility
                // is not touched here, so a section hidden at startup stays hidden.
                if (numbers[0] <= 1) {
                    virusLabel.setText(R.string.a3g);
                } else {
                    virusLabel.setText(R.string.a3h);
                }
                if (numbers[1] <= 1) {
                    riskLabel.setText(R.string.a3a);
                } else {
                    riskLabel.setText(R.string.a3b);
                }
                if (numbers[2] <= 1) {
                    suggestionLabel.setText(R.string.a3d);
                } else {
                    suggestionLabel.setText(R.string.a3e);
                }
                // Only the risk and suggestion counts are re-saved after each removal; the scanned
                // counts are written once in onCreate.
                IgnoreListStore.saveRiskCount(ScanResultActivity.this, numbers[1]);
                IgnoreListStore.saveSuggestionCount(ScanResultActivity.this, numbers[2]);
                new StringBuilder("onIssueItemRemoved(), virus = ").append(numbers[0]).append(" risks = ").append(numbers[1])
                        .append(" suggestions = ").append(numbers[2]);

                // While any item remains, the header turns safe only when viruses and risks are
                // both zero, so leftover suggestions alone do not keep it in the warning color.
                if (numbers[0] != 0 || numbers[1] != 0 || numbers[2] != 0) {
                    animateHeaderColor(numbers[0] == 0 && numbers[1] == 0, true);
                } else {
                    // When everything is gone, the shield fades out over 200 ms before being
                    // hidden, and the suggestions section is removed 400 ms later.
                    if (shieldIcon.getVisibility() == View.VISIBLE) {
                        ValueAnimator shieldHideAnimator = ObjectAnimator.ofFloat(shieldIcon, "alpha", 1.0f, 0f);
                        shieldHideAnimator.setDuration(200);
                        shieldHideAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                shieldIcon.setVisibility(View.INVISIBLE);
                            }
                        });
                        shieldHideAnimator.start();
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            issueAdapter.removeSuggestions();
                        }
                    }, 400L);
                }
            }

            @Override
            public void onItemResolving(int position) {
                // Guards against positions outside the current item range, such as -1, before
                // scrolling.
                if (position >= 0 && position < issueAdapter.getItemCount()) {
                    recyclerView.scrollToPosition(position);
                }
            }

            @Override
            public void onAllResolved() {
                // Re-enables the button and list touches that the resolve-all click disabled; back
                // and up navigation work again from this point.
                resolveButton.setText(R.string.a4l);
                resolveButton.setClickable(true);
                recyclerView.setTouchable(true);
            }

            @Override
            public void onSuggestionsCleared() {
                // Forces the safe color without touching the summary text, which is about to be
                // swapped out for the title.
                animateHeaderColor(true, false);

                // Waits 500 ms, matching the color animation's length, before cross-fading the
                // header text.
                appBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        summaryText.setVisibility(View.INVISIBLE);
                        titleText.setVisibility(View.VISIBLE);

                        // The summary slides 120 px left while fading out, and the title slides in
                        // from 60 px right of its current offset to that offset while fading in.
                        // Both run for 500 ms.
                        float summaryPos = summaryText.getTranslationX();
                        float titlePos = titleText.getTranslationX();
                        ObjectAnimator animatorSlideOutSummary = ObjectAnimator.ofFloat(summaryText, "translationX", summaryPos, summaryPos - 120);
                        ObjectAnimator animatorFadeOutSummary = ObjectAnimator.ofFloat(summaryText, "alpha", summaryText.getAlpha(), 0);
                        ObjectAnimator animatorSlideInTitle = ObjectAnimator.ofFloat(titleText, "translationX", titlePos + 60, titlePos);
                        // The title fades up to whatever alpha it currently has, which the
                        // collapse listener may have lowered.
                        ObjectAnimator animatorFadeInTitle = ObjectAnimator.ofFloat(titleText, "alpha", 0, titleText.getAlpha());
                        AnimatorSet imagesAnimator = new AnimatorSet();
                        imagesAnimator.setDuration(500);
                        imagesAnimator.playTogether(animatorSlideOutSummary, animatorFadeOutSummary, animatorSlideInTitle, animatorFadeInTitle);
                        imagesAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Skips the rest of the chain if the activity is already
                                // finishing, so the counter and the result page are not triggered
                                // twice.
                                if (!isFinishing()) {
                                    // Increments a running count of completed resolutions kept in
                                    // IgnoreListStore.
                                    IgnoreListStore.setAllResolvedCount(IgnoreListStore.getAllResolvedCount() + 1);

                                    final ScanResultActivity activity = ScanResultActivity.this;

                                    // The header image starts dy below its final place and rises
                                    // to y, the toolbar's bottom edge measured from the top of the
                                    // screen, status bar included. For example, with a 600 px
                                    // image, a 150 px toolbar at translation 0 and a 60 px status
                                    // bar, y is 210, dy is 450, and the image moves from 660 to
                                    // 210.
                                    int dy = activity.headerImage.getHeight() - activity.toolbar.getHeight();
                                    float y = activity.toolbar.getTranslationY() + activity.toolbar.getHeight() + StatusBarUtils.getStatusBarHeight(activity);
                                    activity.headerImage.setTranslationY(y + dy);
                                    activity.headerImage.setVisibility(View.VISIBLE);
                                    // The resolve button fades out in 100 ms while the image rises
                                    // in 200 ms.
                                    ObjectAnimator fadeOutButtonAnimator = ObjectAnimator.ofFloat(activity.resolveButton, "alpha", 1.0f, 0);
                                    fadeOutButtonAnimator.setDuration(100);
                                    fadeOutButtonAnimator.start();
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(activity.headerImage, "translationY", y + dy, y);
                                    animator.setDuration(200);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The flag is set before the resume check, so a paused
                                            // activity still reaches the result page when it
                                            // resumes.
                                            shouldFinish = true;
                                            if (isResumed) {
                                                SecurityUtil.openResultPage(virusType, activity);
                                                activity.finish();
                                                activity.overridePendingTransition(R.anim.a5, R.anim.a5);
                                            }
                                        }
                                    });
                                    animator.start();
                                }
                            }
                        });
                        imagesAnimator.start();
                    }
                }, 500L);
            }
        });
        // Initial counters: a section with a count of zero or less is hidden together with its
        // label, and otherwise shown with the matching label.
        int[] numbers = issueAdapter.getSectionSizes();
        if (numbers[0] <= 0) {
            virusCountText.setVisibility(View.GONE);
            virusLabel.setVisibility(View.GONE);
        } else {
            virusCountText.setVisibility(View.VISIBLE);
            virusLabel.setVisibility(View.VISIBLE);
            virusCountText.setText(String.valueOf(numbers[0]));
            if (numbers[0] <= 1) {
                virusLabel.setText(R.string.a3g);
            } else {
                virusLabel.setText(R.string.a3h);
            }
        }
        if (numbers[1] <= 0) {
            riskCountText.setVisibility(View.GONE);
            riskLabel.setVisibility(View.GONE);
        } else {
            riskCountText.setVisibility(View.VISIBLE);
            riskLabel.setVisibility(View.VISIBLE);
            riskCountText.setText(String.valueOf(numbers[1]));
            if (numbers[1] <= 1) {
                riskLabel.setText(R.string.a3a);
            } else {
                riskLabel.setText(R.string.a3b);
            }
        }
        if (numbers[2] <= 0) {
            suggestionCountText.setVisibility(View.GONE);
            suggestionLabel.setVisibility(View.GONE);
        } else {
            suggestionCountText.setVisibility(View.VISIBLE);
            suggestionLabel.setVisibility(View.VISIBLE);
            suggestionCountText.setText(String.valueOf(numbers[2]));
            if (numbers[2] <= 1) {
                suggestionLabel.setText(R.string.a3d);
            } else {
                suggestionLabel.setText(R.string.a3e);
            }
        }
        // Saves the current risk and suggestion counts and also records all three as the scanned
        // totals for this scan.
        IgnoreListStore.saveRiskCount(this, numbers[1]);
        IgnoreListStore.saveSuggestionCount(this, numbers[2]);
        IgnoreListStore.saveScannedVirusCount(this, numbers[0]);
        IgnoreListStore.saveScannedRiskCount(this, numbers[1]);
        IgnoreListStore.saveScannedSuggestionCount(this, numbers[2]);

        // The starting color follows the same rule as later updates: safe only with no viruses and
        // no risks.
        if (numbers[0] == 0 && numbers[1] == 0) {
            summaryText.setText(R.string.a9w);
            currentColor = SecurityUtil.getLevelColor(0, this);
        } else {
            summaryText.setText(R.string.a9d);
            currentColor = SecurityUtil.getLevelColor(20, this);
        }
        applyBackgroundColor(currentColor);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list's own size does not depend on its contents, so item changes need not trigger a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(issueAdapter);
        // The decoration's top and item spacing are the two dimensions given here, and the intro
        // animation changes both of them later.
        spacingDecoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.nu), getResources().getDimensionPixelSize(R.dimen.nv));
        recyclerView.addItemDecoration(spacingDecoration);

        // The flash runs once per installation: five repeats, and then a flag is stored so later
        // visits skip it.
        if (!IgnoreListStore.isResolveButtonFlashShown(this)) {
            resolveButton.setRepeatCount(5);
            resolveButton.startFlash();
            IgnoreListStore.setResolveButtonFlashShown(this);
        }
        resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logTopicEvent("topic-1527841156493-291", "security_details_resolve_all_clicked");
                // Hides the shield the same way as when the last item is removed, but only if it
                // is still visible.
                if (shieldIcon.getVisibility() == View.VISIBLE) {
                    ValueAnimator shieldHideAnimator = ObjectAnimator.ofFloat(shieldIcon, "alpha", 1.0f, 0f);
                    shieldHideAnimator.setDuration(200);
                    shieldHideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            shieldIcon.setVisibility(View.INVISIBLE);
                        }
                    });
                    shieldHideAnimator.start();
                }
                // While the adapter resolves items, the button shows the in-progress text and both
                // it and list touches are disabled. Back and up are ignored until onAllResolved
                // runs.
                issueAdapter.resolveAll();
                resolveButton.setText(R.string.a4m);
                resolveButton.setClickable(false);
                recyclerView.setTouchable(false);
                // The resolve-all click is recorded only for scan type 0.
                if (virusType == 0) {
                    IgnoreListStore.recordResolveAllClicked(ScanResultActivity.this);
                }

                if (isFirstMainShow) {
                    Analytics2.logEvent("WordsWarning_ResolveClicked_FirstMainShow");
                }

                Analytics2.logEvent("Security_PageIssuesDetail_BtnResolveAll_Clicked");
            }
        });

        // Shrinks and fades the header contents while the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Both values come from how far the app bar is scrolled: at offset 0 the fraction
                // is 1, and when fully collapsed it is 0.
                float range = appBarLayout.getTotalScrollRange();
                // Alpha reaches zero once 60 percent of the range is scrolled. For example, a
                // range of 300 and an offset of -120 give a fraction of 0.6 and an alpha of 0.333.
                // The negated check below also clamps NaN, which appears when the range is 0, to
                // zero.
                float alpha = 1.6666666f * (verticalOffset + range) / range - 0.6666666f;
                if (!(alpha >= 0f)) alpha = 0f;
                float scale = (verticalOffset + range) / range;

                shieldIcon.setAlpha(alpha);
                shieldIcon.setScaleX(scale);
                shieldIcon.setScaleY(scale);
                // Views scale around their center. Shifting by half the lost width and height
                // keeps the top-left corner fixed: a 200 px wide shield at scale 0.5 moves 50 px
                // left.
                shieldIcon.setTranslationX(-shieldIcon.getWidth() * (1 - scale) / 2);
                shieldIcon.setTranslationY(-shieldIcon.getHeight() * (1 - scale) / 2);

                // The summary's lost height, which the summary, the title and the info container
                // all use to move up together.
                float summaryTranslateY = -summaryText.getHeight() * (1 - scale);

                summaryText.setAlpha(alpha);
                summaryText.setScaleX(scale);
                summaryText.setScaleY(scale);
                summaryText.setTranslationX(-summaryText.getWidth() * (1 - scale) / 2);
                summaryText.setTranslationY(summaryTranslateY / 2);

                titleText.setAlpha(alpha);
                titleText.setScaleX(scale);
                titleText.setScaleY(scale);
                titleText.setTranslationX(-titleText.getWidth() * (1 - scale) / 2);
                titleText.setTranslationY(summaryTranslateY / 2);

                infoContainer.setAlpha(alpha);
                infoContainer.setScaleX(scale);
                infoContainer.setScaleY(scale);
                infoContainer.setTranslationX(-infoContainer.getWidth() * (1 - scale) / 2);
                // The container is pinned at its own top edge and also lifted by the summary's
                // full lost height, so it stays right below the shrinking text.
                infoContainer.setTranslationY((1 - scale) * -infoContainer.getHeight() / 2 + summaryTranslateY);
                // Toolbar elevation is set only on API 21 and above. It is 4 dp when the bar is
                // fully collapsed and 0 at any other offset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        List<Card> cards = dangerItems;
        // With no danger cards, the result page opens straight away and this screen finishes
        // during creation.
        if (cards.isEmpty()) {
            SecurityUtil.openResultPage(virusType, this);
            finish();
        } else {
            // After 300 ms the app bar height animates from its laid-out height to the ns
            // dimension over 275 ms, changing the layout params on each frame.
            appBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
                    ValueAnimator animator = ValueAnimator.ofInt(appBarLayout.getHeight(), getResources().getDimensionPixelSize(R.dimen.ns));
                    animator.setDuration(275);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            lp.height = (Integer) animation.getAnimatedValue();
                            appBarLayout.requestLayout();
                        }
                    });
                    animator.start();

                    // The starting gaps are captured once. The animation below then moves both
                    // gaps from topSpacing down to itemSpacing.
                    final int topSpacing = spacingDecoration.topSpacing;
                    final int itemSpacing = spacingDecoration.itemSpacing;
                    animator = ValueAnimator.ofFloat(1, 0);
                    animator.setDuration(375);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float spacingDiff = topSpacing - itemSpacing;
                            int delta = (int) ((Float) animation.getAnimatedValue() * spacingDiff);
                            // Both gaps are offset by the same delta. For
                            // example, with topSpacing 40, itemSpacing 10 and value 0.5, delta is
                            // 15, giving topSpacing 25 and itemSpacing 25. The values only settle
                            // at the end of the animation.
                            spacingDecoration.topSpacing = itemSpacing + delta;
                            spacingDecoration.itemSpacing = delta + itemSpacing;
                            recyclerView.invalidateItemDecorations();
                            // The overlays fade in as the spacing shrinks, reaching full opacity
                            // when the value reaches 0.
                            overlayTop.setAlpha(1 - (Float) animation.getAnimatedValue());
                            overlayBottom.setAlpha(1 - (Float) animation.getAnimatedValue());
                        }
                    });
                    // Starts 50 ms after the height animation, so the spacing animation ends at
                    // 425 ms, 150 ms after the height animation.
                    animator.setStartDelay(50);
                    animator.start();
                }
            }, 300L);
        }
        // The entrance parameter matches the title choice: type 1 logs one value, and every other
        // type logs the other.
        if (virusType == 1) {
            Analytics2.logEventWithParams("Security_PageIssuesDetail_Viewed", "Entrance", "Scan Files");
        } else {
            Analytics2.logEventWithParams("Security_PageIssuesDetail_Viewed", "Entrance", "Antivirus");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.n, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Lets the adapter release its resources before the activity is torn down.
        issueAdapter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is always consumed, but it closes the screen only when the resolve button is
        // clickable, so it does nothing during a resolve-all.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resolveButton.isClickable()) {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.aex:
                // Opens the ignore list screen on top of this one.
                startActivity(new Intent(ScanResultActivity.this, SecurityIgnoreListActivity.class));
                result = true;
                break;
            case android.R.id.home:
                // Up navigation follows the same rule as the back key.
                if (resolveButton.isClickable()) {
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so an animation ending while paused leaves the result page to onResume.
        isResumed = false;

        issueAdapter.onActivityPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Action type 1 means a resolve-all was under way when the state was saved, so it is
            // restarted and the button is put back into its disabled state.
            switch (savedInstanceState.getInt("EXTRA_KEY_LAST_ACTION_TYPE", 0)) {
                case 1:
                    issueAdapter.resolveAll();
                    resolveButton.setText(R.string.a4m);
                    resolveButton.setClickable(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Runs before the adapter's resume hook, on every resume, with the adapter passed in.
        DangerScanInfoCard.forgetRemovedApps(this, issueAdapter);

        issueAdapter.onActivityResume();

        // The extra is removed right after it is read, so only the first resume of this intent
        // counts as the first main show.
        isFirstMainShow = getIntent().getBooleanExtra("EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN_RESULT", false);
        getIntent().removeExtra("EXTRA_KEY_IS_FIRST_MAIN_SHOW_SCAN_RESULT");
        if (isFirstMainShow) {
            Analytics2.logEvent("WordsWarning_DetailShow_FirstMainShow");
        }

        // Completes a finish that the final animation deferred because the activity was paused
        // when it ended.
        if (shouldFinish) {
            SecurityUtil.openResultPage(virusType, this);
            finish();
            overridePendingTransition(R.anim.a5, R.anim.a5);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Only an in-progress resolve-all is saved; otherwise no action type is written and
            // restore falls through to the default case.
            if (!resolveButton.isClickable()) {
                outState.putInt("EXTRA_KEY_LAST_ACTION_TYPE", 1);
            }
        }
    }
}
