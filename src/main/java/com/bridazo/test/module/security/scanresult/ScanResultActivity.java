/*
 * Lists the danger and safe cards of a security scan under a collapsing header that shows virus,
 * risk and suggestion counts and a status colour. Cards come from ScanResultDataSource and go to
 * ScanResultAdapter, whose listener callbacks here update the counts, stored totals and header
 * colour as issues are removed. onAllResolved starts the exit chain through TitleSwapRunnable,
 * animateHeaderImageIn and FinishAnimationListener, ending on the result page. Those helpers read
 * and write this activity's package-private fields. The resolve button's clickable state doubles
 * as the flag for a running resolve-all, read by back handling and saved state.
 */
package com.bridazo.test.module.security.scanresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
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

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.module.donepage.DonePageLauncher;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanner;
import com.bridazo.test.module.security.scanresult.card.DangerCard;
import com.bridazo.test.module.security.scanresult.card.SafeCard;
import com.bridazo.test.module.security.scanresult.card.ScanResultDataSource;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.FlashButton;
import com.ralrilin.privacy.SpacingItemDecoration;
import com.bridazo.test.view.TouchableRecycleView;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotEvents;

import java.util.List;

public class ScanResultActivity extends BaseActivity2 {
    public static final String EXTRA_KEY_VIRUS_TYPE = "EXTRA_KEY_VIRUS_TYPE";
    private static final String LAST_ACTION_TYPE_KEY = "EXTRA_KEY_LAST_ACTION_TYPE";
    /**
     * Level given to SecurityScanner.getHeaderColor for the issue colour; level 0 gives the clean
     * colour.
     */
    private static final int HEADER_VIRUS_LEVEL = 20;
    private static final int LAST_ACTION_NONE = 0;
    /**
     * Saved by onSaveInstanceState while a resolve-all is running, so onRestoreInstanceState can
     * start it again.
     */
    private static final int LAST_ACTION_RESOLVE = 1;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    private LinearLayout contentLayout;
    TextView subtitleText;
    TextView statusText;
    ImageView headerImage;
    private AppCompatImageView shieldImage;
    private TextView virusCountText;
    private TextView riskCountText;
    private TextView suggestionCountText;
    private TextView virusLabel;
    private TextView riskLabel;
    private TextView suggestionLabel;
    FlashButton resolveButton;
    TouchableRecycleView issueList;
    View topOverlay;
    View bottomOverlay;

    /**
     * Runs the delayed all-cleared step; onDestroy drops its pending callbacks.
     */
    private Handler handler = new Handler();

    private ScanResultAdapter adapter;
    SpacingItemDecoration decoration;
    /**
     * Intent extra, -1 when absent; 0 selects the shield image and the card filter, 1 the
     * alternate title and analytics entrance.
     */
    int virusType;
    /**
     * Set when the header slide ends; onResume uses it to complete an exit whose animation ended
     * while paused.
     */
    boolean finishRequested;
    /**
     * True between onResume and onPause; FinishAnimationListener exits immediately only when it is
     * set.
     */
    boolean resumed;

    /**
     * Colour last applied to the header, updated every frame so each new colour animation starts
     * from what is on screen.
     */
    private int currentColor;
    private ValueAnimator colorAnimator;

    /**
     * The colour goes to app bar, toolbar and status bar together so the three never show
     * different shades.
     */
    private void applyHeaderColor(@ColorInt int color) {
        appBarLayout.setBackgroundColor(color);
        toolbar.setBackgroundColor(color);
        StatusBarUtils.setStatusBarColor(this, color);
    }

