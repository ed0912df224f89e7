/*
 * Full-screen promotion page that shows the notification count and leads to the notification
 * center, logging each view and click. Ad display waits for two events: the ad load callback sets
 * adLoaded, and a delayed runnable sets delayElapsed after a remotely configured wait. Both events
 * call tryShowContent, which continues only once both flags are true. A remote flag then chooses
 * between a 300 ms container growth animation ending in showAd, or an immediate showAd. A receiver
 * registered between onStart and onStop closes the page, and onDestroy cancels the pending
 * runnable and the animator and releases the ad.
 */
package com.bridazo.test.module.notificaitoncenter.recommendrule;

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
import com.bridazo.test.module.notificationcenter.data.NotificationCenterProvider;
import com.bridazo.test.module.notificationcenter.homepage.NotificationCenterActivity;
import com.ralrilin.privacy.R;

import net.vallara.ads.expressad.ExpressAdView;
import com.bridazo.test.util.AnalyticsLogger;

public class InternalOrganizerPromoteContentActivity extends BaseActivity2 {
    private ExpressAdView adView;
    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    /**
     * The first back press only animates the b5c container and sets this flag. The second press
     * finishes without a transition.
     */
    private boolean exitRequested;

    @Override
    public void onBackPressed() {
        if (exitRequested) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation anim = AnimationUtils.loadAnimation(InternalOrganizerPromoteContentActivity.this, R.anim.s);
            findViewById(R.id.b5c).startAnimation(anim);
            exitRequested = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bu);

        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", "MainBackLauncher_OrganizerPromote");
        net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "notification_organizer_viewed");
        net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "promote_viewed_sum");

        // The remote value is truncated to int, so 3.9 becomes 3 and picks fh. Every value other
        // than 2 or 3, including the default 1.0, uses ff.
        int detail = (int) net.vallara.autopilot.AutopilotConfig.getDouble("topic-1521187226102-59", "illustration_type", 1.0);

        final int imgId;

        switch (detail) {
            case 1:
            default:
                imgId = R.drawable.ff;
                break;
            case 2:
                imgId = R.drawable.fg;
                break;
            case 3:
                imgId = R.drawable.fh;
                break;
        }

        ((ImageView) findViewById(com.facebook.ads.R.id.image)).setImageResource(imgId);
        ((TextView) findViewById(com.facebook.ads.R.id.title)).setText(getString(R.string.sf, NotificationCenterProvider.getNotificationCount() + ""));

        // The main action starts the notification center with CLEAR_TOP, SINGLE_TOP and NEW_TASK,
        // so an existing instance at the top of its task is reused instead of a second one being
        // stacked.
        findViewById(R.id.afb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "MainBackLauncher_OrganizerPromote");
                net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "notification_organizer_clicked");

                Intent intent = new Intent(InternalOrganizerPromoteContentActivity.this, NotificationCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // The exit button also notifies observers of the close URI through the content resolver,
        // so code watching that URI can react.
        findViewById(R.id.l8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked", "WhichContent", "notification");
                finish();
                overridePendingTransition(0, 0);
                getContentResolver().notifyChange(
                        Uri.parse("content://com.ralrilin.privacyMainActivity/close"), null);
            }
        });
        // The plain close finishes without a transition.
        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        String placement = "MainAlert";
        // The ad starts loading at creation, so the load overlaps the configured wait.
        adView = new ExpressAdView(InternalOrganizerPromoteContentActivity.this, placement);
        adView.loadAd(new ExpressAdView.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                tryShowContent();
            }
        });

        // The wait is given in seconds and scaled to milliseconds: 1.0 gives 1000 ms and 0.75
        // gives 750 ms.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                tryShowContent();
            }
        }, (long) (1000 * net.vallara.autopilot.AutopilotConfig.getDouble("topic-1521187226102-59", "animation_waiting_time", 1.0)));

        // This receiver finishes with the default transition, unlike the back and exit paths.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    /**
     * Held so that onDestroy can cancel a running growth animation.
     */
    private ValueAnimator heightAnimator;
    /**
     * Bound to the looper of the thread that creates the activity, where the delayed runnable
     * runs.
     */
    private final Handler delayHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable so that it cannot reach tryShowContent after the activity
        // is gone.
        delayHandler.removeCallbacksAndMessages(null);
        if (heightAnimator != null) {
            // Listeners are dropped first because cancel delivers onAnimationEnd, which would
            // otherwise call showAd on a released ad view.
            heightAnimator.removeAllListeners();
            heightAnimator.cancel();
        }
        if (adView != null) {
            adView.release();
        }
    }

    /**
     * Set by the delay runnable and the ad load callback respectively; both must be true before
     * anything is shown.
     */
    boolean delayElapsed;
    boolean adLoaded;

    // Shows the ad only once the waiting time has passed and the ad has loaded.
    final synchronized void tryShowContent() {
        if (delayElapsed && adLoaded) {
            if (delayElapsed && adLoaded) {
                // Defaults to false, which shows the ad without the growth animation.
                boolean enable = net.vallara.autopilot.AutopilotConfig.getBoolean("topic-1521187226102-59", "whether_ad_load_animation", false);
                if (enable) {
                    final View container = findViewById(R.id.b5c);
                    // The animation runs from the current height to that height plus the g4 and g5
                    // dimensions in pixels. For example, 500 + 96.0 + 32.0 gives 628.
                    int start = container.getHeight();
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();

                    // pz is revealed as the growth begins.
                    findViewById(R.id.pz).setVisibility(View.VISIBLE);

                    int end = (int) (start +
                            this.getResources().getDimension(R.dimen.g4) +
                            this.getResources().getDimension(R.dimen.g5));
                    heightAnimator = ValueAnimator.ofInt(start, end);
                    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame reuses the captured LayoutParams and reassigns them,
                            // which triggers a layout pass at the new height.
                            int height = (Integer) animation.getAnimatedValue();
                            layoutParams.height = height;
                            container.setLayoutParams(layoutParams);
                        }
                    });
                    heightAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The ad is shown only after the container reaches its full height.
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
        adView.setBackgroundResource(R.drawable.bh);
        adView.setAutoSwitchAd(0);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Viewed", "WhichContent", "notification");
                net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "promote_ad_viewed");
            }

            @Override
            public void onAdClicked() {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Clicked", "WhichContent", "notification");
            }
        });
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.pn);
        // Clearing first leaves the ad view as the only child of the pn holder.
        frameLayout.removeAllViews();
        frameLayout.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.showAd();
    }

    private BroadcastReceiver closeReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Registering here and unregistering in onStop limits the close-dialogs broadcast to the
        // period when the page is started.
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
