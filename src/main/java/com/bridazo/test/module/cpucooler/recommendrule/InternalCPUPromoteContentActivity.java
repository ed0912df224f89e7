/*
 * Shows a promotional screen with the current CPU temperature, a button that opens the CPU cooler,
 * and an ad that is inserted only after two events have both happened. The configured waiting time
 * sets timerElapsed through a Handler post, and the ad load callback sets adLoaded; each then
 * calls the synchronized tryShowAd, which proceeds only once both flags are true. tryShowAd can
 * first grow the b5c container with an animation and then calls showAd to attach the ad view. The
 * first Back press only shakes the card and the second one closes the screen. While started, the
 * screen also closes when a close-system-dialogs broadcast arrives.
 */
package com.bridazo.test.module.cpucooler.recommendrule;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.NotificationRouter;
import net.vallara.ads.expressad.ExpressAdView;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.CpuCoolerManager;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

public class InternalCPUPromoteContentActivity extends BaseActivity2 {

    /**
     * Set by the delayed runnable once the configured waiting time has passed.
     */
    boolean timerElapsed;
    /**
     * Set by the ad load callback; both flags must be true before tryShowAd acts.
     */
    boolean adLoaded;

    private ExpressAdView promoteAd;
    private BroadcastReceiver closeReceiver;

    /**
     * Remembers that Back was already pressed once, so only the second press closes the screen.
     */
    private boolean backPressed;
    private ValueAnimator expandAnimator;
    private final Handler handler = new Handler();

    @Override
    public final int getThemeResId() {
        return R.style.jo;
    }

    @Override
    public void onBackPressed() {
        // First press: the card shakes and the flag is set. Second press: the screen finishes with
        // no transition animation.
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.s);
            (findViewById(R.id.b5c)).startAnimation(shakeAnimation);

