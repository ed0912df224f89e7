/*
 * Runs a security scan screen and turns its progress into an animated score, a summary line and
 * status colours, then opens the result screen. If no scan has run in this session, onCreateView
 * resets every counter, registers scanListener with the scan engine and starts the circle and
 * bottom-list animations. Engine callbacks report threats and add up to 88 progress points. The
 * bottom list's items 0–3 each run one extra check and add 3 points, and item 4 marks the result
 * as shown so the final animation to 100 can run. When the circle view finishes, the listener is
 * unregistered, the views are hidden and showScanResult stores the counts, starts
 * ScanResultActivity and finishes the host.
 */
package com.bridazo.test.main.mainpager.home;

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
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.util.AccessibilityUtils;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.AppUsageQueryUtils;
import com.bridazo.test.util.DimenUtils;
import com.bridazo.test.g.SecurityInfoUtils;
import com.bridazo.test.util.TimeUtils;
import com.bridazo.test.main.SecurityScanActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.security.ScanResultHolder;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityScanner;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.bridazo.test.module.security.view.SecurityScanBottomView;
import com.bridazo.test.view.ScanItemView;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    /**
     * Progress share given to the app scan: engine callbacks add up to 88 points and list items 0
     * to 3 add 3 each, so 88 + 4 * 3 = 100.
     */
    private static final float FINAL_PROGRESS = 88.0F;

    SecurityScanBottomView scanBottomView;
    TextView summaryText;
    ValueAnimator animator;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that built the
     * fragment. It carries the browsing-history result and the tip timers, and onDestroy clears
     * its queue.
     */
    Handler handler = new Handler();
    private TextView hintText;
    private LinearLayout summaryLayout;
    private TextView subtitleText;
    SecurityCircleView circleView;
    private View backgroundView;
    View headerView;
    View footerView;
    private TextView scoreLabelText;
    /**
     * Value currently shown in scoreText. Every new score animator starts from it, so a cancelled
     * animation continues from the displayed number instead of jumping.
     */
    int animatedScore;
    TextView scoreText;
    private int colorValue;
    Toolbar toolbar;
    TextView tipView;
    /**
     * Issues counted by the list checks. The summary text shows fixedCount + threatCount +
     * warningCount.
     */
    int fixedCount;
    int browsingHistoryCount;
    int warningCount;
    int threatCount;
    long scanStartTime;

    /**
     * scannedCount at the last progress update. Each engine callback adds only the share of apps
     * scanned since that update.
     */
    int lastAnimatedProgress;
    /**
     * Kept as a float so fractional shares from many apps add up. It is cast to int only when
     * animating.
     */
    float progress;
    // 0: idle, 1: scanning, 2: finished without threats, 3: finished with threats
    int scanState = 0;
    SecurityScanActivity activity;
    /**
     * Set by list item 4. Once true, the engine's completion callbacks run the final score
     * animation themselves and per-app updates are shown in the top list item. onFinished sets it
     * back to false.
     */
    boolean resultShown;
    private boolean firstScan;

    /**
     * Registered with the engine in onCreateView. It is unregistered both in the circle's
     * onFinished and in onDestroy, so no engine callback touches views after the screen ends.
     */
    com.tormerio.device.clean.security.a_2.c_2 scanListener;

    /**
     * Receives every colour the screen adopts: in onCreateView, in onStart and on each frame of
     * animateStatusColor.
     */
    public interface ColorListener {
        void onColorChanged(int color);
    }

    public ColorListener colorListener;

    /**
     * True only when this scan found no threat and the stored risk and suggestion issue counts are
     * both zero or less. The list checks store fixedCount as the risk count, so one fixed item
     * makes this false.
     */
    final boolean hasNoThreats() {
        return threatCount == 0
                && SecurityProvider.getRiskIssuesCount(com.tormerio.app.framework.a_2.a()) <= 0
                && SecurityProvider.getSuggestionIssuesCount(com.tormerio.app.framework.a_2.a()) <= 0;
    }

    /**
     * Picks the plural form by the total issue count and formats it with the same number. It then
     * animates toward the colour getStatusColor gives for 20. A repeated call does nothing visible
     * once colorValue already equals that colour.
     */
    final void updateSummaryText() {
        summaryText.setText(Html.fromHtml(activity.getResources().getQuantityString(R.plurals.a5, fixedCount + threatCount + warningCount,
                fixedCount + threatCount + warningCount)));
        animateStatusColor(20);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SecurityScanActivity or this cast throws. The colour is computed here
        // so it exists before any view is built.
        activity = (SecurityScanActivity) getActivity();
        colorValue = SecurityScanner.getStatusColor(SecurityScanner.getCurrentScore(), activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.h5, container, false);
        backgroundView = v.findViewById(R.id.a1h);
        summaryLayout = (LinearLayout) v.findViewById(R.id.t_);
        subtitleText = (TextView) v.findViewById(R.id.t9);
        hintText = (TextView) v.findViewById(R.id.az1);
        circleView = (SecurityCircleView) v.findViewById(R.id.arv);
        // The circle is display-only here: no centre text and no touch handling.
        circleView.setCenterTextVisible(false);
        circleView.setTouchable(false);
        new StringBuilder("screen density width : ")
                .append(DimenUtils.getScreenWidth())
                .append('\n').append("height : ").append(DimenUtils.getScreenHeight());
        // Runs when the circle animation ends. The listener is unregistered first so late engine
        // callbacks stop, then the keep-screen-on flag is cleared and every scan view is hidden.
        circleView.setSecurityCircleViewListener(new SecurityCircleView.SecurityCircleListener() {
            @Override
            public void onFinished() {
                com.tormerio.device.clean.security.a_2.e.a()
                        .a(scanListener);
                resultShown = false;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                footerView.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                scanBottomView.setVisibility(View.GONE);
                circleView.resume();
                scanBottomView.resume();
                scanState = 0;
                long timeElapsed = (System.currentTimeMillis() - scanStartTime) / 1000;
                if (scanStartTime > 0) {
                    net.vallara.common.analytics.a_2.a("Security_ScanningAnimation_Finished",
                            "ScanningResult", hasNoThreats() ? "Safe" : "Danger",
                            "AnimationTimeLength", String.valueOf(timeElapsed));
                }
                // The circle is made invisible and the toolbar shown again before showScanResult
                // replaces this screen with the result activity.
                circleView.setAlpha(0);
                toolbar.setVisibility(View.VISIBLE);
                showScanResult();
            }
        });

        toolbar = (Toolbar) v.findViewById(R.id.aqt);
        toolbar.setTitleTextColor(activity.getResources().getColor(R.color.p1));
        toolbar.setTitle(activity.getString(R.string.a5v));
        Drawable toolbarIcon = VectorDrawableCompat.create(activity.getResources(), R.drawable.hz, null);
        toolbarIcon.setColorFilter(activity.getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarIcon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        scoreText = (TextView) v.findViewById(R.id.agf);
        scoreLabelText = (TextView) v.findViewById(R.id.agi);
        // Read again from the current score so the score texts, background and listener all start
        // with the same colour.
        colorValue = SecurityScanner.getStatusColor(SecurityScanner.getCurrentScore(), activity);
        scoreText.setTextColor(colorValue);
        scoreLabelText.setTextColor(colorValue);

        if (backgroundView != null) {
            backgroundView.setBackgroundColor(colorValue);
        }
        if (colorListener != null) {
            colorListener.onColorChanged(colorValue);
        }
        headerView = v.findViewById(R.id.agh);
        summaryText = (TextView) v.findViewById(R.id.aqq);
        // Initial summary: selects the plural form for one while formatting the number 0.
        summaryText.setText(Html.fromHtml(activity.getResources().getQuantityString(R.plurals.a5, 1, 0)));

        footerView = v.findViewById(R.id.jc);
        scanBottomView = (SecurityScanBottomView) v.findViewById(R.id.at2);

        // The order these five items are added fixes the positions 0–4 that onItemSelected
        // switches on. Reordering them would attach each check to a different row.
        ScanItemView item1 = new ScanItemView(activity,
                activity.getString(R.string.a5d),
                VectorDrawableCompat.create(activity.getResources(), R.drawable.a3j, null)
        );
        ScanItemView item2 = new ScanItemView(activity,
                activity.getString(R.string.a5a),
                VectorDrawableCompat.create(activity.getResources(), R.drawable.a3g, null)
        );
        ScanItemView item3 = new ScanItemView(activity,
                activity.getString(R.string.a5b),
                VectorDrawableCompat.create(activity.getResources(), R.drawable.a3i, null)
        );
        ScanItemView item4 = new ScanItemView(activity,
                activity.getString(R.string.a5_),
                VectorDrawableCompat.create(activity.getResources(), R.drawable.a3f, null)
        );
        ScanItemView item5 = new ScanItemView(activity,
                activity.getString(R.string.a5i),
                VectorDrawableCompat.create(activity.getResources(), R.drawable.a3k, null)
        );

        List<ScanItemView> items = new ArrayList<>();
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        scanBottomView.setCustomScanItemViewList(items);
        // Positions 0–3 each run one check, count a failed check in fixedCount, store the count,
        // animate the row result and add 3 progress points. Position 4 ends the list and starts
        // the final animation.
        scanBottomView.setListItemListener(new SecurityScanBottomView.ListItemListener() {
            @Override
            public void onItemSelected(int pos) {
                switch (pos) {
                    case 0:
                        // Clean when real-time protection is on. When it is off, the item is clean
                        // only if the scanner holds no real-time protection issue.
                        boolean isClean = !SecurityProvider.isRealTimeProtectionOn(activity) ?
                                !SecurityScanner.hasIssue("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION") : true;

                        if (!isClean) {
                            fixedCount++;
                            updateSummaryText();
                        }
                        // Stored whenever any issue has been counted, even if this item was clean.
                        // Earlier items' totals are therefore written again and the scan time
                        // refreshed.
                        if (fixedCount > 0) {
                            SecurityProvider.setRiskIssuesCount(com.tormerio.app.framework.a_2.a(), fixedCount);
                            SecurityScanner.recordScanTime(System.currentTimeMillis());
                        }
                        // Top row shows 100 percent with a pass or fail look taken from the check,
                        // over 300 ms.
                        scanBottomView.getCurrentTopItemView().animateResult((int) 100, isClean, 300L);

                        // The animation is skipped once progress reaches 100 unless the result is
                        // already shown. The points are still added.
                        progress += 3.0F;
                        if (progress >= 100 && !resultShown) {
                            break;
                        }
                        // The previous animator is cancelled and its listeners removed so it
                        // cannot overwrite scoreText after this one starts.
                        if (animator != null) {
                            animator.cancel();
                            animator.removeAllUpdateListeners();
                        }

                        animator = ValueAnimator.ofInt(animatedScore, (int) progress);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                animatedScore = (Integer) animation.getAnimatedValue();
                                scoreText.setText(String.valueOf(animatedScore));
                            }
                        });
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300).start();

                        break;
                    case 1:
                        // Only the issue check and count read run on a new thread. Storing the
                        // count, counting the issue and updating views are posted back through
                        // handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (SecurityScanner.hasIssue("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                                    browsingHistoryCount = SecurityScanner.getBrowsingHistoryCount();
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SecurityProvider.setBrowserHistoryCount(com.tormerio.app.framework.a_2.a(), browsingHistoryCount);
                                        if (browsingHistoryCount > 0) {
                                            fixedCount++;
                                            updateSummaryText();
                                        }
                                        if (fixedCount > 0) {
                                            SecurityProvider.setRiskIssuesCount(com.tormerio.app.framework.a_2.a(), fixedCount);
                                            SecurityScanner.recordScanTime(System.currentTimeMillis());
                                        }
                                        scanBottomView.getCurrentTopItemView().animateResult((int) 100, browsingHistoryCount <= 0, 300L);
                                    }
                                });
                            }
                        }).start();

                        // Added at once, before the background thread reports, so the score can
                        // advance before this row shows its result.
                        progress += 3.0F;
                        if (progress >= 100 && !resultShown) {
                            break;
                        }
                        if (animator != null) {
                            animator.cancel();
                            animator.removeAllUpdateListeners();
                        }

                        animator = ValueAnimator.ofInt(animatedScore, (int) progress);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                animatedScore = (Integer) animation.getAnimatedValue();
                                scoreText.setText(String.valueOf(animatedScore));
                            }
                        });
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300).start();
                        break;
                    case 2:
                        // Clean when isClipboardClean reports true. Otherwise the item is clean
                        // only if the scanner holds no clipboard issue.
                        boolean isClipboardClean = !SecurityScanner.isClipboardClean() ?
                                !SecurityScanner.hasIssue("SECURITY_ISSUE_TYPE_CLIPBOARD") : true;
                        if (!isClipboardClean) {
                            fixedCount++;
                            updateSummaryText();
                        }
                        if (fixedCount > 0) {
                            SecurityProvider.setRiskIssuesCount(com.tormerio.app.framework.a_2.a(), fixedCount);
                            SecurityScanner.recordScanTime(System.currentTimeMillis());
                        }
                        scanBottomView.getCurrentTopItemView().animateResult((int) 100, isClipboardClean, 300L);

                        progress += 3.0F;
                        if (progress >= 100 && !resultShown) {
                            break;
                        }
                        if (animator != null) {
                            animator.cancel();
                            animator.removeAllUpdateListeners();
                        }

                        animator = ValueAnimator.ofInt(animatedScore, (int) progress);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                animatedScore = (Integer) animation.getAnimatedValue();
                                scoreText.setText(String.valueOf(animatedScore));
                            }
                        });
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300).start();
                        break;
                    case 3:
                        boolean isAppLockClean = true;
                        // The check runs only when this flag lookup returns true, with true passed
                        // as the default. Otherwise the item counts as clean.
                        if (net.vallara.autopilot.b_2.a("topic-1527841156493-291", "with_applock", true)) {
                            // password is true when a lock password is set, when the
                            // recommendation was already made, or when no recommend issue is
                            // recorded.
                            final boolean password = AppLockProvider.isPasswordAlreadySet() ||
                                    SecurityProvider.isAppLockAlreadyRecommended(com.tormerio.app.framework.a_2.a())
                                            || !SecurityScanner.hasIssue("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
                            // unauthorized is true when no app is locked, when accessibility is
                            // off, or when no unauthorized issue is recorded. The item is clean
                            // only when both are true.
                            final boolean unauthorized = AppLockProvider.getLockedAppCount() <= 0
                                    || !AccessibilityUtils.isAccessibilityEnabled()
                                    || !SecurityScanner.hasIssue("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED");
                            isAppLockClean = password && unauthorized;
                        }

                        if (!isAppLockClean) {
                            fixedCount++;
                            updateSummaryText();
                        }
                        if (fixedCount > 0) {
                            SecurityProvider.setRiskIssuesCount(com.tormerio.app.framework.a_2.a(), fixedCount);
                            SecurityScanner.recordScanTime(System.currentTimeMillis());
                        }
                        scanBottomView.getCurrentTopItemView().animateResult((int) 100, isAppLockClean, 300L);

                        progress += 3.0F;
                        if (progress >= 100 && !resultShown) {
                            break;
                        }
                        if (animator != null) {
                            animator.cancel();
                            animator.removeAllUpdateListeners();
                        }

                        animator = ValueAnimator.ofInt(animatedScore, (int) progress);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                animatedScore = (Integer) animation.getAnimatedValue();
                                scoreText.setText(String.valueOf(animatedScore));
                            }
                        });
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300).start();
                        break;
                    case 4:
                        // Set before the state test, so if the scan is still running the engine's
                        // completion callback sees it true and finishes the animation itself.
                        resultShown = true;
                        if (scanState == 1) {
                            break;
                        }

                        // With target fixed at 100 and resultShown just set, the animation branch
                        // below always runs here.
                        final float target = 100;
                        // When nothing was found, the colour moves to what getStatusColor gives
                        // for 0.
                        if (hasNoThreats()) {
                            animateStatusColor(0);
                        }
                        if (target < 100 || resultShown) {
                            if (animator != null) {
                                animator.cancel();
                                animator.removeAllUpdateListeners();
                            }

                            animator = ValueAnimator.ofInt(animatedScore, (int) target);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    animatedScore = (Integer) animation.getAnimatedValue();
                                    scoreText.setText(String.valueOf(animatedScore));
                                }
                            });
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator.setDuration(300).start();
                        }
                        // State 2 shows the last row as passed, state 3 as failed. State 0 leaves
                        // it untouched.
                        if (scanState == 2) {
                            scanBottomView.getCurrentTopItemView().animateResult((int) 100, true, 300L);

                        } else if (scanState == 3) {
                            scanBottomView.getCurrentTopItemView().animateResult((int) 100, false, 300L);
                        }

                        break;
                }
            }

            @Override
            public void onItemsFinished() {
                // Sets the circle view's paused field once the list reports all items done.
                circleView.paused = true;
            }
        });
        // Engine callbacks. hasThreat and totalCount live in this instance only, while counts and
        // progress go to the fragment's fields.
        scanListener = new com.tormerio.device.clean.security.a_2.c_2() {
            private boolean hasThreat;
            // Stays 0 until a(int) is called. While it is 0 the test scannedCount < totalCount
            // fails for non-negative counts, so no progress is added and nothing is divided by
            // zero.
            private int totalCount = 0;

            // Completion without results: sets the final state and clears stored virus names when
            // none was found. Without resultShown the final animation waits for list item 4.
            @Override
            public void a() {
                if (hasThreat) {
                    scanState = 3;
                } else {
                    scanState = 2;
                    SecurityProvider.clearVirusAppPackageNames(com.tormerio.app.framework.a_2.a());
                }

                if (resultShown) {
                    final float target = 100;
                    if (hasNoThreats()) {
                        animateStatusColor(0);
                    }
                    if (target < 100 || resultShown) {
                        if (animator != null) {
                            animator.cancel();
                            animator.removeAllUpdateListeners();
                        }

                        animator = ValueAnimator.ofInt(animatedScore, (int) target);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                animatedScore = (Integer) animation.getAnimatedValue();
                                scoreText.setText(String.valueOf(animatedScore));
                            }
                        });
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300).start();
                    }
                    if (scanState == 2) {
                        scanBottomView.getCurrentTopItemView().animateResult((int) 100, true, 300L);

                    } else if (scanState == 3) {
                        scanBottomView.getCurrentTopItemView().animateResult((int) 100, false, 300L);
                    }
                }
            }

            @Override
            public void a(int scannedCount, HSSecurityInfo info) {
                // The first threat of this scan clears previously stored virus names, so the
                // stored list holds only this scan's packages. Each threat is also kept in the
                // result holder's backup list.
                if (SecurityInfoUtils.isThreat(info)) {
                    new StringBuilder("SecurityScan virus:").append(info.getPackageName());

                    if (!hasThreat) {
                        SecurityProvider.clearVirusAppPackageNames(com.tormerio.app.framework.a_2.a());
                    }
                    hasThreat = true;
                    threatCount++;
                    SecurityScanner.recordScanTime(System.currentTimeMillis());
                    SecurityProvider.addVirusAppPackageName(com.tormerio.app.framework.a_2.a(), info.getPackageName());
                    ScanResultHolder.getInstance().backUpScanResult.add(info);
                    // The first threat also runs the colour animation through updateSummaryText.
                    // Later threats only refresh the text at the next statement.
                    if (threatCount == 1) {
                        updateSummaryText();
                    }
                    summaryText.setText(Html.fromHtml(activity.getResources().getQuantityString(R.plurals.a5,
                            fixedCount + threatCount + warningCount,
                            fixedCount + threatCount + warningCount)));
                }

                // Adds the share of newly scanned apps. For example, totalCount 40, last 10 and
                // scannedCount 20 give 88 * 10 / 40 = 22 points. A callback with scannedCount
                // equal to totalCount adds nothing.
                if (scannedCount < totalCount) {
                    progress += FINAL_PROGRESS * (scannedCount - lastAnimatedProgress) / (float) totalCount;
                    lastAnimatedProgress = scannedCount;

                    // The score animates only below 100, so these callbacks never show the final
                    // value themselves.
                    if (progress < 100) {
                        if (animator != null) {
                            animator.cancel();
                            animator.removeAllUpdateListeners();
                        }

                        animator = ValueAnimator.ofInt(animatedScore, (int) progress);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                animatedScore = (Integer) animation.getAnimatedValue();
                                scoreText.setText(String.valueOf(animatedScore));
                            }
                        });
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300).start();
                    }

                    // Once the result is shown, the top row names the current app and shows an
                    // integer percentage, for example 7 * 100 / 40 = 17.
                    if (resultShown) {
                        scanBottomView.getCurrentTopItemView().setPackageTextView(info.getAppName()
                                + ": " + info.getPackageName());
                        scanBottomView.getCurrentTopItemView()
                                .animateResult((scannedCount * 100) / totalCount, !hasThreat, 300L);
                    }
                }
            }

            // Must be called before the per-app callbacks for progress to move.
            @Override
            public void a(int count) {
                totalCount = count;
            }

            // Completion with results: sets the final state like the no-argument callback. It also
            // stores the scan time, the finished flag and the scanned app count.
            @Override
            public void a(List<HSSecurityInfo> results) {
                if (hasThreat) {
                    scanState = 3;
                } else {
                    scanState = 2;
                    SecurityProvider.clearVirusAppPackageNames(com.tormerio.app.framework.a_2.a());
                }
                SecurityScanner.recordScanTime(System.currentTimeMillis());
                SecurityProvider.setScanFinished(activity, true);
                SecurityProvider.setScannedAppCount(com.tormerio.app.framework.a_2.a(), totalCount);

                if (resultShown) {
                    final float target = 100;
                    if (hasNoThreats()) {
                        animateStatusColor(0);
                    }
                    if (target < 100 || resultShown) {
                        if (animator != null) {
                            animator.cancel();
                            animator.removeAllUpdateListeners();
                        }

                        animator = ValueAnimator.ofInt(animatedScore, (int) target);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                animatedScore = (Integer) animation.getAnimatedValue();
                                scoreText.setText(String.valueOf(animatedScore));
                            }
                        });
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300).start();
                    }
                    if (scanState == 2) {
                        scanBottomView.getCurrentTopItemView().animateResult((int) 100, true, 300L);

                    } else if (scanState == 3) {
                        scanBottomView.getCurrentTopItemView().animateResult((int) 100, false, 300L);
                    }
                }
            }
        };

        tipView = (TextView) v.findViewById(R.id.b3_);
        // Read before this scan can store its finished flag.
        firstScan = !SecurityProvider.hasFinishedScan(com.tormerio.app.framework.a_2.a());

        // A scan starts only if none has run in this session. Otherwise the view keeps its initial
        // state, no listener is registered and scanState stays 0.
        if (!SecurityProvider.hasScannedAppInSession(activity)) {
            SecurityProvider.setScanStartTime(com.tormerio.app.framework.a_2.a(), System.currentTimeMillis());
            NotificationManager notificationManager = (NotificationManager)
                    activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(803012);
            notificationManager.cancel(803014);
            notificationManager.cancel(803013);

            circleView.reset();
            // Keeps the screen on during the scan. onFinished clears the flag.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            scanState = 1;
            resultShown = false;
            scanStartTime = -1;
            progress = 0;
            animatedScore = 0;
            lastAnimatedProgress = 0;
            fixedCount = 0;
            browsingHistoryCount = 0;
            threatCount = 0;
            warningCount = 0;
            headerView.setAlpha(0);
            footerView.setAlpha(0);
            toolbar.setAlpha(0);
            scoreText.setTextColor(colorValue);
            scoreLabelText.setTextColor(colorValue);
            summaryText.setText(Html.fromHtml(activity.getResources().getQuantityString(R.plurals.a5, 1, 0)));
            scoreText.setText(String.valueOf(0));
            headerView.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            scanBottomView.setVisibility(View.VISIBLE);

            // Cleared before the engine starts, so the backup holds only threats reported by this
            // scan.
            ScanResultHolder.getInstance().backUpScanResult.clear();

            // The engine is given the app usage list and then started with scanListener.
            com.tormerio.device.clean.security.a_2.e.a()
                    .a(AppUsageQueryUtils.getAppUsageList());
            com.tormerio.device.clean.security.a_2.e.a()
                    .a(1, scanListener);
            scanStartTime = System.currentTimeMillis();
            summaryLayout.setAlpha(0);
            headerView.setAlpha(1);
            footerView.setAlpha(1f);
            toolbar.setAlpha(1f);
            circleView.startAnimation();
            scanBottomView.startScanAnimation();

            // The tip shows only on the first scan ever, and the preference is set before posting.
            // After 500 ms it fades in over 150 ms, then 2000 ms later fades out over 150 ms and
            // is hidden.
            if (!SecurityScanner.getPrefs().getBoolean("PREF_KEY_HAS_SCANNED", false)) {
                SecurityScanner.getPrefs().putBoolean("PREF_KEY_HAS_SCANNED", true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(tipView, View.ALPHA, 0f, 1f);
                        alphaAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                tipView.setVisibility(View.VISIBLE);
                                ((GradientDrawable) tipView.getBackground()).setCornerRadius(Math.min(tipView.getWidth(), tipView.getHeight()) / 2);
                            }
                        });
                        alphaAnimator.setDuration(150).start();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(tipView, View.ALPHA, 1f, 0f);
                                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        tipView.setVisibility(View.GONE);
                                    }
                                });
                                alphaAnimator.setDuration(150).start();
                            }
                        }, 2000);
                    }
                }, 500);
            }
            AnalyticsLogger.logEvent("Security_Scan_Started");
        }
        return v;
    }

    /**
     * Stores fixedCount as the risk count and warningCount as the suggestion count, then opens the
     * result screen and finishes the host. The counts are stored even when the activity is
     * finishing and nothing is opened.
     */
    void showScanResult() {
        SecurityProvider.setRiskIssuesCount(com.tormerio.app.framework.a_2.a(), fixedCount);
        SecurityProvider.setSuggestionIssuesCount(com.tormerio.app.framework.a_2.a(), warningCount);
        SecurityScanner.recordScanTime(System.currentTimeMillis());
        Intent intent = new Intent(activity, ScanResultActivity.class);
        intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
        // This was read when the view was created, before the scan could be marked as finished,
        // so it reflects the state before this scan.
        intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", firstScan);
        if (activity != null && !activity.isFinishing()) {
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.a7, R.anim.a7);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending tip and browsing-history runnables so they do not run on a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        if (scanListener != null) {
            com.tormerio.device.clean.security.a_2.e.a()
                    .a(scanListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the current score's colour only when the stored launch-animation time is today, and
        // otherwise the colour for 0. This replaces the colour set in onCreateView.
        if (TimeUtils.isToday(com.tormerio.commons.e.i.a(activity, "optimizer_main").a("PREF_KEY_LAUNCH_ANIMATION_SHOWN_LAST_TIME", 0L))) {
            colorValue = SecurityScanner.getStatusColor(SecurityScanner.getCurrentScore(), activity);
        } else {
            colorValue = SecurityScanner.getStatusColor(0, activity);
        }
        scoreText.setTextColor(colorValue);
        scoreLabelText.setTextColor(colorValue);
        backgroundView.setBackgroundColor(colorValue);
        if (colorListener != null) {
            colorListener.onColorChanged(colorValue);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The circle is reset only when idle, so a running scan's animation is left alone.
        if (scanState == 0) {
            circleView.reset();
        }
    }

    /**
     * Animates from colorValue to the colour for score over 700 ms and does nothing when the two
     * match. colorValue is updated on each frame, so a later call starts from the colour currently
     * shown.
     */
    final void animateStatusColor(int score) {
        int startColor = colorValue;
        int endColor = SecurityScanner.getStatusColor(score, activity);
        if (startColor != endColor) {
            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int color = (int) animation.getAnimatedValue();
                    backgroundView.setBackgroundColor(color);
                    colorValue = color;
                    scoreText.setTextColor(color);
                    scoreLabelText.setTextColor(color);
                    if (colorListener != null) {
                        colorListener.onColorChanged(colorValue);
                    }
                }
            });
            colorAnimator.setDuration(700).start();
        }
    }

}
