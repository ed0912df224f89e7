/*
 * Runs a timed security scan screen: after staged fade-ins it starts an app scan through a
 * callback and, in parallel, four system checks chained one after another. Each check, and the app
 * scan, marks one of five item rows safe (state 1) or flagged (state -1). Issue counts, last scan
 * time and threat packages are written to SecurityProvider and SecurityPrefs as they are found,
 * and updateSummary rewrites the summary line after each new issue. The result screen opens only
 * when scanDone and animationDone are both set and the activity is visible, and onStart retries if
 * both finished while it was stopped.
 */
package com.bridazo.test.module.security;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.security.scanresult.ScanResultActivity;
import com.bridazo.test.module.security.view.EasySecurityScanProgressView;
import com.bridazo.test.module.security.view.ScanItemView;
import com.bridazo.test.util.RunningAppScanner;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.util.ThreatManager;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Item rows are indexed by check: 0 real-time protection, 1 browsing history, 2 clipboard, 3 app
 * lock, 4 app scan. onCreate adds the rows in that order, and every setState call relies on that
 * order.
 */
public class SecurityScanActivity extends BaseActivity {

    /**
     * Root view of the layout; it gets the status bar padding and is the target of the warning
     * color transition in updateSummary.
     */
    private RelativeLayout backgroundLayout;
    /**
     * Starts fully transparent and fades in together with progressView once the first 500 ms delay
     * has run.
     */
    RelativeLayout contentLayout;

    /**
     * Shows scanProgressStep plus scanProgressBase as a percentage, and the package name of the
     * app being scanned.
     */
    EasySecurityScanProgressView progressView;

    private TextView summaryText;
    /**
     * Driven by dotsAnimator to show zero to three trailing dots after the status text.
     */
    TextView dotsText;

    List<ScanItemView> itemViews;

    /**
     * Extra row after the item rows; it shares the layout weight with them and fades in with them.
     */
    View footerView;

    /**
     * Makes the status bar translucent and colored, then shifts the content below it.
     */
    @Override
    protected final void initStatusBar() {
        // The translucent status bar calls need API 19, so older releases keep the default layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setupTranslucentStatus(this);
        StatusBarUtils.setupStatusBarColor(this);

        // The root view is padded by the status bar height so its children start below the
        // translucent bar while its background still fills the area behind it.
        View background = findViewById(R.id.akv);
        background.setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
    }

    // Progress of the app scan, up to 88 percent
    float scanProgressBase;
    // Progress added by the system checks, 3 percent each
    private float scanProgressStep;

    /**
     * Created only when the scan starts, so onDestroy and finishScanIfReady check it for null
     * before cancelling it.
     */
    ValueAnimator dotsAnimator;

    /**
     * True between onStart and onStop; finishing is deferred while false, and onStart picks it up
     * again.
     */
    boolean isVisible = false;
    /**
     * Set by the app scan callback when the app scan ends; one of the two flags finishScanIfReady
     * needs.
     */
    boolean scanDone = false;
    /**
     * Set after the last system check (app lock) has updated its row; the other flag
     * finishScanIfReady needs.
     */
    boolean animationDone = false;
    /**
     * Set in onDestroy and checked by the header animator listener, since removing handler
     * callbacks does not stop an AnimatorSet that is already running.
     */
    boolean destroyed = false;

    /**
     * Built while the activity is constructed on the main thread, so every runnable posted here,
     * including the browsing-history result from its worker thread, runs on the UI thread.
     */
    Handler uiHandler = new Handler();
    /**
     * Kept in a field so onDestroy can pass the same instance back to the scanner object.
     */
    com.tormerio.device.clean.security.a_2.c_2 scanCallback;

    /**
     * Incremented once per app the threat check flags; both counters feed updateSummary, and
     * systemIssueCount is also persisted after each failing check.
     */
    int appIssueCount;
    int systemIssueCount;