            backPressed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bt);

        AnalyticsLogger.logEvent("Content_Viewed", "Placement_Content", "MainBackLauncher_CPUPromote");
        net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "cpu_promote_viewed");
        net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "promote_viewed_sum");

        // The configured double is truncated to an int, so 2.7 becomes 2 and selects fd; any value
        // other than 2 or 3, including the 1.0 default, selects fc.
        int illustrationType = (int) net.vallara.autopilot.AutopilotConfig.getDouble("topic-1521187226102-59", "illustration_type", 1.0);
        int drawableId;
        switch (illustrationType) {
            case 2:
                drawableId = R.drawable.fd;
                break;
            case 3:
                drawableId = R.drawable.fe;
                break;
            default:
                drawableId = R.drawable.fc;
                break;
        }
        ((ImageView) findViewById(R.id.image)).setImageResource(drawableId);

        // The value from c_2.a().b() is truncated and then shown as is with the adw suffix when
        // the Celsius setting is on; otherwise it goes through CpuCoolerManager.toFahrenheit, is
        // truncated again and gets the adx suffix.
        int temperature = (int) com.tormerio.device.common.c_2.a().b();
        String temText = SettingProvider.isCelsiusTemperatureUnit(com.ralrilin.privacy.AppContext.getContext()) ?
                temperature + com.ralrilin.privacy.AppContext.getContext().getString(R.string.adw)
                : ((int) CpuCoolerManager.toFahrenheit(temperature)) + com.ralrilin.privacy.AppContext.getContext().getString(R.string.adx);
        String title = getString(R.string.ny, temText);
        ((TextView) findViewById(R.id.title)).setText(title);

        // The main action logs the click, opens the CPU cooler page and closes this screen without
        // a transition.
        findViewById(R.id.afb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("Content_Clicked", "Placement_Content", "MainBackLauncher_CPUPromote");
                net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "cpu_promote_clicked");
                NotificationRouter.openCpuCoolerPage(InternalCPUPromoteContentActivity.this);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.l8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked", "WhichContent", "CPU");
                finish();
                overridePendingTransition(0, 0);
                // Observers registered on this content URI are notified after the screen finishes.
                getContentResolver().notifyChange(Uri.parse("content://com.ralrilin.privacyMainActivity/close"), null);
            }
        });

        // This control only closes the screen and logs nothing.
        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The ad starts loading right away, so loading runs at the same time as the waiting timer.
        promoteAd = new ExpressAdView(this, "MainAlert");
        promoteAd.loadAd(new ExpressAdView.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                tryShowAd();
            }
        });

        // The delay is the configured number of seconds times 1000; the 1.0 default gives 1000 ms,
        // and 0.5 would give 500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerElapsed = true;
                tryShowAd();
            }
        }, (long)(net.vallara.autopilot.AutopilotConfig.getDouble("topic-1521187226102-59", "animation_waiting_time", 1.0d) * 1000));

        // Created here, but registered only in onStart and removed in onStop.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    // Shows the ad only once both the waiting time has passed and the ad has loaded
    final synchronized void tryShowAd() {
        // Reached from both the timer and the load callback; whichever of the two comes first
        // finds the other flag false and does nothing, so the later event triggers the display.
        if (timerElapsed && adLoaded) {
            boolean isShowDuration = net.vallara.autopilot.AutopilotConfig.getBoolean("topic-1521187226102-59", "whether_ad_load_animation", false);
            if (isShowDuration) {
                final View view = findViewById(R.id.b5c);
                // The target height is the current height plus dimensions g4 and g5; for example,
                // 600 px plus 250 and 16 grows the view to 866 px.
                int originHeight = view.getHeight();
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // pz is made visible on both branches before the ad is attached.
                findViewById(R.id.pz).setVisibility(View.VISIBLE);

                expandAnimator = ValueAnimator.ofInt(originHeight,
                        (int) (originHeight + getResources().getDimension(R.dimen.g4) + getResources().getDimension(R.dimen.g5)));
                expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the new height into the same LayoutParams and sets
                        // them again, which makes b5c lay out at that height.
                        layoutParams.height = (Integer) animation.getAnimatedValue();
                        view.setLayoutParams(layoutParams);
                    }
                });
                expandAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The ad is attached only after the container has finished growing.
                        showAd();
                    }
                });
                expandAnimator.setDuration(300).start();
            } else {
                findViewById(R.id.pz).setVisibility(View.VISIBLE);
                showAd();
            }
        }
    }

    final void showAd() {
        promoteAd.setAutoSwitchAd(0);
        promoteAd.setBackgroundResource(R.drawable.dg);
        promoteAd.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Viewed", "WhichContent", "CPU");
                net.vallara.autopilot.AutopilotEvents.logEvent("topic-1521187226102-59", "promote_ad_viewed");
            }

            @Override
            public void onAdClicked() {
                AnalyticsLogger.logEvent("MainBackLauncher_PromoteContentAD_Clicked", "WhichContent", "CPU");
            }
        });
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.pn);
        // Clears any earlier child so the ad is the only view in pn; the two -1 values mean
        // MATCH_PARENT for width and height.
        frameLayout.removeAllViews();
        frameLayout.addView(promoteAd, -1, -1);
        promoteAd.showAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the waiting-time runnable, so tryShowAd does not run after destroy.
        handler.removeCallbacksAndMessages(null);
        if (expandAnimator != null) {
            // Listeners are removed before cancel, because cancel still fires onAnimationEnd,
            // which would call showAd on the destroyed activity.
            expandAnimator.removeAllListeners();
            expandAnimator.removeAllUpdateListeners();
            expandAnimator.cancel();
        }
        if (promoteAd != null) {
            promoteAd.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The system sends this broadcast when system dialogs close, for example when the Home key
        // is pressed, and the receiver then finishes the screen.
        registerReceiver(closeReceiver, closeFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onStart, so the receiver is active
        // only while the activity is started.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

}
