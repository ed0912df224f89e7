/*
 * Shows a security promotion screen and an express ad. An Autopilot topic chooses the illustration
 * and the ad's waiting time and animation, and stored scan results choose the title and message.
 * Two independent events each set a flag and call showAdIfReady: the ad's load callback and a
 * delayed timer. The ad is placed only once both flags are set, optionally after an animation that
 * grows its container. The close-dialogs receiver is registered in onStart and unregistered in
 * onStop, and onDestroy drops pending timer callbacks, animator listeners and the ad.
 */
package com.bridazo.test.module.security.recommendrule;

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
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.setting.SettingsLauncher;
import com.ralrilin.privacy.R;
import net.vallara.ads.expressad.ExpressAdView;
import net.vallara.autopilot.AutopilotConfig;
import net.vallara.autopilot.AutopilotEvents;

public class InternalSecurityPromoteContentActivity extends BaseActivity2 {

    /**
     * Set by the delayed runnable posted in onCreate; together with adLoaded it gates
     * showAdIfReady, and neither flag is ever reset.
     */
    boolean timerElapsed;
    boolean adLoaded;

    private ValueAnimator animator;

    private ExpressAdView adView;

    private BroadcastReceiver closeReceiver;

    /**
     * Created without a looper argument, so it binds to the thread that constructs the activity,
     * and the timer runnable runs there.
     */
    private final Handler handler = new Handler();

    /**
     * The first back press only plays an exit animation and sets this; the second press actually
     * finishes.
     */
    private boolean backPressed;

