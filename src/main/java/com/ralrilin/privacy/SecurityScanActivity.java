/*
 * Runs an animated security scan screen in which a package scan, reported through SecurityScanner
 * callbacks, runs alongside a scrolling list of five check rows. Both feed one percentage counter,
 * one issue total and one theme colour. Each row's check runs when the bottom view reports that
 * row scrolled to the top: the first four rows add 3 points each, and the package scan spreads 88
 * points over its items. Once the fifth row is on top, resultPending is set, and the final state
 * is drawn when both that row is on top and the scanner has reported finish or error, in whichever
 * order those come. The circle view's onFinished callback then tears everything down through
 * resetScanAnimation and opens ScanResultActivity, either at once or later from onResume.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.main.SecurityCircleView;
import com.bridazo.test.module.security.ScanResultHolder;
import com.bridazo.test.module.security.view.SecurityScanBottomView;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.view.ScanItemProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * The counters and flags below are shared by the row listener, the scanner listener and the
 * lifecycle methods. All of them are touched on the main thread except browsingHistoryCount, which
 * the history thread writes before posting back through handler.
 */
public class SecurityScanActivity extends BaseActivity2 {

    /**
     * These are the values of scanResultState. NONE holds after a reset, SCANNING holds from
     * onCreate until the scanner reports, and PASSED or THREATS_FOUND follows finish or error.
     * Only PASSED and THREATS_FOUND make the top row draw a final safe or unsafe state.
     */
    static final int SCAN_RESULT_NONE = 0;
    static final int SCAN_RESULT_SCANNING = 1;
    static final int SCAN_RESULT_PASSED = 2;
    static final int SCAN_RESULT_THREATS_FOUND = 3;

    /**
     * The handler is created while the activity is constructed on the main thread, so the posted
     * history result and the badge fades run on the UI thread. onDestroy removes every pending
     * callback.
     */
    Handler handler = new Handler();

    SecurityScanBottomView bottomScanView;
    /**
     * resultPending is set when the fifth row reaches the top. From then on, package progress is
     * drawn on that row and the scanner's finish or error callback completes the display.
     * resetScanAnimation clears it again.
     */
    int scanResultState = SCAN_RESULT_NONE;
    boolean resultPending;
    /**
     * isResumed is kept by onResume and onPause so that onFinished knows whether it may start the
     * result screen right away.
     */
    boolean isResumed;

    private SecurityScanner.SecurityScanListener scanListener;
    /**
     * Holds the start of the scan in milliseconds. resetScanAnimation zeroes it after logging, so
     * the finish event is logged at most once per scan.
     */
    private long scanStartTime;

    /**
     * scanProgress is the real progress out of 100: up to 88 from packages plus 3 for each of the
     * first four rows. onFinished also sets it to 100 as a flag for onResume.
     */
    float scanProgress;
    /**
     * Holds the integer the counter text shows right now. Each new count animation starts from it,
     * so the number continues from where the last animation stopped.
     */
    int displayedProgress;
    /**
     * Holds the last package index already added to scanProgress, so each scanner callback adds
     * only the share for the items scanned since.
     */
    int lastScanIndex;
    /**
     * Counts issues found by the four non-package rows; each row check adds at most one. Browsing
     * history counts once, however many entries it has.
     */
    int issueCount;
    int browsingHistoryCount;
    int virusCount;
    int otherIssueCount;
    /**
     * Only one count animation runs at a time; each step cancels and unhooks the previous one
     * before replacing it.
     */
    ValueAnimator countAnimator;

    private View topBackgroundView;
    TextView countText;
    TextView themeText;
    SecurityCircleView securityCircleView;
    TextView summaryText;
    TextView floatingBadgeView;
    /**
     * Holds the colour currently applied to the header and counter texts. animateThemeColor
     * updates it on every frame, so a later colour animation starts from what is on screen.
     */
    private int themeColor;