    private void animateHeaderColor(boolean clean, boolean animateTitle) {
        // A running colour animation is cancelled first so two animators never write currentColor
        // at once; the new one starts from wherever the old one stopped.
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
            colorAnimator = null;
        }
        final int target = SecurityScanner.getHeaderColor(clean ? 0 : HEADER_VIRUS_LEVEL, this);
        // Returning when the colour already matches also skips the status text change below, even
        // if animateTitle is set.
        if (currentColor == target) {
            return;
        }
        // ArgbEvaluator blends each colour channel separately over the 500 ms.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, target);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentColor = (int) valueAnimator.getAnimatedValue();
                applyHeaderColor(currentColor);
            }
        });
        colorAnimator.setDuration(500L);
        colorAnimator.start();
        // The status text switches at the start of the colour change, not at its end.
        if (animateTitle) {
            if (clean) {
                statusText.setText(R.string.acu);
            } else {
                statusText.setText(R.string.acb);
            }
        }
    }

    // Slides the header image in below the toolbar while fading out the button, then finishes.
    void animateHeaderImageIn() {
        // targetY is the toolbar's bottom edge below the status bar; the image starts offset lower
        // and slides up to it. E.g. toolbar at 0 and 56 px tall, status bar 24 px, image 200 px:
        // target 80, offset 144, slide from 224 to 80.
        float targetY = toolbar.getTranslationY() + toolbar.getHeight() + StatusBarUtils.getStatusBarHeight(this);
        int offset = headerImage.getHeight() - toolbar.getHeight();
        headerImage.setTranslationY(offset + targetY);
        headerImage.setVisibility(View.VISIBLE);
        ObjectAnimator buttonFadeOut = ObjectAnimator.ofFloat(resolveButton, "alpha", 1f, 0f);
        buttonFadeOut.setDuration(100L);
        buttonFadeOut.start();
        // The 100 ms button fade and the 200 ms slide run at the same time; only the slide carries
        // FinishAnimationListener.
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(headerImage, "translationY", offset + targetY, targetY);
        slideUp.setDuration(200L);
        slideUp.addListener(new FinishAnimationListener(this));
        slideUp.start();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dc);
        getWindow().setBackgroundDrawable(null);

        virusType = getIntent().getIntExtra(EXTRA_KEY_VIRUS_TYPE, -1);

        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(ScanResultActivity.this, R.color.p1));
        if (virusType == 1) {
            toolbar.setTitle(com.ralrilin.privacy.R.string.vu);
        } else {
            toolbar.setTitle(com.ralrilin.privacy.R.string.a8l);
        }
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable
                .hz, null);
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(ContextCompat.getColor(this, R.color.p1), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(navigationIcon);
        a(toolbar);
        ActionBar supportActionBar = c().a();
        if (supportActionBar != null) {
            supportActionBar.a(true);
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.fi);
        contentLayout = (LinearLayout) findViewById(R.id.ali);
        subtitleText = (TextView) findViewById(R.id.alj);
        statusText = (TextView) findViewById(R.id.alk);

        headerImage = (ImageView) findViewById(R.id.hl);
        shieldImage = (AppCompatImageView) findViewById(R.id.fz);
        if (virusType == 0) {
            shieldImage.setImageResource(R.drawable.a49);
        }

        virusCountText = (TextView) findViewById(R.id.b1j);
        riskCountText = (TextView) findViewById(R.id.b1f);
        suggestionCountText = (TextView) findViewById(R.id.b1h);
        virusLabel = (TextView) findViewById(R.id.b1k);
        riskLabel = (TextView) findViewById(R.id.b1g);
        suggestionLabel = (TextView) findViewById(R.id.b1i);

        issueList = (TouchableRecycleView) findViewById(R.id.ans);

        resolveButton = (FlashButton) findViewById(R.id.asz);
        topOverlay = findViewById(R.id.dh);
        bottomOverlay = findViewById(R.id.at0);

        // Overlays start fully transparent; DecorationUpdateListener raises their alpha while the
        // list spacing animates.
        topOverlay.setAlpha(0f);
        bottomOverlay.setAlpha(0f);

        DonePageLauncher.prepare();

        // Both lists are fetched with the same virusType == 0 flag; dangerCards decides further
        // down whether this screen stays open at all.
        List<DangerCard> dangerCards = ScanResultDataSource.DataSourceHolder.getInstance().getDangerCards(virusType == 0);
        List<SafeCard> safeCards = ScanResultDataSource.DataSourceHolder.getInstance().getSafeCards(virusType == 0);

        for (DangerCard card : dangerCards) {
            new StringBuilder("dangerItem: ").append(card.getTitle());
            // One view event is logged for each card title.
            AnalyticsLogger.logEvent("Security_PageIssuesDetail_DangerCards_Viewed", "Content", card.getTitle());
        }

        for (SafeCard safeCard : safeCards) {
            new StringBuilder("safeItem: ").append(safeCard.getTitle());
            AnalyticsLogger.logEvent("Security_PageIssuesDetail_SafeCards_Viewed", "Content", safeCard.getTitle());
        }

        adapter = new ScanResultAdapter(this, dangerCards, safeCards, new ScanResultAdapter.Listener() {
            @Override public void onScrollRequested(int target) {
                // Out-of-range targets are ignored, so a stale index after removals never reaches
                // scrollToPosition.
                if (target >= 0 && target < adapter.getItemCount()) {
                    issueList.scrollToPosition(target);
                }
            }

            @Override public void onCountsChanged() {
                // Counts are indexed virus, risk, suggestion, the same order as the three text
                // views.
                int[] counts = adapter.getIssueCounts();

                virusCountText.setText(String.valueOf(counts[0]));
                riskCountText.setText(String.valueOf(counts[1]));
                suggestionCountText.setText(String.valueOf(counts[2]));

                // A count of 0 or 1 takes one label string and larger counts the other; unlike
                // onCreate, a zero count here keeps its views visible.
                if (counts[0] <= 1) {
                    virusLabel.setText(com.ralrilin.privacy.R.string.a7f);
                } else {
                    virusLabel.setText(com.ralrilin.privacy.R.string.a7g);
                }
                if (counts[1] <= 1) {
                    riskLabel.setText(com.ralrilin.privacy.R.string.a7_);
                } else {
                    riskLabel.setText(com.ralrilin.privacy.R.string.a7a);
                }
                if (counts[2] <= 1) {
                    suggestionLabel.setText(com.ralrilin.privacy.R.string.a7c);
                } else {
                    suggestionLabel.setText(com.ralrilin.privacy.R.string.a7d);
                }
                // Only risk and suggestion counts are stored on change; the virus count is stored
                // only once, through the BeScanned setter in onCreate.
                SecurityProvider.setRiskIssuesCount(HSApplication.getContext(), counts[1]);
                SecurityProvider.setSuggestionIssuesCount(
                        HSApplication.getContext(), counts[2]);
                new StringBuilder("onIssueItemRemoved(), virus = ").append(counts[0]).append(" risks = ")
                        .append(counts[1]).append(" suggestions = ").append(counts[2]);

                // 全部处理完毕了
                if (counts[0] == 0 && counts[1] == 0 && counts[2] == 0) {
                    if (shieldImage.getVisibility() == View.VISIBLE) {
                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(shieldImage, "alpha", 1f
                                , 0f);
                        fadeOut.setDuration(200L);
                        fadeOut.addListener(new AnimatorListenerAdapter() {
                            @Override public void onAnimationEnd(Animator animation) {
                                shieldImage.setVisibility(View.INVISIBLE);
                            }
                        });
                        fadeOut.start();
                    }
                    // Waits 400 ms, past the 200 ms shield fade, before the list exit starts.
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            // With no safe cards the exit goes straight to onAllResolved;
                            // otherwise the visible rows slide out first and
                            // ExitAnimationEndRunnable takes over after 500 ms.
                            if (adapter.safeItems.isEmpty()) {
                                adapter.listener.onAllResolved();
                            } else {
                                long delayStep;
                                if (adapter.recyclerView.getChildCount() == 0) {
                                    delayStep = 0L;
                                } else {
                                    // The delay step spreads the row starts over 500 ms: 4 visible
                                    // rows give 125 ms, so rows start at 0, 125, 250 and 375 ms;
                                    // zero rows skip the division.
                                    delayStep = 500L / adapter.recyclerView.getChildCount();
                                }
                                for (int i = 0; i < adapter.recyclerView.getChildCount(); i++) {
                                    View child = adapter.recyclerView.getChildAt(i);
                                    // Each row moves left by its own width while fading to 0 over
                                    // 250 ms.
                                    child.animate().translationX(-child.getWidth()).setDuration(250L)
                                            .setStartDelay(i * delayStep).start();
                                    child.animate().alpha(0f).setDuration(250L).setStartDelay(i * delayStep).start();
                                }
                                // Posted on the adapter's handler, whose callbacks onDestroy also
                                // clears.
                                adapter.handler.postDelayed(new ExitAnimationEndRunnable(adapter), 500L);
                            }
                        }
                    }, 400L);
                } else {
                    // The header turns clean once virus and risk counts are both 0, even while
                    // suggestions remain, and the status text changes with it.
                    animateHeaderColor(counts[0] == 0 && counts[1] == 0, true);
                }
            }

            // Reverses the resolve click: the button is clickable again with text a8j and the list
            // touchable, which also lets back and home finish again.
            @Override public void onResolveStarted() {
                resolveButton.setText(R.string.a8j);
                resolveButton.setClickable(true);
                issueList.setTouchable(true);
            }

            @Override public void onAllResolved() {
                // The colour goes clean without touching the status text, which TitleSwapRunnable
                // fades out 500 ms later; that runnable then starts the header image slide and,
                // through it, the exit.
                animateHeaderColor(true, false);
                appBarLayout.postDelayed(new TitleSwapRunnable(ScanResultActivity.this), 500L);
            }

        });

        // Initial counts: a zero category hides both its number and its label.
        int[] counts = adapter.getIssueCounts();
        if (counts[0] <= 0) {
            virusCountText.setVisibility(View.GONE);
            virusLabel.setVisibility(View.GONE);
        } else {
            virusCountText.setVisibility(View.VISIBLE);
            virusLabel.setVisibility(View.VISIBLE);
            virusCountText.setText(String.valueOf(counts[0]));
            if (counts[0] <= 1) {
                virusLabel.setText(com.ralrilin.privacy.R.string.a7f);
            } else {
                virusLabel.setText(com.ralrilin.privacy.R.string.a7g);
            }
        }
        if (counts[1] <= 0) {
            riskCountText.setVisibility(View.GONE);
            riskLabel.setVisibility(View.GONE);
        } else {
            riskCountText.setVisibility(View.VISIBLE);
            riskLabel.setVisibility(View.VISIBLE);
            riskCountText.setText(String.valueOf(counts[1]));
            if (counts[1] <= 1) {
                riskLabel.setText(com.ralrilin.privacy.R.string.a7_);
            } else {
                riskLabel.setText(com.ralrilin.privacy.R.string.a7a);
            }
        }

        if (counts[2] <= 0) {
            suggestionCountText.setVisibility(View.GONE);
            suggestionLabel.setVisibility(View.GONE);
        } else {
            suggestionCountText.setVisibility(View.VISIBLE);
            suggestionLabel.setVisibility(View.VISIBLE);
            suggestionCountText.setText(String.valueOf(counts[2]));
            if (counts[2] <= 1) {
                suggestionLabel.setText(com.ralrilin.privacy.R.string.a7c);
            } else {
                suggestionLabel.setText(com.ralrilin.privacy.R.string.a7d);
            }
        }

        SecurityProvider.setRiskIssuesCount(HSApplication.getContext(), counts[1]);
        SecurityProvider.setSuggestionIssuesCount(HSApplication.getContext(), counts[2]);
        // All three counts go to the BeScanned setters once here, while only risk and suggestion
        // counts are updated again in onCountsChanged.
        SecurityProvider.setVirusBeScannedCount(HSApplication.getContext(), counts[0]);
        SecurityProvider.setRiskIssuesBeScannedCount(HSApplication.getContext(), counts[1]);
        SecurityProvider.setSuggestionIssuesBeScannedCount(
                HSApplication.getContext(), counts[2]);

        // Only virus and risk decide the starting colour and text, so suggestions alone still show
        // as clean. currentColor is set before any animation so that animateHeaderColor starts
        // from it.
        if (counts[0] == 0 && counts[1] == 0) {
            statusText.setText(R.string.acu);
            currentColor = SecurityScanner.getHeaderColor(0, this);
        } else {
            statusText.setText(R.string.acb);
            currentColor = SecurityScanner.getHeaderColor(HEADER_VIRUS_LEVEL, this);
        }
        applyHeaderColor(currentColor);

        issueList.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView its own size does not depend on its items, so item changes need
        // not relayout the list itself.
        issueList.setHasFixedSize(true);
        issueList.setAdapter(adapter);

        // Both spacings of this decoration are later set to the same animated value by
        // DecorationUpdateListener.
        decoration = new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen
                .qz), getResources().getDimensionPixelSize(R.dimen.r0));
        issueList.addItemDecoration(decoration);

        // The button flashes with repeat count 5 only while getFirstScanResult is false, and
        // setFirstScanResult is called right after.
        if (!SecurityProvider.getFirstScanResult(this)) {
            resolveButton.setRepeatCount(5);
            resolveButton.startFlashing();
            SecurityProvider.setFirstScanResult(this);
        }

        resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AutopilotEvents.logEvent("topic-1527841156493-291", "security_details_resolve_all_clicked");
                if (shieldImage.getVisibility() == View.VISIBLE) {
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(shieldImage, "alpha", 1f, 0f);
                    fadeOut.setDuration(200L);
                    fadeOut.addListener(new AnimatorListenerAdapter() {
                        @Override public void onAnimationEnd(Animator animation) {
                            shieldImage.setVisibility(View.INVISIBLE);
                        }
                    });
                    fadeOut.start();
                }
                // A non-clickable button from here on marks a running resolve-all; back, home and
                // onSaveInstanceState read that state.
                adapter.resolveAll();
                resolveButton.setText(R.string.a8k);
                resolveButton.setClickable(false);
                issueList.setTouchable(false);
                // Only scans with virusType 0 record a full resolve.
                if (virusType == 0) {
                    SecurityProvider.setHasEverResolvedAll(HSApplication.getContext());
                }
                AnalyticsLogger.logEvent("Security_PageIssuesDetail_BtnResolveAll_Clicked");
            }
        });

        appBarLayout.a(new AppBarLayout.b_2() {
            @Override public void a(AppBarLayout appBarLayout, int verticalOffset) {
                // alpha is 5/3 × f − 2/3, with f = (verticalOffset + range) / range, so views are
                // opaque at offset 0 and fully transparent once 60% of the range is scrolled. E.g.
                // range 300, offset −150: f 0.5, alpha about 0.17. The negated test also turns a
                // NaN from a zero range into 0.
                float alpha = 1.6666666f * ((float) verticalOffset + appBarLayout.getTotalScrollRange()) / appBarLayout.getTotalScrollRange() - 0.6666666f;
                if (!(alpha >= 0)) {
                    alpha = 0f;
                }

                // factor runs from 1 to 0 as the offset goes from 0 to −range, and is used
                // directly as the scale.
                float factor = ((float) verticalOffset + appBarLayout.getTotalScrollRange()) / (float)
                        appBarLayout.getTotalScrollRange();
                // With the default centre pivot, a view scaled by factor shrinks evenly on both
                // sides; shifting it by half the lost width and height keeps its top-left corner
                // fixed. E.g. width 100, factor 0.5: −25 px.
                float delta = (float) (-shieldImage.getWidth()) * (1f - factor) / 2f;
                float dY = (float) (-shieldImage.getHeight()) * (1f - factor) / 2f;
                // tY is the status text's lost height; both text views rise by half of it and the
                // content block by all of it plus its own half-height loss, so the stack closes
                // up.
                float tY = (float) (-statusText.getHeight()) * (1f - factor);

                shieldImage.setAlpha(alpha);
                shieldImage.setScaleX(factor);
                shieldImage.setScaleY(factor);
                shieldImage.setTranslationX(delta);
                shieldImage.setTranslationY(dY);

                statusText.setAlpha(alpha);
                statusText.setScaleX(factor);
                statusText.setScaleY(factor);
                statusText.setTranslationX((float) (-statusText.getWidth()) * (1f - factor) / 2f);
                statusText.setTranslationY(tY / 2f);

                subtitleText.setAlpha(alpha);
                subtitleText.setScaleX(factor);
                subtitleText.setScaleY(factor);
                subtitleText.setTranslationX((float) (-subtitleText.getWidth()) * (1f - factor) / 2f);
                subtitleText.setTranslationY(tY / 2f);

                contentLayout.setAlpha(alpha);
                contentLayout.setScaleX(factor);
                contentLayout.setScaleY(factor);
                contentLayout.setTranslationX((float) (-contentLayout.getWidth()) * (1f - factor) / 2f);
                contentLayout.setTranslationY((float) (-contentLayout.getHeight()) * (1f - factor) / 2f + tY);

                if (Build.VERSION.SDK_INT >= 21) {
                    // True once the bar is scrolled through its whole range; only then does the
                    // toolbar get a 4 dp elevation. The SDK check guards setElevation, which
                    // exists from API 21 on.
                    boolean expanded = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
                    if (expanded) {
                        toolbar.setElevation(DimenUtils.dp(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        // Without danger cards the result page opens directly and this screen finishes.
        if (dangerCards.isEmpty()) {
            SecurityScanner.showResultPage(virusType, this);
            finish();
        } else {
            // 300 ms after open the app bar height animates from its current value to dimension qx
            // over 275 ms, and the list spacing animates over 375 ms starting 50 ms later.
            appBarLayout.postDelayed(new Runnable() {
                @Override public void run() {
                    ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
                    ValueAnimator va = ValueAnimator.ofInt(appBarLayout.getHeight(),
                            getResources().getDimensionPixelSize(R.dimen.qx));
                    int duration = 275;
                    va.setDuration(duration);
                    va.addUpdateListener(new LayoutHeightUpdateListener(ScanResultActivity.this, params));
                    va.start();
                    // The decoration animator runs its value from 1 to 0, so both spacings start
                    // at the outer value and end at the inner one while the overlays go from
                    // transparent to opaque.
                    int start0 = decoration.outerSpacing;
                    int end0 = decoration.innerSpacing;
                    ValueAnimator decorationAnimator = ValueAnimator.ofFloat(1f, 0f);
                    decorationAnimator.setDuration(duration + 100);
                    decorationAnimator.addUpdateListener(new DecorationUpdateListener(ScanResultActivity.this, start0, end0));
                    decorationAnimator.setStartDelay(50);
                    decorationAnimator.start();
                }
            }, 300L);
        }
        if (virusType == 1) {
            AnalyticsLogger.logEvent("Security_PageIssuesDetail_Viewed", "Entrance", "Scan Files");
        } else {
            AnalyticsLogger.logEvent("Security_PageIssuesDetail_Viewed", "Entrance", "Antivirus");
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.t, menu);
        return true;
    }

    @Override protected void onDestroy() {
        // Pending runnables on both handlers are removed first so none of them runs against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        adapter.handler.removeCallbacksAndMessages(null);
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
            colorAnimator = null;
        }
        // Each card still held in the adapter's three lists is logged and released.
        for (DangerCard card : adapter.virusCards) {
            AnalyticsLogger.logEvent("Security_PageIssuesDetail_BackRemainCards", "Content", card.getTitle());
            card.release();
        }
        for (DangerCard card : adapter.riskCards) {
            AnalyticsLogger.logEvent("Security_PageIssuesDetail_BackRemainCards", "Content", card.getTitle());
            card.release();
        }
        for (DangerCard card : adapter.suggestionCards) {
            AnalyticsLogger.logEvent("Security_PageIssuesDetail_BackRemainCards", "Content", card.getTitle());
            card.release();
        }
        super.onDestroy();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed but only finishes while the button is clickable, which the
        // resolve click and a restored resolve turn off.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resolveButton.isClickable()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Same rule as the back key.
                if (resolveButton.isClickable()) {
                    finish();
                }
                return true;
            case R.id.at4:
                Intent intent = new Intent(this, SecurityIgnoreListActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        // Stops the adapter's pending next-resolve step; onResume posts it again if resolvingAll
        // is still set.
        resumed = false;
        adapter.activityResumed = false;
        adapter.handler.removeCallbacks(adapter.resolveNextRunnable);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // LAST_ACTION_RESOLVE restarts resolve-all on the new instance and disables the button
            // as the click does; any other value does nothing.
            int lastAction = savedInstanceState.getInt(LAST_ACTION_TYPE_KEY, LAST_ACTION_NONE);
            switch (lastAction) {
                case LAST_ACTION_RESOLVE:
                    adapter.resolveAll();
                    resolveButton.setText(R.string.a8k);
                    resolveButton.setClickable(false);
                    break;
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        resumed = true;
        adapter.activityResumed = true;
        // Resolving continues 400 ms after resume: a pending card that isHandled now goes through
        // PendingCardHandledRunnable, otherwise an active resolve-all posts resolveNextRunnable
        // again.
        if (adapter.pendingCard == null) {
            if (adapter.resolvingAll) {
                adapter.handler.postDelayed(adapter.resolveNextRunnable, 400L);
            }
        } else if (adapter.pendingCard.isHandled(adapter.context)) {
            adapter.handler.postDelayed(new PendingCardHandledRunnable(adapter), 400L);
        } else if (adapter.resolvingAll) {
            adapter.handler.postDelayed(adapter.resolveNextRunnable, 400L);
        }
        // finishRequested here means the header slide ended while paused, so the deferred exit
        // runs now.
        if (finishRequested) {
            SecurityScanner.showResultPage(virusType, this);
            finish();
            overridePendingTransition(R.anim.a7, R.anim.a7);
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The clickable state is the only marker saved; nothing is written when no resolve-all is
        // running.
        if (outState != null) {
            if (!resolveButton.isClickable()) {
                outState.putInt(LAST_ACTION_TYPE_KEY, LAST_ACTION_RESOLVE);
            }
        }
    }
}
