/*
 * Shows a dialog-style promotion with the current CPU temperature, an offer to open the CPU cooler
 * page, and an express ad that slides in later. Two independent events each set a flag and call
 * expandContent: the ad finishing loading, and a one-second timer. expandContent acts only once
 * both flags are set. It then grows the content view by two dimension resources over 300 ms, and
 * afterwards attaches and shows the ad. Each of three buttons finishes the dialog in its own way.
 * The system close-dialogs broadcast also finishes it while the activity is started.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CpuPromoteActivity extends DialogActivity {

    /**
     * Created in onCreate and released in onDestroy; it is moved into the ad frame only after the
     * expand animation ends.
     */
    ExpressAdWrapperView adView;
    /**
     * Set by the ad-loaded callback; it is one of the two conditions expandContent waits for.
     */
    boolean adLoaded;
    boolean delayPassed;
    View contentView;
    /**
     * Kept so onDestroy can detach its listeners if the activity is destroyed mid-animation.
     */
    private ValueAnimator expandAnimator;
    /**
     * False until the first back press; the second press finishes the activity.
     */
    private boolean backPressed;

    @Override
    public final int getThemeResId() {
        return R.style.iu;
    }

    @Override
    public void onBackPressed() {
        // The first back press only plays an animation on the content view and arms the flag. The
        // next press finishes the activity, and the zero ids turn off the window transition
        // animation.
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation animation = AnimationUtils.loadAnimation(CpuPromoteActivity.this, R.anim.s);
            findViewById(R.id.ap5).startAnimation(animation);
            backPressed = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_);

        EventTracker.logEventWithParams("Content_Viewed",
                new String[]{"Placement_Content", "MainBackLauncher_CPUPromote"});

        contentView = findViewById(R.id.ap5);
        // setPadding replaces all four paddings, so on small screens the top and bottom padding
        // also become 0.
        if (DonePageUtils.isSmallScreen()) {
            // Content padding, 8dp on each side
            contentView.setPadding(BitmapUtils.dpToPx(8), 0, BitmapUtils.dpToPx(8), 0);
        }

        // The reading is truncated to whole degrees first, so 41.7 shows as 41, and the Fahrenheit
        // branch converts that truncated value.
        int temper = (int) CpuCoolerManager.getCpuTemperature();
        String temperStr;
        if (DeviceUtils.isCelsiusTemperatureUnit(CpuPromoteActivity.this)) {
            temperStr = String.valueOf(temper) + getString(R.string.a_x);
        } else {
            int fahrenheit = (int) CpuCoolerManager.toFahrenheit(temper);
            temperStr = String.valueOf(fahrenheit) + getString(R.string.a_y);
        }

        TextView tv = (TextView) findViewById(R.id.amp);
        tv.setText(getString(R.string.l9, temperStr));
        findViewById(R.id.a5g).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParams("Content_Clicked",
                        new String[]{"Placement_Content", "MainBackLauncher_CPUPromote"});
                NotificationRouter.openCpuCoolerPage(CpuPromoteActivity.this);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EventTracker.logEventWithParams("MainBackLauncher_PromoteContent_Exit_Clicked",
                        new String[]{"WhichContent", "CPU"});
                finish();
                overridePendingTransition(0, 0);
                // The close binder is read after finish(), so the launcher's main activity is
                // asked to close as well. If the extra or binder is absent, i is null and only
                // this dialog closes.
                Bundle bundle = getIntent().getBundleExtra("EXTRA_CLOSE_MAIN_ACTIVITY");
                MainBackLauncherCloseAidl i = bundle == null ? null : MainBackLauncherCloseAidl.Stub.asInterface(
                        android.support.v4.app.BundleCompat.getBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY"));
                if (i != null) {
                    try {
                        i.close();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // This button only closes the dialog; it logs no event and sends no request to the main
        // activity.
        findViewById(R.id.k9).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The same placement name is passed to recordChance just before the ad is shown.
        adView = new ExpressAdWrapperView(this, "InternalCpuPromote", (byte) 0);
        adView.setAdEventListener(new net.vallara.ads.expressad.ExpressAdView.AdEventListener() {
            @Override
            public final void onAdLoaded() {
                adLoaded = true;
                expandContent();
            }

            @Override
            public final void onAdFailed(AdError2 adError) {
            }
        });

        // The Handler is bound to the main looper, so this runnable and the ad callback both
        // call expandContent on the UI thread.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayPassed = true;
                expandContent();
            }
        }, 1000); // Delay 1s

        // Finishes the dialog on the close-system-dialogs broadcast. It is registered in onStart
        // and removed in onStop, so it is active only while the activity is started.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    private BroadcastReceiver closeReceiver;
    private final Handler delayHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending timer keeps expandContent from running after the activity is gone.
        delayHandler.removeCallbacksAndMessages(null);
        if (expandAnimator != null) {
            // Without this, an animation still running would attach and show the ad when it ends,
            // after the activity was destroyed.
            expandAnimator.removeAllListeners();
        }
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    /**
     * Whichever of the two events arrives second performs the expansion.
     */
    final synchronized void expandContent() {
        if (delayPassed && adLoaded) {
            // Animate expand

            final int origHeight = contentView.getHeight();
            // The animator writes heights into this same params object on every frame.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

            // Show ad view first
            findViewById(R.id.l0).setVisibility(View.VISIBLE);

            // Original height + ad view height
            final int newHeight = (int) (origHeight + getResources().getDimension(R.dimen.ev) +
                    getResources().getDimension(R.dimen.ew));

            // The sum is computed in floats and truncated once: a 600 px view with dimensions of
            // 250.5 and 16 px animates from 600 to 866.
            expandAnimator = ValueAnimator.ofInt(origHeight, newHeight);
            expandAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                            // Reassigning the params on each frame triggers a new layout at the
                            // animated height.
                            layoutParams.height = (int) valueAnimator.getAnimatedValue();
                            contentView.setLayoutParams(layoutParams);
                        }
                    });
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animation) {
                    // Once the content reaches its full height, the ad view is configured, given
                    // its listener and placed into the ad frame.
                    adView.setAutoSwitchAd(0);
                    adView.setBackgroundResource(R.drawable.co);
                    final ExpressAdWrapperView.ExpressAdListener listener = new ExpressAdWrapperView.ExpressAdListener() {
                        @Override
                        public final void onAdShown() {
                            EventTracker.logEventWithParams(
                                    "MainBackLauncher_PromoteContentAD_Viewed",
                                    new String[]{"WhichContent", "CPU"});
                        }

                        @Override
                        public final void onAdClicked() {
                            EventTracker.logEventWithParams(
                                    "MainBackLauncher_PromoteContentAD_Clicked",
                                    new String[]{"WhichContent", "CPU"});
                        }
                    };
                    adView.setExpressAdViewListener(listener);

                    final FrameLayout adFrame = (FrameLayout) findViewById(R.id.ko);
                    // Clearing the frame first keeps a single child in it.
                    adFrame.removeAllViews();
                    adFrame.addView(adView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    ExpressAdManager.recordChance("InternalCpuPromote");
                    adView.showAd();
                }
            });
            expandAnimator.setDuration(300);
            expandAnimator.start();
        }
    }
}