    /**
     * Builds the views, registers the row, circle and scanner listeners, resets all counters, then
     * starts the scan and both scan animations.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cl);

        // Removes the window background, so only the layout's own views draw behind the content.
        getWindow().setBackgroundDrawable(null);
        topBackgroundView = findViewById(R.id.a1a);
        // Top padding equal to the status bar height keeps the coloured header content below the
        // translucent status bar that tintStatusBarFromToolbar sets.
        topBackgroundView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.acl);
        toolbar.setTitleTextColor(getResources().getColor(R.color.lw));
        toolbar.setTitle(getString(R.string.a1w));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        // The back icon is tinted with the same colour as the title, so both match on the coloured
        // header.
        drawable.setColorFilter(getResources().getColor(R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        securityCircleView = (SecurityCircleView) findViewById(R.id.adp);
        securityCircleView.setCenterTextVisible(false);
        securityCircleView.setTouchable(false);
        // onFinished hides the scan views, stops everything through resetScanAnimation and makes
        // the circle fully transparent before leaving for the result screen.
        securityCircleView.setSecurityCircleViewListener(new SecurityCircleView.SecurityCircleViewListener() {
            @Override
            public final void onFinished() {
                securityCircleView.setVisibility(View.GONE);
                summaryText.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                themeText.setVisibility(View.GONE);
                bottomScanView.setVisibility(View.GONE);
                resetScanAnimation();
                securityCircleView.setAlpha(0.0F);
                // When the activity is paused, setting scanProgress to 100 acts as a flag:
                // onResume checks it and opens the result screen then.
                if (isResumed) {
                    openResultActivity();
                } else {
                    scanProgress = 100.0F;
                }
            }
        });

        countText = (TextView) findViewById(R.id.a6h);
        themeText = (TextView) findViewById(R.id.a6j);
        // The starting theme colour comes from the stored security level; animateThemeColor later
        // moves it to the level 0 or level 20 colour.
        themeColor = SecurityUtil.getLevelColor(SecurityUtil.getSecurityLevel(), this);
        topBackgroundView.setBackgroundColor(themeColor);
        countText.setTextColor(themeColor);
        themeText.setTextColor(themeColor);

        summaryText = (TextView) findViewById(R.id.aci);
        // This is the initial summary text; the same text is set again just before the scan
        // starts.
        summaryText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.a5, 1, 0)));

        bottomScanView = (SecurityScanBottomView) findViewById(R.id.aev);
        // Row order matters, because the scroll listener tells rows apart only by index: 0
        // real-time protection, 1 browsing history, 2 clipboard, 3 app lock, 4 the package scan.
        ScanItemView realTimeView = new ScanItemView(this, getString(R.string.a1f),
                VectorDrawableCompat.create(getResources(), R.drawable.wk, null));
        // This view is final because the posted history result updates it directly, after the list
        // may already have moved on.
        final ScanItemView browsingHistoryView = new ScanItemView(this, getString(R.string.a1b),
                VectorDrawableCompat.create(getResources(), R.drawable.wh, null));
        ScanItemView clipboardView = new ScanItemView(this, getString(R.string.a1c),
                VectorDrawableCompat.create(getResources(), R.drawable.wj, null));
        ScanItemView appLockView = new ScanItemView(this, getString(R.string.a1a),
                VectorDrawableCompat.create(getResources(), R.drawable.wg, null));
        ScanItemView virusView = new ScanItemView(this, getString(R.string.a1k),
                VectorDrawableCompat.create(getResources(), R.drawable.wl, null));
        List<ScanItemView> itemViews = new ArrayList<>();
        itemViews.add(realTimeView);
        itemViews.add(browsingHistoryView);
        itemViews.add(clipboardView);
        itemViews.add(appLockView);
        itemViews.add(virusView);
        bottomScanView.setCustomScanItemViewList(itemViews);
        // Each index runs its check once that row reaches the top. Indices 0 to 3 mark their row
        // done and add 3 points; index 4 hands the row over to package progress.
        bottomScanView.setListItemListener(new SecurityScanBottomView.ScrollListener() {
            @Override
            public void onItemScrolledToTop(int index) {
                if (index == 0) {
                    // Here visible means no issue: the issue was already handled, or this issue
                    // type is not to be shown. A false value adds one issue, and updateSummaryText
                    // turns the theme toward the issue colour.
                    boolean visible = IgnoreListStore.hasRealTimeIssueHandled(SecurityScanActivity.this)
                            || !SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
                    if (!visible) {
                        issueCount++;
                        updateSummaryText();
                    }
                    // The running count and the scan time are stored after every row once any
                    // issue exists, so the saved values stay current even if the scan is left
                    // early.
                    if (issueCount > 0) {
                        IgnoreListStore.saveIssueCount(AppContext.getContext(), issueCount);
                        SecurityUtil.recordScanTime(System.currentTimeMillis());
                    }
                    // This marks the row complete, passing visible as its safe flag.
                    bottomScanView.getCurrentTopItemView().updateProgress(100, visible);
                    // Each of the four non-package rows is worth 3 points, 12 in all. Because only
                    // package indices below scanTotal are counted, the package share stays under
                    // 88, and the sum reaches 100 only through the final animation.
                    scanProgress += 3.0F;
                    // The count animates to the new value while it is below 100, or at any point
                    // once resultPending is set.
                    if (scanProgress < 100.0F || resultPending) {
                        if (countAnimator != null) {
                            countAnimator.cancel();
                            countAnimator.removeAllUpdateListeners();
                        }
                        // (int) truncates the target. For example, displayedProgress 40 and
                        // scanProgress 43.7 animate the text from 40 to 43 over 300 ms.
                        countAnimator = ValueAnimator.ofInt(displayedProgress, (int) scanProgress);
                        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                displayedProgress = (Integer) animation.getAnimatedValue();
                                countText.setText(String.valueOf(displayedProgress));
                            }
                        });
                        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        countAnimator.setDuration(300L).start();
                    }
                } else if (index == 1) {
                    // The history count is read on a separate thread, and the result is posted
                    // back through handler, so views and counters are touched only on the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // When this issue type is not to be shown, the count stays at 0 and
                            // the row ends as safe.
                            if (SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                                browsingHistoryCount = SecurityUtil.getChromeHistoryCount();
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    IgnoreListStore.saveBrowsingHistoryCount(AppContext.getContext(), browsingHistoryCount);
                                    if (browsingHistoryCount > 0) {
                                        issueCount++;
                                        updateSummaryText();
                                    }
                                    if (issueCount > 0) {
                                        IgnoreListStore.saveIssueCount(AppContext.getContext(), issueCount);
                                        SecurityUtil.recordScanTime(System.currentTimeMillis());
                                    }
                                    // This runs after the read finishes, when the list may have
                                    // scrolled on, so the browsing history row is updated directly.
                                    browsingHistoryView.updateProgress(100, browsingHistoryCount <= 0);
                                }
                            });
                        }
                    }).start();
                    // The 3 points for this row are added at once, without waiting for the history
                    // read to finish.
                    scanProgress += 3.0F;
                    if (scanProgress < 100.0F || resultPending) {
                        if (countAnimator != null) {
                            countAnimator.cancel();
                            countAnimator.removeAllUpdateListeners();
                        }
                        countAnimator = ValueAnimator.ofInt(displayedProgress, (int) scanProgress);
                        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                displayedProgress = (Integer) animation.getAnimatedValue();
                                countText.setText(String.valueOf(displayedProgress));
                            }
                        });
                        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        countAnimator.setDuration(300L).start();
                    }
                } else if (index == 2) {
                    // A non-empty clipboard counts as an issue, unless clipboard issues are not to
                    // be shown.
                    boolean visible = SecurityUtil.isClipboardEmpty()
                            || !SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_CLIPBOARD");
                    if (!visible) {
                        issueCount++;
                        updateSummaryText();
                    }
                    if (issueCount > 0) {
                        IgnoreListStore.saveIssueCount(AppContext.getContext(), issueCount);
                        SecurityUtil.recordScanTime(System.currentTimeMillis());
                    }
                    bottomScanView.getCurrentTopItemView().updateProgress(100, visible);
                    scanProgress += 3.0F;
                    if (scanProgress < 100.0F || resultPending) {
                        if (countAnimator != null) {
                            countAnimator.cancel();
                            countAnimator.removeAllUpdateListeners();
                        }
                        countAnimator = ValueAnimator.ofInt(displayedProgress, (int) scanProgress);
                        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                displayedProgress = (Integer) animation.getAnimatedValue();
                                countText.setText(String.valueOf(displayedProgress));
                            }
                        });
                        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        countAnimator.setDuration(300L).start();
                    }
                } else if (index == 3) {
                    boolean hasIssue = false;
                    // The app lock check runs only when this remote config flag is on, which is
                    // its default. With the flag off, the row always ends as safe.
                    if (RemoteConfig2.getBoolean("topic-1527841156493-291", "with_applock", true)) {
                        // There are two separate cases: app lock is off and the recommendation was
                        // not dismissed, or some unauthorized count exists while usage access is
                        // denied. Either case adds a single issue.
                        boolean appLockRecommend = !AppLockSettings.isAppLockEnabled()
                                && !IgnoreListStore.isAppLockDismissed(AppContext.getContext())
                                && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
                        boolean unauthorized = AppLockSettings.getUnauthorizedCount() > 0
                                && PermissionUtils.isUsageAccessDenied()
                                && SecurityUtil.shouldShow("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED");
                        hasIssue = appLockRecommend || unauthorized;
                    }
                    boolean visible = !hasIssue;
                    if (!visible) {
                        issueCount++;
                        updateSummaryText();
                    }
                    if (issueCount > 0) {
                        IgnoreListStore.saveIssueCount(AppContext.getContext(), issueCount);
                        SecurityUtil.recordScanTime(System.currentTimeMillis());
                    }
                    bottomScanView.getCurrentTopItemView().updateProgress(100, visible);
                    scanProgress += 3.0F;
                    if (scanProgress < 100.0F || resultPending) {
                        if (countAnimator != null) {
                            countAnimator.cancel();
                            countAnimator.removeAllUpdateListeners();
                        }
                        countAnimator = ValueAnimator.ofInt(displayedProgress, (int) scanProgress);
                        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                displayedProgress = (Integer) animation.getAnimatedValue();
                                countText.setText(String.valueOf(displayedProgress));
                            }
                        });
                        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        countAnimator.setDuration(300L).start();
                    }
                } else if (index == 4) {
                    // resultPending is set first, so that a finish or error callback arriving
                    // later knows it must draw the final state itself.
                    resultPending = true;
                    // If the scanner has already reported, scanResultState is no longer SCANNING
                    // and the final state is drawn here. Otherwise onScanFinished or onScanError
                    // draws it when the scanner reports.
                    if (scanResultState != SCAN_RESULT_SCANNING) {
                        // Only a fully safe result moves the theme to the level 0 colour;
                        // otherwise the colour already set by updateSummaryText stays.
                        if (isSafe()) {
                            animateThemeColor(0);
                        }
                        // resultPending was set just above, so this condition holds and the
                        // counter always animates to 100.
                        float target = 100.0F;
                        if (target < 100.0F || resultPending) {
                            if (countAnimator != null) {
                                countAnimator.cancel();
                                countAnimator.removeAllUpdateListeners();
                            }
                            countAnimator = ValueAnimator.ofInt(displayedProgress, (int) target);
                            countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    displayedProgress = (Integer) animation.getAnimatedValue();
                                    countText.setText(String.valueOf(displayedProgress));
                                }
                            });
                            countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            countAnimator.setDuration(300L).start();
                        }
                        // The fifth row ends as safe when no threat was found and as unsafe
                        // otherwise; the NONE state after a reset draws nothing.
                        if (scanResultState == SCAN_RESULT_PASSED) {
                            bottomScanView.getCurrentTopItemView().updateProgress(100, true);
                        } else if (scanResultState == SCAN_RESULT_THREATS_FOUND) {
                            bottomScanView.getCurrentTopItemView().updateProgress(100, false);
                        }
                    }
                }
            }

            @Override
            public void onAnimationsFinished() {
                // This sets the circle's stop flag. The teardown and the move to the result screen
                // happen in the onFinished callback registered above.
                securityCircleView.stopRequested = true;
            }
        });

        // The scanner listener turns package scan events into progress points, virus records and
        // the final result state.
        scanListener = new SecurityScanner.SecurityScanListener() {
            // scanTotal comes from onScanStarted. While it is 0, onItemScanned adds no progress,
            // which also avoids dividing by zero.
            private int scanTotal = 0;
            private boolean threatFound;

            @Override
            public void onScanStarted(int total) {
                scanTotal = total;
            }

            @Override
            public void onItemScanned(int index, HSSecurityInfo info) {
                // Each threat is counted, its package is stored and it is added to the shared
                // holder that the result screen can read.
                if (VirusChecker.isThreat(info)) {
                    new StringBuilder("SecurityScan virus:").append(info.getPackageName());
                    // The stored scan state is reset only on the first threat of this scan, before
                    // the first virus package is stored.
                    if (!threatFound) {
                        IgnoreListStore.resetScanState(AppContext.getContext());
                    }
                    threatFound = true;
                    virusCount++;
                    SecurityUtil.recordScanTime(System.currentTimeMillis());
                    IgnoreListStore.addVirusPackage(AppContext.getContext(), info.getPackageName());
                    ScanResultHolder.getInstance().threats.add(info);
                    // Only the first virus calls updateSummaryText, which also shifts the theme
                    // colour once. Every threat, including later ones, refreshes the total text
                    // below.
                    if (virusCount == 1) {
                        updateSummaryText();
                    }
                    summaryText.setText(Html.fromHtml(getResources().getQuantityString(
                            R.plurals.a5, issueCount + virusCount + otherIssueCount,
                            issueCount + virusCount + otherIssueCount)));
                }
                // Only indices below scanTotal add progress. For example, with scanTotal 200,
                // lastScanIndex 50 and index 60, the step adds 10 * 88 / 200 = 4.4 points.
                if (index < scanTotal) {
                    // the package scan fills 88 points of the progress, the four other items 3 each
                    scanProgress += (index - lastScanIndex) * 88.0F / scanTotal;
                    lastScanIndex = index;
                    // Unlike the row steps, this check ignores resultPending, so package progress
                    // never animates the counter to 100 by itself.
                    if (scanProgress < 100.0F) {
                        if (countAnimator != null) {
                            countAnimator.cancel();
                            countAnimator.removeAllUpdateListeners();
                        }
                        countAnimator = ValueAnimator.ofInt(displayedProgress, (int) scanProgress);
                        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                displayedProgress = (Integer) animation.getAnimatedValue();
                                countText.setText(String.valueOf(displayedProgress));
                            }
                        });
                        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        countAnimator.setDuration(300L).start();
                    }
                    // Package names and percentages appear on the top row only after the fifth row
                    // has scrolled to the top.
                    if (resultPending) {
                        bottomScanView.getCurrentTopItemView().setPackageTextView(info.getAppName() + ": " + info.getPackageName());
                        // The top row shows package progress as a percentage, for example index 50
                        // of 200 gives 25. The flag passed is !threatFound, so the row colour
                        // follows whether any threat has been seen so far.
                        bottomScanView.getCurrentTopItemView().updateProgress(index * 100 / scanTotal, !threatFound);
                    }
                }
            }

            // The outcome is decided by whether any threat was seen during the scan. The
            // completion flag, the total and the scan time are stored, and the final state is
            // drawn only if the fifth row is already on top.
            @Override
            public void onScanFinished(List<HSSecurityInfo> threats) {
                if (threatFound) {
                    scanResultState = SCAN_RESULT_THREATS_FOUND;
                } else {
                    // A clean scan resets the stored scan state, so no earlier threat records stay
                    // behind.
                    scanResultState = SCAN_RESULT_PASSED;
                    IgnoreListStore.resetScanState(AppContext.getContext());
                }
                SecurityUtil.recordScanTime(System.currentTimeMillis());
                IgnoreListStore.setScanCompleted(SecurityScanActivity.this, true);
                IgnoreListStore.saveScanTotal(AppContext.getContext(), scanTotal);
                // If the fifth row is not on top yet, this callback ends here. The index 4 branch
                // later reads scanResultState and draws the final state itself.
                if (resultPending) {
                    if (isSafe()) {
                        animateThemeColor(0);
                    }
                    float target = 100.0F;
                    if (target < 100.0F || resultPending) {
                        if (countAnimator != null) {
                            countAnimator.cancel();
                            countAnimator.removeAllUpdateListeners();
                        }
                        countAnimator = ValueAnimator.ofInt(displayedProgress, (int) target);
                        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                displayedProgress = (Integer) animation.getAnimatedValue();
                                countText.setText(String.valueOf(displayedProgress));
                            }
                        });
                        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        countAnimator.setDuration(300L).start();
                    }
                    if (scanResultState == SCAN_RESULT_PASSED) {
                        bottomScanView.getCurrentTopItemView().updateProgress(100, true);
                    } else if (scanResultState == SCAN_RESULT_THREATS_FOUND) {
                        bottomScanView.getCurrentTopItemView().updateProgress(100, false);
                    }
                }
            }

            // An error sets the same result states as a finished scan, so an error with no threat
            // seen ends as passed. Unlike onScanFinished, it stores neither the completion flag,
            // the total nor the scan time.
            @Override
            public void onScanError(int errorCode, String msg) {
                if (threatFound) {
                    scanResultState = SCAN_RESULT_THREATS_FOUND;
                } else {
                    scanResultState = SCAN_RESULT_PASSED;
                    IgnoreListStore.resetScanState(AppContext.getContext());
                }
                if (resultPending) {
                    if (isSafe()) {
                        animateThemeColor(0);
                    }
                    float target = 100.0F;
                    if (target < 100.0F || resultPending) {
                        if (countAnimator != null) {
                            countAnimator.cancel();
                            countAnimator.removeAllUpdateListeners();
                        }
                        countAnimator = ValueAnimator.ofInt(displayedProgress, (int) target);
                        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                displayedProgress = (Integer) animation.getAnimatedValue();
                                countText.setText(String.valueOf(displayedProgress));
                            }
                        });
                        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        countAnimator.setDuration(300L).start();
                    }
                    if (scanResultState == SCAN_RESULT_PASSED) {
                        bottomScanView.getCurrentTopItemView().updateProgress(100, true);
                    } else if (scanResultState == SCAN_RESULT_THREATS_FOUND) {
                        bottomScanView.getCurrentTopItemView().updateProgress(100, false);
                    }
                }
            }
        };
        scanStartTime = System.currentTimeMillis();
        // The circle and the bottom list animate independently. The bottom list's scroll callbacks
        // drive the row checks, and its onAnimationsFinished callback stops the circle.
        securityCircleView.startScanAnimation();
        bottomScanView.startScanAnimation();

        floatingBadgeView = (TextView) findViewById(R.id.anc);
        // These three notifications are cancelled by id when the scan screen opens.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(803012);
        nm.cancel(803014);
        nm.cancel(803013);
        // The screen is kept on for the whole scan; resetScanAnimation clears the flag.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Every counter is reset here, before the scanner starts, so callbacks from this scan
        // start counting from zero.
        scanResultState = SCAN_RESULT_SCANNING;
        resultPending = false;
        scanStartTime = System.currentTimeMillis();
        scanProgress = 0.0F;
        displayedProgress = 0;
        lastScanIndex = 0;
        issueCount = 0;
        browsingHistoryCount = 0;
        virusCount = 0;
        otherIssueCount = 0;
        summaryText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.a5, 1, 0)));
        countText.setText("0");
        // The shared threat list is cleared, so it holds only threats added by this scan's
        // callbacks.
        ScanResultHolder.getInstance().threats.clear();
        SecurityScanner.Holder.getInstance().startScan(ScanOptions.getDefault());
        SecurityScanner.Holder.getInstance().addListener(scanListener);
        // Only the first scan ever sets the stored flag and shows the floating badge. The badge
        // fades in after 500 ms over 150 ms, stays for 2000 ms, then fades out and is hidden.
        if (!SecurityUtil.getSecurityPrefs().getBoolean("PREF_KEY_HAS_SCANNED", false)) {
            SecurityUtil.getSecurityPrefs().putBoolean("PREF_KEY_HAS_SCANNED", true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator anim = ObjectAnimator.ofFloat(floatingBadgeView, "alpha", 0.0f, 1.0f);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // A corner radius of half the smaller side rounds the badge into a
                            // pill or a circle. The cast requires the badge background to be a
                            // GradientDrawable.
                            floatingBadgeView.setVisibility(View.VISIBLE);
                            ((GradientDrawable) floatingBadgeView.getBackground())
                                    .setCornerRadius(Math.min(floatingBadgeView.getWidth(), floatingBadgeView.getHeight()) / 2);
                        }
                    });
                    anim.setDuration(150L).start();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ValueAnimator anim = ObjectAnimator.ofFloat(floatingBadgeView, "alpha", 1.0f, 0.0f);
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    floatingBadgeView.setVisibility(View.GONE);
                                }
                            });
                            anim.setDuration(150L).start();
                        }
                    }, 2000L);
                }
            }, 500L);
        }
    }

    /**
     * Removing every pending handler callback keeps the badge fades and a late history result from
     * touching views after destroy. resetScanAnimation then unhooks the scanner listener and logs
     * the scan if that has not happened yet.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        resetScanAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * onResume opens the result screen when onFinished ran while the activity was paused and left
     * scanProgress at 100.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (scanProgress >= 100.0F) {
            openResultActivity();
        }
    }

    /**
     * On KitKat and newer, the status bar is made translucent with light styling, so the coloured
     * header shows through behind it.
     */
    @Override
    protected final void tintStatusBarFromToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
            StatusBarUtils.setLightStatusBar(this);
        }
    }

    /**
     * resetScanAnimation runs from both onFinished and onDestroy. It stops scanner updates,
     * cancels every circle, list and row animation, rebuilds the rows in their starting state and
     * logs the scan once.
     */
    final void resetScanAnimation() {
        // After this removal no further scanner callbacks reach the activity, so a scan still
        // running cannot change counters or views.
        SecurityScanner.Holder.getInstance().removeListener(scanListener);
        resultPending = false;
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SecurityCircleView view = securityCircleView;
        // The circle's arc is made invisible and its angles and cut radius are put back to their
        // starting values, so the next draw shows no scan arc.
        view.arcPaint.setAlpha(0);
        if (view.animatorSet != null) {
            view.animatorSet.removeAllListeners();
            view.animatorSet.cancel();
        }
        if (view.pulseAnimator != null) {
            view.pulseAnimator.removeAllListeners();
            view.pulseAnimator.cancel();
            view.outerRingBounds.set(0.0F, 0.0F, 0.0F, 0.0F);
        }
        if (view.finalAnimator != null) {
            view.finalAnimator.removeAllListeners();
            view.finalAnimator.cancel();
        }
        view.startAngle = -90.0F;
        view.sweepAngle = 360.0F;
        view.cutRadius = 0.0F;
        view.invalidate();
        SecurityScanBottomView bottom = bottomScanView;
        // The bottom view's scanning flag is cleared and its animators are cancelled before the
        // rows are rebuilt, so no scroll callback fires during the rebuild.
        bottom.scanning = false;
        if (bottom.introAnimator != null) {
            bottom.introAnimator.removeAllUpdateListeners();
            bottom.introAnimator.removeAllListeners();
            bottom.introAnimator.cancel();
        }
        if (bottom.itemAnimator != null) {
            bottom.itemAnimator.removeAllUpdateListeners();
            bottom.itemAnimator.removeAllListeners();
            bottom.itemAnimator.cancel();
        }
        if (bottom.topItemAnimator != null) {
            bottom.topItemAnimator.removeAllUpdateListeners();
            bottom.topItemAnimator.cancel();
        }
        // Each row is removed and added back in its list order, hidden and with progress 0.
        // Together with currentTopIndex 0, the list is back at its first row.
        bottom.removeAllViews();
        for (ScanItemView item : bottom.scanItemViews) {
            if (item.animator != null) {
                item.animator.removeAllListeners();
                item.animator.cancel();
            }
            if (item.firstView != null) {
                item.firstView.clearAnimation();
                item.removeView(item.firstView);
            }
            if (item.secondView != null) {
                item.secondView.clearAnimation();
                item.removeView(item.secondView);
            }
            item.progress = 0;
            ScanItemProgressView pv = item.progressView;
            if (pv.animator != null) {
                pv.animator.removeAllListeners();
                pv.animator.cancel();
            }
            item.progressView.setProgress(item.progress);
            item.setVisibility(View.INVISIBLE);
            item.setContentViewAlpha(1.0f);
            item.setAlpha(1.0f);
            bottom.addView(item);
        }
        bottom.invalidate();
        bottom.currentTopIndex = 0;
        scanResultState = SCAN_RESULT_NONE;
        // The guard together with zeroing scanStartTime makes the second caller skip logging.
        // Duration is whole seconds by integer division, so 12,500 ms logs 12.
        if (scanStartTime > 0L) {
            long scanDurationSec = (System.currentTimeMillis() - scanStartTime) / 1000L;
            scanStartTime = 0L;
            AnalyticsLogger.logEventWithParams("Security_ScanningAnimation_Finished",
                    new String[]{"ScanningResult", isSafe() ? "Safe" : "Danger",
                            "AnimationTimeLength", Long.toString(scanDurationSec)});
        }
    }

    /**
     * Uses the sum of the three counters as both the plural quantity and the number shown. For
     * example, issueCount 1 and virusCount 2 give 3. It then shifts the theme to the level 20
     * colour.
     */
    final void updateSummaryText() {
        summaryText.setText(Html.fromHtml(getResources().getQuantityString(
                R.plurals.a5, issueCount + virusCount + otherIssueCount,
                issueCount + virusCount + otherIssueCount)));
        animateThemeColor(20);
    }

    /**
     * The level is mapped to a colour: 0 is used when isSafe holds and 20 whenever an issue is
     * found. Nothing animates when the target equals the current colour.
     */
    final void animateThemeColor(int level) {
        int fromColor = themeColor;
        int targetColor = SecurityUtil.getLevelColor(level, this);
        if (fromColor != targetColor) {
            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, targetColor);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    int newColor = (Integer) animation.getAnimatedValue();
                    topBackgroundView.setBackgroundColor(newColor);
                    // themeColor is written on every frame, so a colour animation started mid-way
                    // begins from the colour already shown.
                    themeColor = newColor;
                    countText.setTextColor(newColor);
                    themeText.setTextColor(newColor);
                }
            });
            anim.setDuration(700L).start();
        }
    }

    /**
     * Stores the final counts and the scan time, then replaces this screen with the result screen.
     * It runs either from onFinished while resumed or from onResume.
     */
    final void openResultActivity() {
        IgnoreListStore.saveIssueCount(AppContext.getContext(), issueCount);
        IgnoreListStore.saveOtherIssueCount(AppContext.getContext(), otherIssueCount);
        SecurityUtil.recordScanTime(System.currentTimeMillis());
        Intent intent = new Intent(this, ScanResultActivity.class);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
        // The first-scan extra is true when the store reports no earlier scan.
        intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !IgnoreListStore.hasScannedBefore(AppContext.getContext()));
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.a5, R.anim.a5);
    }

    /**
     * Row issues counted in issueCount are not part of this check. Only viruses from this scan and
     * the stored tracking and app lock counts decide the result, and any count above 0 makes it
     * unsafe.
     */
    final boolean isSafe() {
        return virusCount == 0
                && IgnoreListStore.getTrackingCount(AppContext.getContext()) <= 0
                && IgnoreListStore.getAppLockCount(AppContext.getContext()) <= 0;
    }
}
