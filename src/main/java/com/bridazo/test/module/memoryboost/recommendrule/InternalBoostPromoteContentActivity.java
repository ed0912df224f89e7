/*
 * Full-screen promotion page that shows the percentage of memory in use and offers to open the
 * memory boost page, logging each view and click. An ad is shown only after two separate events:
 * the ad load callback sets adLoaded, and a delayed runnable sets delayElapsed after a remotely
 * configured wait. Each event calls tryShowContent, which does nothing until both flags are true.
 * A remote flag then chooses between growing the container through a 300 ms height animation
 * before showAd attaches the ad, or attaching it at once. onStart and onStop register and
 * unregister a receiver that closes the page, and onDestroy cancels the pending runnable and the
 * animator and releases the ad.
 */
package com.bridazo.test.module.memoryboost.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.NotificationRouter;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.utils.MemoryStatsUtils;
import com.ralrilin.privacy.R;

import net.vallara.ads.expressad.ExpressAdView;

public class InternalBoostPromoteContentActivity extends BaseActivity2 {
    private ExpressAdView adView;
    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    /**
     * Two-step back handling: the first press only plays the R.anim.s animation on the b5c
     * container and sets this flag, and the second press finishes with no transition.
     */
    private boolean exitRequested;


    @Override
    public void onBackPressed() {
        if (exitRequested) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation anim = AnimationUtils.loadAnimation(InternalBoostPromoteContentActivity.this, R.anim.s);
            findViewById(R.id.b5c).startAnimation(anim);
            exitRequested = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.internal_boost_promote);

        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", "MainBackLauncher_BoostPromote");
        net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "boost_promote_viewed");
        net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "promote_viewed_sum");

        // The remote value is truncated to int, so 2.7 becomes 2 and picks fj. Any result other
        // than 2 or 3, including the default 1.0, falls to fi.
        int detail = (int) net.vallara.autopilot.AutopilotConfig.getDouble("topic-1521187226102-59", "illustration_type", 1.0);

        final int imgId;

        switch (detail) {
            case 1:
            default:
                imgId = R.drawable.fi;
                break;
            case 2:
                imgId = R.drawable.fj;
                break;
            case 3:
                imgId = R.drawable.fk;
                break;
        }

        ((ImageView) findViewById(R.id.image)).setImageResource(imgId);

        // The title shows the used share as 100 - avail*100/total in integer math. For example,
        // 1.5 GB free of 4 GB gives 150/4 = 37 (37.5 truncated), so 63 is shown. A total of zero
        // would make the long division throw ArithmeticException.
        long avail = MemoryStatsUtils.getAvailableMemory();
        long total = MemoryStatsUtils.getTotalMemory();
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.o4, 100L - avail * 100L / total));

        // The main action logs the click, opens the memory boost page and closes this page without
        // a transition.
        findViewById(R.id.afb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "MainBackLauncher_BoostPromote");
                net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "boost_promote_clicked");

                NotificationRouter.openMemoryBoostPage(InternalBoostPromoteContentActivity.this);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // The exit button also fires a change notification on the close URI, so any observer
        // registered on that URI can react to the exit.
        findViewById(R.id.l8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked", "WhichContent", "boost");
                finish();
                overridePendingTransition(0, 0);
                getContentResolver().notifyChange(
                        Uri.parse("content://com.ralrilin.privacyMainActivity/close"), null);
            }
        });
        // Unlike the other close paths, this one keeps the default finish transition.
        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String placement = "MainAlert";
        // Loading starts at creation, so the ad load runs in parallel with the wait posted below.
        adView = new ExpressAdView(InternalBoostPromoteContentActivity.this, placement);
        adView.loadAd(new ExpressAdView.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                tryShowContent();
            }
        });

        // The configured wait is in seconds: the default 1.0 gives 1000 ms and 2.5 gives 2500 ms,
        // with any fractional millisecond dropped by the cast.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                tryShowContent();
            }
        }, (long) (1000 * net.vallara.autopilot.AutopilotConfig.getDouble("topic-1521187226102-59", "animation_waiting_time", 1.0)));

        // The receiver is only created here; it is registered in onStart.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
                overridePendingTransition(0, 0);
            }
        };
    }

    /**
     * Kept in a field so that onDestroy can stop a running height animation.
     */
    private ValueAnimator heightAnimator;
    /**
     * Created on the thread that builds the activity, so the delayed runnable runs on that
     * thread's looper.
     */
    private final Handler delayHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delay runnable so that it cannot set delayElapsed and run
        // tryShowContent after destruction.
        delayHandler.removeCallbacksAndMessages(null);
        if (heightAnimator != null) {
            // Listeners are removed before cancel because cancel also delivers onAnimationEnd,
            // which would otherwise call showAd on an ad view that is about to be released.
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }
        if (adView != null) {
            adView.release();
        }
    }

    /**
     * Each flag is set by its own callback; the ad is shown only when both are true.
     */
    boolean delayElapsed;
    boolean adLoaded;

    // Shows the ad only once the waiting time has passed and the ad has loaded.
    final synchronized void tryShowContent() {
        if (delayElapsed && adLoaded) {
            if (delayElapsed && adLoaded) {
                // Defaults to false, which skips the animation.
                boolean enable = net.vallara.autopilot.AutopilotConfig.getBoolean("topic-1521187226102-59", "whether_ad_load_animation", false);
                if (enable) {
                    final View container = findViewById(R.id.b5c);
                    // The target height is the current height plus two dimension values in pixels,
                    // truncated to int. For example, 600 + 120.0 + 40.5 gives 760.
                    int start = container.getHeight();
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

                    // pz becomes visible before the growth starts, not after it.
                    findViewById(R.id.pz).setVisibility(View.VISIBLE);

                    int end = (int) (start +
                            this.getResources().getDimension(R.dimen.g4) +
                            this.getResources().getDimension(R.dimen.g5));
                    heightAnimator = ValueAnimator.ofInt(start, end);
                    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame writes the new height into the same LayoutParams object
                            // and sets them again so the view is laid out at that height.
                            int height = (Integer) animation.getAnimatedValue();
                            layoutParams.height = height;
                            container.setLayoutParams(layoutParams);
                        }
                    });
                    heightAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The ad is attached only after the container has finished growing.
                            showAd();
                        }
                    });
                    heightAnimator.setDuration(300);
                    heightAnimator.start();
                } else {
                    findViewById(R.id.pz).setVisibility(View.VISIBLE);
                    showAd();
                }

            }
        }
    }

    final void showAd() {
        adView.setAutoSwitchAd(0);
        adView.setBackgroundResource(R.drawable.bh);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Viewed", "WhichContent", "boost");
                net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "promote_ad_viewed");
            }

            @Override
            public void onAdClicked() {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Clicked", "WhichContent", "boost");
            }
        });
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.pn);
        // Clears the holder so that the ad view is its only child.
        frameLayout.removeAllViews();
        frameLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.showAd();


    }

    private BroadcastReceiver closeReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // The receiver listens for the system close-dialogs broadcast only between onStart and
        // onStop, so the page closes on it only while started.
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