    // Shows the ad only once the waiting time has passed and the ad has loaded.
    synchronized final void showAdIfReady() {
        // Whichever of the two callbacks runs second passes this check; the first one returns
        // without doing anything.
        if (timerElapsed && adLoaded) {
            boolean promoteAdAnimEnabled = AutopilotConfig.getBoolean("topic-1521187226102-59", "whether_ad_load_animation", false);
            if (promoteAdAnimEnabled) {
                final View adContainerView = findViewById(R.id.b5c);
                int oldH = adContainerView.getHeight();
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adContainerView.getLayoutParams();
                View buttonLayout = findViewById(R.id.pz);
                buttonLayout.setVisibility(View.VISIBLE);
                // The target height is the current height plus two dimension values, truncated to
                // int; e.g. 400 px plus 48.5 and 24 gives 472.
                animator = ValueAnimator.ofInt(oldH, (int) (oldH + getResources().getDimension(R.dimen.g4) + getResources().getDimension(R.dimen.g5)));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        int newValue = (Integer) animation.getAnimatedValue();
                        // The same LayoutParams object is mutated each frame, and setLayoutParams
                        // must be called again so the new height triggers a relayout.
                        lp.height = newValue;
                        adContainerView.setLayoutParams(lp);
                    }
                });
                // The ad is attached only when the growth animation ends; onDestroy removes
                // listeners before cancel(), because cancel() also dispatches onAnimationEnd and
                // would otherwise attach the ad to a destroyed activity.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        showAdView();
                    }
                });
                animator.setDuration(300L);
                animator.start();
            } else {
                View buttonLayout = findViewById(R.id.pz);
                buttonLayout.setVisibility(View.VISIBLE);
                showAdView();
            }
        }
    }

    final void showAdView() {
        // The ad view is configured and given its listener before it is attached, so the viewed
        // and clicked events are logged from the first display.
        adView.setAutoSwitchAd(0);
        adView.setBackgroundResource(R.drawable.bh);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public final void onAdViewed() {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Viewed", "WhichContent", "security");
                AutopilotEvents.logTopicEvent("topic-1521187226102-59", "promote_ad_viewed");
            }

            @Override
            public final void onAdClicked() {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Clicked", "WhichContent", "security");
            }
        });

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.pn);
        // Clearing the container first makes the ad its only child; the two -1 arguments are
        // MATCH_PARENT for width and height.
        adContainer.removeAllViews();
        adContainer.addView(adView, -1, -1);
        adView.showAd();
    }

    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    public void onBackPressed() {
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            // No finish here, so a single back press never leaves the screen; it only animates the
            // same container that showAdIfReady resizes.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.s);
            View adContainerView = findViewById(R.id.b5c);
            adContainerView.startAnimation(animation);
            backPressed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bw);

        AutopilotEvents.logTopicEvent("topic-1521187226102-59", "security_promote_viewed");
        AutopilotEvents.logTopicEvent("topic-1521187226102-59", "promote_viewed_sum");

        // The config value is a double and the cast truncates it, so 2.9 picks case 2, and any
        // value outside 1 to 3 falls back to the same drawable as 1.
        final int illustrationType = (int) AutopilotConfig.getDouble("topic-1521187226102-59", "illustration_type", 1.0);
        int imageIconResId = 0;
        switch (illustrationType) {
            case 1:
                imageIconResId = R.drawable.fl;
                break;
            case 2:
                imageIconResId = R.drawable.fm;
                break;
            case 3:
                imageIconResId = R.drawable.fn;
                break;
            default:
                imageIconResId = R.drawable.fl;
        }
        ((ImageView) findViewById(com.facebook.R.id.image)).setImageResource(imageIconResId);

        TextView title = (TextView) findViewById(com.facebook.R.id.title);
        TextView message = (TextView) findViewById(R.id.pl);
        final boolean previouslyScanned = SecurityProvider.hasScanned(HSApplication.getContext());
        int previousThreatsCount = SecurityProvider.getThreatCount(HSApplication.getContext());
        int previousThreatsCount2 = SecurityProvider.getOtherThreatCount(HSApplication.getContext());
        // The message depends on which counts are positive and whether each equals one; e.g. a
        // threat count of 3 and another count of 1 reach a62 formatted with 3, while two counts
        // above one use a65 with the other count first.
        if (previousThreatsCount > 0 || previousThreatsCount2 > 0) {
            title.setText(R.string.afj);
            String text = null;
            if (previousThreatsCount2 > 0 || previousThreatsCount > 0) {
                if (previousThreatsCount2 <= 0) {
                    if (previousThreatsCount == 1) {
                        text = getString(R.string.a5y);
                    } else {
                        text = getString(R.string.a5z, previousThreatsCount);
                    }
                } else if (previousThreatsCount <= 0) {
                    if (previousThreatsCount2 == 1) {
                        text = getString(R.string.a60);
                    } else {
                        text = getString(R.string.a63, previousThreatsCount2);
                    }
                } else {
                    if (previousThreatsCount2 == 1) {
                        if (previousThreatsCount == 1) {
                            text = getString(R.string.a61);
                        } else {
                            text = getString(R.string.a62, previousThreatsCount);
                        }
                    } else {
                        if (previousThreatsCount == 1) {
                            text = getString(R.string.a64, previousThreatsCount2);
                        } else {
                            text = getString(R.string.a65, previousThreatsCount2, previousThreatsCount);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(text)) {
                message.setText(text);
            }
        } else {
            // With no threats and a scan already done, the title and message keep the text from
            // the layout.
            if (! previouslyScanned) {
                title.setText(R.string.a67);
                message.setText(R.string.a66);
            }
        }

        // The exit button also notifies any ContentObserver registered on this content URI after
        // finishing.
        findViewById(R.id.l8).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked", "WhichContent", "security");
                finish();
                overridePendingTransition(0, 0);

                getContentResolver().notifyChange(Uri.parse("content://com.ralrilin.privacyMainActivity/close"), null);
            }
        });
        // The IfScan value is the scanned state captured once in onCreate, not re-read at click
        // time.
        findViewById(R.id.afb).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SettingsLauncher.launch(InternalSecurityPromoteContentActivity.this);
                AnalyticsLogger.logEvent("Alert_Security_Recommend_Clicked", "IfScan", previouslyScanned ? "Yes" : "No");

                AutopilotEvents.logTopicEvent("topic-1521187226102-59", "security_promote_clicked");
                finish();
                overridePendingTransition(0, 0);
            }
        });

        AnalyticsLogger.logEvent("Alert_Security_Recommend_Viewed", "IfScan", previouslyScanned ? "Yes" : "No");

        // This button finishes without logging or notifying anything, unlike the exit button
        // above.
        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // Loading starts at creation, but the ad is only shown through showAdIfReady once the
        // timer has also fired.
        adView = new ExpressAdView(this, "MainAlert");
        adView.loadAd(new ExpressAdView.AdLoadListener() {
            @Override
            public final void onAdLoaded() {
                adLoaded = true;
                showAdIfReady();
            }
        });
        // The waiting time is in seconds with a default of 1.0 and is converted to milliseconds;
        // e.g. 1.5 gives a 1500 ms delay.
        double t = AutopilotConfig.getDouble("topic-1521187226102-59", "animation_waiting_time", 1.0);
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                timerElapsed = true;
                showAdIfReady();
            }
        }, (long) (t * 1000.0));

        // Created here but only registered between onStart and onStop; it finishes the activity
        // when the system broadcasts that system dialogs should close.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A null token removes every pending runnable, so the timer cannot set timerElapsed or
        // call showAdIfReady after destruction.
        handler.removeCallbacksAndMessages(null);

        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This unregistration pairs with the registration in onStart, so the receiver is
        // registered only while the activity is started.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

}