    /**
     * Read once in onCreate; only mode 0 gets the animated switch to the warning colors.
     */
    private int themeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d2);
        // The root layout paints its own background color, so the window background is removed.
        getWindow().setBackgroundDrawable(null);

        themeMode = SecurityPrefs.getThemeMode();
        backgroundLayout = (RelativeLayout) findViewById(R.id.akv);
        // The starting color comes from the saved theme mode; updateSummary animates from the same
        // color when the first issue appears.
        backgroundLayout.setBackgroundColor(SecurityPrefs.getBackgroundColor(themeMode, this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.o1));
        toolbar.setTitle(getString(R.string.a5u));

        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.hb, null);
        // SRC_ATOP tints every opaque pixel of the vector icon with the toolbar title color.
        drawable.setColorFilter(getResources().getColor(R.color.o1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        a(toolbar);
        c().a().a(true);

        contentLayout = (RelativeLayout) findViewById(R.id.aox);
        // Header content and progress start invisible and are faded in by the first delayed
        // runnable.
        contentLayout.setAlpha(0f);

        progressView = (EasySecurityScanProgressView) findViewById(R.id.aob);
        progressView.setAlpha(0f);

        LinearLayout itemLayout = (LinearLayout) findViewById(R.id.ao9);

        summaryText = (TextView) findViewById(R.id.am4);
        TextView statusText = (TextView) findViewById(R.id.am6);
        dotsText = (TextView) findViewById(R.id.am5);
        String scanningString = getString(R.string.nq);
        // Drops the last dot and the two characters before it, e.g. "Scanning..." has its last dot
        // at index 10, so substring(0, 8) gives "Scanning"; the string needs a dot at index 2 or
        // later or substring throws.
        int dotPos = scanningString.lastIndexOf(".");
        statusText.setText(scanningString.substring(0, dotPos - 2));
        // Called here with both counts at zero, so only the summary text is set and no color
        // animation runs.
        updateSummary();

        itemViews = new ArrayList<>();
        itemViews.add(createItemView(R.drawable.z5, R.string.a2m));
        itemViews.add(createItemView(R.drawable.z2, R.string.a2j));
        itemViews.add(createItemView(R.drawable.z4, R.string.a2k));
        itemViews.add(createItemView(R.drawable.z1, R.string.a2i));
        // The item order here fixes the index each check uses later.
        itemViews.add(createItemView(R.drawable.z6, R.string.a2r));

        for (ScanItemView itemView : itemViews) {
            // Rows are added transparent and only fade in after the header fade-in ends.
            itemView.setAlpha(0f);
            itemLayout.addView(itemView);
        }

        footerView = LayoutInflater.from(this).inflate(R.layout.gb, null);
        footerView.setAlpha(0f);
        // Height 0 with weight 1, the same as each item row, so the five rows and the footer split
        // the free height evenly.
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        itemLayout.addView(footerView);

        // Start-up timeline: 500 ms wait, 700 ms header fade, then a 700 ms row fade while a 1000
        // ms timer starts the scan, and 500 ms after that the system checks begin.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator contentFadeIn = ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f);
                ObjectAnimator progressFadeIn = ObjectAnimator.ofFloat(progressView, "alpha", 0f, 1f);

                AnimatorSet headerFadeInAnimator = new AnimatorSet();
                headerFadeInAnimator.setDuration(700);
                headerFadeInAnimator.play(contentFadeIn).with(progressFadeIn);
                headerFadeInAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The animator keeps running after onDestroy, so this guard stops it from
                        // starting new animations and posting runnables on a destroyed activity.
                        if (destroyed) {
                            return;
                        }
                        for (ScanItemView item : itemViews) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(item, "alpha", 0f, 1f);
                            animator.setDuration(700);
                            animator.start();
                        }

                        ObjectAnimator animator = ObjectAnimator.ofFloat(footerView, "alpha", 0f, 1f);
                        animator.setDuration(700);
                        animator.start();

                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Cancels three notifications by their fixed ids before the scan
                                // starts.
                                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                notificationManager.cancel(803012);
                                notificationManager.cancel(803014);
                                notificationManager.cancel(803013);

                                // Counts from 1 to 5 every 2000 ms and restarts forever until
                                // cancelled in finishScanIfReady or onDestroy.
                                dotsAnimator = ValueAnimator.ofInt(1, 5);
                                dotsAnimator.setDuration(2000);
                                dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                dotsAnimator.setRepeatMode(ValueAnimator.RESTART);
                                dotsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        int value = (Integer) animation.getAnimatedValue();
                                        // Value 1 shows no dots, 2 one, 3 two, and 4 or 5 three,
                                        // so the three-dot text is held for the last part of each
                                        // cycle.
                                        if (value < 2) {
                                            dotsText.setText("");
                                        } else if (value == 2) {
                                            dotsText.setText(".");
                                        } else if (value == 3) {
                                            dotsText.setText("..");
                                        } else {
                                            dotsText.setText("...");
                                        }
                                    }
                                });
                                dotsAnimator.start();

                                // The system checks start 500 ms after the dots, and the app scan
                                // below starts in the same runnable, so both run side by side.
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The remaining system checks run one after another
                                        final Runnable remainingChecks = new Runnable() {
                                            @Override
                                            public void run() {
                                                checkBrowsingHistory(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        checkClipboard(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                checkAppLock(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        animationDone = true;
                                                                        if (isVisible) {
                                                                            finishScanIfReady();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        };

                                        // Safe when protection is on or this issue type is turned
                                        // off; a failing check raises the system count, stores it
                                        // and the scan time, and updates the summary.
                                        final boolean isSafe = SecurityProvider.isRealTimeProtectionEnabled(SecurityScanActivity.this) || !SecurityPrefs.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
                                        if (!isSafe) {
                                            systemIssueCount++;
                                            SecurityProvider.setSystemIssueCount(com.tormerio.app.framework.a_2.a(), systemIssueCount);
                                            SecurityPrefs.setLastScanTime(System.currentTimeMillis());

                                            updateSummary();
                                        }

                                        // Each of the four system checks adds 3 percent this way,
                                        // so with the app scan's 88 the bar reaches 100.
                                        advanceProgress();

                                        // The row state changes 200 ms after the progress step,
                                        // and only then does the next check in the chain run.
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isSafe) {
                                                    itemViews.get(0).setState(1);
                                                } else {
                                                    itemViews.get(0).setState(-1);
                                                }

                                                if (remainingChecks != null) {
                                                    remainingChecks.run();
                                                }
                                            }
                                        }, 200);
                                    }
                                }, 500);

                                // Handler for the app scan. totalCount comes from the count
                                // callback and scales per-app progress; hasThreat tracks whether
                                // any app was flagged in this scan.
                                scanCallback = new com.tormerio.device.clean.security.a_2.c_2() {

                                    boolean hasThreat;
                                    private int totalCount = 0;

                                    @Override
                                    public void a() {
                                        // This no-argument callback sets app progress to its full
                                        // 88 and marks the app-scan row flagged without checking
                                        // any app results.
                                        scanProgressBase = 88.0f;
                                        refreshProgress();

                                        scanDone = true;
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Like every other finish path, it calls
                                                // finishScanIfReady only while visible; otherwise
                                                // onStart does it.
                                                itemViews.get(4).setState(-1);

                                                if (isVisible) {
                                                    finishScanIfReady();
                                                }
                                            }
                                        }, 200);
                                    }

                                    @Override
                                    public void a(int count) {
                                        // Stores the app count for the per-app progress math and
                                        // resets the progress view to 0 of 100.
                                        totalCount = count;
                                        progressView.setProgress(0);
                                        progressView.setMaxProgress(100);
                                    }

                                    @Override
                                    public void a(List<HSSecurityInfo> resultList) {
                                        // The result callback fills app progress to 88 and stores
                                        // the scan as completed together with the number of apps
                                        // scanned.
                                        scanProgressBase = 88.0f;
                                        refreshProgress();

                                        // When no app was flagged, the stored threat package list
                                        // is cleared so entries from an earlier scan do not
                                        // remain.
                                        if (!hasThreat) {
                                            SecurityProvider.clearThreatPackages(com.tormerio.app.framework.a_2.a());
                                        }

                                        SecurityPrefs.setLastScanTime(System.currentTimeMillis());
                                        SecurityProvider.setScanCompleted(getApplicationContext(), true);
                                        SecurityProvider.setScannedAppCount(com.tormerio.app.framework.a_2.a(), totalCount);

                                        scanDone = true;
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (hasThreat) {
                                                    itemViews.get(4).setState(-1);
                                                } else {
                                                    itemViews.get(4).setState(1);
                                                }

                                                if (isVisible) {
                                                    finishScanIfReady();
                                                }
                                            }
                                        }, 200);
                                    }

                                    @Override
                                    public void a(int i, HSSecurityInfo hsSecurityInfo) {
                                        // App progress is the scanned share of 88, e.g. app 25 of
                                        // 50 gives 44; with two system checks done, 6 is added and
                                        // the bar shows 50 percent.
                                        scanProgressBase = 88.0f * i / totalCount;
                                        progressView.setDesString(hsSecurityInfo.getPackageName());

                                        if (ThreatManager.isThreat(hsSecurityInfo)) {
                                            // The first flagged app of this scan clears the stored
                                            // threat packages once, so the list is rebuilt from
                                            // this scan's findings.
                                            if (!hasThreat) {
                                                SecurityProvider.clearThreatPackages(com.tormerio.app.framework.a_2.a());
                                            }
                                            hasThreat = true;

                                            appIssueCount++;
                                            SecurityPrefs.setLastScanTime(System.currentTimeMillis());

                                            SecurityProvider.addThreatPackage(com.tormerio.app.framework.a_2.a(), hsSecurityInfo.getPackageName());
                                            SecurityTaskManager.getInstance().addThreat(hsSecurityInfo);

                                            updateSummary();
                                        }

                                        refreshProgress();
                                    }
                                };

                                // Threats held by the task manager are cleared before the scan so
                                // addThreat only collects results from this run.
                                SecurityTaskManager.getInstance().clearThreats();
                                com.tormerio.device.clean.security.a_2.e.a().a(RunningAppScanner.getScanConfig());
                                // The scan config is set on the scanner object first, then the
                                // scan is started with scanCallback.
                                com.tormerio.device.clean.security.a_2.e.a().a(1, scanCallback);
                            }
                        }, 1000);
                    }
                });
                headerFadeInAnimator.start();
            }
        }, 500);
    }

    /**
     * Reads the browsing history count on a worker thread and posts the result handling back
     * through uiHandler. If the issue type is turned off, historyCount stays 0 and the check
     * counts as safe.
     */
    private void checkBrowsingHistory(final Runnable next) {
        new Thread(new Runnable() {

            int historyCount;

            @Override
            public void run() {
                if (SecurityPrefs.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                    historyCount = SecurityPrefs.getBrowsingHistoryCount();
                }
                // Stores and counts through uiHandler because updateSummary and the progress view
                // must be touched on the UI thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The count is stored even when it is 0, so a clean result overwrites an
                        // earlier one.
                        SecurityProvider.setBrowsingHistoryCount(com.tormerio.app.framework.a_2.a(), historyCount);

                        // Any history at all is one system issue, whatever the count.
                        if (historyCount > 0) {
                            systemIssueCount++;
                            SecurityProvider.setSystemIssueCount(com.tormerio.app.framework.a_2.a(), systemIssueCount);
                            SecurityPrefs.setLastScanTime(System.currentTimeMillis());

                            updateSummary();
                        }

                        advanceProgress();

                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (historyCount > 0) {
                                    itemViews.get(1).setState(-1);
                                } else {
                                    itemViews.get(1).setState(1);
                                }

                                if (next != null) {
                                    next.run();
                                }
                            }
                        }, 200);
                    }
                });
            }
        }).start();
    }

    /**
     * Second system check, run on the UI thread. The clipboard counts as safe if it is clean or
     * its issue type is turned off.
     */
    private void checkClipboard(final Runnable next) {
        final boolean isSafe = SecurityPrefs.isClipboardSafe() || !SecurityPrefs.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_CLIPBOARD");
        if (!isSafe) {
            systemIssueCount++;
            SecurityProvider.setSystemIssueCount(com.tormerio.app.framework.a_2.a(), systemIssueCount);
            SecurityPrefs.setLastScanTime(System.currentTimeMillis());

            updateSummary();
        }

        advanceProgress();

        // The 200 ms delay lets the progress step show before the row turns and the next check
        // starts.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSafe) {
                    itemViews.get(2).setState(1);
                } else {
                    itemViews.get(2).setState(-1);
                }

                if (next != null) {
                    next.run();
                }
            }
        }, 200);
    }

    /**
     * Third and last system check. Its next runnable sets animationDone.
     */
    private void checkAppLock(final Runnable next) {
        // The check can only fail when b_2.a returns true for these keys and needsAppLock is also
        // true.
        final boolean isSafe = !net.vallara.autopilot.b_2.a("topic-1527841156493-291", "with_applock", true) || !SecurityPrefs.needsAppLock();
        if (!isSafe) {
            systemIssueCount++;
            SecurityProvider.setSystemIssueCount(com.tormerio.app.framework.a_2.a(), systemIssueCount);
            SecurityPrefs.setLastScanTime(System.currentTimeMillis());

            updateSummary();
        }

        advanceProgress();

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSafe) {
                    itemViews.get(3).setState(1);
                } else {
                    itemViews.get(3).setState(-1);
                }

                if (next != null) {
                    next.run();
                }
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked by the header animator listener, which handler cleanup does not reach.
        destroyed = true;

        if (dotsAnimator != null) {
            // Removing the listeners first stops further text updates from a frame that is already
            // queued.
            dotsAnimator.removeAllUpdateListeners();
            dotsAnimator.cancel();
        }

        // Only non-null once the scan has started; it is handed back to the scanner object that
        // received it.
        if (scanCallback != null) {
            com.tormerio.device.clean.security.a_2.e.a().a(scanCallback);
        }
        // Passing null removes every pending runnable, which stops the check chain and any pending
        // move to the result screen.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow closes the screen without waiting for the scan.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one check row: the icon tinted with a fixed color, the title text, and state 0 until
     * its check sets 1 or -1.
     */
    private ScanItemView createItemView(int iconId, int stringId) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), iconId, null);
        drawable.setColorFilter(getResources().getColor(R.color.cg), PorterDuff.Mode.SRC_ATOP);
        ScanItemView item = new ScanItemView(this, getResources().getString(stringId), drawable);
        item.setState(0);

        // Height 0 with weight 1 so every row gets an equal share of the item layout.
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return item;
    }

    /**
     * Called once per system check; four calls add 12 percent to the app scan's 88.
     */
    final void advanceProgress() {
        scanProgressStep += 3.0f;
        refreshProgress();
    }

    /**
     * Progress is the sum of both parts, so either part can change without overwriting the other.
     */
    final void refreshProgress() {
        progressView.setProgressPercent(scanProgressStep + scanProgressBase);
    }

    /**
     * Only reached from the check chain, the app scan callbacks or onStart; it returns until both
     * flags are set, and isFinishing stops a second move once the result screen has been started.
     */
    final void finishScanIfReady() {
        if (isFinishing() || !scanDone || !animationDone) {
            return;
        }

        // Stores the final system count and resets the handled count to 0 for the new result.
        SecurityProvider.setSystemIssueCount(com.tormerio.app.framework.a_2.a(), systemIssueCount);
        SecurityProvider.setHandledIssueCount(com.tormerio.app.framework.a_2.a(), 0);
        SecurityPrefs.setLastScanTime(System.currentTimeMillis());
        com.tormerio.app.a.a_2.a("Security_ScanningAnimation_Finished");
        // Stops the dots before the 300 ms wait so they don't keep changing while the screen
        // closes.
        if (dotsAnimator != null) {
            dotsAnimator.removeAllUpdateListeners();
            dotsAnimator.cancel();
        }

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both flags are cleared so a later onStart cannot go down this path again.
                scanDone = false;
                animationDone = false;

                Intent intent = new Intent(SecurityScanActivity.this, ScanResultActivity.class);
                intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
                // The first-scan flag is the inverse of hasScannedBefore, read as the result
                // screen is started.
                intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.hasScannedBefore(com.tormerio.app.framework.a_2.a()));
                startActivity(intent);
                finish();
            }
        }, 300);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen stays on only while the activity is started; onStop clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isVisible = true;

        // Handles a scan that finished while the activity was stopped, when the completion calls
        // skipped finishing because isVisible was false.
        if (animationDone && scanDone) {
            finishScanIfReady();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity hidden so finishing waits for the next onStart.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isVisible = false;
    }

    /**
     * Called after every new issue. Since each increment is followed by a call, the total equals 1
     * on exactly one call, so the color change runs at most once.
     */
    final void updateSummary() {
        // The first issue found turns the safe background and progress color to the warning color
        if (appIssueCount + systemIssueCount == 1 && themeMode == 0) {
            // Animates from the theme background color to the warning color over 400 ms, using
            // ArgbEvaluator so the channels blend instead of the raw ints.
            ObjectAnimator colorAnimator = ObjectAnimator.ofInt(backgroundLayout, "BackgroundColor",
                    SecurityPrefs.getBackgroundColor(SecurityPrefs.getThemeMode(), this),
                    getResources().getColor(R.color.j5));
            colorAnimator.setDuration(400);
            colorAnimator.setEvaluator(new ArgbEvaluator());
            colorAnimator.start();

            final EasySecurityScanProgressView progress = this.progressView;
            // The progress color field is changed directly and the view redrawn on each frame,
            // moving it from its current color to the warning color.
            final int startColor = progress.progressColor;
            final int endColor = ContextCompat.getColor(progress.getContext(), R.color.lq);
            final ArgbEvaluator evaluator = new ArgbEvaluator();
            ValueAnimator progressColorAnimator = ValueAnimator.ofFloat(0f, 1f);
            progressColorAnimator.setDuration(400);
            progressColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress.progressColor = (Integer) evaluator.evaluate(animation.getAnimatedFraction(), startColor, endColor);
                    progress.invalidate();
                }
            });
            progressColorAnimator.start();
        }

        StringBuilder summaryStringBuilder = new StringBuilder();
        // Counts of 0 and 1 use the singular strings and only counts above 1 use the plural ones,
        // e.g. 2 app issues and 1 system issue gives "2 a4p 1 a4i" in string resources.
        summaryStringBuilder.append(appIssueCount).append(" ");
        if (appIssueCount > 1) {
            summaryStringBuilder.append(getString(R.string.a4p));
        } else {
            summaryStringBuilder.append(getString(R.string.a4o));
        }
        summaryStringBuilder.append(" ");

        summaryStringBuilder.append(systemIssueCount).append(" ");
        if (systemIssueCount > 1) {
            summaryStringBuilder.append(getString(R.string.a4j));
        } else {
            summaryStringBuilder.append(getString(R.string.a4i));
        }

        summaryText.setText(summaryStringBuilder.toString());
    }
}
